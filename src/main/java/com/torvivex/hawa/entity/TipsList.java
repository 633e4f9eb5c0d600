/*
 * Gson binds the JSON key datas to this list of Tips, and getDatas returns null when the key is
 * absent.
 */
package com.torvivex.hawa.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipsList {
    @SerializedName("datas")
    List<Tips> datas;

    public List<Tips> getDatas() {
        return datas;
    }
}
