/*
 * Serializable holder for one advice entry: title, content, image link, status and set strings, a
 * countdown, and created and modified times. The countdown and both times are kept as strings, and
 * id and isvalid as ints. It has only plain getters and setters, with no checks or conversions.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;

public class Advice implements Serializable {
	private String adviceset;

	private String advicestatus;

	private String content;

	/**
	 * Kept as a String, so any arithmetic on the countdown needs parsing by the caller.
	 */
	private String countdown;

	private String createdtime;

	private int id;

	private String imagelink;

	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int isvalid;

	private String modifiedtime;

	private String title;

	public String getAdviceset() {
		return adviceset;
	}

	public String getAdvicestatus() {
		return advicestatus;
	}

	public String getContent() {
		return content;
	}

	public String getCountdown() {
		return countdown;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public int getId() {
		return id;
	}

	public String getImagelink() {
		return imagelink;
	}

	public int getIsvalid() {
		return isvalid;
	}

	public String getModifiedtime() {
		return modifiedtime;
	}

	public String getTitle() {
		return title;
	}

	public void setAdviceset(String adviceset) {
		this.adviceset = adviceset;
	}

	public void setAdvicestatus(String advicestatus) {
		this.advicestatus = advicestatus;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImagelink(String imagelink) {
		this.imagelink = imagelink;
	}

	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}

	public void setModifiedtime(String modifiedtime) {
		this.modifiedtime = modifiedtime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
