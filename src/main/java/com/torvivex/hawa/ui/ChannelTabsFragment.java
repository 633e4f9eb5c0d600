/*
 * Builds a row of channel tabs over a ViewPager. A fixed "Segar" channel always comes first. It is
 * followed by channels read through ChannelDao or, when that query yields nothing, by titles and
 * ids from string-array resources. On view creation, setupPager runs loadChannels, then
 * createFragments, binds the adapter, ViewPager and TabLayout, and styles the tabs with
 * setupTabViews. The selected page index is saved to HawaApp.userPrefs on each page change and
 * restored on the next setup. A TipsHolder event from EventBus rebuilds the channels, pages and
 * tabs, unless the list came from resources. Each channel's isnew value controls a marker image on
 * its tab, which is shown while the value is 0.
 */
package com.torvivex.hawa.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.ui.wheel.ChannelPagerAdapter;
import com.torvivex.hawa.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 频道分类标签页面
 *
 */
public class ChannelTabsFragment extends Fragment implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.view_pager_tip)
    ViewPager viewPager;

    @ViewInject(R.id.recycler_tab_layout_tip)
    TabLayout tabLayout;
    /**
     * Channels shown as tabs. Index 0 is always the Segar entry, and fragments and tab positions
     * follow the same order.
     */
    private ArrayList<ChannelItem> channels;
    private ChannelPagerAdapter adapter;
    String sourceId;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Current page index. loadChannels and the event handler use it to mark that channel as seen.
     * It is 0 on a new instance and keeps its last value if the view is created again.
     */
    private int selectedIndex = 0;
    /**
     * Set once the list has been built from resources. After that, TipsHolder events no longer
     * replace it.
     */
    private boolean fromDefaults = false;

    /**
     * Fills channels from the DAO when it returns at least one item, otherwise from resources. A
     * failing first query leaves channels at its previous value, which is null on the first call,
     * so that case takes the resource path.
     */
    private void loadChannels()
    {
        try {
            channels = (ArrayList<ChannelItem>) ChannelDao.getInstance().getTipsItems();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(channels!=null&&channels.size()>0)
        {
            // The DAO list is emptied and queried again so that Segar can sit at position 0 ahead
            // of the stored items. If the second query fails, only Segar remains.
            channels.clear();
            ChannelItem channel0 = new ChannelItem();
            channel0.setShortName("0");
            channel0.setName("Segar");
            channel0.setIsnew(0);
            channels.add(channel0);

            try {
                ArrayList<ChannelItem> dbItems = (ArrayList<ChannelItem>) ChannelDao.getInstance().getTipsItems();
                for(ChannelItem item : dbItems)
                    channels.add(item);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        else {

            // Titles and ids are paired by index, so the id array must be at least as long as the
            // title array. Each id goes through Integer.parseInt, so "07" becomes "7" and a
            // non-numeric id throws NumberFormatException.
            fromDefaults = true;
            String[] channelTitles = getResources().getStringArray(R.array.tips_title_item);
            String[] channelIds = getResources().getStringArray(R.array.tips_title_item_id);
            channels = new ArrayList<>();
            ChannelItem channel0 = new ChannelItem();
            channel0.setShortName("0");
            channel0.setName("Segar");
            channel0.setIsnew(0);
            channels.add(channel0);

            for (int i = 0; i < channelTitles.length; i++) {
                ChannelItem tab = new ChannelItem();
                tab.setShortName(Integer.parseInt(channelIds[i]) + "");
                tab.setName(channelTitles[i]);
                // Resource channels start at 1, so their tabs show no marker, while Segar starts
                // at 0.
                tab.setIsnew(1);
                channels.add(tab);
            }
            // Marks the current channel as seen. With selectedIndex at 0 this sets Segar to 1.
            channels.get(selectedIndex).setIsnew(1);
        }
    }

    /**
     * Rebuilds the page list from scratch. Each page receives the channel name as "text" and its
     * shortName as "id" in its arguments.
     */
    private void createFragments() {
        fragments.clear();

        for (int i = 0; i < channels.size(); i++) {
            Bundle bundle = new Bundle();
            // Position 0 gets SegarTipsListFragment and every other position CategoryTipsListFragment.
            // fragments stays index-aligned with channels.
            if (i == 0) {
                bundle.putString("text", channels.get(i).getName());
                bundle.putString("id", channels.get(i).getShortName());
                Fragment segarFragment = new SegarTipsListFragment();
                segarFragment.setArguments(bundle);
                fragments.add(segarFragment);
            } else {
                bundle.putString("text", channels.get(i).getName());
                bundle.putString("id", channels.get(i).getShortName());
                Fragment tipsFragment = new CategoryTipsListFragment();
                tipsFragment.setArguments(bundle);
                fragments.add(tipsFragment);
            }
        }
    }

    /**
     * Must run after setupWithViewPager, because that call creates the tabs. Each tab's custom
     * view takes its title from the channel at the same index. Tab 0 gets a filled background,
     * white text and 12dp side padding, and never shows a marker. The other tabs show the marker
     * only while isnew is 0.
     */
    private void setupTabViews() {

        for(int i = 0; i< tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null)
                tab.setCustomView(R.layout.chonlem_item);
            final TextView text = (TextView) tab.getCustomView().findViewById(R.id.chonlem_title);
            text.setText(channels.get(i).getName());
            if(i == 0)
            {
                text.setBackground(getResources().getDrawable(R.drawable.bg_segar_shape));
                text.setTextColor(Color.WHITE);
                int _12 = DeviceUtils.dpToPx(12);
                text.setPadding(_12,0,_12,0);
            }else {
                View chonLamImage = tab.getCustomView().findViewById(R.id.chonlem_imgae);
                if (channels.get(i).getIsnew() == 0) {
                    chonLamImage.setVisibility(View.VISIBLE);
                } else {
                    chonLamImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The order matters. Channels must exist before the pages, and the pages before the adapter.
     * Tabs only exist after setupWithViewPager, and the current item is set last so the listener
     * is already attached.
     */
    private void setupPager() {
        loadChannels();
        createFragments();
        // The saved index is restored only after loadChannels has run, so loadChannels marked the
        // channel at the earlier value of selectedIndex.
        selectedIndex = Integer.parseInt(String.valueOf(HawaApp.userPrefs.getTipsIndex()));
        // Falls back when the saved index is out of range, for example after the list has shrunk.
        // Five channels with a saved 7 gives 1, and four channels give 0.
        if(channels.size()<=selectedIndex)
            selectedIndex = channels.size()%2;
        adapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, channels);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // With autoRefresh true, the TabLayout rebuilds its tabs when the adapter changes. This is
        // why every rebuild is followed by setupTabViews.
        tabLayout.setupWithViewPager(viewPager, true);
        setupTabViews();
        // ViewPager calls onPageSelected when this differs from the current item, which clears
        // that tab's marker and saves the index again.
        viewPager.setCurrentItem(selectedIndex);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_page_tab, null);
        // Fills the @ViewInject fields from the inflated view. This must happen before setupPager
        // touches viewPager and tabLayout.
        ViewUtils.inject(this, view);

        setupPager();

        return view;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index inside the list. On a first visit to a channel whose isnew is
        // 0, its marker is hidden and the flag is set to 1 in memory only.
        ChannelItem item = channels.get(position%channels.size());
        if(item.getIsnew() == 0){
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if(tab != null) {
                View chonLamImage = tab.getCustomView().findViewById(R.id.chonlem_imgae);
                chonLamImage.setVisibility(View.GONE);
            }
            item.setIsnew(1);
        }
        selectedIndex = position%channels.size();
        // Persists the page so the next setupPager opens on it.
        HawaApp.userPrefs.setTipsIndex(selectedIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed to the current time string each time the fragment resumes.
        sourceId = DateUtils.getTimeHms();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets EventBus deliver TipsHolder events to onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this);

    }

    /**
     * Replaces the channels with Segar plus the event's items, marks the current channel as seen,
     * and hands rebuilt pages to the existing adapter before restyling the tabs. It is skipped
     * when the event carries no items or when the list came from resources. Here Segar gets 0 and
     * keeps it unless it is the selected channel.
     */
    public void onEventMainThread(TipsHolder item) {

        if(item.getItems()!=null&&!fromDefaults) {
            LogUtils.logError("弹出圆点");
            channels.clear();
            ChannelItem channel0 = new ChannelItem();
            channel0.setShortName("0");
            channel0.setName("Segar");
            channel0.setIsnew(0);
            channels.add(channel0);

            for(ChannelItem dbItem : (ArrayList<ChannelItem>) item.getItems())
                channels.add(dbItem);

            if(selectedIndex < channels.size())
                channels.get(selectedIndex).setIsnew(1);
            createFragments();
            adapter.setChannels(fragments,channels);
            setupTabViews();
        }
    }

    /**
     * Posts work to the view's message queue so it runs after the pending layout. It reads the
     * TabLayout's private mTabStrip and each tab's mCustomView by reflection, then sizes each tab
     * to its title width, with no padding and 10dp margins on each side. Each custom view needs a
     * chonlem_title, so setupTabViews must have run first. A missing field is caught and printed,
     * and the layout is then left unchanged.
     */
    public void adjustTabStrip(TabLayout tabLayout){

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field e = tabLayout.getClass().getDeclaredField("mTabStrip");
                    e.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout) e.get(tabLayout);

                    int mDistanceDp = DeviceUtils.dpToPx(10);

                    for(int i = 0; i< tabStrip.getChildCount(); i++){
                        View tabView = tabStrip.getChildAt(i);

                        // 拿到tabView的mCustomView属性
                        Field tabViewCustomView = tabView.getClass().getDeclaredField("mCustomView");
                        tabViewCustomView.setAccessible(true);
                        View customView = (View) tabViewCustomView.get(tabView);
                        TextView mTextView = (TextView)customView.findViewById(R.id.chonlem_title);
                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // A MeasureSpec of 0 means UNSPECIFIED, so the measured width is the
                            // text's natural width even before layout.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        // 设置tab左右间隔为10dp
                        LinearLayout.LayoutParams params =
                                (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = mDistanceDp;
                        params.rightMargin = mDistanceDp;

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
}
