package com.app.bean.advert;

/**
 * Declaration order fixes ordinal(), and None is 0. Reordering changes any mapping based on
 * ordinals.
 */
public enum AdvertTypeEnum {

	None, // 没有
	Subject, // 试卷专题
	Consultation, // 资讯详情
	SchoolSign // 签约学校
}
