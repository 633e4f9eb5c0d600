/*
 * Keeps a single HomeListData snapshot on disk. saveHomeList drops the table and then saves the
 * object, and getHomeList reads the first row back.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HomeListData;

public class HomeListDao {


    private static HomeListDao instance;

    private HomeListDao () {
        super();
    }

    public static HomeListDao getInstance() {
        if (instance == null) {
            instance = new HomeListDao();
            return instance;
        }
        return instance;
    }

    public void saveHomeList(HomeListData homeListData)throws DbException {
        // Dropping the table of the object's runtime class removes earlier snapshots. save is
        // expected to recreate the table, so only the new row remains.
        new DbHelper(HawaApp.instance).getDbUtils().dropTable(homeListData.getClass());
        new DbHelper(HawaApp.instance).getDbUtils().save(homeListData);
    }

    /**
     * Returns null when no snapshot has been saved yet; errors propagate as DbException.
     */
    public HomeListData getHomeList()throws DbException {
        HomeListData homeListData = new DbHelper(HawaApp.instance).getDbUtils().findFirst(HomeListData.class);
        return homeListData;
    }
}
