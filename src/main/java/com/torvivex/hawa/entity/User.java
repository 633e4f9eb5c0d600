/*
 * Holds a user's profile as a mutable bean with identity values, profile and contact strings,
 * counters, login times, a pregnancy flag and a secret id and key pair. Every field is boxed, so
 * each starts null until set. Tips keeps one of these in a Serializable field, and this class is
 * Serializable too. isGravid is reached through two getter and setter pairs that share the one
 * field.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;

public class User implements Serializable {
    private Integer beCollectNum;//被收藏数
    /**
     * beComNum and comNum are plain Integer counts with no check on sign or range.
     */
    private Integer beComNum;
    private String birthday;
    private Integer collectNum;//收藏数
    private Integer comNum;
    /**
     * createdTime and lastLoginTime are Longs, while birthday and firstLogin are kept as strings,
     * so the two groups need different parsing before they can be compared.
     */
    private Long createdTime;
    private String email;
    private Integer fansNum;//粉丝数
    private String firstLogin;//最初登陆时间
    private Integer followNum;//跟随数
    private String gender;//性别
    /**
     * Both id and userId are stored, and nothing here links them, so setting one leaves the other
     * unchanged.
     */
    private Integer id;
    /**
     * Boxed, so it can be null as well as true or false; getGravid and getIsGravid both return it
     * unchanged.
     */
    private Boolean isGravid;//是否怀孕
    private Long lastLoginTime;//上次登陆时间
    private String location;//位置
    private String phoneNum;//手机号码
    private Integer postNum;
    private String refId;
    private String secretId;//加密id
    private String secretKey;//加密key
    private String userFrom;//用户来源
    private Integer userId;
    private String userImg;
    private String usernick;//用户昵称

    public Integer getBeCollectNum() {
        return beCollectNum;
    }

    public Integer getBeComNum() {
        return beComNum;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public Integer getComNum() {
        return comNum;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the boxed count as stored; unboxing an unset count into an int throws
     * NullPointerException.
     */
    public Integer getFansNum() {
        return fansNum;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Reads the same field as getIsGravid, so bean tools may see two properties, gravid and
     * isGravid, over one value.
     */
    public Boolean getGravid() {
        return isGravid;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsGravid() {
        return isGravid;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLocation() {
        return location;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public Integer getPostNum() {
        return postNum;
    }

    public String getRefId() {
        return refId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setBeCollectNum(Integer beCollectNum) {
        this.beCollectNum = beCollectNum;
    }

    public void setBeComNum(Integer beComNum) {
        this.beComNum = beComNum;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public void setComNum(Integer comNum) {
        this.comNum = comNum;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Writes the same field as setIsGravid, so whichever of the two is called last decides the
     * value.
     */
    public void setGravid(Boolean gravid) {
        isGravid = gravid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Second setter for isGravid; a null argument clears the flag back to unset.
     */
    public void setIsGravid(Boolean gravid) {
        isGravid = gravid;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPostNum(Integer postNum) {
        this.postNum = postNum;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    /**
     * Lists most fields but leaves out birthday, email, firstLogin, location and phoneNum. A null
     * string prints in quotes, for example usernick='null', so it cannot be told apart from the
     * text null.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", userFrom='" + userFrom + '\'' +
                ", userImg='" + userImg + '\'' +
                ", usernick='" + usernick + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", secretId='" + secretId + '\'' +
                ", refId='" + refId + '\'' +
                ", postNum=" + postNum +
                ", lastLoginTime=" + lastLoginTime +
                ", isGravid=" + isGravid +
                ", gender='" + gender + '\'' +
                ", followNum=" + followNum +
                ", fansNum=" + fansNum +
                ", createdTime=" + createdTime +
                ", collectNum=" + collectNum +
                ", beCollectNum=" + beCollectNum +
                ", comNum=" + comNum +
                ", beComNum=" + beComNum +
                ", id=" + id +
                '}';
    }
}
