/*
 * Pairs a HomeListData with a list position, both fixed by the constructor; getHomeList returns
 * the data field. defaultCode is a mutable static starting at 1.
 */
package com.torvivex.hawa.event;

import com.torvivex.hawa.entity.HomeListData;

public class HomeListHolder {
    private HomeListData data;
    private int position;
    public static int defaultCode=1;


    public HomeListHolder(HomeListData data,int position) {
        this.position=position;
        this.data=data;
    }

    public HomeListData getHomeList() {
        return data;
    }

    public int getPosition() {
        return position;
    }
}
