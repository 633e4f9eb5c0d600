/*
 * Stores pregnancy records (GraviditieBean) per account, mostly keyed by their "data" field. Most
 * queries add an accountId filter taken from HawaApp.userPrefs, so results follow whichever user
 * is currently logged in. saveOrUpdate collapses duplicates for one data value into a single row.
 * Writes go through a new DbHelper on each call.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.GraviditieBean;

import java.util.List;

public class GraviditieDao {
	
	private static GraviditieDao instance;

	private GraviditieDao (){
		super();
	}
	
	public static GraviditieDao getInstance(){
		if(instance == null){
			instance = new GraviditieDao();
			return instance;
		}
		return instance;
	}
	
	/**
	 * Passes the account id as returned by userPrefs, while the other finders append "" to make it
	 * a string.
	 */
	public List<GraviditieBean> getAll() throws DbException {
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector
				.from(GraviditieBean.class)
				.where( "accountId", "=", HawaApp.userPrefs.getAccountId())
		);
	}
	
	public void saveAll2(List<GraviditieBean> listBean) throws DbException {
		new DbHelper(HawaApp.instance).getDbUtils().saveAll(listBean);
	}
	
	public void save2(GraviditieBean baen) throws DbException {
		new DbHelper(HawaApp.instance).getDbUtils().save(baen);
	}

	//根据Data得到孕妇
	public List<GraviditieBean> findByData(String data) throws DbException {
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector.from(GraviditieBean.class)
				.where("data", "=", data)
				.and("accountId","=",  HawaApp.userPrefs.getAccountId()+""));
	}
	
	/**
	 * When rows with the same data already exist, it keeps the first and deletes the rest, then
	 * overwrites the first by giving the bean its id. For example, with matching rows of ids 4, 7
	 * and 9, rows 7 and 9 are deleted and the bean is saved as id 4. With no match the bean is
	 * inserted as a new row.
	 */
	public void saveOrUpdate(GraviditieBean bean){
        if(bean == null)
            return;
		try {
			List<GraviditieBean> listBean = findByData(bean.getData());
			if(listBean!=null && listBean.size()>0){
                // subList(1, size) is empty when exactly one row matches, so nothing is deleted in
                // that case.
                deleteAll2(listBean.subList(1, listBean.size()));
				bean.setId(listBean.get(0).getId());
				update2(bean);
			}else{
				save2(bean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	public void deleteAll2(List<GraviditieBean> beanList) throws DbException {
		new DbHelper(HawaApp.instance).getDbUtils().deleteAll(beanList);
	}
	
	/**
	 * Errors are printed rather than thrown, so callers such as saveOrUpdate cannot tell whether
	 * the update succeeded.
	 */
	public void update2(GraviditieBean bean){
		try {
			new DbHelper(HawaApp.instance).getDbUtils().update(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls saveOrUpdate once per bean in list order; a null or empty list does nothing.
	 */
	public void saveOrUpdateAll(List<GraviditieBean> listBean){
		
		if(listBean!=null && listBean.size()>0){
			for(GraviditieBean gravbean : listBean){
				saveOrUpdate(gravbean);
			}
		}
	}

	/**
	 * Returns null when the current account has no row with this data value.
	 */
	public GraviditieBean findFirstByData(String data) throws DbException {
		GraviditieBean bean = new DbHelper(HawaApp.instance).getDbUtils().findFirst(Selector.from(GraviditieBean.class)
				.where("data", "=", data)
				.and("accountId","=",  HawaApp.userPrefs.getAccountId()+""));
		return bean;
	}

	public void delete2(GraviditieBean uBean) throws DbException {
		new DbHelper(HawaApp.instance).getDbUtils().delete(uBean);
	}

	/**
	 * Same lookup as findFirstByData, but matched on the pre_date column.
	 */
	public GraviditieBean findFirstByPreDate(String pre_date) throws DbException {
		GraviditieBean bean = new DbHelper(HawaApp.instance).getDbUtils().findFirst(Selector.from(GraviditieBean.class)
				.where("pre_date", "=", pre_date)
				.and("accountId","=",  HawaApp.userPrefs.getAccountId()+""));
		return bean;
	}
}
