package com.app.bean.user;

/**
 * 招考平台: Name shown, Domain used as the server base URL
 */
public class ZkptUserDemonBean {

	private String Name;
	private String Domain;

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDomain() {
		return Domain;
	}
	public void setDomain(String domain) {
		Domain = domain;
	}

}
