/*
 * Plain record of accountId, birthDay, data, doStatus, dr, id, pre_date, ts and versionCode, with
 * one getter and one setter per field and no checks. doStatus and dr are strings, and the dates
 * are kept as strings too.
 */
package com.torvivex.hawa.entity;

public class GraviditieBean {

    /**
     * Boxed, so it can be null until set, as versionCode can.
     */
    private Integer accountId;

    private String birthDay;

    private String data;

    private String doStatus;

    private String dr;

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int id;

    private String pre_date;

    private String ts;

    private Integer versionCode;

    public Integer getAccountId() {
        return accountId;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getData() {
        return data;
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

    public String getPre_date() {
        return pre_date;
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

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setData(String data) {
        this.data = data;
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

    public void setPre_date(String pre_date) {
        this.pre_date = pre_date;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

}
