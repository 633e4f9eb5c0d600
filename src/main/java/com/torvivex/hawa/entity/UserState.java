/*
 * Holds a state record for an account as a mutable bean, with nothing but getters and setters.
 * Most fields are primitives, so an unset blood, mood, dysmenorrhea, isPregnant, dr, id or
 * temperature reads as 0 and cannot be told apart from a stored 0. accountId, createDate and the
 * string fields start as null. The setters copy values as given, with no range or format checks.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;

public class UserState implements Serializable {
    private String accountId;
    private int blood;
    /**
     * createDate is a boxed Long, while dataDate and periodDate are strings, so dates come in two
     * forms that must be converted before they are compared.
     */
    private Long createDate;
    private String dataDate;
    private String doStatus;
    private int dr;
    private int dysmenorrhea;
    private int id;
    /**
     * An int, unlike User's Boolean isGravid, so any int value is accepted, not just two states.
     */
    private int isPregnant;
    private int lastVersionCode;
    private int mood;
    private String periodDate;
    private String symptoms;
    /**
     * A float, so a stored reading keeps only about seven significant decimal digits.
     */
    private float temperature;

    public String getAccountId() {
        return accountId;
    }

    public int getBlood() {
        return blood;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public String getDataDate() {
        return dataDate;
    }

    public String getDoStatus() {
        return doStatus;
    }

    public int getDr() {
        return dr;
    }

    public int getDysmenorrhea() {
        return dysmenorrhea;
    }

    public int getId() {
        return id;
    }

    public int getIsPregnant() {
        return isPregnant;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public int getMood() {
        return mood;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBlood(int blood) {
        this.blood = blood;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public void setDoStatus(String doStatus) {
        this.doStatus = doStatus;
    }

    public void setDr(int dr) {
        this.dr = dr;
    }

    public void setDysmenorrhea(int dysmenorrhea) {
        this.dysmenorrhea = dysmenorrhea;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPregnant(int pregnant) {
        isPregnant = pregnant;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
