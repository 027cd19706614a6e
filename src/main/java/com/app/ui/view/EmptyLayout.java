/*
 * Builds a vertical, centered layout in code, with a spinner above a gray text, and switches both
 * by state through setErrorType. It starts in the loading state. Each later call either sets the
 * text and spinner for a visible state or hides the whole view. Taps reach a single internal
 * listener, which passes them on to the one set through setOnLayoutClickListener only in some
 * states.
 */
package com.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder shown instead of the content: network error (tap retries), loading, no data, or
 * hidden.
 */
public class EmptyLayout extends LinearLayout {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int HIDE_LAYOUT = 4;
	public static final int NODATA = 5;

	private ProgressBar mProgressBar;
	private TextView mText;
	/**
	 * Last type passed to setErrorType; the click handler reads it at tap time.
	 */
	private int mErrorState;
	private View.OnClickListener mListener;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mText = new TextView(context);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mText.setTextColor(Color.GRAY);
		mText.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 10 dp between spinner and text, turned into pixels by density, e.g. 20 px at density
		// 2.0.
		lp.topMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
		addView(mText, lp);
		// Set once here, so callers use setOnLayoutClickListener; calling setOnClickListener on
		// this view would replace this state check.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only the error and no-data states retry; loading ignores taps
				if ((mErrorState == NETWORK_ERROR || mErrorState == NODATA) && mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		// A freshly built layout shows the spinner until told otherwise.
		setErrorType(NETWORK_LOADING);
	}

	/**
	 * Read at tap time, so it can be set before or after a state; while it is null, taps are
	 * dropped.
	 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void setErrorType(int type) {
		mErrorState = type;
		switch (type) {
		case NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mText.setText("网络错误，点击重试");
			break;
		case NETWORK_LOADING:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mText.setText("加载中…");
			break;
		case NODATA:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mText.setText("暂无数据");
			break;
		// Only hides the view: spinner and text keep their last setting, and each visible state
		// sets both again.
		case HIDE_LAYOUT:
			setVisibility(View.GONE);
			break;
		// An unknown number still becomes mErrorState but changes nothing on screen, and taps are
		// then not passed on.
		default:
			break;
		}
	}
}
