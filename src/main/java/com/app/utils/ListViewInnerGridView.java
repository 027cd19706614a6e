package com.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView inside a list row: measured at full height, and a touch on its empty area (outside
 * every cell) can be handed to a listener.
 */
public class ListViewInnerGridView extends GridView {

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent the masked action of the event (ACTION_UP)
		 * @return the value onTouchEvent returns
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private OnTouchInvalidPositionListener mTouchInvalidPosListener;
	// true while the current touch started outside every cell
	private boolean mInvalidTouch;

	public ListViewInnerGridView(Context context) {
		super(context);
	}

	public ListViewInnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mInvalidTouch = mTouchInvalidPosListener != null
					&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION;
		}
		if (mInvalidTouch && mTouchInvalidPosListener != null) {
			if (action == MotionEvent.ACTION_UP) {
				mInvalidTouch = false;
				return mTouchInvalidPosListener.onTouchInvalidPosition(action);
			}
			if (action == MotionEvent.ACTION_CANCEL) {
				mInvalidTouch = false;
			}
			// keep the touch so the UP arrives here
			return true;
		}
		return super.onTouchEvent(event);
	}
}
