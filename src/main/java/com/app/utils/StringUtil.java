package com.app.utils;

public class StringUtil {

	/**
	 * True for null and for strings made only of blanks.
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}
}
