/*
 * Holds one sign-up record: an int ID, ten string fields and a Read flag. Each sits behind a
 * getter and setter that store or return it unchanged, with no checks or conversion, so a null
 * passed in comes back as null.
 */
package com.app.bean.entry;

/**
 * 报名; the list rows and the detail screen share it
 */
public class ZkptEntryListBean {

	/**
	 * 0 until set, like any int field.
	 */
	private int ID;
	private String Face;
	private String Nice;
	private String Name;
	private String Specialty;
	private String Grade;
	private String Contact;
	private String Tel;
	private String Address;
	/**
	 * ComeTime and Intime stay unparsed strings; formatting them is left to the caller.
	 */
	private String ComeTime;
	private String Intime;
	/**
	 * Read through isRead and written through setRead; false until set.
	 */
	private boolean Read;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getFace() {
		return Face;
	}
	public void setFace(String face) {
		Face = face;
	}
	public String getNice() {
		return Nice;
	}
	public void setNice(String nice) {
		Nice = nice;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSpecialty() {
		return Specialty;
	}
	public void setSpecialty(String specialty) {
		Specialty = specialty;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getContact() {
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getComeTime() {
		return ComeTime;
	}
	public void setComeTime(String comeTime) {
		ComeTime = comeTime;
	}
	public String getIntime() {
		return Intime;
	}
	public void setIntime(String intime) {
		Intime = intime;
	}
	public boolean isRead() {
		return Read;
	}
	public void setRead(boolean read) {
		Read = read;
	}

}
