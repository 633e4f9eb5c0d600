/*
 * Carries a User, a Boolean flag and an int code, all fixed by the constructor. The TYPE_ statics
 * hold 0 to 4 and are non-final, and TYPE_RELOAD copies TYPE_NONE's value once at class load, so a
 * later change to TYPE_NONE does not reach it.
 */
package com.torvivex.hawa.event;

import com.torvivex.hawa.entity.User;

public class UserHolder {
    private User user;
    private int code;
    private Boolean flag;
    public static int TYPE_NONE=0;
    public static int TYPE_ONE=1;
    public static int TYPE_TWO=2;
    public static int TYPE_THREE=3;
    public static int TYPE_FOUR=4;
    /** Posted with TYPE_NONE after a login: lists reload for the new user. */
    public static int TYPE_RELOAD=TYPE_NONE;


    /**
     * flag is a boxed Boolean, so it may be null; unboxing a null getFlag result into a boolean
     * throws.
     */
    public UserHolder(User user, Boolean flag,int code) {
        this.user = user;
        this.flag = flag;
        this.code=code;
    }

    public Boolean getFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }

    public User getUser() {
        return user;
    }
}
