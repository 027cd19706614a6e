package com.app.bean.info;

/**
 * 消息链接: Type is an AdvertTypeEnum ordinal, Param the id it points at
 */
public class InforLinkBean {

	private int Type;
	private String Param;

	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getParam() {
		return Param;
	}
	public void setParam(String param) {
		Param = param;
	}

}
