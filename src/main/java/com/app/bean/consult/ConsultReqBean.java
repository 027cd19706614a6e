/*
 * Request body holding ToID and Content behind plain accessors; ToID is 0 until set.
 */
package com.app.bean.consult;

/**
 * 咨询回复Request
 */
public class ConsultReqBean {

	private int ToID;
	private String Content;

	public int getToID() {
		return ToID;
	}
	public void setToID(int toID) {
		ToID = toID;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

}
