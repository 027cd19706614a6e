package com.app.utils;

import android.app.Activity;

public class ExitApplication {

	/**
	 * 退出应用: closes this activity and every activity below it in the task.
	 */
	public static void exit(Activity activity) {
		activity.finishAffinity();
	}
}
