/*
 * Holds one tip record as a mutable bean with its text, images, counters, timestamps, author,
 * period labels and an ad flag. Each getter returns its field as stored, except the collected and
 * liked getters, which turn an unset value into false. The class is Serializable and holds a User
 * in one field; User is also Serializable, so a tip and its author can be serialized together.
 * TipsList wraps a list of these records.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;
import java.util.Arrays;

public class Tips implements Serializable {
    private Long comment;
    private String content;
    private Long createdTime;
    private Integer id;
    /**
     * The array is held by reference: setImages stores the caller's array and getImages hands back
     * that same object, so changing its elements changes this tip too.
     */
    private String[] images;
    private String img;
    /**
     * isCollected and isLiked are boxed and stay null until set, but their getters never pass the
     * null on.
     */
    private Boolean isCollected;
    private Integer isDeleted;
    private Boolean isLiked;
    private String lang;
    private Long modifiedTime;
    private Integer period;
    private Integer priority;
    /**
     * Counters such as read, comment, collectNum and likeNum are boxed Longs, so unboxing one that
     * was never set into a long throws NullPointerException.
     */
    private Long read;
    private String title;
    private Long collectNum;
    private Long likeNum;
    private String h5Url;
    private User userInfo;
    private Integer userid;
    private String periodKey;
    private String periodName;

    /**
     * A primitive, so it starts false, and toString leaves it out.
     */
    private boolean isAd;

    public Long getCollectNum() {
        return collectNum;
    }

    public Long getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getH5Url() {
        return h5Url;
    }

    public Integer getId() {
        return id;
    }

    public String[] getImages() {
        return images;
    }

    public String getImg() {
        return img;
    }

    /**
     * Boolean.TRUE.equals yields false for both null and FALSE, so this never returns null even
     * though its declared type is Boolean.
     */
    public Boolean getIsCollected() {
        return Boolean.TRUE.equals(isCollected);
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    /**
     * Returns a primitive; a null field reads as false here instead of failing on unboxing.
     */
    public boolean getIsLiked() {
        return Boolean.TRUE.equals(isLiked);
    }

    public String getLang() {
        return lang;
    }

    public Long getLikeNum() {
        return likeNum;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public Integer getPeriod() {
        return period;
    }

    public String getPeriodKey() {
        return periodKey;
    }

    public String getPeriodName() {
        return periodName;
    }

    public Integer getPriority() {
        return priority;
    }

    public Long getRead() {
        return read;
    }

    public String getTitle() {
        return title;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public Integer getUserid() {
        return userid;
    }

    /**
     * The getter is isAd and the setter is setAd, so JavaBeans introspection sees a boolean
     * property named ad, not isAd.
     */
    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setCollectNum(Long collectNum) {
        this.collectNum = collectNum;
    }

    public void setComment(Long comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsCollected(Boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Takes a primitive that is autoboxed into the field, so after any call isLiked is no longer
     * null.
     */
    public void setIsLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLikeNum(Long likeNum) {
        this.likeNum = likeNum;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setPeriodKey(String periodKey) {
        this.periodKey = periodKey;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRead(Long read) {
        this.read = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    /**
     * Prints images with Arrays.toString so the elements show instead of the array's identity, and
     * a null array prints as null. A null string field prints in quotes, for example title='null',
     * so it looks the same as the text null. userInfo is printed through User.toString.
     */
    @Override
    public String toString() {
        return "Tips{" +
                "comment=" + comment +
                ", content='" + content + '\'' +
                ", createdTime=" + createdTime +
                ", id=" + id +
                ", images=" + Arrays.toString(images) +
                ", img='" + img + '\'' +
                ", isCollected=" + isCollected +
                ", isDeleted=" + isDeleted +
                ", isLiked=" + isLiked +
                ", lang='" + lang + '\'' +
                ", modifiedTime=" + modifiedTime +
                ", period=" + period +
                ", priority=" + priority +
                ", read=" + read +
                ", title='" + title + '\'' +
                ", collectNum=" + collectNum +
                ", likeNum=" + likeNum +
                ", h5Url='" + h5Url + '\'' +
                ", userInfo=" + userInfo +
                ", userid=" + userid +
                ", periodKey='" + periodKey + '\'' +
                ", periodName='" + periodName + '\'' +
                '}';
    }
}
