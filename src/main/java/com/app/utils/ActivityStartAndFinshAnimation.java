package com.app.utils;

import android.app.Activity;

/**
 * Transitions for opening and closing screens; both use the platform fade animations.
 */
public class ActivityStartAndFinshAnimation {

	public static void ActivityStartAnimation(Activity act) {
		act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void ActivityFinish(Activity act) {
		act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
