/*
 * Manages the menstrual-period records (PeriodBaen) for the logged-in account. Writes go through
 * savePeriod, saveOrUpdate and update4, matching rows by their data field. Rows are partly sorted
 * into sync states by doStatus and dr. migrateAccountColumn adds missing account and sync columns
 * to older tables and stamps existing rows with the current account. The static dirty flag is set
 * whenever savePeriod stores a record.
 */
package com.torvivex.hawa.dao;

import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PeriodDao {
	
	private static PeriodDao instance;
	/**
	 * Raised to true by savePeriod; nothing in this class ever clears it.
	 */
	public static Boolean dirty=false;

	private PeriodDao(){
		
	}
	
	public static PeriodDao getInstance(){
		if(instance == null){
			instance = new PeriodDao();
		}
		return instance;
	}
	
	public void saveAll5(ArrayList<PeriodBaen> periodList)throws DbException{
		new DbHelper(HawaApp.instance).getDbUtils().saveAll(periodList);
	}
	
	/**
	 * Matches on both data and the current account id; it returns null when nothing matches or
	 * when the query throws.
	 */
	public PeriodBaen findByData(String data){
		try {
			PeriodBaen periodBaen = new DbHelper(HawaApp.instance).getDbUtils().findFirst(Selector.from(PeriodBaen.class)
					.where("data", "=", data)
					.and("accountId","=",  HawaApp.userPrefs.getAccountId()+""));
			return periodBaen;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Scans the account's rows, sorted by data, for the first row with the same data value. That
	 * row is deleted only when its period_num differs from the new bean's, and the scan stops at
	 * the first match either way. The new bean is then always inserted and dirty is set to true.
	 */
	public void savePeriod(PeriodBaen periodBaen)throws DbException{
		List<PeriodBaen> listbaen = listByAccountId(HawaApp.userPrefs.getAccountId()+"");
		if (listbaen!=null && listbaen.size()!=0){
			for (int i = 0; i < listbaen.size(); i++) {
				if (periodBaen.getData().equals(listbaen.get(i).getData())){
					if (periodBaen.getPeriod_num() != listbaen.get(i).getPeriod_num()){
						delete4(listbaen.get(i));
						listbaen.get(i).setPeriod_num(periodBaen.getPeriod_num());
					}
					break;
				}
			}
		}
		dirty = true;
		new DbHelper(HawaApp.instance).getDbUtils().save(periodBaen);
	}
	
	public List<PeriodBaen> listByAccountId(String accountId)throws DbException{
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector.from(PeriodBaen.class).where("accountId", "=", accountId).orderBy("data", false));
	}

	/**
	 * Runs only when the PeriodBaen table exists and has no accountId column. It adds accountId,
	 * doStatus, dr and versionCode (default 0). Then every existing row gets the current account
	 * id and doStatus "1". Any exception is caught and printed, so a partial migration fails
	 * silently.
	 */
	public void migrateAccountColumn(){
		try{
			Log.e("dblog","insert: ");
			LogUtils.logError("====insert====="+Selector.from(PeriodBaen.class));
			if(new DbHelper(HawaApp.instance).getDbUtils().tableIsExist(PeriodBaen.class)){
				LogUtils.logError("======表存在==");
				Cursor cursor = new DbHelper(HawaApp.instance).getDbUtils().execQuery(
						new SqlInfo("select * from com_torvivex_hawa_entity_PeriodBaen"));
				// getColumnIndex returns -1 when the column is missing, which is the sign that the
				// old schema is still in place.
				int accountId = cursor.getColumnIndex("accountId");
				if (accountId == -1) {
					cursor.close();
					// findDbModelAll is used here only to run each ALTER TABLE statement; its
					// result is ignored.
					new DbHelper(HawaApp.instance).getDbUtils().findDbModelAll(
							new SqlInfo("alter table com_torvivex_hawa_entity_PeriodBaen add COLUMN accountId text[null]"));

					new DbHelper(HawaApp.instance).getDbUtils().findDbModelAll(
							new SqlInfo("alter table com_torvivex_hawa_entity_PeriodBaen add COLUMN doStatus text[null]"));

					new DbHelper(HawaApp.instance).getDbUtils().findDbModelAll(
							new SqlInfo("alter table com_torvivex_hawa_entity_PeriodBaen add COLUMN dr text[null]"));

					new DbHelper(HawaApp.instance).getDbUtils().findDbModelAll(
							new SqlInfo("alter table com_torvivex_hawa_entity_PeriodBaen add COLUMN versionCode int default 0"));

					List<PeriodBaen> listbaen = new DbHelper(HawaApp.instance).getDbUtils()
							.findAll(Selector.from(PeriodBaen.class));
					for (PeriodBaen baen : listbaen) {
						baen.setAccountId(HawaApp.userPrefs.getAccountId()+"");
						baen.setDoStatus("1");
						new DbHelper(HawaApp.instance).getDbUtils().update(baen);

						LogUtils.logError("======insert====="+baen);
					}
				}else{
					LogUtils.logError("======表存在=2222222=");
					cursor.close();
				}
			}else{
				LogUtils.logError("======表不存在==");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void delete4(PeriodBaen uBean)throws DbException{
        Log.e("dblog", "deletePeriodDao: ");
		new DbHelper(HawaApp.instance).getDbUtils().delete(uBean);
	}

	/**
	 * Selects rows of the current account where doStatus is compared to null and dr is not "1",
	 * ordered by data with true as the descending flag. It returns null if the query fails.
	 */
	public List<PeriodBaen> listPending(){
		try{

			List<PeriodBaen> listPending = new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector.from(PeriodBaen.class)
					.where("accountId","=",HawaApp.userPrefs.getAccountId()+"")
					.and("doStatus","==",null)
					.and("dr","!=","1")
					.orderBy("data", true));
			return listPending;
		}catch (DbException e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the current account's rows whose doStatus is compared with != null; like listSynced,
	 * but unordered.
	 */
	public List<PeriodBaen> listWithDoStatus() throws  DbException{
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector.from(PeriodBaen.class)
				.where("doStatus","!=",null)
				.and("accountId","=",HawaApp.userPrefs.getAccountId()+""));
	}
	public void deleteAll4(){
		try {
            Log.e("dblog", "daleteAll: ");
            new DbHelper(HawaApp.instance).getDbUtils().deleteAll(PeriodBaen.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * If the current account already has a row for this data value, the bean takes that id and
	 * overwrites it through update4. Otherwise it goes through savePeriod, so only the insert path
	 * sets dirty.
	 */
	public void saveOrUpdate(PeriodBaen periodBaen){
        if(periodBaen == null)
            return;
		PeriodBaen findPeriodBaen = findByData(periodBaen.getData());
		if(findPeriodBaen != null){
			periodBaen.setId(findPeriodBaen.getId());
			update4(periodBaen);
		}else{
			try {
				savePeriod(periodBaen);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	public void update4(PeriodBaen uBean){
		try {
            Log.e("dblog", "update: ");
            new DbHelper(HawaApp.instance).getDbUtils().update(uBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by data alone, with no accountId filter, so matching rows of every account are
	 * removed.
	 */
	public void deleteByData(String data){
		try {
            Log.e("dblog", "daleteDate: ");
            new DbHelper(HawaApp.instance).getDbUtils().delete(PeriodBaen.class,WhereBuilder.b("data","=",data));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only rows with dr equal to "0" count here, ordered by data with false as the descending
	 * flag.
	 */
	public List<PeriodBaen> listActiveByAccountId(String accountId)throws DbException{

		return new DbHelper(HawaApp.instance).getDbUtils().findAll(
				Selector.from(PeriodBaen.class)
						.where("dr", "=", "0")
						.and("accountId", "=", accountId)
						.orderBy("data", false)
		);
	}

	public List<PeriodBaen> listSynced() throws DbException{
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(
				Selector.from(PeriodBaen.class)
				.where("accountId", "=", HawaApp.userPrefs.getAccountId()+"")
				.and("doStatus", "!=", null)
				.orderBy("data", false)
		);
	}
}
