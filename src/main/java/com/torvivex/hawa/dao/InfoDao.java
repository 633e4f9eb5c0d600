/*
 * Stores InfoBean rows looked up by accountId. saveOrUpdate keeps the row for an account's first
 * match in step: it inserts when the account has no row and updates it in place otherwise.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.InfoBean;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {
	
	private static InfoDao instance;

	private InfoDao(){
		
	}
	
	public static InfoDao getInstance(){
		if(instance == null){
			instance = new InfoDao();
		}
		return instance;
	}
	
	public void save3(InfoBean infoBean)throws DbException{
		new DbHelper(HawaApp.instance).getDbUtils().save(infoBean);
	}
	
	public void saveAll3(ArrayList<InfoBean> infoBeanList)throws DbException{
		new DbHelper(HawaApp.instance).getDbUtils().saveAll(infoBeanList);
	}
	
	/**
	 * Takes the account id as a string, unlike GraviditieDao, which reads it from userPrefs.
	 */
	public List<InfoBean> listByAccountId(String accountId)throws DbException{
		
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector.from(InfoBean.class).where("accountId", "=", accountId));
	}
	
	public void update3(InfoBean infoBean){
		try {
			new DbHelper(HawaApp.instance).getDbUtils().update(infoBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public InfoBean findFirstByAccountId(String accountId)throws DbException{
		InfoBean infoBean = new DbHelper(HawaApp.instance).getDbUtils().findFirst(Selector.from(InfoBean.class).where("accountId", "=", accountId));
		return infoBean;
	}
	
	/**
	 * Looks up the existing row by the bean's own account id, converted to a string with +"". On a
	 * match the bean takes that row's id, so update3 rewrites it instead of adding a second row. A
	 * null bean is ignored.
	 */
	public void saveOrUpdate(InfoBean infoBean){
        if(infoBean == null)
            return;
		try {
			InfoBean findFirstBeanBean = findFirstByAccountId(infoBean.getAccountId()+"");
			if(findFirstBeanBean == null){
				save3(infoBean);
			}else{
				infoBean.setId(findFirstBeanBean.getId());
				update3(infoBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
