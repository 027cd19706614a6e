/*
 * ViewPager that never reacts to touch: both touch hooks return false, so pages change only when
 * code sets them.
 */
package com.app.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that changes pages only through setCurrentItem; swiping does nothing.
 */
public class ViewPagerNoTouch extends ViewPager {

	public ViewPagerNoTouch(Context context) {
		super(context);
	}

	public ViewPagerNoTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here means no swipe is ever started, so gestures stay with the child
		// pages.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
