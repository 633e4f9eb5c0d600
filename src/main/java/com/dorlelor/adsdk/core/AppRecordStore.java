/*
 * Keeps one timestamp per package in the psapps table and answers whether enough time has passed
 * since it. recordApp writes the current time for a package, updating its row or inserting a new
 * one, and shouldRefresh compares that time with an interval in milliseconds. Both open a new
 * AdDatabaseHelper, close the database before returning and swallow every exception.
 */
package com.dorlelor.adsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AppRecordStore {

    public void recordApp(Context context, String appPackage) {
        try {
            AdDatabaseHelper dbHelper = new AdDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select * from psapps where ap=?";
            Cursor cursor = db.rawQuery(sql, new String[] {appPackage});
            if (cursor != null) {
                // An existing row has only ft rewritten, so the package keeps a single row.
                if (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    long firstTime = System.currentTimeMillis();
                    values.put("ft", firstTime + "");
                    db.update("psapps", values, "ap=?", new String[] {appPackage});
                } else {
                    ContentValues values = new ContentValues();
                    long firstTime = System.currentTimeMillis();
                    values.put("ft", firstTime + "");
                    values.put("ap", appPackage);
                    db.insert("psapps", null, values);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            
        }
    }

    /**
     * Returns true when no row exists, or when now minus the stored time is at least the interval;
     * e.g. stored 1000, now 61000 and interval "60000" give true. A non-numeric stored value or
     * interval, or any database error, yields false.
     */
    public boolean shouldRefresh(Context context, String appPackage, String interval) {
        boolean shouldRefresh = false;
        try {
            AdDatabaseHelper dbHelper = new AdDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select * from psapps where ap=?";
            Cursor cursor = db.rawQuery(sql, new String[] {appPackage});
            long nowTime = System.currentTimeMillis();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    long previous = Long.parseLong(cursor.getString(cursor.getColumnIndex("ft")));
                    if (nowTime - previous >= Long.parseLong(interval)) {
                        shouldRefresh = true;
                    }
                } else {
                    shouldRefresh = true;
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return shouldRefresh;
    }
}
