/*
 * Supplies channel pages to a ViewPager from two parallel lists, one fragment per channel at the
 * same index. Each lookup reduces the position modulo the channel count, so position 7 with 3
 * channels maps to index 1. setChannels swaps both lists. Because getItemPosition reports every
 * page as gone, the pager then rebuilds all pages.
 */
package com.torvivex.hawa.ui.wheel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torvivex.hawa.entity.ChannelItem;

import java.util.ArrayList;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ArrayList<ChannelItem> channels ;
	private static final int LOOP_COUNT = 10000;
	/**
	 * This constructor leaves both lists null, so setChannels must run before the pager asks for
	 * counts or pages.
	 */
	public ChannelPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		// fragments and channels must have the same length and order, because the index is
		// computed from the channel count alone.
		return fragments.get(position % channels.size());
	}

	public ChannelItem getChannelItem(int position) {
		return channels.get(position % channels.size());
	}
	@Override
	public int getCount() {
		return channels.size();
	}

	public ChannelPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<ChannelItem>channels) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
		this.channels = channels;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position % channels.size());
	}

	@Override
	public String getPageTitle(int position) {
		return getChannelTitle(position);
	}

	public String getChannelTitle(int position) {
		// The empty case returns a null title before the modulo, which would otherwise divide by
		// zero.
		if (channels.size() == 0)
			return null;
		else {
			return channels.get(position % channels.size()).getName();
		}
	}

	public void setChannels(ArrayList<Fragment> fragments, ArrayList<ChannelItem>channels) {
		this.fragments = fragments;
		this.channels = channels;
		notifyDataSetChanged();
	}

	// 返回 POSITION_NONE，使 notifyDataSetChanged 后重新创建所有页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
