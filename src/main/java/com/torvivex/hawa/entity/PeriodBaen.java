/*
 * Holds one cycle record: a start date string, day counts for the interval and the period length,
 * date strings for the named phases, a forecast string, account and status strings, a version code
 * and a month number. Fields are set and read through plain accessors with no validation or date
 * parsing, so each date stays as text in whatever format was stored.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;

public class PeriodBaen implements Serializable{


    /**
     * id : int
     * data : string 开始日期
     * interval_num : int 距下次来月经天数
     * period_num : int 月经持续天数
     * menstruation : string 月经开始日期
     * easy_pregnancy : string 易怀孕期
     * ovulation : string 排卵期
     * forecast : string 预测天数
     */

    private int id;
    /**
     * Each date-like field here is a String, so ordering or comparing records by date needs the
     * caller to parse the text first.
     */
    private String data;
    private int interval_num;
    private int period_num;
    private String menstruation;
    private String easy_pregnancy;
    private String ovulation;
    private String forecast;
    /**
     * accountId is a String here, while InfoBean and PeriodVersion keep it as Integer, so matching
     * records across these types needs a conversion.
     */
    private String accountId;
    private String doStatus;
    private String dr;
    private int versionCode;
    public String getAccountId() {
        return accountId;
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

    public String getEasy_pregnancy() {
        return easy_pregnancy;
    }

    public String getForecast() {
        return forecast;
    }

    public int getId() {
        return id;
    }

    public int getInterval_num() {
        return interval_num;
    }

    public String getMenstruation() {
        return menstruation;
    }

    public String getOvulation() {
        return ovulation;
    }

    public int getPeriod_num() {
        return period_num;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public void setEasy_pregnancy(String easy_pregnancy) {
        this.easy_pregnancy = easy_pregnancy;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterval_num(int interval_num) {
        this.interval_num = interval_num;
    }

    public void setMenstruation(String menstruation) {
        this.menstruation = menstruation;
    }

    public void setOvulation(String ovulation) {
        this.ovulation = ovulation;
    }

    public void setPeriod_num(int period_num) {
        this.period_num = period_num;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }
    /**
     * Month is the one field missing from the listing above; it starts at 0 and is reached through
     * getMonth and setMonth, whose names use a lowercase m.
     */
    private int Month=0;
    /**
     * Includes doStatus and Month but leaves out accountId, dr and versionCode.
     */
    @Override
    public String toString() {
        return "PeriodBaen{" +
                "id=" + id +
                ", data='" + data + '\'' +
                ", interval_num=" + interval_num +
                ", period_num=" + period_num +
                ", menstruation='" + menstruation + '\'' +
                ", easy_pregnancy='" + easy_pregnancy + '\'' +
                ", ovulation='" + ovulation + '\'' +
                ", forecast='" + forecast + '\'' +
                ", Month=" + Month +
                ", doStatus=" + doStatus +
                '}';
    }
}
