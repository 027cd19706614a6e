/*
 * Lazily creates one shared instance under a lock, and shows short toasts through the application
 * context.
 */
package com.app.utils;

import android.widget.Toast;

import com.app.ThisAppApplication;

public class DebugUntil {

	private static DebugUntil mInstance;

	public static synchronized DebugUntil createInstance() {
		if (mInstance == null) {
			mInstance = new DebugUntil();
		}
		return mInstance;
	}

	public void toastStr(String str) {
		Toast.makeText(ThisAppApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
	}
}
