package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A channel (tab) of tips, community or shop. Stored by xUtils in the table of its subtype;
 * isnew 0 shows the "new" badge.
 */
@Getter
@Setter
public class ChannelItem {
    private int id;
    private String name;
    private String shortName;
    private int isnew;
    private long lastUpdateTime;
}
