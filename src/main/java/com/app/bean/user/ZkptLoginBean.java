package com.app.bean.user;

/**
 * 登录: Token for the Authorization header, ID of the signed-in user
 */
public class ZkptLoginBean {

	private String Token;
	private String ID;

	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}

}
