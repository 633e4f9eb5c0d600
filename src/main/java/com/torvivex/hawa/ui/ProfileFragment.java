/*
 * Shows the signed-in user's profile: name, avatar, location, three counts and a notification
 * marker. Below these sits a two-page ViewPager, the user's posts and saved items, linked to a
 * TabLayout with icons and to a RadioGroup with a sliding indicator. onCreateView injects the
 * views, then returns null with a toast when nobody is logged in. Otherwise it runs initListener,
 * initView and initData in that order. User data is bound first from UserDao, and initView then
 * requests a fetch whose UserHolder events pass through bindUser. Some CoterieHolder and
 * TipsHolder events repeat that fetch, and a CountHolder event can show the notification marker.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CodeHolder;
import com.torvivex.hawa.event.CountHolder;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.SharePreferenceUtil;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TabFragmentAdapter;
import com.torvivex.hawa.ui.wheel.TabPagerAdapter;

import java.util.ArrayList;

/**
 * 个人中心页面
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    public static String[] tabTitles;
    public static String[] tabIds;
    @ViewInject(R.id.location)
    TextView locationText;
    @ViewInject(R.id.seting)
    ImageView settingButton;
    @ViewInject(R.id.fans_num_text)
    TextView fansNumText;
    @ViewInject(R.id.attention_num_text)
    TextView attentionNumText;
    @ViewInject(R.id.send_num_text)
    TextView sendNumText;
    /**
     * Last bound user. The click handler fills it from UserDao on demand when no user has been
     * bound yet.
     */
    User user;
    @ViewInject(R.id.page_four_iv_nav_indicator)
    ImageView navIndicator;
    @ViewInject(R.id.page_four_mViewPager)
    ViewPager viewPager;
    @ViewInject(R.id.page_four_rl_nav)
    RelativeLayout navLayout;
    @ViewInject(R.id.page_four_rg_nav_content)
    RadioGroup navContent;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.notification)
    ImageView notificationButton;
    private int tabIndex;
    private LayoutInflater inflater;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Left edge where the indicator last stopped. The next slide starts its animation from here.
     */
    private int indicatorX = 0;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    @ViewInject(R.id.tab_notif_img_profile)
    ImageView profileNotifImage;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The marker follows the stored notification flag on every resume. This can hide a marker
        // that a CountHolder event showed earlier.
        if (HawaApp.userPrefs.isNotif()) {
            profileNotifImage.setVisibility(View.VISIBLE);
        } else {
            profileNotifImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seting:
                try {
                    // Both profile buttons load the user lazily and open their screen only when a
                    // user exists. They pass the user as "mUser" and the last known location,
                    // which stays null until bindUser sees a non-null one.
                    if (user == null) {
                        user = UserDao.getInstance().getUser();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mUser", user);
                    bundle.putString("location", location);
                    openActivity(SetingActivity.class, bundle);
                }
                break;

            case R.id.avatar_imag:
                try {
                    if (user == null) {
                        user = UserDao.getInstance().getUser();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mUser", user);
                    bundle.putString("location", location);
                    openActivity(UpdateActivity.class, bundle);
                }
                break;

            case R.id.notification:
                // Opens without extras and without the user check used above.
                openActivity(NotificationActivity.class);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(UserHolder mUser) {

        // TYPE_ONE and TYPE_THREE are handled the same way. Other codes and events without a user
        // are ignored.
        if (mUser.getCode() == UserHolder.TYPE_ONE) {
            if (mUser.getUser() != null) {
                bindUser(mUser.getUser());
            }
        } else if (mUser.getCode() == UserHolder.TYPE_THREE) {

            if (mUser.getUser() != null) {
                bindUser(mUser.getUser());
            }
        }

    }

    @Override
    protected void initView() {

        // The fetch for the stored account id runs 300 ms later on the BaseFragment handler. Each
        // later call queues one more fetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SocialLoginService.fetchUserAndNotify(HawaApp.userPrefs.getAccountId(), UserHolder.TYPE_THREE);

            }
        }, 300);

    }

    @Override
    protected void initListener() {

        // This check reads a "saveUser" preference file, while onCreateView checks
        // HawaApp.userPrefs. A stored user is shown at once, before the delayed fetch answers.
        if (SocialLoginService.isLoggedIn(new SharePreferenceUtil(getContext(), "saveUser"))) {

            try {
                User mUser = UserDao.getInstance().getUser();

                if (mUser != null) {
                    bindUser(mUser);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        HawaApp.applyGravityFont(userNameText);
        Log.e("user_id", "" + HawaApp.userPrefs.getAccountId());
        // The pager must have its adapter before setupWithViewPager, which creates one tab per
        // page. The adapter has exactly two pages, so getTabAt(1) is valid.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Page 0 starts selected, so it gets the pink icon and page 1 the gray one.
        tabLayout.getTabAt(0).setIcon(ContextCompat.getDrawable(getContext(), R.drawable.postpink));
        tabLayout.getTabAt(1).setIcon(ContextCompat.getDrawable(getContext(), R.drawable.bookmarkgray));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tab 0 swaps between postgray and postpink, and the other tab between
                // bookmarkgray and bookmarkpink.
                if (tab.getPosition() == 0) {
                    tab.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.postgray));
                } else {
                    tab.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.bookmarkgray));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tab.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.postpink));
                } else {
                    tab.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.bookmarkpink));
                }
            }
        });
    }

    @Override
    protected void initData() {
        settingButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        // Keeps the RadioGroup in step with swipes by clicking the button at the same index as the
        // new page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (navContent != null && navContent.getChildCount() > arg0) {
                    ((RadioButton) navContent.getChildAt(arg0)).performClick();
                    if (arg0 == 1) {
                        // Reaching the second page broadcasts CODE_291.
                        EventBus.getDefault().post(new CodeHolder(CodeHolder.CODE_291));
                    }

                    LogUtils.logError(arg0 + " //////////");

                }
            }
        });

        navContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked view id into the child's position, so the third button gives
                // page 2.
                checkedId = group.indexOfChild(group.findViewById(checkedId));

                if (navContent.getChildAt(checkedId) != null) {
                    // Slides the indicator from its last left edge to the new button's left edge
                    // over 100 ms. fillAfter keeps it there, and indicatorX is updated afterwards
                    // so the next slide starts from this point.
                    TranslateAnimation animation = new TranslateAnimation(indicatorX, ((RadioButton) navContent.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    navIndicator.startAnimation(animation);
                    viewPager.setCurrentItem(checkedId);
                    indicatorX = ((RadioButton) navContent.getChildAt(checkedId)).getLeft();
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_page_four, null);
        ViewUtils.inject(this, v);

        // When not logged in, a toast is shown and no view is returned. None of the init methods
        // run in that case.
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return null;
        }

        initListener();
        initView();
        initData();
        return v;
    }

    public void onEventMainThread(CoterieHolder item) {

        // These four values trigger a new delayed fetch, and any other value is ignored.
        if (item.getCount() == CoterieHolder.VALUE_6 || item.getCount() == CoterieHolder.VALUE_2 ||
                item.getCount() == CoterieHolder.VALUE_1 || item.getCount() == CoterieHolder.VALUE_101) {
            initView();
        }

    }

    /**
     * Builds the two pages in a fixed order, posts at position 0 and saved items at position 1,
     * which the tab icon logic relies on. userid is added only when logged in. Page titles are
     * null, so the tabs show only the icons set in initListener.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        //tab 1
        Fragment newPostFragment = new TimelineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", "Postingan Saya");
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs))
            bundle.putInt("userid", HawaApp.userPrefs.getAccountId());
        bundle.putInt("accout_id", 0);
        newPostFragment.setArguments(bundle);

        //tab2
        Fragment simpananPostFragment = new UserCoterieListFragment();
        Bundle simpananBundle = new Bundle();
        simpananBundle.putString("text", "Simpanan");
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs))
            simpananBundle.putInt("userid", HawaApp.userPrefs.getAccountId());
        simpananBundle.putInt("accout_id", 2);
        simpananPostFragment.setArguments(simpananBundle);

        adapter.addFragment(newPostFragment, null);
        adapter.addFragment(simpananPostFragment, null);
        viewPager.setAdapter(adapter);
    }

    /**
     * Last non-null location from bindUser, passed on to the settings and update screens.
     */
    String location;
    /**
     * Caches the user and fills the views, with counts turned into text by string concatenation.
     * The avatar loads only when the image URL is non-empty, and the location text changes only
     * when the location is non-null, so earlier values stay otherwise.
     */
    private void bindUser(User mUser) {
        user = mUser;
        userNameText.setText(mUser.getUsernick());
        fansNumText.setText(mUser.getBeCollectNum() + "");
        attentionNumText.setText(mUser.getCollectNum() + "");
        sendNumText.setText(mUser.getPostNum() + "");
        if (!StringUtils.isEmpty(mUser.getUserImg())) {
            HawaApp.imageLoaderConfig.displayImage(mUser.getUserImg(),
                    avatarImage, HawaApp.bannerImageOptions);
        }
        if (mUser.getLocation() != null) {
            locationText.setText(mUser.getLocation());
            this.location = mUser.getLocation();
        }
    }

    @ViewInject(R.id.avatar_imag)
    ImageView avatarImage;

    public void onEventMainThread(TipsHolder item) {
        // TipsHolder counts are compared against CoterieHolder constants. VALUE_1 or VALUE_101
        // repeats the delayed fetch.
        if (item.getCount().intValue() == CoterieHolder.VALUE_1 || item.getCount().intValue() == CoterieHolder.VALUE_101) {
            initView();
        }
    }

    public void onEventMainThread(CountHolder item) {
        // Only LIMIT_999 shows the marker, and this handler never hides it.
        if (item.getValue() == CountHolder.LIMIT_999) {
            profileNotifImage.setVisibility(View.VISIBLE);
        }

    }

    @ViewInject(R.id.user_name)
    TextView userNameText;

}
