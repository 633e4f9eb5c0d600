/*
 * Opens the SQLite file psdata.db at schema version 2 and makes sure the psapps table exists.
 * AppRecordStore reads and writes this table as one row per package (ap) with a timestamp string
 * (ft).
 */
package com.dorlelor.adsdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "psdata.db";
    private static final int DATABASE_VERSION = 2;
    
    public AdDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {        
        String sql = "CREATE TABLE IF NOT EXISTS psapps (ai INTEGER PRIMARY KEY AUTOINCREMENT, ap TEXT NULL, ft TEXT NULL);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns the same IF NOT EXISTS create, so existing rows are kept and no column
        // changes are applied.
        String sql = "CREATE TABLE IF NOT EXISTS psapps (ai INTEGER PRIMARY KEY AUTOINCREMENT, ap TEXT NULL, ft TEXT NULL);";
        db.execSQL(sql);
    }
}
