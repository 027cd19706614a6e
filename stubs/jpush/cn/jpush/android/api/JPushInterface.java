/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which cannot be had here.
 * It sends nothing and talks to no service: it only keeps what it is given in the public static
 * fields below, so a caller can see it.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	public static boolean debugMode;
	public static boolean initialised;
	public static String registrationId;
	public static String alias;
	public static Set<String> tags;
	public static int resumeCount;
	public static int pauseCount;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialised = true;
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}

	public static void onResume(Context context) {
		resumeCount++;
	}

	public static void onPause(Context context) {
		pauseCount++;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}
}
