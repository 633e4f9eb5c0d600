/*
 * Builds the signed parameter maps that the app's network calls send, with one static factory for
 * each request shape. Each factory starts from one of two base maps, adds its own fields, and then
 * puts a sign field computed over everything added before it. buildBaseParams maps are signed
 * through signWithApiKey, and buildSecureBaseParams maps through signWithSecret. buildDeviceParams
 * uses its own field set and the fixed key of signForTest. Some factories wrap the result in a
 * RequestParams, or for registration in multipart RequestBody parts, and a few read periods, info
 * and gravidities from the local DAOs and embed them as JSON. Values are read from
 * HawaApp.userPrefs and AppInfo at call time, so a map reflects the device and account data stored
 * when it was built.
 */
package com.torvivex.hawa.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.InfoBean;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.UserState;
import com.torvivex.hawa.tools.AppInfo;
import com.torvivex.hawa.tools.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiParams
{
    /**
     * Signs with the fixed key "test" instead of a stored one, so the result depends only on the
     * map; in this class only buildDeviceParams calls it.
     */
    public static String signForTest(final Map<String, String> map) {
        return RequestSigner.signWithEncoded(RequestSigner.buildSignString(map, true), "test");
    }
    
    /**
     * Pairs with buildBaseParams: requests without account credentials are signed with the stored
     * API key, the device token that device/init hands out.
     */
    public static String signWithApiKey(final Map<String, String> map) {
        return RequestSigner.signWithEncoded(RequestSigner.buildSignString(map, true), HawaApp.userPrefs.getDeviceToken());
    }
    
    /**
     * Counterpart for maps from buildSecureBaseParams, keyed with the secret key stored in
     * userPrefs. Like the other two signers it is called just before sign is put, so the signature
     * is computed over the other fields only.
     */
    public static String signWithSecret(final Map<String, String> map) {
        return RequestSigner.signWithEncoded(RequestSigner.buildSignString(map, true), HawaApp.userPrefs.getSecuretKey());
    }
    
    /**
     * pageSize is fixed at 15; buildAccountPageSizeParams is the same request with a caller-chosen
     * size. The accountId argument goes under its own key, separate from the lowercase accountid
     * that the base map takes from userPrefs, and the two values can differ.
     */
    public static Map<String, String> buildAccountPageParams(final int accountId, final int page) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("accountId", "" + accountId);
        secureBaseParams.put("page", "" + page);
        secureBaseParams.put("pageSize", "15");
        // sign is always put last so the signature covers every field above it; a field put after
        // this line would be sent but not signed.
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildAccountPageSizeParams(final int accountId, final int page, final int pageSize) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("accountId", "" + accountId);
        secureBaseParams.put("page", "" + page);
        secureBaseParams.put("pageSize", "" + pageSize);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * The map is wrapped in RequestParams first and sign is then put only into the RequestParams,
     * so the map itself never holds it. A null key is sent as the text "null" because of the
     * string concatenation.
     */
    public static RequestParams buildAccountRequest(final String key) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("accountId", "" + key);
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * Uses the device-level base map and key rather than the account secret, even though it
     * carries an account id.
     */
    public static Map<String, String> buildAccountParams(final int accountId) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("accountId", "" + accountId);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Both arguments go through string concatenation, so a null location is sent as "null" rather
     * than being left out.
     */
    public static Map<String, String> buildAccountLocationParams(final String accountId, final String location) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("accountId", "" + accountId);
        secureBaseParams.put("location", "" + location);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Only the placements "Tips" and "Community" add adplacement. Any other value, or null or
     * empty, builds the same request with just page=1; for example "Home" gives lang, accessId,
     * timestamp, udid, page and sign.
     */
    public static Map<String, String> buildAdParams(final String placement) {
        final Map<String, String> baseParams = buildBaseParams();
        if (!TextUtils.isEmpty(placement) && ("Tips".equals(placement) || "Community".equals(placement))) {
            baseParams.put("adplacement", placement);
        }
        baseParams.put("page", "1");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Device-level base map shared by the device-key builders. LinkedHashMap keeps insertion
     * order, so anything iterating the map sees lang, accessId, timestamp, udid and then the
     * caller's fields in the order they were put.
     */
    public static Map<String, String> buildBaseParams() {
        final Map<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("lang", AppInfo.getLanguage());
        hashMap.put("accessId", "0");
        // The timestamp is in seconds, not milliseconds: 1234567 ms becomes "1234" by integer
        // division.
        hashMap.put("timestamp", "" + System.currentTimeMillis() / 1000L);
        // udid comes through AppInfo.getUdid with the prefs object, whereas buildSecureBaseParams
        // reads userPrefs.getUdid directly.
        hashMap.put("udid", AppInfo.getUdid(HawaApp.userPrefs));
        return hashMap;
    }
    
    /**
     * Sends only categoryKey, unlike buildCategoryPagedParams, which sends the same value under
     * category as well; pageSize is chosen by the caller.
     */
    public static Map<String, String> buildCategoryListPagedParams(final String categoryKey, final int reserved, final String orderBy, final int page, final int pageSize) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("categoryKey", categoryKey);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "" + pageSize);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * All three strings pass through unchanged, so the caller formats page and pageSize; a null
     * argument is stored as a null entry.
     */
    public static Map<String, String> buildCategoryPageParams(final String categoryId, final String page, final String pageSize) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("categoryId", categoryId);
        baseParams.put("page", page);
        baseParams.put("pageSize", pageSize);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Sends the install channel and the numeric version code; buildVersionParams sends the same
     * fields plus id=0.
     */
    public static Map<String, String> buildChannelParams() {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("channel", AppInfo.getChannel());
        baseParams.put("versionCode", "" + AppInfo.getVersionCode());
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Base fields and signature only; buildDefaultParams and buildSignedParams build the same map.
     */
    public static Map<String, String> buildCommonParams() {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * The content text is signed as given, so any encoding the caller applies before this call is
     * what the signature covers.
     */
    public static Map<String, String> buildContentParams(final String content) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("content", content);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildCountParams() {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("count", "4");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildDefaultParams() {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Same phone_num field as buildPhoneParams, followed by delete=1.
     */
    public static Map<String, String> buildDeletePhoneParams(final String phone) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("phone_num", phone);
        baseParams.put("delete", "1");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Differs from both base maps: it sends device details instead of lang, has no securetId or
     * accountid, and is signed with signForTest's fixed key, so it needs no stored device token or
     * secret.
     */
    public static Map<String, String> buildDeviceParams() {
        final Map<String, String> hashMap = new LinkedHashMap<String, String>();
        // Each getter that can return null is replaced by a fixed literal in that case, so imei,
        // mac and osVersion are always present in the signed map.
        if (AppInfo.getImei() != null) {
            hashMap.put("imei", AppInfo.getImei());
        }
        else {
            hashMap.put("imei", "353813052849071");
        }
        hashMap.put("udid", AppInfo.getUdid(HawaApp.userPrefs));
        if (AppInfo.getMac() != null) {
            hashMap.put("mac", AppInfo.getMac());
        }
        else {
            hashMap.put("mac", "bc:cf:cc:b5:c1:35");
        }
        hashMap.put("osType", "android");
        if (AppInfo.getOsVersion() != null) {
            hashMap.put("osVersion", AppInfo.getOsVersion());
        }
        else {
            hashMap.put("osVersion", "4.0.0");
        }
        hashMap.put("appVersion", AppInfo.getAppVersion());
        hashMap.put("appChannel", AppInfo.getChannel());
        hashMap.put("accessId", "0");
        hashMap.put("timestamp", "" + System.currentTimeMillis() / 1000L);
        hashMap.put("sign", signForTest(hashMap));
        return hashMap;
    }
    
    /**
     * userid is taken from the argument under a lowercase key. deviceToken is the caller's value,
     * while the signing key comes separately from userPrefs.getDeviceToken.
     */
    public static Map<String, String> buildDeviceTokenParams(final int userId, final String deviceToken) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("userid", "" + userId);
        baseParams.put("deviceToken", deviceToken);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * extendsData is omitted when the list is null or empty, leaving only lastVersionCode. A null
     * lastVersionCode is sent as the text "null".
     */
    public static Map<String, String> buildExtendsSyncParams(final Integer lastVersionCode, final List<UserState> list) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        new ArrayList<UserState>();
        if (list != null && list.size() > 0) {
            secureBaseParams.put("extendsData", JSON.toJSONString(list));
        }
        secureBaseParams.put("lastVersionCode", "" + lastVersionCode);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Builds the same map as buildSecureIdParams: the secure fields, id, and a secret-keyed sign.
     */
    public static Map<String, String> buildIdParams(final String id) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("id", id);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Both longs are turned into decimal text by concatenation, for example 12L becomes "12".
     */
    public static Map<String, String> buildIdParentParams(final long id, final long parentId) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("id", "" + id);
        secureBaseParams.put("parentId", "" + parentId);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildIdSignParams(final int id) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("id", "" + id);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * String.valueOf gives the same text as the concatenation used in buildIdSignParams, so the
     * two differ only by the added type field.
     */
    public static Map<String, String> buildIdTypeParams(final int id, final String type) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("id", String.valueOf(id));
        baseParams.put("type", type);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Returns the secure base fields and their signature as RequestParams. The log line prints the
     * field names only, not their values.
     */
    public static RequestParams buildLogRequest(final ArrayList<PeriodBaen> list) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * Puts the same two fields in the same order as buildPasswordParams, so for equal input the
     * two maps differ only when the timestamp second changes.
     */
    public static Map<String, String> buildLoginParams(final String phone, final String password) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("phone_num", phone);
        baseParams.put("password", password);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * The stored value and the fallback are both in milliseconds, because the fallback is based on
     * currentTimeMillis, while the timestamp field beside them is in seconds.
     */
    public static Map<String, String> buildLastTimeParams() {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        Long lastTime = HawaApp.userPrefs.getLastTime();
        // Without a stored time, fall back to five days ago
        if (lastTime == 0L) {
            // 432000000 = 5 × 86400000 ms; with currentTimeMillis at 500000000 the value sent is
            // 68000000.
            lastTime = System.currentTimeMillis() - 432000000;
        }
        secureBaseParams.put("lastTime", "" + lastTime);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * The nickname goes under the key usernick and is signed with the account secret.
     */
    public static Map<String, String> buildNickParams(final String nick) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("usernick", nick);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildPageIdParams(final int page, final String id) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("page", "" + page);
        baseParams.put("id", id);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Only the page number is added; the server's default page size applies, since no pageSize is
     * sent.
     */
    public static Map<String, String> buildPageParams(final int page) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("page", "" + page);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildPasswordParams(final String phone, final String password) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("phone_num", phone);
        baseParams.put("password", password);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Builds the same map as buildPhoneParams.
     */
    public static Map<String, String> buildPhoneCheckParams(final String phone) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("phone_num", phone);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildPhoneParams(final String phone) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("phone_num", phone);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * All four values go in as given, under underscore keys (period_num, interval_num, pre_date)
     * unlike the camelCase keys of most other builders.
     */
    public static RequestParams buildPeriodDataRequest(final String data, final String periodNum, final String intervalNum, final String preDate) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("data", data);
        secureBaseParams.put("period_num", periodNum);
        secureBaseParams.put("interval_num", intervalNum);
        secureBaseParams.put("pre_date", preDate);
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * The single period is wrapped in a one-element list so that periods is a JSON array, the same
     * shape buildPeriodsRequest sends for many.
     */
    public static RequestParams buildPeriodRequest(final PeriodBaen period) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        final List list = new ArrayList();
        list.clear();
        list.add(period);
        secureBaseParams.put("periods", JSON.toJSONString(list));
        // status is added only for a non-zero pregnant type; with 0 the key is absent rather than
        // "0".
        if (HawaApp.userPrefs.getPregnantType() != 0) {
            secureBaseParams.put("status", "" + HawaApp.userPrefs.getPregnantType());
        }
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * With a null list, the active periods of the logged-in account are loaded from PeriodDao. A
     * non-null list is sent as given, so an empty list yields periods=[] while null with no stored
     * periods leaves the key out.
     */
    public static RequestParams buildPeriodsRequest(final ArrayList<PeriodBaen> list) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        ArrayList storedPeriods = new ArrayList();
        if (list == null) {
            // On DbException the trace is printed and storedPeriods keeps the empty list set
            // above, so the request is still built, without periods.
            try {
                storedPeriods = (ArrayList<PeriodBaen>)PeriodDao.getInstance().listActiveByAccountId("" + HawaApp.userPrefs.getAccountId());
            }
            catch (DbException ex) {
                ex.printStackTrace();
            }
            if (storedPeriods != null && storedPeriods.size() > 0) {
                secureBaseParams.put("periods", JSON.toJSONString(storedPeriods));
            }
        }
        else {
            secureBaseParams.put("periods", JSON.toJSONString(list));
        }
        if (HawaApp.userPrefs.getPregnantType() != 0) {
            secureBaseParams.put("status", "" + HawaApp.userPrefs.getPregnantType());
        }
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * The data string is sent as given, with no JSON encoding here, and signed together with the
     * secure fields.
     */
    public static RequestParams buildDataRequest(final String data) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("data", data);
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * Produces the same RequestParams as buildLogRequest: the secure base fields plus sign.
     */
    public static RequestParams buildSignedPeriodsRequest(final ArrayList<PeriodBaen> list) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        final RequestParams requestParams = new RequestParams(secureBaseParams);
        requestParams.put("sign", signWithSecret(secureBaseParams));
        return requestParams;
    }
    
    /**
     * showIdentity is negated into isAnonymous, so true sends "false", and a null showIdentity
     * throws NullPointerException when unboxed. category is sent twice, as category and
     * categoryKey, with the same text.
     */
    public static Map<String, String> buildPostParams(final String category, final String title, final String content, final Boolean showIdentity) {
        final Boolean anonymous = !showIdentity;
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("category", category);
        secureBaseParams.put("categoryKey", "" + category);
        secureBaseParams.put("title", title);
        secureBaseParams.put("isAnonymous", anonymous.toString());
        secureBaseParams.put("content", content);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Reply with newType 1; buildReplyPostParams is identical except for newType 2. The same null
     * rule for showIdentity applies.
     */
    public static Map<String, String> buildReplyParams(final String parentId, final String title, final String content, final Boolean showIdentity, final Integer atId) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        final Boolean anonymous = !showIdentity;
        secureBaseParams.put("parentId", parentId);
        secureBaseParams.put("newType", "1");
        // atId is sent only for a positive id, so null, 0 or a negative value leaves the key out
        // rather than sending "0".
        if (atId != null && atId > 0) {
            secureBaseParams.put("atId", String.valueOf(atId));
        }
        secureBaseParams.put("title", title);
        secureBaseParams.put("content", content);
        secureBaseParams.put("isAnonymous", anonymous.toString());
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildReplyPostParams(final String parentId, final String title, final String content, final Boolean showIdentity, final Integer atId) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        final Boolean anonymous = !showIdentity;
        secureBaseParams.put("parentId", parentId);
        secureBaseParams.put("newType", "2");
        if (atId != null && atId > 0) {
            secureBaseParams.put("atId", String.valueOf(atId));
        }
        secureBaseParams.put("title", title);
        secureBaseParams.put("content", content);
        secureBaseParams.put("isAnonymous", anonymous.toString());
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Fetches replies in TIMELINE_DESC order with pageSize and childReplyLimit both fixed at 15;
     * buildTopicReplyParams is the same with newType 1 instead of 2.
     */
    public static Map<String, String> buildReplyListParams(final int parentId, final int page) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("parentId", "" + parentId);
        baseParams.put("orderBy", "TIMELINE_DESC");
        baseParams.put("page", "" + page);
        baseParams.put("newType", "2");
        baseParams.put("childReplyLimit", "15");
        baseParams.put("pageSize", "15");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Account-level base map for the secret-signed builders. Besides lang, udid and timestamp, it
     * carries securetId and the stored account id under the lowercase key accountid. A map built
     * before these are stored carries whatever userPrefs returns at that moment.
     */
    public static Map<String, String> buildSecureBaseParams() {
        final Map<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("lang", AppInfo.getLanguage());
        hashMap.put("udid", HawaApp.userPrefs.getUdid());
        hashMap.put("timestamp", "" + System.currentTimeMillis() / 1000L);
        hashMap.put("securetId", HawaApp.userPrefs.getSecuretId());
        hashMap.put("accountid", "" + HawaApp.userPrefs.getAccountId());
        return hashMap;
    }
    
    public static Map<String, String> buildSecureIdParams(final String id) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("id", id);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Int version of buildSecureIdParams; the id becomes decimal text, for example 7 becomes "7".
     */
    public static Map<String, String> buildSecureIntIdParams(final int id) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("id", "" + id);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * Raw-typed alias that returns the same map as buildSecureSignedParams.
     */
    public static Map buildSecureParams() {
        return buildSecureSignedParams();
    }
    
    public static Map<String, String> buildSecureSignedParams() {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildSignedParams() {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildStatusParams(final String value) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("status", value);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * The three caller strings pass through unchanged and are then signed with the device key.
     */
    public static Map<String, String> buildStatusSetParams(final String status, final String set, final String countdown) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("status", status);
        baseParams.put("set", set);
        baseParams.put("countdown", countdown);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Reads three local tables, then chooses periods: a non-empty caller list wins, otherwise the
     * synced periods from PeriodDao are sent, and with neither the key is left out. info is always
     * sent; gravidities only when some exist.
     */
    public static Map<String, String> buildSyncParams(final Integer lastVersionCode, final ArrayList<PeriodBaen> list) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        ArrayList periods = new ArrayList();
        InfoBean info = new InfoBean();
        ArrayList gravidities = new ArrayList();
        // All three reads share one try, so a DbException skips the rest. If listSynced throws,
        // info stays the new InfoBean and gravidities the empty list, and that empty InfoBean is
        // still serialised into info.
        try {
            periods = (ArrayList<PeriodBaen>)PeriodDao.getInstance().listSynced();
            info = InfoDao.getInstance().findFirstByAccountId("" + HawaApp.userPrefs.getAccountId());
            gravidities = (ArrayList<GraviditieBean>)GraviditieDao.getInstance().getAll();
        }
        catch (DbException ex) {
            ex.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            secureBaseParams.put("periods", JSON.toJSONString(list));
        }
        else if (periods != null && periods.size() > 0) {
            secureBaseParams.put("periods", JSON.toJSONString(periods));
        }
        secureBaseParams.put("info", JSON.toJSONString(info));
        if (gravidities != null && gravidities.size() > 0) {
            secureBaseParams.put("gravidities", JSON.toJSONString(gravidities));
        }
        secureBaseParams.put("lastVersionCode", "" + lastVersionCode);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * The same targetId value is sent twice, under targetId and under parentId.
     */
    public static Map<String, String> buildTargetParams(final long id, final long targetId) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("id", "" + id);
        secureBaseParams.put("targetId", "" + targetId);
        secureBaseParams.put("parentId", "" + targetId);
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    /**
     * accessToken and cameFrom pass through as given and are signed with the device key.
     */
    public static Map<String, String> buildTokenParams(final String accessToken, final String cameFrom) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("accessToken", accessToken);
        baseParams.put("cameFrom", cameFrom);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildTopicReplyParams(final int parentId, final int page) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("parentId", "" + parentId);
        baseParams.put("orderBy", "TIMELINE_DESC");
        baseParams.put("page", "" + page);
        baseParams.put("newType", "1");
        baseParams.put("childReplyLimit", "15");
        baseParams.put("pageSize", "15");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * userId is a string here and is sent under the lowercase key userid; pageSize is fixed at 15.
     */
    public static Map<String, String> buildUserOrderParams(final String userId, final String orderBy, final int page) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("userid", userId);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "15");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * includeAnonymous is converted by concatenation, so true gives "true" and null gives "null".
     * This differs from buildUserPostsParams only in the caller-chosen pageSize.
     */
    public static Map<String, String> buildUserPostsPagedParams(final int userId, final int reserved, final String orderBy, final int page, final Boolean includeAnonymous, final int pageSize) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("userid", "" + userId);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "" + pageSize);
        baseParams.put("includeAnonymous", "" + includeAnonymous);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildUserPostsParams(final int userId, final int reserved, final String orderBy, final int page, final Boolean includeAnonymous) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("userid", "" + userId);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "15");
        baseParams.put("includeAnonymous", "" + includeAnonymous);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * phone_num and code are added after the base fields and covered by the device-key signature.
     */
    public static Map<String, String> buildVerifyCodeParams(final String phone, final String code) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("phone_num", phone);
        baseParams.put("code", code);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Sends the category under both category and categoryKey. buildCategoryPagedParams is the same
     * with a caller-chosen pageSize, and buildCategoryListParams sends categoryKey alone.
     */
    public static Map<String, String> buildCategoryParams(final String category, final int reserved, final String orderBy, final int page) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("category", category);
        baseParams.put("categoryKey", category);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "15");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildCategoryPagedParams(final String category, final int reserved, final String orderBy, final int page, final int pageSize) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("category", category);
        baseParams.put("categoryKey", category);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "" + pageSize);
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    public static Map<String, String> buildCategoryListParams(final String categoryKey, final int reserved, final String orderBy, final int page) {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("categoryKey", categoryKey);
        baseParams.put("orderBy", orderBy);
        baseParams.put("page", "" + page);
        baseParams.put("pageSize", "15");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Secret-signed check that adds only lastVersionCode; the field names are logged before
     * signing, and a null code is sent as "null".
     */
    public static Map<String, String> buildVersionCheckParams(final Integer lastVersionCode) {
        final Map<String, String> secureBaseParams = buildSecureBaseParams();
        secureBaseParams.put("lastVersionCode", "" + lastVersionCode);
        LogUtils.logError("===signMap======" + secureBaseParams.keySet());
        secureBaseParams.put("sign", signWithSecret(secureBaseParams));
        return secureBaseParams;
    }
    
    public static Map<String, String> buildVersionParams() {
        final Map<String, String> baseParams = buildBaseParams();
        baseParams.put("channel", AppInfo.getChannel());
        baseParams.put("versionCode", "" + AppInfo.getVersionCode());
        baseParams.put("id", "0");
        baseParams.put("sign", signWithApiKey(baseParams));
        return baseParams;
    }
    
    /**
     * Registration builds two parallel maps: a plain string map used only to compute sign, and the
     * RequestBody map that is returned for a multipart upload. Both take lang, udid and timestamp
     * from locals captured once here, so the signed and sent values match even if the clock passes
     * a second boundary between the puts.
     */
    public static Map<String, RequestBody> buildRegisterMultipart(final String imagePath, final String name, final String birthday, final String password, final String email, final String phone) {
        final String lang = AppInfo.getLanguage();
        final String udid = AppInfo.getUdid(HawaApp.userPrefs);
        final String timestamp = "" + System.currentTimeMillis() / 1000L;
        final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("lang", lang);
        linkedHashMap.put("accessId", "0");
        linkedHashMap.put("timestamp", timestamp);
        linkedHashMap.put("udid", udid);
        // email is included only when non-empty. The same test guards the RequestBody map below,
        // and the two must stay in step or the signed fields and the sent fields will differ.
        if (!TextUtils.isEmpty(email) && !email.equals("")) {
            linkedHashMap.put("email", email);
        }
        linkedHashMap.put("birthday", birthday);
        linkedHashMap.put("gender", "female");
        linkedHashMap.put("name", name);
        linkedHashMap.put("password", password);
        linkedHashMap.put("phone_num", phone);
        final LinkedHashMap<String, RequestBody> linkedHashMap2 = new LinkedHashMap<String, RequestBody>();
        // Every text field becomes a text/plain part holding the same string that was put into the
        // signing map.
        linkedHashMap2.put("lang", RequestBody.create(MediaType.parse("text/plain"), lang));
        linkedHashMap2.put("accessId", RequestBody.create(MediaType.parse("text/plain"), "0"));
        linkedHashMap2.put("udid", RequestBody.create(MediaType.parse("text/plain"), udid));
        linkedHashMap2.put("timestamp", RequestBody.create(MediaType.parse("text/plain"), timestamp));
        if (!TextUtils.isEmpty(email) && !email.equals("")) {
            linkedHashMap2.put("email", RequestBody.create(MediaType.parse("text/plain"), email));
        }
        linkedHashMap2.put("birthday", RequestBody.create(MediaType.parse("text/plain"), birthday));
        linkedHashMap2.put("gender", RequestBody.create(MediaType.parse("text/plain"), "female"));
        linkedHashMap2.put("name", RequestBody.create(MediaType.parse("text/plain"), name));
        linkedHashMap2.put("password", RequestBody.create(MediaType.parse("text/plain"), password));
        linkedHashMap2.put("phone_num", RequestBody.create(MediaType.parse("text/plain"), phone));
        // sign is computed over the string map, which holds the same text fields as the parts
        // above but no image, so the file never enters the signature.
        linkedHashMap2.put("sign", RequestBody.create(MediaType.parse("text/plain"), signWithApiKey(linkedHashMap)));
        // The part name carries the file name of the uploaded image
        if (!TextUtils.isEmpty(imagePath)) {
            // The image part streams the file at imagePath as application/octet-stream when the
            // body is written.
            linkedHashMap2.put("userImg\"; filename=\"temp.png", RequestBody.create(MediaType.parse("application/octet-stream"), new File(imagePath)));
        }
        // Without an image the part is left out: Retrofit 2.9 refuses a null part value.
        return linkedHashMap2;
    }
}
