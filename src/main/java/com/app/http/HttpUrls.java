package com.app.http;

public class HttpUrls {

	/**
	 * The constants below are built once, when the class loads, so changing PRIMARY_URL later only
	 * affects code that reads it directly, as themeComment does.
	 * The first value comes from the system property "zkpt.primary.url" when it is set.
	 */
	public static String PRIMARY_URL = System.getProperty("zkpt.primary.url", "https://api.app.example");
	public static final String User = PRIMARY_URL + "/User";
	public static final String BBS = PRIMARY_URL + "/BBS";
	public static final String Theme = BBS + "/Forum";//论坛版块列表
	/**
	 * Entries ending in "=" or "?" expect the caller to append the value, e.g. ThemeList + forum
	 * id.
	 */
	public static final String ThemeList = BBS + "/Subject?forumID="; //论坛帖子列表
	public static final String ThemeSchool = Theme + "?parentID=";//院校、分校、版块
	public static final String ThemeSchoolGz = BBS + "/Attention/";//关注
	
	public static final String ThemeDetail = BBS + "/Subject/"; //帖子详情
	public static final String ThemeReplyList = BBS + "/Reply?subjectID="; //回复
	public static final String ThemeReply = BBS + "/Reply";//回帖
	public static final String ThemeFb = BBS + "/Subject";//发帖
	public static final String App_File = PRIMARY_URL + "/File"; //论坛发表帖子 里面的文件上传
	public static final String ForumSearch = BBS + "/Forum?keyword=" ;
	public static final String SubjectSearch = BBS + "/Subject?keyword=";
	public static final String MyAttention =  BBS +"/Attention?" ;
	public static final String MyAttentionTheme =  BBS +"/Dynamic?";
	public static final String ThemeZXList = PRIMARY_URL + "/MSG?ToID=";
	public static final String ThemeZX = PRIMARY_URL + "/MSG?lastID=";
}
