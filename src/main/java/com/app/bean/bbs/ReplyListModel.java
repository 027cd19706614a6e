/*
 * Serializable forum reply with its author, text, time string and reply count. Its nested reply is
 * serialized along with it.
 */
package com.app.bean.bbs;

import com.app.bean.UserShowModel;

import java.io.Serializable;

/**
 * 论坛 子评论Replies
 */
public class ReplyListModel  implements Serializable{


	private int ID;
	private String Content;
	private UserShowModel User;
	private String Intime;

	/**
	 * Holds one nested ReplyListModel rather than a list, so replies chain one object deep at each
	 * level.
	 */
	private ReplyListModel Replies;
	/**
	 * Stored on its own and not computed from Replies.
	 */
	private int ReplyCount;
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
	public ReplyListModel getReplies() {
		return Replies;
	}
	public void setReplies(ReplyListModel replies) {
		Replies = replies;
	}
	public int getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}

}
