/*
 * Holds one row of the forum thread list: an int ID, the Title, Content, Tag and Intime strings,
 * the User as a UserShowModel, and Pictures. Accessors store and return fields without checks, so
 * ID is 0 and every other field null until set.
 */
package com.app.bean.bbs;

import com.app.bean.UserShowModel;

import java.util.List;

/**
 * 论坛 帖子列表
 */
public class BBsThemeListBean {

	private int ID;
	private String Title;
	private String Content;
	private String Tag;
	private String Intime;
	private UserShowModel User;
	/**
	 * Plain strings here, while the detail bean uses SubjectPicture objects.
	 */
	private List<String> Pictures;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public String getIntime() {
		return Intime;
	}
	public void setIntime(String intime) {
		Intime = intime;
	}
	public UserShowModel getUser() {
		return User;
	}
	public void setUser(UserShowModel user) {
		User = user;
	}
	public List<String> getPictures() {
		return Pictures;
	}
	public void setPictures(List<String> pictures) {
		Pictures = pictures;
	}

}
