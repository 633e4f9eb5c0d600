/*
 * Holds one image entry with an image string, a link string, created and modified times, a version
 * code, a rate and a channel, read and written through plain accessors; toString prints every
 * field.
 */
package com.torvivex.hawa.entity;

public class PicBaen {


    /**
     * adImg : string
     * adLinkUrl : string
     * createdTime : 0
     * id : 0
     * modifiedTime : 0
     * versionCode : 0
     * rate : 0
     * channel : string
     */

    private String adImg;
    private String adLinkUrl;
    /**
     * createdTime and modifiedTime are boxed Long and stay null when unset, while id, versionCode
     * and rate are int and fall back to 0, so a 0 in those three cannot be told apart from a
     * missing value.
     */
    private Long createdTime;
    private int id;
    private Long modifiedTime;
    private int versionCode;
    private int rate;
    private String channel;

    public String getAdImg() {
        return adImg;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public String getChannel() {
        return channel;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public int getRate() {
        return rate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Stores rate as given; nothing here bounds its range.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "PicBaen{" +
                "adImg='" + adImg + '\'' +
                ", adLinkUrl='" + adLinkUrl + '\'' +
                ", createdTime=" + createdTime +
                ", id=" + id +
                ", modifiedTime=" + modifiedTime +
                ", versionCode=" + versionCode +
                ", rate=" + rate +
                ", channel='" + channel + '\'' +
                '}';
    }
}
