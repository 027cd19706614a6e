/*
 * Holds four integer counters and a school name with plain getters and setters; no method checks
 * or derives a value.
 */
package com.app.bean.user;

public class ZkptInfoBean {

	/**
	 * The counters stay 0 and SchoolName stays null until their setters are called.
	 */
	private int SubjectCount;
	private int AttentionCount;
	private int SignCount;
	private int MessageCount;

	private String SchoolName;

	public int getSubjectCount() {
		return SubjectCount;
	}

	public void setSubjectCount(int subjectCount) {
		SubjectCount = subjectCount;
	}

	public int getAttentionCount() {
		return AttentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		AttentionCount = attentionCount;
	}

	public int getSignCount() {
		return SignCount;
	}

	public void setSignCount(int signCount) {
		SignCount = signCount;
	}

	public int getMessageCount() {
		return MessageCount;
	}

	public void setMessageCount(int messageCount) {
		MessageCount = messageCount;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

}
