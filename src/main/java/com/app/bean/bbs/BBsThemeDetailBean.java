/*
 * Holds one forum thread's detail: Title, Content, Intime, the User as a UserShowModel, and
 * Pictures. Each getter and setter returns or stores its field unchanged, so every field is null
 * until set.
 */
package com.app.bean.bbs;

import com.app.bean.UserShowModel;

import java.util.List;

/**
 * 论坛 帖子详情
 */
public class BBsThemeDetailBean {

	private String Title;
	private String Content;
	private String Intime;
	private UserShowModel User;
	/**
	 * SubjectPicture objects with a thumbnail and a large image, where the list bean keeps plain
	 * strings.
	 */
	private List<SubjectPicture> Pictures;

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
	public List<SubjectPicture> getPictures() {
		return Pictures;
	}
	public void setPictures(List<SubjectPicture> pictures) {
		Pictures = pictures;
	}

}
