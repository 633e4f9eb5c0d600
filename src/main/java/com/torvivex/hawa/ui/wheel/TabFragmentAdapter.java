/*
 * Pages a ViewPager through a list of fragments by index. setFragments removes the old fragments
 * from the manager and installs the new list. Because getItemPosition reports every page as gone,
 * the pager then recreates all pages from the new list.
 */
package com.torvivex.hawa.ui.wheel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;
	public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * This constructor leaves fragments null, so getCount needs setFragments to have run first.
	 */
	public TabFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	// 返回 POSITION_NONE，使 notifyDataSetChanged 后重新创建所有页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		// On the first call there is no previous list and nothing is removed.
		if (this.fragments != null){
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f:this.fragments){
				ft.remove(f);
			}
			ft.commit();
			// Forces the removals to finish now, before notifyDataSetChanged makes the pager
			// instantiate pages from the new list.
			fragmentManager.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
