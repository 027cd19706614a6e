/*
 * Serializable forum comment holding its text, author, time string, official flag, and a list of
 * replies with a count. Both types nest it, so the whole comment tree serializes together.
 */
package com.app.bean.bbs;

import com.app.bean.UserShowModel;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛 评论
 */
public class BBsThemeCommentBean implements Serializable{

	private int ID;
	private String Content;
	private UserShowModel User;
	private String Intime;
	/**
	 * A separate field, not derived from the size of Replies.
	 */
	private int ReplyCount;
	private List<ReplyListModel> Replies;
	private boolean IsOfficial;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public UserShowModel getUser() {
		return User;
	}
	public void setUser(UserShowModel user) {
		User = user;
	}
	public String getIntime() {
		return Intime;
	}
	public void setIntime(String intime) {
		Intime = intime;
	}
	public int getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}
	public List<ReplyListModel> getReplies() {
		return Replies;
	}
	public void setReplies(List<ReplyListModel> replies) {
		Replies = replies;
	}
	/**
	 * Named by the bean rule of "is" plus the property name IsOfficial.
	 */
	public boolean isIsOfficial() {
		return IsOfficial;
	}
	public void setIsOfficial(boolean isOfficial) {
		IsOfficial = isOfficial;
	}

}
