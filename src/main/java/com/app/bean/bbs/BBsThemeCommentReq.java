/*
 * Request body for posting a forum comment: the text, the numeric subject ID, and the ID of the
 * comment being replied to, held as a string.
 */
package com.app.bean.bbs;

/**
 * 论坛 提交评论Request
 */
public class BBsThemeCommentReq {

	private String Content;
	private int SubjectID;
	private String ReplyID;

	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}
	public String getReplyID() {
		return ReplyID;
	}
	public void setReplyID(String replyID) {
		ReplyID = replyID;
	}

}
