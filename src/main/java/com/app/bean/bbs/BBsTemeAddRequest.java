package com.app.bean.bbs;

import java.util.List;

/**
 * 论坛 发帖Request; Pictures are the paths returned by the file upload
 */
public class BBsTemeAddRequest {

	private String Title;
	private String Content;
	private List<String> Pictures;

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
	public List<String> getPictures() {
		return Pictures;
	}
	public void setPictures(List<String> pictures) {
		Pictures = pictures;
	}

}
