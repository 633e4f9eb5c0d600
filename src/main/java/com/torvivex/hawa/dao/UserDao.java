/*
 * Stores exactly one local User: saveUser clears the table before saving, and getUser returns that
 * row, or null when none was saved.
 */
package com.torvivex.hawa.dao;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.User;

public class UserDao {
	
	private static UserDao instance;

	private UserDao(){
		
	}
	
	public static UserDao getInstance(){
		if(instance == null){
			instance = new UserDao();
		}
		return instance;
	}
	
	/**
	 * If save fails after deleteAll has run, no user row is left in the table.
	 */
	public void saveUser(User user)throws DbException{
	     new DbHelper(HawaApp.instance).getDbUtils().deleteAll(User.class);
		new DbHelper(HawaApp.instance).getDbUtils().save(user);
	}
	
	public User getUser()throws DbException{
		return new DbHelper(HawaApp.instance).getDbUtils().findFirst(User.class);
	}
}
