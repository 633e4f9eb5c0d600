package com.torvivex.hawa.base;

import com.torvivex.hawa.tools.SharePreferenceUtil;

/** 描述：带碎片的Activity基类 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * The app-wide saveUser preferences, read when the screen is constructed.
     */
    protected SharePreferenceUtil userPrefs = HawaApp.userPrefs;
}
