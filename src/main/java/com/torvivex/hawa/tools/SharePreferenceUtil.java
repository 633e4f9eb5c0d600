/*
 * Wraps one named SharedPreferences file in typed getters and setters, one pair per key constant.
 * The constructor opens the file in private mode and keeps a single Editor that all setters share.
 * Each setter puts one value and commits at once, so the write is finished when the call returns,
 * and the calling thread waits for it. Each getter supplies its own default for a missing key, and
 * these defaults vary, so check the getter before testing for an unset value. Several values come
 * in plain and "1" variants stored under separate keys that do not affect each other.
 */
package com.torvivex.hawa.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对Sharepreference的封装
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {
    /**
     * Both fields are set once in the constructor. Every getter reads sharedPreferences directly,
     * so a value committed by a setter is visible on the next read.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared by all setters. Each setter commits right after its put, so no edits linger here
     * between calls. clear2 does not use this editor and opens a fresh one instead.
     */
    private SharedPreferences.Editor editor;


    /**
     * These are key strings, not values. Changing one orphans whatever was stored under the old
     * string, and the matching getter then falls back to its default.
     */
    public static final String PERIOD_FERTILIZATION = "periodfertilization";
    public static final String PERIOD_REMIND = "periodremind";
    public static final String MENSTRUAL_DAYS = "menstrual_days";
    /**
     * The "1" keys mirror the plain ones but are separate entries, so writing MENSTRUAL_DAYS
     * leaves MENSTRUAL_DAYS1 untouched.
     */
    public static final String MENSTRUAL_DAYS1 = "menstrual_days1";
    public static final String PERIOD_STATE1 = "period_state1";
    public static final String NOTIF = "notif";

    public static final String DRINKWATERREMINDER = "drinkwaterreminder";
    public static final String INTERVAL_TIME = "interval_time";
    public static final String INTERVAL_TIME1 = "interval_time1";
    public static final String ACTUAL_PERIOD_END = "actual_period_end";
    public static final String ACTUAL_PERIOD_START = "actual_period_start";
    public static final String ACTUAL_PERIOD_START1 = "actual_period_start1";


    public static final String VERSIONCODE = "versionCode";

    public static final String SENTTOKENTOSERVER = "sent_token_to_server";
    public static final String BABY_BIRTHDAY = "baby_birthday";

    public static final String PREGNANT_TYPE = "pregnant_type";

    public static final String PIC_URL = "pic_url";
    public static final String PIC_URL_SHOP = "pic_url_shop";

    public static final String SHOP_INDEX = "shop_index";
    public static final String SHOP_TYPE = "shopType";

    public static final String TIPS = "tips";
    public static final String TIPS_INDEX = "tips_index";
    public static final String TIPS_LAST_TIME = "tips_last_time";

    public static final String COTERIE_INDEX = "coterie_index";

    public static final String SPLASHIMAGE = "splashImage";
    public static final String SECURETID = "securetId";
    public static final String SECURETKEY = "securetKey";
    public static final String LOGINTYPE = "loginType";
    public static final String SETTYPR = "set_type";
    public static final String RECENTLY_MENSTRUATION = "recently_menstruation";
    public static final String RECENTLY_MENSTRUATION1 = "recently_menstruation1";
    public static final String NOWACCOUNTID = "NowAccountId";
    public static final String ACCOUNTID = "accountId";
    public static final String LASTESAYPNOTIFY = "lastEasyPNotify";
    public static final String LASTPNOTIFY = "lastPNotify";
    public static final String LASTTIME = "lastTime";
    public static final String FRUMCOMMENTS = "frumcomments";
    public static final String MAXVERSION = "maxVersion";
    public static final String UPDATA_DATE = "Update_date";
    public static final String UDID = "udid";
    public static final String PRE_DATE = "pre_date";
    public static final String Predate_state = "Predate_state";
    public static final String Edition_type = "Edition_type";
    public static final String DeviceToken = "deviceToken";
    public static final String FIRST = "FIRST";
    /**
     * The stored key is "PredateAndMen_state", and the getter and setter both go through this
     * constant. Renaming the constant is harmless, but changing the string loses saved data.
     */
    public static final String PeriodAndMen_state = "PredateAndMen_state";
    public static final String FORECAST_STR_ONEDAY = "forecast_str_oneDay";

    /**
     * Logs on every construction. Instances built with the same filename read and write the same
     * preference store.
     */
    public SharePreferenceUtil(Context context, String filename) {
        LogUtils.logInfo("SharePreferenceUtil执行了 。。。。。");
        sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    /**
     * Returns -1 for a value that was never set.
     */
    public int getPeriodState1() {
        return sharedPreferences.getInt(PERIOD_STATE1, -1);
    }

    public void setPeriodState1(int day) {
        editor.putInt(PERIOD_STATE1, day);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads this switch as on until
     * setPeriodFertilization(false) is committed.
     */
    public Boolean getPeriodFertilization() {
        return sharedPreferences.getBoolean(PERIOD_FERTILIZATION, true);
    }

    public void setPeriodFertilization(boolean periodfertilization) {
        editor.putBoolean(PERIOD_FERTILIZATION, periodfertilization);
        editor.commit();
    }

    public Boolean getPeriodRemind() {
        return sharedPreferences.getBoolean(PERIOD_REMIND, true);
    }

    public void setPeriodRemind(boolean periodremind) {
        editor.putBoolean(PERIOD_REMIND, periodremind);
        editor.commit();
    }

    /**
     * Returns null when unset. Every string getter here defaults to null except getDeviceToken.
     */
    public String getPicUrl() {
        return sharedPreferences.getString(PIC_URL, null);
    }

    public void setPicUrl(String picUrl) {
        editor.putString(PIC_URL, picUrl);
        editor.commit();
    }

    public String getPicUrlShop() {
        return sharedPreferences.getString(PIC_URL_SHOP, null);
    }

    public void setPicUrlShop(String picUrlShop) {
        editor.putString(PIC_URL_SHOP, picUrlShop);
        editor.commit();
    }

    public String getPreDate() {
        return sharedPreferences.getString(PRE_DATE, null);
    }

    public void setPreDate(String pre_date) {
        editor.putString(PRE_DATE, pre_date);
        editor.commit();
    }

    public int getPredateAndMenState() {
        return sharedPreferences.getInt(PeriodAndMen_state, 0);
    }

    public void setPredateAndMenState(int state) {
        editor.putInt(PeriodAndMen_state, state);
        editor.commit();
    }

    /**
     * Defaults to -1, while getPredateAndMenState defaults to 0. The two states are stored under
     * different keys.
     */
    public int getPredateState() {
        return sharedPreferences.getInt(Predate_state, -1);
    }

    public void setPredateState(int day) {
        editor.putInt(Predate_state, day);
        editor.commit();
    }

    public int getPregnantType() {
        return sharedPreferences.getInt(PREGNANT_TYPE, 0);
    }

    public void setPregnantType(int pregnantType) {
        editor.putInt(PREGNANT_TYPE, pregnantType);
        editor.commit();
    }

    public String getRecentlyMenstruation() {
        return sharedPreferences.getString(RECENTLY_MENSTRUATION, null);
    }

    public void setRecentlyMenstruation(String recenttime) {
        editor.putString(RECENTLY_MENSTRUATION, recenttime);
        editor.commit();
    }

    public String getRecentlyMenstruation1() {
        return sharedPreferences.getString(RECENTLY_MENSTRUATION1, null);
    }

    public void setRecentlyMenstruation1(String recenttime) {
        editor.putString(RECENTLY_MENSTRUATION1, recenttime);
        editor.commit();
    }

    public String getSecuretId() {
        return sharedPreferences.getString(SECURETID, null);
    }

    public void setSecuretId(String securetId) {
        editor.putString(SECURETID, securetId);
        editor.commit();
    }

    public String getSecuretKey() {
        return sharedPreferences.getString(SECURETKEY, null);
    }

    public void setSecuretKey(String securetKey) {
        editor.putString(SECURETKEY, securetKey);
        editor.commit();
    }

    /**
     * Stored as a long even though setShopIndex takes an int: setShopIndex(3) widens to 3L and
     * putLong stores that. Reading this key with getInt would throw ClassCastException, so both
     * sides must stay on long. TIPS_INDEX and COTERIE_INDEX follow the same rule.
     */
    public Long getShopIndex() {
        return sharedPreferences.getLong(SHOP_INDEX, 0l);
    }

    public void setShopIndex(int shopIndex) {
        editor.putLong(SHOP_INDEX, shopIndex);
        editor.commit();
    }

    public Integer getShopType() {
        return sharedPreferences.getInt(SHOP_TYPE, 0);
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException before anything is
     * written. The other setters that take Integer, Boolean or Long behave the same way.
     */
    public void setShopType(Integer shopType) {
        editor.putInt(SHOP_TYPE, shopType);
        editor.commit();
    }

    /**
     * Defaults to true. setTips, further down, stores the value.
     */
    public Boolean getTips() {
        return sharedPreferences.getBoolean(TIPS, true);
    }

    public Long getTipsIndex() {
        return sharedPreferences.getLong(TIPS_INDEX, 0l);
    }

    public void setTipsIndex(int shopIndex) {
        editor.putLong(TIPS_INDEX, shopIndex);
        editor.commit();
    }

    public Long getTipsLastTime() {
        return sharedPreferences.getLong(TIPS_LAST_TIME, 0l);
    }

    public void setTipsLastTime(long time) {
        editor.putLong(TIPS_LAST_TIME, time);
        editor.commit();
    }

    public String getUdid() {
        return sharedPreferences.getString(UDID, null);
    }

    public void setUdid(String udid) {
        editor.putString(UDID, udid);
        editor.commit();
    }

    public String getUpdateDate() {
        return sharedPreferences.getString(UPDATA_DATE, null);
    }

    public void setUpdateDate(String updateDate) {
        editor.putString(UPDATA_DATE, updateDate);
        editor.commit();
    }

    public int getSetType() {
        return sharedPreferences.getInt(SETTYPR, 0);
    }

    public void setSetType(int setType) {
        editor.putInt(SETTYPR, setType);
        editor.commit();
    }

    public void setFirst(Boolean first) {
        editor.putBoolean(FIRST, first);
        editor.commit();
    }

    public void setNotif(Boolean notif) {
        editor.putBoolean(NOTIF, notif);
        editor.commit();
    }

    public void setFrumcomments(boolean frumcomments) {
        editor.putBoolean(FRUMCOMMENTS, frumcomments);
        editor.commit();
    }

    public void setNowAccountId(Integer nowAccountId) {
        editor.putInt(NOWACCOUNTID, nowAccountId);
        editor.commit();
    }

    public void setDeviceToken(String deviceToken) {
        editor.putString(DeviceToken, deviceToken);
        editor.commit();
    }

    public void setForecastStrOneDay(String forecastStrOneDay) {
        editor.putString(FORECAST_STR_ONEDAY, forecastStrOneDay);
        editor.commit();
    }

    public void setTips(boolean tips) {
        editor.putBoolean(TIPS, tips);
        editor.commit();
    }

    public void setLastEasyPNotify(String lastEasyPNotify) {
        editor.putString(LASTESAYPNOTIFY, lastEasyPNotify);
        editor.commit();
    }

    /**
     * Unlike the other string getters, the fallback is an empty string rather than null, so a null
     * check never detects an unset token.
     */
    public String getDeviceToken() {
        return sharedPreferences.getString(DeviceToken, "");
    }

    public Boolean getDrinkWaterReminder() {
        return sharedPreferences.getBoolean(DRINKWATERREMINDER, false);
    }

    public String getForecastStrOneDay() {
        return sharedPreferences.getString(FORECAST_STR_ONEDAY, null);
    }

    public Boolean getFrumcomments() {
        return sharedPreferences.getBoolean(FRUMCOMMENTS, true);
    }

    /**
     * Returns true until setFirst(false) is committed, so a missing key is what marks the first
     * run.
     */
    public boolean isFirst() {
        return sharedPreferences.getBoolean(FIRST, true);
    }

    public String getLastEasyPNotify() {
        return sharedPreferences.getString(LASTESAYPNOTIFY, null);
    }

    public String getLastPNotify() {
        return sharedPreferences.getString(LASTPNOTIFY, null);
    }

    /**
     * Returns 0L when unset. setLastTime takes a Long and unboxes it.
     */
    public Long getLastTime() {
        return sharedPreferences.getLong(LASTTIME, 0L);
    }

    /**
     * Defaults to 1, not 0.
     */
    public Integer getLoginType() {
        return sharedPreferences.getInt(LOGINTYPE, 1);
    }

    public Integer getMaxVersion() {
        return sharedPreferences.getInt(MAXVERSION, 0);
    }

    /**
     * Defaults to 5 when nothing is stored. getMenstrualDays1 has the same default under its own
     * key.
     */
    public int getMenstrualDays() {
        return sharedPreferences.getInt(MENSTRUAL_DAYS, 5);
    }

    public int getMenstrualDays1() {
        return sharedPreferences.getInt(MENSTRUAL_DAYS1, 5);
    }

    /**
     * Defaults to false, like getDrinkWaterReminder and isSentTokenToServer. The other boolean
     * getters default to true.
     */
    public boolean isNotif() {
        return sharedPreferences.getBoolean(NOTIF, false);
    }

    public Integer getNowAccountId() {
        // Reads the id that setAccountId stores (nothing writes NOWACCOUNTID), but returns -2 when
        // unset, while getAccountId returns -1.
        return sharedPreferences.getInt(ACCOUNTID, -2);
    }

    public void setLastPNotify(String lastPNotify) {
        editor.putString(LASTPNOTIFY, lastPNotify);
        editor.commit();
    }

    public void setAccountId(Integer accountId) {
        editor.putInt(ACCOUNTID, accountId);
        editor.commit();
    }

    /**
     * Returns -1 when setAccountId has not been called since the file was created or last cleared.
     */
    public Integer getAccountId() {
        return sharedPreferences.getInt(ACCOUNTID, -1);
    }

    public void setEditionType(int day) {
        editor.putInt(Edition_type, day);
        editor.commit();
    }

    public void setMenstrualDays(int day) {
        editor.putInt(MENSTRUAL_DAYS, day);
        editor.commit();
    }

    public void setMenstrualDays1(int day) {
        editor.putInt(MENSTRUAL_DAYS1, day);
        editor.commit();
    }

    public int getEditionType() {
        return sharedPreferences.getInt(Edition_type, 0);
    }

    /**
     * Defaults to 28 when unset. getIntervalTime1 keeps its own value under INTERVAL_TIME1 with
     * the same default.
     */
    public int getIntervalTime() {
        return sharedPreferences.getInt(INTERVAL_TIME, 28);
    }

    public int getIntervalTime1() {
        return sharedPreferences.getInt(INTERVAL_TIME1, 28);
    }

    public void setDrinkWaterReminder(boolean drinkwaterreminder) {
        editor.putBoolean(DRINKWATERREMINDER, drinkwaterreminder);
        editor.commit();
    }

    public void setActualPeriodEnd(String time) {
        editor.putString(ACTUAL_PERIOD_END, time);
        editor.commit();
    }

    public void setActualPeriodStart1(String actualPeriodStart1) {
        editor.putString(ACTUAL_PERIOD_START1, actualPeriodStart1);
        editor.commit();
    }

    public void setIntervalTime(int day) {
        editor.putInt(INTERVAL_TIME, day);
        editor.commit();
    }

    /**
     * Writes under the literal "interval_time1", which equals the INTERVAL_TIME1 constant that
     * getIntervalTime1 reads. The literal and the constant must stay equal, or reads fall back to
     * 28.
     */
    public void setIntervalTime1(int IntervalTime1) {
        editor.putInt("interval_time1", IntervalTime1);
        editor.commit();
    }

    public void setSentTokenToServer(boolean sentTokenToServer) {
        editor.putBoolean(SENTTOKENTOSERVER, sentTokenToServer);
        editor.commit();
    }

    public String getBabyBirthday() {
        return sharedPreferences.getString(BABY_BIRTHDAY, null);
    }

    public Long getCoterieIndex() {
        return sharedPreferences.getLong(COTERIE_INDEX, 0l);
    }

    public String getSplashImage() {
        return sharedPreferences.getString(SPLASHIMAGE, null);
    }

    public void setActualPeriodStart(String time) {
        editor.putString(ACTUAL_PERIOD_START, time);
        editor.commit();
    }

    public void setSplashImage(String url) {
        editor.putString(SPLASHIMAGE, url);
        editor.commit();
    }

    public void setLastTime(Long time) {
        editor.putLong(LASTTIME, time);
        editor.commit();
    }

    public String getActualPeriodEnd() {
        return sharedPreferences.getString(ACTUAL_PERIOD_END, null);
    }

    public String getActualPeriodStart() {
        return sharedPreferences.getString(ACTUAL_PERIOD_START, null);
    }

    public String getActualPeriodStart1() {
        return sharedPreferences.getString(ACTUAL_PERIOD_START1, null);
    }

    public int getVersionCode() {
        return sharedPreferences.getInt(VERSIONCODE, 0);
    }

    public void setCoterieIndex(int shopIndex) {
        editor.putLong(COTERIE_INDEX, shopIndex);
        editor.commit();
    }

    public void setMaxVersion(Integer maxVersion) {
        editor.putInt(MAXVERSION, maxVersion);
        editor.commit();
    }

    public void setBabyBirthday(String birthtime) {
        editor.putString(BABY_BIRTHDAY, birthtime);
        editor.commit();
    }

    /**
     * Opens a new editor, clears every key in this file (account id and tokens included), then
     * commits. Afterwards each getter returns its default, so getIntervalTime gives 28 again and
     * getAccountId gives -1.
     */
    public void clear2() {
        sharedPreferences.edit().clear().commit();
    }

    public void setLoginType(Integer loginType) {
        editor.putInt(LOGINTYPE, loginType);
        editor.commit();
    }

    /**
     * Returns false until a true value has been committed under SENTTOKENTOSERVER.
     */
    public boolean isSentTokenToServer(boolean sentTokenToServer) {
        return sharedPreferences.getBoolean(SENTTOKENTOSERVER, false);
    }

    public void setVersionCode(int versionCode) {
        editor.putInt(VERSIONCODE, versionCode);
        editor.commit();
    }

    // Values the screens keep that none of the keys above holds.
    public static final String PREDATE_MODE = "predate_mode";
    public static final String WEB_URL = "web_url";
    public static final String WEB_MODE = "web_mode";
    public static final String SYNC_STATE = "sync_state";
    public static final String REQUEST_STATE = "request_state";
    public static final String SELECTED_TEXT = "selected_text";

    // Pregnancy entered by due date (0) or by last period (1).
    public int getPredateMode() { return sharedPreferences.getInt(PREDATE_MODE, 0); }
    public void setPredateMode(int mode) { editor.putInt(PREDATE_MODE, mode); editor.commit(); }

    // One address for WebActivity: the splash ad link, the shop link or a post's link.
    public String getWebUrl() { return sharedPreferences.getString(WEB_URL, null); }
    public void setWebUrl(String url) { editor.putString(WEB_URL, url); editor.commit(); }
    // 1: opened from the splash ad (back leaves to login), 2: opened from a list or the shop.
    public int getWebMode() { return sharedPreferences.getInt(WEB_MODE, 0); }
    /**
     * Writes WEB_MODE, the key that getWebMode reads. Passing null throws NullPointerException on
     * unboxing.
     */
    public void setWebType(Integer mode) { editor.putInt(WEB_MODE, mode); editor.commit(); }

    public void setSyncState(int state) { editor.putInt(SYNC_STATE, state); editor.commit(); }
    public void setRequestState(int state) { editor.putInt(REQUEST_STATE, state); editor.commit(); }
    /**
     * Stores under SELECTED_TEXT, the same key getSelectedDate reads, so the two methods form one
     * pair.
     */
    public void setSelectedText(String text) { editor.putString(SELECTED_TEXT, text); editor.commit(); }
    public String getSelectedDate() { return sharedPreferences.getString(SELECTED_TEXT, null); }
}
