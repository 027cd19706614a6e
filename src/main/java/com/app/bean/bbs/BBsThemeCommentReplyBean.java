/*
 * Wraps a single list of ReplyListModel replies behind a plain getter and setter, with no other
 * logic.
 */
package com.app.bean.bbs;

import java.util.List;

/**
 * 论坛 评论的回复列表
 */
public class BBsThemeCommentReplyBean {

	private List<ReplyListModel> Replies;

	public List<ReplyListModel> getReplies() {
		return Replies;
	}
	public void setReplies(List<ReplyListModel> replies) {
		Replies = replies;
	}

}
