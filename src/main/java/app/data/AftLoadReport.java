/*
 * Collects per-URL load results for one campaign and turns them into a JSON object whose scalar
 * fields are all strings. A caller creates entries with createInfo, fills them with URL, duration
 * and error, stores them with setInfos, counts attempts with incrementOriginLen, then passes a
 * report to toJson. Only entries that pass isValid reach the "urls" array, so "jsonurl_len" can be
 * smaller than "origin_len".
 */
package app.data;

import android.text.TextUtils;

import app.error.ErrorReporter;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftLoadReport {
  private String mCampaignId;
  private boolean isTimeout;
  private int mOriginLen;
  /**
   * May contain null slots; toJson skips them.
   */
  private LoadInfo[] mInfos;

  public String getCampaignId() {
    return mCampaignId;
  }

  public boolean isTimeout() {
    return isTimeout;
  }

  public LoadInfo[] getInfos() {
    return mInfos;
  }

  /**
   * Kept apart from the length of mInfos; toJson writes it out as "origin_len".
   */
  public void incrementOriginLen() {
    ++mOriginLen;
  }

  public int getOriginLen() {
    return mOriginLen;
  }

  /**
   * LoadInfo is a non-static inner class, so it needs an enclosing report, and this factory
   * supplies this one.
   */
  public LoadInfo createInfo() {
    return new LoadInfo();
  }

  public class LoadInfo {
    private String mUrl; //url
    private long mDuration;
    private String mError;

    public long getDuration() {
      return mDuration;
    }

    public String getUrl() {
      return mUrl;
    }

    // needs a url and either a duration above -2 or an error
    public boolean isValid() {
      return (!TextUtils.isEmpty(mUrl) && (mDuration > -2L || !TextUtils.isEmpty(mError)));
    }

    public String getError() {
      // A null or empty error is replaced by "" and stored, so a later toString shows '' instead
      // of null.
      if (TextUtils.isEmpty(mError)) {
        mError = "";
      }
      return mError;
    }

    @Override
    public String toString() {
      return "InnerAftLoadInfo{" +
          "mUrl='" + mUrl + '\'' +
          ", mDuration=" + mDuration +
          ", mError='" + mError + '\'' +
          '}';
    }

    public void setDuration(long mDuration) {
      this.mDuration = mDuration;
    }

    public void setUrl(String mUrl) {
      this.mUrl = mUrl;
    }

    public void setError(String mError) {
      this.mError = mError;
    }
  }

  public AftLoadReport() {}

  @Override public String toString() {
    return "AftLoadReport{" +
        "mCampaignId='" + mCampaignId + '\'' +
        ", isTimeout=" + isTimeout +
        ", mOriginLen=" + mOriginLen +
        ", mInfos=" + Arrays.toString(mInfos) +
        '}';
  }

  public void setCampaignId(String campaignId) {
    mCampaignId = campaignId;
  }

  public void setTimeout(boolean timeout) {
    isTimeout = timeout;
  }

  public void setInfos(LoadInfo[] infos) {
    mInfos = infos;
  }

  /**
   * Reads from the argument, not from this report. A boolean true becomes "true" and a duration of
   * 150 becomes "150". On JSONException the error is reported and the partly filled object is
   * returned.
   */
  public JSONObject toJson(AftLoadReport aftLoadReport) {
    final JSONObject loadReportJson = new JSONObject();
    try {
      loadReportJson.put("campaign_id", aftLoadReport.getCampaignId());
      loadReportJson.put("timeout", Boolean.toString(aftLoadReport.isTimeout()));
      loadReportJson.put("origin_len", String.valueOf(aftLoadReport.getOriginLen()));

      final JSONArray array = new JSONArray();
      for (LoadInfo innerAftLoadInfo : aftLoadReport.getInfos()) {
        // For example, an entry with a URL, a duration of -2 and no error fails isValid and is
        // left out.
        if (innerAftLoadInfo != null && innerAftLoadInfo.isValid()) {
          JSONObject info = new JSONObject();
          info.put("url", innerAftLoadInfo.getUrl());
          info.put("duration", Long.toString(innerAftLoadInfo.getDuration()));
          info.put("error", innerAftLoadInfo.getError());
          array.put(info);
        }
      }
      // Counts only the entries written, not the entries in the array.
      loadReportJson.put("jsonurl_len", String.valueOf(array.length()));
      loadReportJson.put("urls", array);
    } catch (JSONException e) {
      ErrorReporter.getErrorReporter().report(e);
    }
    return loadReportJson;
  }
}
