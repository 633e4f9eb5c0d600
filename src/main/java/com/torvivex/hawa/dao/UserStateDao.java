/*
 * Reads and writes UserState rows through xUtils DbUtils, and every query matches the account id
 * from HawaApp.userPrefs, turned into a string. getInstance creates one shared instance on first
 * call. Each query and write builds a DbUtils from a new DbHelper on HawaApp.instance, so that
 * must be set before any call. The pending, date and period lookups skip rows whose dr is 1, while
 * findAllUserStates returns every row of the account. upsertUserState first looks a row up by
 * dataDate, then either updates it by dataDate and account or saves a new row.
 */
package com.torvivex.hawa.dao;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.UserState;

import java.util.List;

public class UserStateDao {
	private static UserStateDao instance = null;

	private UserStateDao() {

	}

	public static UserStateDao getInstance() {
		if (instance == null) {
			instance = new UserStateDao();
		}
		return instance;
	}

	public void saveUserState(UserState us) throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();

		db.save(us);
	}

	public List<UserState> findPendingUserStates() throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();
		// Pending means doStatus is 1 and dr is anything but 1, within the current account.
		List<UserState> usArr = db.findAll(Selector.from(UserState.class).where("accountId", "=", HawaApp.userPrefs.getAccountId()+"")
				.and("dr", "!=", 1).and("doStatus", "==", 1));

		return usArr;
	}

	public List<UserState> findAllUserStates() throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();
		List<UserState> usArr = db.findAll(Selector.from(UserState.class).where("accountId", "=", HawaApp.userPrefs.getAccountId()+""));

		return usArr;
	}

	public void saveOrUpdateUserState(UserState us) throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();
		db.saveOrUpdate(us);
	}

	public UserState findUserStateByDate(String dataDate) throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();
		UserState us = db.findFirst(Selector.from(UserState.class).where("accountId", "=", HawaApp.userPrefs.getAccountId()+"")
				.and("dataDate", "=", dataDate).and("dr", "!=", 1));
		
		return us;
	}
	
	public void upsertUserStates(List<UserState> stateList) throws DbException{
		// A null or empty list returns at once without opening the database.
		if(stateList==null ||stateList.size()==0){return;}
		for(UserState us:stateList){
			upsertUserState(us);
		}
	}
	
	public UserState findUserStateByPeriodAndDate(String periodDate,String dataDate) throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();
		UserState us = db.findFirst(Selector.from(UserState.class).where("accountId", "=", HawaApp.userPrefs.getAccountId()+"")
				.and("periodDate", "=", periodDate).and("dataDate", "=", dataDate).and("dr", "!=", 1));

		return us;
	}

	public void upsertUserState(UserState us) throws DbException {
		try {
			// The existence check goes through findUserStateByDate, which ignores dr 1 rows. A
			// date whose only row has dr 1 therefore goes to saveUserState and gets a second row.
			// The update below has no dr filter, so once an active row exists it rewrites every
			// row of that date and account.
			UserState out = this.findUserStateByDate(us.getDataDate());
			if (out != null) {
				DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();
				db.update(us, WhereBuilder.b("dataDate", "=", us.getDataDate())
						.and("accountId", "=", HawaApp.userPrefs.getAccountId()+""));
				Log.e("tubing", "updateUserStateByDate: ");
			} else {
				Log.e("tubing", "saveUserState: ");
				this.saveUserState(us);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void saveOrUpdateAllUserStates(List<UserState> states) throws DbException {
		DbUtils db = new DbHelper(HawaApp.instance).getDbUtils();

		db.saveOrUpdateAll(states);
	}

}
