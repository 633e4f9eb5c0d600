/*
 * Lets the user pick a community category for a post and sends the choice back through EventBus.
 * The list comes from ChannelDao, or, when the database gives nothing or fails, from paired title
 * and id resource arrays. Tapping the title-bar send button posts a CATEGORY_SELECTED
 * CoterieHolder event with the category's numeric id and name, then closes the screen. The title,
 * content and anonymity flag are read from the intent extras.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TopicAdapter;

import java.util.ArrayList;

public class SelectCategoryActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_bar_right)
    TextView titleBarRight;

    @ViewInject(R.id.list_category)
    ListView categoryList;

    private TopicAdapter categoryAdapter;
    private ArrayList<ChannelItem> channelItems;
    private String title, content;
    private boolean anonymous;

    /**
     * If the first read throws, channelItems keeps its old value, which is null on first use, so
     * the resource fallback is built. If the read returns items, the list is cleared and refilled
     * from a second read; if that second read throws, the list is left empty.
     */
    private void loadChannels() {
        try {
            channelItems = (ArrayList)ChannelDao.getInstance().getCoterieItems();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(channelItems == null || channelItems.size() <= 0) {
            String[] titles = getResources().getStringArray(R.array.circle_title_item);
            final String[] ids = getResources().getStringArray(R.array.circle_title_item_id);
            channelItems = new ArrayList<>();
            for(int i = 0; i < titles.length; i++) {
                ChannelItem channelItem = new ChannelItem();
                // Each id is parsed as an int and turned back into a string, so "007" becomes "7"
                // and a non-numeric id throws. The id array must have at least as many entries as
                // the title array.
                channelItem.setShortName(""+ Integer.parseInt(ids[i]));
                channelItem.setName(titles[i]);
                channelItem.setIsnew(1);
                channelItems.add(channelItem);
            }
        } else {
            channelItems.clear();
            try {
                for(ChannelItem channelItem : (ArrayList<ChannelItem>)ChannelDao.getInstance().getCoterieItems()) {
                    channelItems.add(channelItem);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right:
                // -1 from the adapter means no row is selected yet.
                if(categoryAdapter.getSelectedPosition() == -1) {
                    ToastUtils.showToast("Pilih kategori terlebih dahulu");
                } else {
                    ChannelItem selectChannelItem = (ChannelItem)categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
                    // Only an exact name match blocks posting; the event below needs shortName to
                    // parse as an int.
                    if(selectChannelItem.getName().equals("Hawa Official")) {
                        ToastUtils.showToast("Hanya admin yang dapat posting pada kategori ini");
                    } else {
                        EventBus.getDefault().post(new CoterieHolder(CoterieHolder.CATEGORY_SELECTED, Integer.parseInt(selectChannelItem.getShortName()), selectChannelItem.getName()));
                        finish();
                    }
                }
                break;
            default:
                break;
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        ViewUtils.inject(this);
        CommunityActions.loadChannels();
        initData();
        initListener();
        // Extras are required here; without them getExtras returns null and reading title throws.
        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        content = extras.getString("content");
        anonymous = extras.getBoolean("anonim");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Runs after injection in onCreate, because it uses the injected titleBarRight and
        // categoryList and builds the adapter from the list that loadChannels just filled.
        setupBackButton();
        setTitleText("Pilih Topik");
        loadChannels();
        titleBarRight.setVisibility(View.VISIBLE);
        titleBarRight.setBackground(ContextCompat.getDrawable(this, R.drawable.send));
        categoryAdapter = new TopicAdapter(this, channelItems);
        categoryList.setAdapter(categoryAdapter);
    }

    @Override
    protected void initListener() {
        titleBarRight.setOnClickListener(this);
    }
}
