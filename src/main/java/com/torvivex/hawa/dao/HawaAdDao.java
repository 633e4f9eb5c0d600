/*
 * Caches ad entries (HawaAd) in one table, split by the string in their adplacement column, "Tips"
 * or "Community". Replace methods clear old rows before saving new ones, and the get methods read
 * one placement back. Database errors are caught and printed everywhere in this class.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HawaAdData.HawaAd;

import java.util.List;

public class HawaAdDao {

    private static HawaAdDao instance;

    private HawaAdDao () {
        super();
    }

    public static HawaAdDao getInstance() {
        if (instance == null) {
            instance = new HawaAdDao();
            return instance;
        }
        return instance;
    }

    /**
     * Placement 1 clears the "Tips" rows and 2 clears the "Community" rows; any other number
     * deletes nothing. The list is still saved in every case, so with another number the new rows
     * are added beside the old ones. A null list leaves the table untouched.
     */
    public void replaceAdsByPlacement(List<HawaAd> adDataList, int adPlacement) {
        try {
            if (adDataList != null) {

                if (adPlacement == 1) {
                    new DbHelper(HawaApp.instance).getDbUtils().delete(HawaAd.class,
                            WhereBuilder.b("adplacement", "=", "Tips"));
                }
                else if (adPlacement == 2) {
                    new DbHelper(HawaApp.instance).getDbUtils().delete(HawaAd.class,
                            WhereBuilder.b("adplacement", "=", "Community"));
                }
                new DbHelper(HawaApp.instance).getDbUtils().saveAll(adDataList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows whose adplacement is "Tips", or null if the query throws; callers have to
     * handle that null.
     */
    public List<HawaAd> getTipsAds() {
        try {
            List<HawaAd> adDataList = new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector
                    .from(HawaAd.class)
                    .where( "adplacement", "=", "Tips"));

            return adDataList;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears every placement, not only one, before saving; a null list leaves the table as it was.
     */
    public void replaceAll(List<HawaAd> adDataList) {
        try {
            if (adDataList != null) {
                new DbHelper(HawaApp.instance).getDbUtils().deleteAll(HawaAd.class);
                new DbHelper(HawaApp.instance).getDbUtils().saveAll(adDataList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getTipsAds with "Community"; null on a DbException.
     */
    public List<HawaAd> getCommunityAds() {
        try {
            List<HawaAd> adDataList = new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector
                    .from(HawaAd.class)
                    .where( "adplacement", "=", "Community"));

            return adDataList;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
