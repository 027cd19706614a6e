/*
 * Serializable holder for a user's face, ID and nickname, embedded in forum comments and replies.
 */
package com.app.bean;

import java.io.Serializable;

public class UserShowModel implements  Serializable{

	private String Face;
	private String ID;
	private String Nick;
	public String getFace() {
		return Face;
	}
	public void setFace(String face) {
		Face = face;
	}
	public String getNick() {
		return Nick;
	}
	public void setNick(String nick) {
		Nick = nick;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}



}
