/*
 * Holds one entry of the information list: an int ID, Subject, Content, Intime, an IsRead flag and
 * a Link. Accessors only store and return fields.
 */
package com.app.bean.info;

/**
 * 消息列表
 */
public class ZkptInformationListBean {

	private int ID;
	private String Subject;
	private String Content;
	private String Intime;
	private boolean IsRead;
	/**
	 * Its Type and Param match the type and param arguments of AppConfig.startTypeActivity.
	 */
	private InforLinkBean Link;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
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
	public boolean isIsRead() {
		return IsRead;
	}
	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}
	public InforLinkBean getLink() {
		return Link;
	}
	public void setLink(InforLinkBean link) {
		Link = link;
	}

}
