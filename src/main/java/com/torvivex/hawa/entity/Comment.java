/*
 * Serializable record of a posted comment whose getters and setters Lombok generates. Times, ids
 * and counts are boxed Longs and Integers, so a missing value stays null rather than zero.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Comment implements Serializable {
    private String content;
    private Long createdTime;
    private Long id;
    private List<String> imgs;
    private Integer isAnonymous;
    private Integer isDeleted;
    private Integer isLocked;
    private Integer isSubject;
    private Long modifiedTime;
    private Long parentId;
    private Long read;
    private Long reply;
    private Integer targetId;
    private String title;
    private User userInfo;
    private Long userid;
}
