package com.torvivex.hawa.entity;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import lombok.Getter;
import lombok.Setter;

/**
 * A channel (tab) of tips, community or shop. Stored by xUtils in the table of its subtype;
 * isnew 0 shows the "new" badge.
 */
@Getter
@Setter
public class ChannelItem {
    @NoAutoIncrement
    private int id;
    private String name;
    private String shortName;
    private int isnew;
    private long lastUpdateTime;
}
