/*
 * onCreate inflates the layout, injects the views and calls initData, which sets up the back
 * button, shows the badge and places a NotificationListFragment with its arguments. The title and
 * count are set only after that setup.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragmentActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.service.SocialLoginService;

/**
 * Shows a NotificationListFragment in frame_layout under the unread title, with the count starting at
 * 0.
 */
public class NotificationActivity extends BaseFragmentActivity {

    @ViewInject(R.id.notify_container)
    RelativeLayout notifyContainer;

    /**
     * Public so that other code can update the badge. It needs ViewUtils.inject to have run.
     */
    public void setNotifyCount(int notifyCount) {
        notifyCountView.setText(String.valueOf(notifyCount));
    }

    @ViewInject(R.id.notify_count)
    TextView notifyCountView;

    @ViewInject(R.id.frame_layout)
    FrameLayout frameLayout;
    @ViewInject(R.id.coterie_category_name)
    TextView categoryNameView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ViewUtils.inject(this);
        initData();
        initView();
        initListener();
        setTitleText(getResources().getString(R.string.unread_notify));
        setNotifyCount(0);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setupBackButton();
        notifyContainer.setVisibility(View.VISIBLE);
        notifyContainer.setBackgroundResource(R.drawable.notify_count_bg);

        Fragment fragment = new NotificationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", "Notifikasi");

        // "userid" is added only when userPrefs shows a logged-in user, so the fragment has to
        // handle its absence. "text" and "accout_id" are always set.
        if (SocialLoginService.isLoggedIn(userPrefs)) {
            bundle.putInt("userid", HawaApp.userInfo.getAccountId());
        }
        bundle.putInt("accout_id", 1);
        fragment.setArguments(bundle);

        // replace drops any fragment already in frame_layout, so only one list is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();

    }

    @Override
    protected void initListener() {

    }
}
