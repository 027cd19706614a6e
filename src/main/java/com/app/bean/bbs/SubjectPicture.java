/*
 * Pairs two image strings, Thumbnail and Picute, behind plain accessors; both stay null until set.
 */
package com.app.bean.bbs;

/**
 * 帖子图片: Thumbnail 小图, Picute 大图
 */
public class SubjectPicture {

	private String Thumbnail;
	private String Picute;

	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	public String getPicute() {
		return Picute;
	}
	public void setPicute(String picute) {
		Picute = picute;
	}

}
