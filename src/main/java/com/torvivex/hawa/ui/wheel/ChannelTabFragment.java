/*
 * Shows the stored channels as swipeable tabs, one ShopFragment page per channel. When its view is
 * created it reads channels from ChannelDao and builds the pages. It then attaches them to the
 * ViewPager through a ChannelPagerAdapter and binds the TabLayout to that pager. ListHolder events
 * from EventBus replace the channel list and rebuild the pages and tab views. After setup,
 * channels and fragments are the same list objects the adapter holds, so they are refilled in
 * place.
 */
package com.torvivex.hawa.ui.wheel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.event.ListHolder;
import com.torvivex.hawa.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public  class ChannelTabFragment extends Fragment implements ViewPager.OnPageChangeListener {
	@ViewInject(R.id.view_pager)
	ViewPager viewPager;
	@ViewInject(R.id.recycler_tab_layout)
	TabLayout tabLayout2;
	private int currentPosition = 0;
	private  ArrayList<Fragment> fragments = new ArrayList<>();
	private  ArrayList<ChannelItem> channels;
	private ChannelPagerAdapter pagerAdapter;

	/**
	 * A DbException leaves channels as it was, or empty on first load, since buildFragments needs
	 * it non-null. A non-empty result is cleared and refilled from a second read.
	 */
	private void loadChannels() {


		try {
			channels = (ArrayList<ChannelItem>) ChannelDao.getInstance().getShopItems();
		} catch (DbException e) {
			e.printStackTrace();
			if (channels == null) {
				channels = new ArrayList<>();
			}
		}

		if (channels != null && channels.size() > 0) {

			channels.clear();

			try {
				List<ChannelItem> cacheChannel = ChannelDao.getInstance().getShopItems();
				for (ChannelItem channelItem : cacheChannel) {
					channels.add(channelItem);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears and refills the shared fragments list in channel order, so fragment i belongs to
	 * channel i, as the adapter's lookups require. Each page gets the channel name under "text"
	 * and its id as a string under "id".
	 */
	private void buildFragments() {

		fragments.clear();
		Bundle bundle;
		ShopFragment fragment ;
		for (int i = 0; i < channels.size() ;i++){
			bundle = new Bundle();
			bundle.putString("text", channels.get(i).getName());
			bundle.putString("id", channels.get(i).getId() + "");
			fragment = new ShopFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);

		}
	}

	/**
	 * Gives every tab the chonlem_item view holding its channel name. Tab i reads channel i, so
	 * the tabs must already match the channels, as they do right after setupWithViewPager or
	 * setChannels.
	 */
	private void setupTabs() {
		for (int i = 0; i < tabLayout2.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout2.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(R.layout.chonlem_item);
			}
			TextView title = (TextView) tab.getCustomView().findViewById(R.id.chonlem_title);
			title.setText(channels.get(i).getName());
		}
	}

	/**
	 * The steps follow their dependencies: channels are loaded before the pages built from them,
	 * and the adapter is set before setupWithViewPager creates one tab per page for setupTabs to
	 * restyle.
	 */
	private void setupViewPager() {

		loadChannels();

		buildFragments();

		pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, channels);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		tabLayout2.setupWithViewPager(viewPager);
		setupTabs();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.activity_page_two_bea, null);
		ViewUtils.inject(this, view);
		setupViewPager();
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


	}

	@Override
	public void onPageSelected(int position) {
		// Stored as a channel index: with 3 channels, page 5 gives 2.
		currentPosition = position % channels.size();
		Log.e("ChannelPager", "onPageSelected: " + System.currentTimeMillis());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so events stop once the fragment is destroyed.
		EventBus.getDefault().register(this);
	}

	// 频道列表更新时重建标签页
	public void onEventMainThread(ListHolder mHolder) {
		// A null item list ignores the event, and an empty one clears every channel and leaves no
		// pages. The list is cleared and refilled rather than replaced, so the adapter keeps
		// sharing the same object.
		if (mHolder.getItems() != null) {
			channels.clear();
			Log.i("ChannelEvent", "onEventMainThread : " + mHolder.getItems().size());
			ArrayList<ChannelItem> cacheChannel = (ArrayList<ChannelItem>) mHolder.getItems();
			if (cacheChannel != null && cacheChannel.size() > 0) {
				channels.addAll(cacheChannel);
			}

			buildFragments();
			// notifyDataSetChanged makes the TabLayout bound by setupWithViewPager rebuild its
			// tabs from the adapter, so setupTabs must run afterwards to restyle them.
			pagerAdapter.setChannels(fragments, channels);
			setupTabs();
		}
	}

	/**
	 * Returns the index of the first channel whose name matches exactly. A null name, a null or
	 * empty list, or no match all give 0, the first tab.
	 */
	private int getChannelIndex(String name) {
		if (name == null) {
			return 0;
		} else if (channels != null && channels.size() > 0) {

			for (int i = 0; i < channels.size(); i++) {
				if (name.equals(channels.get(i).getName())) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Runs after the next layout pass and reaches TabLayout's private mTabStrip and each tab's
	 * mCustomView by reflection. It zeroes tab padding and sizes each tab to its title width plus
	 * 10dp margins on both sides. A missing field or denied access stops the loop and is only
	 * logged.
	 */
	public void adjustTabPadding(final TabLayout tabLayout) {
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
					mTabStripField.setAccessible(true);
					final LinearLayout tabStrip = (LinearLayout) mTabStripField.get(tabLayout);
					final int paddingThreshold = DeviceUtils.dpToPx(10);

					for (int i = 0; i < tabStrip.getChildCount(); i++) {
						View tabView = tabStrip.getChildAt(i);
						Field customViewField = tabView.getClass().getDeclaredField("mCustomView");
						customViewField.setAccessible(true);

						View mCustomViewObj = (View) customViewField.get(tabView);
						TextView tabTextView = (TextView) mCustomViewObj.findViewById(R.id.chonlem_title);

						tabView.setPadding(0, 0, 0, 0);
						int width = tabTextView.getWidth();
						// A title that is not laid out yet has width 0, so it is measured with
						// unspecified specs (0) to get its natural text width.
						if (width == 0) {
							tabTextView.measure(0, 0);
							width = tabTextView.getMeasuredWidth();
						}
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						params.width = width;
						params.leftMargin = paddingThreshold;
						params.rightMargin = paddingThreshold;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.e("ChannelPager", "onPageScrollStateChanged: " + System.currentTimeMillis());
	}
}
