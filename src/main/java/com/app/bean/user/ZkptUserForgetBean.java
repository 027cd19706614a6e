/*
 * Request body carrying Mobile, Code and Password as plain strings; the accessors store and return
 * them unchanged, and all are null until set.
 */
package com.app.bean.user;

/**
 * 忘记密码Request
 */
public class ZkptUserForgetBean {

	private String Mobile;
	private String Code;
	private String Password;

	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}

}
