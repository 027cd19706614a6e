package com.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.app.ThisAppApplication;
import com.app.bean.advert.AdvertTypeEnum;
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.activity.consult.ConsultDetailActivity;
import com.app.ui.activity.entry.ZkptEntryDetailActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppConfig {

	private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Class names of the activities created and not yet destroyed, filled by the lifecycle
	 * callbacks below. The callbacks are registered on the current application object; a new
	 * application object (a new process, or a new Robolectric test) gets them again and starts
	 * from an empty list.
	 */
	private static final List<String> sLiveActivities = new ArrayList<String>();
	private static Application sWatchedApp;
	private static final Application.ActivityLifecycleCallbacks sLifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			sLiveActivities.add(activity.getClass().getName());
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			sLiveActivities.remove(activity.getClass().getName());
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};

	private static synchronized void watchActivities() {
		Application app = ThisAppApplication.getInstance();
		if (app != sWatchedApp) {
			if (sWatchedApp != null) {
				sWatchedApp.unregisterActivityLifecycleCallbacks(sLifecycle);
			}
			sLiveActivities.clear();
			app.registerActivityLifecycleCallbacks(sLifecycle);
			sWatchedApp = app;
		}
	}

	/**
	 * True while an activity of that class (full name) is created and not destroyed in this app.
	 */
	public static boolean isActivityRunning(Context context, String className) {
		watchActivities();
		return sLiveActivities.contains(className);
	}

	public static String getVersionName() {
		try {
			Context c = ThisAppApplication.getInstance();
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth() {
		return ThisAppApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static float sp2px(Resources resources, float sp) {
		return sp * resources.getDisplayMetrics().scaledDensity + 0.5f;
	}

	/**
	 * Deletes the file or the directory with everything in it. False when the path does not
	 * exist or something could not be deleted.
	 */
	public static boolean deleteDirectory(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		boolean ok = true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					ok &= deleteFile(child);
				}
			}
		}
		return file.delete() && ok;
	}

	/**
	 * The part after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Reformats a server time ("yyyy-MM-dd HH:mm:ss") with pattern; an empty pattern means
	 * "yyyy-MM-dd HH:mm". A time that does not parse comes back as it was ("" for null).
	 */
	public static String getFormatTime(String time, String pattern) {
		if (time == null) {
			return "";
		}
		if (StringUtil.isEmptyString(pattern)) {
			pattern = "yyyy-MM-dd HH:mm";
		}
		try {
			Date date = new SimpleDateFormat(SERVER_TIME).parse(time);
			return new SimpleDateFormat(pattern).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 刚刚 / N分钟前 / N小时前 / N天前 for times up to 30 days back, else the day
	 * ("yyyy-MM-dd"). time is read with pattern (null means "yyyy-MM-dd HH:mm:ss"); a time that
	 * does not parse comes back as it was ("" for null).
	 */
	public static String timeAgo(String time, String pattern) {
		if (time == null) {
			return "";
		}
		if (pattern == null) {
			pattern = SERVER_TIME;
		}
		Date date;
		try {
			date = new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return time;
		}
		long diff = new Date().getTime() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Push alias is the user id; the tag is the chosen platform's name when there is one. Also
	 * starts watching activities (see isActivityRunning), as this runs at the end of the
	 * application's onCreate.
	 */
	public static void setJpushAliasAndTags() {
		watchActivities();
		Set<String> tags = new HashSet<String>();
		String city = SharedPreferencesUtil.getInstance().getCityName();
		if (!StringUtil.isEmptyString(city)) {
			tags.add(city);
		}
		JPushInterface.setAliasAndTags(ThisAppApplication.getInstance(),
				SharedPreferencesUtil.getInstance().getUserId(), tags);
	}

	/**
	 * Opens the screen a link points at, by AdvertTypeEnum ordinal: Subject a thread, Consultation
	 * a conversation, SchoolSign a sign-up. param is the id; other types open nothing.
	 */
	public static void startTypeActivity(int type, String param, Activity act, boolean start) {
		AdvertTypeEnum[] types = AdvertTypeEnum.values();
		if (type < 0 || type >= types.length) {
			return;
		}
		Intent intent = new Intent();
		switch (types[type]) {
		case Subject:
			intent.setClass(act, BBsThemeDetailActivity.class);
			intent.putExtra("id", Integer.parseInt(param));
			break;
		case Consultation:
			intent.setClass(act, ConsultDetailActivity.class);
			intent.putExtra("id", param);
			break;
		case SchoolSign:
			intent.setClass(act, ZkptEntryDetailActivity.class);
			intent.putExtra("id", Integer.parseInt(param));
			break;
		default:
			return;
		}
		intent.putExtra("start", start);
		act.startActivity(intent);
		ActivityStartAndFinshAnimation.ActivityStartAnimation(act);
	}
}
