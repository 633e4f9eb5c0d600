/*
 * Keeps one PeriodVersion row per account, holding a code version number. updateCodeVersion looks
 * up the row by account and either creates or updates it; save5 and update5 do the actual writes.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.PeriodVersion;
import com.torvivex.hawa.tools.LogUtils;

public class PeriodVersionDao {

    private static PeriodVersionDao instance;

    private PeriodVersionDao(){}

    public static PeriodVersionDao getInstance(){
        if(instance == null){
            instance = new PeriodVersionDao();
        }
        return instance;
    }

    /**
     * Returns the first PeriodVersion row of any account, or null if the table is empty.
     */
    public PeriodVersion getVersion() throws DbException{
        return new DbHelper(HawaApp.instance).getDbUtils().findFirst(PeriodVersion.class);
    }

    public PeriodVersion findByAccountId(int accountId) throws DbException{
        return new DbHelper(HawaApp.instance).getDbUtils().findFirst(Selector.from(PeriodVersion.class).where("AccountId","=",accountId));
    }

    /**
     * The lookup uses the accountId argument, but a newly created row takes its account id from
     * userPrefs. All failures, including DbException from the lookup, are caught and printed.
     */
    public void updateCodeVersion(int codeVersion,int accountId) {



        try {
            PeriodVersion version = findByAccountId(accountId);
            if (version == null) {
                version = new PeriodVersion();
                version.setAccountId(HawaApp.userPrefs.getAccountId());
                version.setCodeVersion(codeVersion);
                save5(version);
            } else {
                LogUtils.logError("=====CodeVersion===="+codeVersion+"========="+accountId);
                LogUtils.logError("=====CodeVersion===="+version);
                version.setCodeVersion(codeVersion);
                update5(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save5(PeriodVersion version)throws DbException{
        new DbHelper(HawaApp.instance).getDbUtils().save(version);
    }

    /**
     * Overwrites the row matching the version's id; errors are printed, not thrown.
     */
    public void update5(PeriodVersion version){
        try {
            new DbHelper(HawaApp.instance).getDbUtils().update(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
