/*
 * One page of ad results: a count, the page number, the page size and the list of HawaAd entries.
 * HawaAd is a static nested record for a single ad, holding click and show counters, name,
 * placement, type, link, image, priority and start, end and creation times. All access goes
 * through plain getters and setters. Only HawaAd implements Serializable; the page wrapper does
 * not, so Java serialization applies to single ads, not to a whole page.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;
import java.util.List;

public class HawaAdData {


  private int count;
  private int page;
  private int pageSize;
  /**
   * Null until set, so callers should check it before iterating.
   */
  private List<HawaAd> datas;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public List<HawaAd> getDatas() {
    return datas;
  }

  public void setDatas(List<HawaAd> datas) {
    this.datas = datas;
  }

  /**
   * Static, so a HawaAd can be created without any enclosing HawaAdData instance.
   */
  public static class HawaAd implements Serializable {

    private int adclicks;
    private int adshowtimes;

    public int getAdclicks() {
      return adclicks;
    }

    public void setAdclicks(int adclicks) {
      this.adclicks = adclicks;
    }

    public int getAdshowtimes() {
      return adshowtimes;
    }

    public void setAdshowtimes(int adshowtimes) {
      this.adshowtimes = adshowtimes;
    }

    /**
     * adId and id are separate int fields, each with its own getter and setter.
     */
    private int adId;
    private String adname;
    private String adplacement;
    private String adtype;
    private String adurl;
    private String adimg;
    /**
     * The three time fields are longs, while every other number in HawaAd is an int.
     */
    private long createtime;
    private long endtime;
    private int id;
    /**
     * isValid and isshow are ints rather than booleans and read 0 until set.
     */
    private int isValid;
    private int isshow;
    private int priority;
    private long starttime;

    public String getAdimg() {
      return adimg;
    }

    public void setAdimg(String adimg) {
      this.adimg = adimg;
    }

    public int getAdId() {
      return adId;
    }

    public void setAdId(int adId) {
      this.adId = adId;
    }

    public String getAdname() {
      return adname;
    }

    public void setAdname(String adname) {
      this.adname = adname;
    }

    public String getAdplacement() {
      return adplacement;
    }

    public void setAdplacement(String adplacement) {
      this.adplacement = adplacement;
    }

    public String getAdtype() {
      return adtype;
    }

    public void setAdtype(String adtype) {
      this.adtype = adtype;
    }

    public String getAdurl() {
      return adurl;
    }

    public void setAdurl(String adurl) {
      this.adurl = adurl;
    }

    public long getCreatetime() {
      return createtime;
    }

    public void setCreatetime(long createtime) {
      this.createtime = createtime;
    }

    public long getEndtime() {
      return endtime;
    }

    public void setEndtime(long endtime) {
      this.endtime = endtime;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public int getIsValid() {
      return isValid;
    }

    public void setIsValid(int isValid) {
      this.isValid = isValid;
    }

    public int getIsshow() {
      return isshow;
    }

    public void setIsshow(int isshow) {
      this.isshow = isshow;
    }

    public int getPriority() {
      return priority;
    }

    public void setPriority(int priority) {
      this.priority = priority;
    }

    public long getStarttime() {
      return starttime;
    }

    public void setStarttime(long starttime) {
      this.starttime = starttime;
    }
  }
}
