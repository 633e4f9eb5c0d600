/*
 * Serializable community post record. Lombok generates its getters and setters, except the
 * hand-written accessors for isCollected. Boxed fields start as null, isAnonymous starts at 0 and
 * lineCount at -1. toString prints only some fields and leaves out category, location, priority,
 * lineCount and several others.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;
import java.util.Arrays;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Coterie implements Serializable {

    private Integer category;
    private String categoryKey;
    private String categoryName;
    private Long collectNum;
    private Long comment;
    private String content;
    private Long createdTime;
    private Integer id;
    private String[] imgs;
    /**
     * Starts at 0 rather than null, unlike the other boxed Integer fields.
     */
    private Integer isAnonymous=0;
    /**
     * Lombok's setter is turned off so the handwritten getIsCollected and setIsCollected below
     * keep their names; isCollected() is written out too, as Lombok skips it next to getIsCollected.
     */
    @Setter(AccessLevel.NONE)
    private boolean isCollected;
    /**
     * An int rather than a boolean, so Lombok names its accessors getIsComment and setIsComment.
     */
    private int isComment;
    private Integer isDeleted;
    private Integer isLocked;
    private Integer isSubject;
    private String lang;
    private Long likeNum;
    private String location;
    private Long modifiedTime;
    private Long parentId;
    private String periodKey;
    private String periodName;
    private Integer priority;
    private Long read;
    private Long reply;
    private Integer targetId;
    private User userInfo;
    private Integer userid;
    /**
     * Lombok drops the "is" prefix for boolean fields, so these accessors are isAd() and setAd().
     * The same holds for isLiked, which gets isLiked() and setLiked().
     */
    private boolean isAd;
    private String pType;
    private String title;
    private boolean isLiked;

    /**
     * Starts at -1 instead of Java's default 0, and toString leaves it out.
     */
    private int lineCount = -1;

    public boolean getIsCollected() {
        return isCollected;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    @Override
    public String toString() {
        // imgs goes through Arrays.toString so the elements print instead of the array identity; a
        // null array prints as null. userInfo prints through User's own toString.
        return "Coterie{id=" + id + ", isSubject=" + isSubject + ", parentId=" + parentId + ", title='" + title
                + "', content='" + content + "', read=" + read + ", reply=" + reply + ", collectNum=" + collectNum
                + ", likeNum=" + likeNum + ", isLocked=" + isLocked + ", imgs=" + Arrays.toString(imgs) + ", userInfo="
                + userInfo + ", userid=" + userid + ", createdTime=" + createdTime + ", isDeleted=" + isDeleted
                + ", modifiedTime=" + modifiedTime + ", isAnonymous=" + isAnonymous + ", isCollected=" + isCollected
                + ", isLiked=" + isLiked + ", lang='" + lang + "', targetId=" + targetId + ", pType='" + pType + "'}";
    }
}
