/*
 * Describes one message tied to a coterie id: who triggered it (nick, image, user id), its type,
 * when it was created, whether it was read and when, and whether it is anonymous. It is built
 * either empty and filled through setters, or all at once through the nine-argument constructor.
 */
package com.torvivex.hawa.entity;

public class Msge {

    private Integer coterieId;
    private int type;
    private String userNick;
    private int id;
    private Integer isAnonymous;
    /**
     * Starts false; the no-argument constructor keeps this default, while the full constructor
     * overwrites it with its isRead argument.
     */
    private boolean isRead = false;
    private long readTime;

    /**
     * Leaves id, type and readTime at 0, isRead false and every reference field null until setters
     * run.
     */
    public Msge() {
    }

    /**
     * Sets every field except readTime, which keeps 0; extra is the isAnonymous flag. The Integer id is
     * unboxed into an int field, so passing a null id throws NullPointerException.
     */
    public Msge(Integer coterieId, int type, String userNick, String userImg, Integer userId, Long createdTime,
            boolean isRead, Integer id, int extra) {
        this.coterieId = coterieId;
        this.type = type;
        this.userNick = userNick;
        this.userImg = userImg;
        this.userId = userId;
        this.createdTime = createdTime;
        this.isRead = isRead;
        this.id = id;
        this.isAnonymous = extra;
    }

    public Integer getCoterieId() {
        return coterieId;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public Integer getIsAnonymous() {
        return isAnonymous;
    }

    /**
     * getIsRead and isRead both return the same flag; setRead is the one setter for it.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public long getReadTime() {
        return readTime;
    }

    public int getType() {
        return type;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserNick() {
        return userNick;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setCoterieId(Integer coterieId) {
        this.coterieId = coterieId;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAnonymous(Integer isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * isAnonymous and readTime are not printed, so two messages that differ only in those fields
     * log the same text.
     */
    @Override
    public String toString() {
        return "Msge{" +
                "id=" + id +
                ", coterieId=" + coterieId +
                ", type=" + type +
                ", userNick='" + userNick + '\'' +
                ", isRead=" + isRead +
                ", userImg='" + userImg + '\'' +
                ", userId=" + userId +
                ", createdTime=" + createdTime +
                '}';
    }

    /**
     * Declared after the methods but ordinary instance fields all the same; userId and createdTime
     * are boxed, so they are null until set and unboxing them needs a null check.
     */
    private String userImg;
    private Integer userId;
    private Long createdTime;

}
