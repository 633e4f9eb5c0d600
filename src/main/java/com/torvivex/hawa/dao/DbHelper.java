/*
 * Opens the app's local SQLite database through xUtils DbUtils, under a fixed name and schema
 * version, and supplies the upgrade step that brings older databases up to that version. Each DAO
 * in this package builds a new DbHelper for every call and asks it for a DbUtils object.
 */
package com.torvivex.hawa.dao;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.entity.HawaAdData.HawaAd;
import com.torvivex.hawa.entity.User;

public class DbHelper {
    public Context context;
    private DbUtils dbUtils;

    public static String DB_NAME = "hawa.db";
    public static int DB_VERSION = 3;
    /**
     * Static, yet reassigned with a new listener every time a fresh helper creates its DbUtils.
     */
    public static DbUtils.DbUpgradeListener upgradeListener;

    public DbHelper(Context context) {
        super();
        this.context = context;
    }

    /**
     * Creates the DbUtils handle on first use only and caches it in this helper instance.
     */
    public DbUtils getDbUtils() {
        if (dbUtils == null) {
            upgradeListener=new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

                    Log.i("dblog", "onUpgrade: old,:" + oldVersion);
                    Log.i("dblog", "onUpgrade: new,:" + newVersion);
                    // Case 1 has no break, so a version-1 database gets the firstLogin column and
                    // then falls into case 2's break. Both cases then reach the HawaAd table
                    // creation below. Any other old version returns at default and skips it.
                    switch (oldVersion) {
                        case 1:
                            try {
                                // The table name comes from xUtils' mapping of the User class, so
                                // the ALTER targets the same table that createTableIfNotExist just
                                // ensured.
                                String tableName = TableUtils.getTableName(User.class);

                                db.createTableIfNotExist(User.class);
                                String sql = "alter table " + tableName + " add firstLogin text";
                                db.execNonQuery(sql);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        case 2:
                            break;
                        default:
                            return;
                    }
                    try {
                        db.createTableIfNotExist(HawaAd.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The name, version and upgrade listener are handed to DbUtils.create; raising
            // DB_VERSION is what lets onUpgrade run for existing installs.
            dbUtils = DbUtils.create(context, DB_NAME, DB_VERSION,upgradeListener);
        }
        return dbUtils;
    }
}
