package com.torvivex.hawa.ui.wheel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.i0;

import com.torvivex.hawa.entity.ChannelItem;

import java.util.ArrayList;

/**
 * One page per channel. Positions are reduced modulo the channel count before lookup.
 */
public class ChannelPagerAdapter extends i0 {

    private static final int LOOP_COUNT = 10000;
    /**
     * 保存各个标签所对应的fragment
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<ChannelItem> channels;
    private FragmentManager fragmentManager;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * Keeps the given lists. fragments must be in the same order as channels and at least as long.
     */
    public ChannelPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<ChannelItem> channels) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.channels = channels;
    }

    @Override
    public String getPageTitle(int position) {
        return getChannelName(position);
    }

    public void setChannels(ArrayList<Fragment> fragments, ArrayList<ChannelItem> channels) {
        this.fragments = fragments;
        this.channels = channels;

        notifyDataSetChanged();
    }

    /**
     * An empty channel list gives a null title instead of a name.
     */
    public String getChannelName(int position) {
        if (channels.size() == 0) {
            return null;
        }
        return channels.get(position % channels.size()).getName();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // getCount equals channels.size(), so the modulo changes nothing for positions the pager
        // asks for. An empty list throws ArithmeticException here.
        int realPosition = position % channels.size();
        return fragments.get(realPosition);
    }
}
