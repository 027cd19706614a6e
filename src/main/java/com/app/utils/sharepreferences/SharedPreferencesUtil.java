package com.app.utils.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.ThisAppApplication;

/**
 * The user's stored settings in the "zkpt_user" file. The preferences are looked up on every call
 * rather than kept, so they always belong to the current application object.
 */
public class SharedPreferencesUtil {

	private static final String NAME = "zkpt_user";
	private static final String TOKEN = "token";
	private static final String USER_ID = "userId";
	private static final String IS_LOGIN = "isLogin";
	private static final String SAVE_LOGIN_USER = "saveLoginUser";
	private static final String USER_NAME = "userName";
	private static final String PASSWD = "passwd";
	private static final String CITY_NAME = "cityName";
	private static final String APP_DEMON = "appDemon";

	private static SharedPreferencesUtil mInstance;

	public static synchronized SharedPreferencesUtil getInstance() {
		if (mInstance == null) {
			mInstance = new SharedPreferencesUtil();
		}
		return mInstance;
	}

	private SharedPreferences getSp() {
		return ThisAppApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		return getSp().getString(key, "");
	}

	private void putString(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	private boolean getBoolean(String key) {
		return getSp().getBoolean(key, false);
	}

	private void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public String getToken() {
		return getString(TOKEN);
	}

	public void setToken(String token) {
		putString(TOKEN, token);
	}

	public String getUserId() {
		return getString(USER_ID);
	}

	public void setUserId(String userId) {
		putString(USER_ID, userId);
	}

	public boolean getIsLogin() {
		return getBoolean(IS_LOGIN);
	}

	public void setIsLogin(boolean isLogin) {
		putBoolean(IS_LOGIN, isLogin);
	}

	/**
	 * 记住密码
	 */
	public boolean getSaveLoginUser() {
		return getBoolean(SAVE_LOGIN_USER);
	}

	public void setSaveLoginUser(boolean save) {
		putBoolean(SAVE_LOGIN_USER, save);
	}

	public String getUserName() {
		return getString(USER_NAME);
	}

	public void setUserName(String userName) {
		putString(USER_NAME, userName);
	}

	public String getPasswd() {
		return getString(PASSWD);
	}

	public void setPasswd(String passwd) {
		putString(PASSWD, passwd);
	}

	/**
	 * Name of the chosen platform.
	 */
	public String getCityName() {
		return getString(CITY_NAME);
	}

	public void setCityName(String cityName) {
		putString(CITY_NAME, cityName);
	}

	/**
	 * Domain of the chosen platform.
	 */
	public String getAppDemon() {
		return getString(APP_DEMON);
	}

	public void setAppDemon(String domain) {
		putString(APP_DEMON, domain);
	}

	/**
	 * 注销: drops the token, the user id and the logged-in flag; the remembered login fields stay.
	 */
	public void loginOut() {
		getSp().edit().remove(TOKEN).remove(USER_ID).remove(IS_LOGIN).commit();
	}
}
