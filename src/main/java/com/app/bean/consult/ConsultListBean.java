/*
 * Holds one row of the consultation list: the From user, Content, Intime and an IsRead flag.
 * Accessors only store and return fields, and IsRead starts false.
 */
package com.app.bean.consult;

import com.app.bean.UserShowModel;

/**
 * 咨询列表
 */
public class ConsultListBean {

	private UserShowModel From;
	private String Content;
	private String Intime;
	private boolean IsRead;

	public UserShowModel getFrom() {
		return From;
	}
	public void setFrom(UserShowModel from) {
		From = from;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getIntime() {
		return Intime;
	}
	public void setIntime(String intime) {
		Intime = intime;
	}
	/**
	 * Named isIsRead because the field itself is IsRead.
	 */
	public boolean isIsRead() {
		return IsRead;
	}
	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}

}
