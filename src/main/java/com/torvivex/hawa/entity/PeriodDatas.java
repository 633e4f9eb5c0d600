/*
 * Serves as a Gson-mapped container whose JSON keys info, periods, gravidities, extendDatas and
 * lastVersionCode fill the matching fields. It has getters only, so values arrive through direct
 * field access, as Gson does, or from code in the same package.
 */
package com.torvivex.hawa.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeriodDatas<T> {

    @SerializedName("info")
    InfoBean info;
    @SerializedName("periods")
    List<PeriodBaen> periods;
    @SerializedName("gravidities")
    List<GraviditieBean> gravidities;
    @SerializedName("extendDatas")
    List<UserState> extendDatas;


    public List<UserState> getExtendDatas() {
        return extendDatas;
    }

    public List<GraviditieBean> getGravidities() {
        return gravidities;
    }

    public InfoBean getInfo() {
        return info;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public List<PeriodBaen> getPeriods() {
        return periods;
    }
    /**
     * Primitive int, so a payload without lastVersionCode yields 0.
     */
    @SerializedName("lastVersionCode")
    int lastVersionCode;


}
