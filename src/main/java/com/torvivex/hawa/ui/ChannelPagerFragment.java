/*
 * Builds a row of swipeable channel pages with a matching row of tabs. onCreateView injects the
 * views and runs initPages. initPages loads the channel list from ChannelDao, or from string-array
 * resources when the store has none, and builds one child fragment per channel. It then picks the
 * starting page from the logged-in user and binds the adapter, pager and tabs. The channels and
 * fragments lists are shared state: a CoterieHolder event rebuilds both and hands them to the same
 * adapter, then restyles the tabs.
 */
package com.torvivex.hawa.ui;

import android.graphics.Color;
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
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.ui.wheel.ChannelPagerAdapter;
import com.torvivex.hawa.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChannelPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    @ViewInject(R.id.recycler_tab_layout)
    TabLayout tabLayout;

    /**
     * Index i here lines up with page i in fragments and with tab i; index 0 is always the lead
     * page.
     */
    private ArrayList<ChannelItem> channels;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ChannelPagerAdapter pagerAdapter;
    private int currentPosition = 0;

    /**
     * The first query only decides which branch runs. If stored items exist, the list is cleared,
     * a fixed Hangat entry (short name -1, isnew 0) goes first, and a second query appends every
     * stored item after it. A DbException in the first query on the first call leaves channels
     * null, so the resource branch runs.
     */
    private void loadChannels() {
        try {
            channels = (ArrayList<ChannelItem>) ChannelDao.getInstance().getCoterieItems();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (channels != null && channels.size() > 0) {
            channels.clear();
            ChannelItem channelHan = new ChannelItem();
            channelHan.setShortName("-1");
            channelHan.setName("Hangat");
            channelHan.setIsnew(0);
            channels.add(channelHan);
            try {
                ArrayList<ChannelItem> channels2 = (ArrayList<ChannelItem>) ChannelDao.getInstance().getCoterieItems();
                for (ChannelItem item : channels2) {
                    channels.add(item);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            // The two arrays are read in step, so circle_title_item_id needs at least as many
            // entries as circle_title_item. Each id goes through Integer.parseInt, so a
            // non-numeric id throws NumberFormatException. No Hangat entry is added in this
            // branch, and every entry gets isnew 1.
            String[] itemValues = getResources().getStringArray(R.array.circle_title_item);
            String[] itemIds = getResources().getStringArray(R.array.circle_title_item_id);
            channels = new ArrayList<ChannelItem>();
            for (int i = 0; i < itemValues.length; i++) {
                ChannelItem channel = new ChannelItem();
                channel.setShortName("" + Integer.parseInt(itemIds[i]));
                channel.setName(itemValues[i]);
                channel.setIsnew(1);
                channels.add(channel);
            }
        }
    }

    private void buildFragments() {
        // one page per channel; the first one is the "Hangat" page
        fragments.clear();
        // Cleared first, so a rebuild from the event handler replaces the pages instead of
        // appending to them.
        for (int i = 0; i < channels.size(); i++) {
            Bundle data = new Bundle();
            // Both kinds get the same two arguments, text and id; only the class differs. Page 0
            // is a CircleFragment whichever channel sits at index 0, and every later page is a
            // ChannelCircleFragment.
            if (i == 0) {
                data.putString("text", channels.get(i).getName());
                data.putString("id", channels.get(i).getShortName());
                Fragment tips = new CircleFragment();
                tips.setArguments(data);
                fragments.add(tips);
            } else {
                data.putString("text", channels.get(i).getName());
                data.putString("id", channels.get(i).getShortName());
                Fragment coterie = new ChannelCircleFragment();
                coterie.setArguments(data);
                fragments.add(coterie);
            }

        }
    }

    /**
     * Swaps each tab for the chonlem_item layout and fills it from channels by the same index. It
     * must therefore run after the tabs exist and needs at least as many channels as tabs.
     */
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab_crumb_item = tabLayout.getTabAt(i);
            if (tab_crumb_item != null) {
                tab_crumb_item.setCustomView(R.layout.chonlem_item);
            }
            TextView title = (TextView) tab_crumb_item.getCustomView().findViewById(R.id.chonlem_title);
            title.setText(channels.get(i).getName());
            // Tab 0 is styled as the highlighted lead tab: drawable background, white text, and 12
            // dp side padding converted through DeviceUtils.
            if (i == 0) {
                title.setBackground(getResources().getDrawable(R.drawable.bg_hangat_shape));
                title.setTextColor(Color.WHITE);
                int padding = DeviceUtils.dpToPx(12);
                title.setPadding(padding, 0, padding, 0);
            } else {
                View point = tab_crumb_item.getCustomView().findViewById(R.id.chonlem_imgae);
                // Other tabs show the chonlem_imgae marker only for channels with isnew 0. The
                // resource fallback sets 1 on every entry, so those tabs show none.
                if (channels.get(i).getIsnew() == 0) {
                    point.setVisibility(View.VISIBLE);
                } else {
                    point.setVisibility(View.GONE);
                }
            }

        }

    }

    private void initPages() {

        // Order matters: channels must exist before fragments are built and before
        // findChannelIndex searches them, and the adapter gets both lists.
        loadChannels();

        buildFragments();
        // The start page follows pregnantType. Type 1 selects the channel named Obrolan Haid, and
        // types 2 or 3 select Obrolan Hamil; each falls back to page 0 when the name is absent.
        if (HawaApp.user.getPregnantType() == 1) {
            currentPosition = findChannelIndex("Obrolan Haid");
        } else if (HawaApp.user.getPregnantType() == 2 || HawaApp.user.getPregnantType() == 3) {
            currentPosition = findChannelIndex("Obrolan Hamil");
        } else {
            // Any other type reuses the stored coterie index. An index past the end is folded to
            // size % 2: with 5 channels and a stored 7 the pager opens page 1, and with 4 channels
            // it opens page 0.
            currentPosition = Integer.parseInt(String.valueOf(HawaApp.user.getCoterieIndex()));
            if (channels.size() <= currentPosition) {
                currentPosition = channels.size() % 2;
            }
        }

        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, channels);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager creates the tabs from the adapter's pages, which is why setupTabViews
        // has to come after it.
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ViewUtils.inject then fills the @ViewInject fields that
        // initPages uses, so these three calls must stay in this order.
        View root = inflater.inflate(R.layout.activity_page_two_bea, null);
        ViewUtils.inject(this, root);
        initPages();
        return root;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("tubing", "onPageScrollStateChanged: " + System.currentTimeMillis());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tracked page within the channel count; a position the pager reports is already
        // below it, so page 3 of 5 stays 3.
        currentPosition = position % channels.size();
        Log.e("tubing", "onPageSelected: " + System.currentTimeMillis());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the event bus after super.onCreate(...). onDestroy() makes the matching EventBus call.
        EventBus.getDefault().register(this);
    }

    /**
     * Relies on initPages having already set channels and pagerAdapter. For a holder with items,
     * the list is rebuilt in place as Hangat followed by the event's items. The pages are rebuilt
     * to match, the adapter receives both lists, and the tabs are restyled. A holder with a null
     * item list changes nothing.
     */
    public void onEventMainThread(CoterieHolder holder) {
        if (holder.getItems() != null) {
            channels.clear();
            ChannelItem channelHan = new ChannelItem();
            channelHan.setShortName("-1");
            channelHan.setName("Hangat");
            channelHan.setIsnew(0);
            channels.add(channelHan);
            ArrayList<ChannelItem> channels2 = (ArrayList<ChannelItem>) holder.getItems();
            for (ChannelItem item : channels2) {
                channels.add(item);
            }
            buildFragments();
            pagerAdapter.setChannels(fragments, channels);
            setupTabViews();
        }

    }

    /**
     * Returns the index of the first channel whose name equals the argument exactly. It returns 0
     * for a null name, a null or empty list, or no match, so the lead page is the default.
     */
    private int findChannelIndex(String coterieName) {
        if (coterieName == null)
            return 0;

        if (channels == null || channels.size() <= 0) {
            return 0;
        }

        for (int i = 0; i < channels.size(); i++) {
            if (coterieName.equals(channels.get(i).getName())) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tabLayout) {
        Log.e("tubing", "onTabReselected: " + System.currentTimeMillis());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabLayout) {
        Log.e("tubing", "onTabSelected: " + System.currentTimeMillis());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabLayout) {
        Log.e("tubing", "onTabUnselected: " + System.currentTimeMillis());
    }

    /**
     * Posted to the TabLayout's queue so it runs after the tabs are laid out. It reads private
     * TabLayout fields by reflection; if either field is absent, a printed NoSuchFieldException
     * ends the loop, and tabs already handled stay changed.
     */
    public void adjustTabPadding(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1. 通过tabLayout获取该类中名为mTabStrip的属性
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    // 2. 因为它是一个Linearlayout,所以是view -> ViewGroup -> Linearlayout
                    LinearLayout layout = (LinearLayout) mTabStrip.get(tabLayout);
                    int margin = DeviceUtils.dpToPx(10);
                    // 3. 遍历这个Linearlayout的每个view,将padding移动到margin中
                    for (int i = 0; i < layout.getChildCount(); i++) {

                        View child = layout.getChildAt(i);
                        Field mCustomView = child.getClass().getDeclaredField("mCustomView");
                        mCustomView.setAccessible(true);
                        View customViewFiedValue = (View) mCustomView.get(child);
                        TextView title = (TextView) customViewFiedValue.findViewById(R.id.chonlem_title);

                        // 设置内边距
                        child.setPadding(0, 0, 0, 0);
                        // getWidth is 0 before the title has been laid out. measure(0, 0) passes
                        // UNSPECIFIED specs, so the measured width is the text's natural width.
                        int titleWidth = title.getWidth();

                        if (titleWidth == 0) {
                            title.measure(0, 0);
                            titleWidth = title.getMeasuredWidth();
                        }

                        // 设置tabWidth
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // Each tab becomes exactly as wide as its title, with 10 dp on each side
                        // as margin instead of padding.
                        params.width = titleWidth;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        child.setLayoutParams(params);
                        child.invalidate();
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
