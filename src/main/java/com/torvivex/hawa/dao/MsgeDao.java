/*
 * Stores local messages (Msge) for the user's inbox. It saves, lists, deletes and counts them, and
 * marks single messages read by writing only their read columns. Every call goes through a new
 * DbHelper, and none of these queries filter by account.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Msge;

import java.util.ArrayList;
import java.util.List;

public class MsgeDao {
	
	private static MsgeDao instance;

	private MsgeDao(){
		
	}
	
	public static MsgeDao getInstance(){
		if(instance == null){
			instance = new MsgeDao();
		}
		return instance;
	}
	
	/**
	 * Any DbException is printed and swallowed, so a failed batch is silent to the caller.
	 */
	public void saveAll4(ArrayList<Msge> msgeList){
		try {
			new DbHelper(HawaApp.instance).getDbUtils().saveAll(msgeList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void save4(Msge msge)throws DbException{
		new DbHelper(HawaApp.instance).getDbUtils().save(msge);
	}

	//把msge里面的isRead进行更新，同时把readTime这个值变成当前时间
	public void markRead(Msge msge){
		msge.setReadTime(System.currentTimeMillis());
		msge.setRead(true);
		try {
			new DbHelper(HawaApp.instance).getDbUtils().update(msge, WhereBuilder.b("id", "=", msge.getId()),"readTime");
			new DbHelper(HawaApp.instance).getDbUtils().update(msge, WhereBuilder.b("id", "=", msge.getId()),"isRead");

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<Msge> getAll()throws DbException{
		 ArrayList<Msge> findAll = (ArrayList<Msge>) new DbHelper(HawaApp.instance).getDbUtils().findAll(Msge.class);
		 long currentTimeMillis = System.currentTimeMillis();
		 if(findAll !=null && findAll.size()>0){
			 for(Msge msge : findAll){
				 boolean isRead = msge.isRead();
				 if(isRead){
					 long readTime = msge.getReadTime();
				 }
			 }
		 }
		
		// The returned list comes from this second query, ordered by createdTime with true as the
		// descending flag.
		return new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector.from(Msge.class).orderBy("createdTime",true));
	}
	
	public void delete3(Msge msge){
		try {
			new DbHelper(HawaApp.instance).getDbUtils().delete(msge);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll3(){
		try {
			new DbHelper(HawaApp.instance).getDbUtils().deleteAll(Msge.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回未读消息数量
	 */
	public int countUnread() {
		try {
			List<Msge> msgeList = new DbHelper(HawaApp.instance).getDbUtils().findAll(Selector
					.from(Msge.class).where("isRead", "=", false));
			
			return msgeList == null? 0 : msgeList.size();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
}
