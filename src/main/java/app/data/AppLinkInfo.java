/*
 * Holds app-link settings read from a JSON object, with getters that fill in defaults for an empty
 * interval or mode.
 */
package app.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppLinkInfo {
  private String link;
  private String packageName;
  private String pingStartClickUrl;
  private String flag;
  private String interval;
  private String platform;
  private String cid;

  private static final String ENABLED_VALUE = "1";

  public AppLinkInfo() {
  }

  /**
   * The argument must be a JSONObject or the cast throws; optString gives an empty string for a
   * missing key, so no field is null afterwards.
   */
  public AppLinkInfo(Object json) {
    JSONObject jsonObject = (JSONObject) json;
    link = jsonObject.optString("app_link");
    packageName = jsonObject.optString("packageName");
    pingStartClickUrl = jsonObject.optString("pingStart_click_url");
    flag = jsonObject.optString("f");
    interval = jsonObject.optString("g");
    platform = jsonObject.optString("platform");
    cid = jsonObject.optString("cid");
  }

  public String getPackageName() {
    return packageName;
  }


  public String getInterval() {
    // The default is written back to the field, so later calls return it directly.
    if (TextUtils.isEmpty(interval)) {
      // four hours in milliseconds
      interval = "14400000";
    }
    return interval;
  }

  public String getMode() {
    if (TextUtils.isEmpty(flag)) {
      flag = "2";
    }
    return flag;
  }

  /**
   * Reads the raw flag, not getMode, so a missing "f" key gives false and the "2" default never
   * counts as enabled.
   */
  public boolean isEnabled() {
    return ENABLED_VALUE.equals(flag);
  }

  public String getLink() {
    return link;
  }

  public String getPlatform() {
    return platform;
  }

  public String getCid() {
    return cid;
  }
}
