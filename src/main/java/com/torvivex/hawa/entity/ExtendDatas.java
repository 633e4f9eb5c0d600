/*
 * Holder that Gson fills from a JSON object whose "extendDatas" key holds a list of UserState
 * entries. It offers only a getter.
 */
package com.torvivex.hawa.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtendDatas {
    @SerializedName("extendDatas")
    List<UserState> extendDatas;

    public List<UserState> getExtendDatas() {
        return extendDatas;
    }
}
