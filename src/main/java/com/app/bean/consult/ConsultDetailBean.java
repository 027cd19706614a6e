/*
 * Holds one consultation message: an int ID, From and To as UserShowModel objects, Content and
 * Intime. Accessors store and return fields unchanged; ID is 0 and the rest null until set.
 */
package com.app.bean.consult;

import com.app.bean.UserShowModel;

/**
 * 咨询对话中的一条消息
 */
public class ConsultDetailBean {

	private int ID;
	private UserShowModel From;
	private UserShowModel To;
	private String Content;
	private String Intime;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public UserShowModel getFrom() {
		return From;
	}
	public void setFrom(UserShowModel from) {
		From = from;
	}
	public UserShowModel getTo() {
		return To;
	}
	public void setTo(UserShowModel to) {
		To = to;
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

}
