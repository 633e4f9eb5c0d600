/*
 * Shows a list of post categories in a dialog-style screen and returns the chosen one to the
 * calling activity. onCreate injects the annotated views, fills the channels list from the channel
 * DAO or from two parallel string arrays, hands that list to the adapter and registers click
 * handlers. Tapping an item reads its short name and name by position from the same list and
 * returns them as result extras with RESULT_OK. Tapping the outer dialog layout finishes without
 * setting a result.
 */
package com.torvivex.hawa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.ui.wheel.ChannelCategoryAdapter;
import com.torvivex.hawa.ui.wheel.OnItemClickListener;

import java.util.ArrayList;

public class SelectPostCategoryActivity extends Activity implements OnItemClickListener, View.OnClickListener{

    @ViewInject(R.id.recycler_choose_category)
    RecyclerView recyclerCategory;
    @ViewInject(R.id.ll_dialog)
    RelativeLayout dialogLayout;
    @ViewInject(R.id.container)
    LinearLayout container;

    /**
     * Positions reported through onItemClick are used directly as indexes into this list.
     */
    private ArrayList<ChannelItem> channels;

    private void loadChannels() {
        // A DbException is only logged, which leaves channels null so the fallback below fills it.
        try {
            channels = (ArrayList<ChannelItem>) ChannelDao.getInstance().getCoterieItems();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Fall back to the bundled category list when nothing is stored
        if (channels == null || channels.size() <= 0) {
            String[] titles = getResources().getStringArray(R.array.circle_title_item);
            String[] ids = getResources().getStringArray(R.array.circle_title_item_id);
            channels = new ArrayList<>();
            // The titles and ids arrays are read in parallel, so ids needs at least as many
            // entries as titles and each must parse as an int, or this loop throws. Passing the id
            // through parseInt normalises it, so an id of "07" becomes the short name "7".
            for (int i = 0; i < titles.length; i ++) {
                ChannelItem item = new ChannelItem();
                item.setShortName("" + Integer.parseInt(ids[i]));
                item.setName(titles[i]);
                item.setIsnew(1);
                channels.add(item);
            }
        }
    }

    private void bindListeners() {
        dialogLayout.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog:
                finish();
                break;
            case R.id.container:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_category);
        ViewUtils.inject(this);
        loadChannels();
        recyclerCategory.setLayoutManager(new LinearLayoutManager(this));
        // loadChannels must run before this line, because the adapter is built from the channels
        // list.
        recyclerCategory.setAdapter(new ChannelCategoryAdapter(channels, this));
        bindListeners();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The short name is what the caller receives as the channel id.
        String id = channels.get(position).getShortName();
        String name = channels.get(position).getName();
        Intent intent = new Intent();
        intent.putExtra("post_channel_id", id);
        intent.putExtra("post_channel_name", name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
