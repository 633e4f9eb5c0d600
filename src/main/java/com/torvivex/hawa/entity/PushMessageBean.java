package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** Extras of a push message: postType "1" a tip, "2" a community post, and its id. */
@Getter
@Setter
public class PushMessageBean {
    private String postType;
    private String postId;
}
