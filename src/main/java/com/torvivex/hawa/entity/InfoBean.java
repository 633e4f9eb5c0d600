/*
 * Carries one info record with ids, a version code, status strings and a timestamp string, exposed
 * through plain getters and setters with no checks.
 */
package com.torvivex.hawa.entity;

public class InfoBean {

    /**
     * id and status are primitive int and default to 0 when never set, while versionCode and
     * accountId are boxed Integer and stay null, so code that unboxes them must check for null
     * first.
     */
    private int id;
    private Integer versionCode;
    private Integer accountId;
    private String doStatus;
    private String dr;
    private String ts;
    private int status;
    public Integer getAccountId() {
        return accountId;
    }

    public String getDoStatus() {
        return doStatus;
    }

    public String getDr() {
        return dr;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTs() {
        return ts;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setDoStatus(String doStatus) {
        this.doStatus = doStatus;
    }

    public void setDr(String dr) {
        this.dr = dr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }
}
