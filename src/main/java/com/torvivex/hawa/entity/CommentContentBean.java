/*
 * Bare pair of public fields, a content string and an atName string, with no accessors.
 */
package com.torvivex.hawa.entity;

public class CommentContentBean {
    public String content;
    public String atName ;
}
