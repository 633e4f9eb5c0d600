/*
 * Holds a token record that ties an account id and a device udid to a secret id and key, along
 * with a creation time. The class has only getters, setters and a toString, and every field is an
 * object, so each starts null.
 */
package com.torvivex.hawa.entity;

import java.sql.Date;

public class UserToken {
    /**
     * An Integer here, while UserState keeps its accountId as a String, so the two must be
     * converted before they are matched.
     */
    private Integer accountId;
    /**
     * java.sql.Date extends java.util.Date, and its toString prints only the year, month and day,
     * so toString below shows no time of day.
     */
    private Date createdTime;
    private Integer id;
    private String securetId;
    private String securetKey;
    private String udid;

    public Integer getAccountId() {
        return accountId;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public Integer getId() {
        return id;
    }

    public String getSecuretId() {
        return securetId;
    }

    public String getSecuretKey() {
        return securetKey;
    }

    public String getUdid() {
        return udid;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSecuretId(String securetId) {
        this.securetId = securetId;
    }

    public void setSecuretKey(String securetKey) {
        this.securetKey = securetKey;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    @Override
    public String toString() {
        return "UserToken{" +
                "id=" + id +
                ", accountId=" + accountId +
                ", udid='" + udid + '\'' +
                ", securetId='" + securetId + '\'' +
                ", securetKey='" + securetKey + '\'' +
                ", createdTime=" + createdTime +
                '}';
    }
}
