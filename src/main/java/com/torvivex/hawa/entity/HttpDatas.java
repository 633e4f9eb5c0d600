/*
 * Serves as a Gson-mapped response wrapper: @SerializedName binds each field to a JSON key, so a
 * payload carries a generic datas value plus optional lists of Coterie, Discovery and Tips
 * entries, a lastTime and a count. Keys absent from the JSON leave the lists null and the two
 * numbers 0.
 */
package com.torvivex.hawa.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HttpDatas<T> {

    /**
     * Because T is erased at runtime, Gson builds datas as T only when it is given the full
     * parameterized type, for example through a TypeToken.
     */
    @SerializedName("datas")
    T datas;
    @SerializedName("lastTime")
    long lastTime;
    @SerializedName("count")
    int count;
    @SerializedName("coterie")
    List<Coterie> coterie;
    @SerializedName("collections")
    List<Coterie> collections;
    @SerializedName("likes")
    List<Coterie> likes;
    @SerializedName("replys")
    List<Coterie> replys;
    @SerializedName("discovery")
    List<Discovery> discovery;
    /**
     * The JSON key is "tip" while the field and getter are named tips.
     */
    @SerializedName("tip")
    List<Tips> tips;

    public List<Coterie> getCollections() {
        return collections;
    }

    public List<Coterie> getCoterie() {
        return coterie;
    }

    public int getCount() {
        return count;
    }

    public T getDatas() {
        return datas;
    }

    public List<Discovery> getDiscovery() {
        return discovery;
    }

    public long getLastTime() {
        return lastTime;
    }

    public List<Coterie> getLikes() {
        return likes;
    }

    public List<Coterie> getReplys() {
        return replys;
    }

    public List<Tips> getTips() {
        return tips;
    }

    public void setDiscovery(List<Discovery> discovery) {
        this.discovery = discovery;
    }

    public void setLikes(List<Coterie> likes) {
        this.likes = likes;
    }
}
