/*
 * Draws a circular progress indicator whose geometry is worked out from the current size on each
 * draw. setProgress stores the value and calls invalidate, so the next onDraw shows the new arc
 * length and percentage.
 */
package com.app.utils.uploadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round upload progress: grey ring, blue arc of progress, "N%" in the middle.
 */
public class ArcProgress extends View {

	private int mProgress;
	private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mStroke;

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Stroke and text sizes are given in dp and scaled by density; the stroke width also sets
		// how far the ring is inset from the edges.
		mStroke = 4 * density;
		mBgPaint.setStyle(Paint.Style.STROKE);
		mBgPaint.setStrokeWidth(mStroke);
		mBgPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mStroke);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mArcPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
		mTextPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
		mTextPaint.setTextSize(16 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** @param progress 0..100 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Subtracting the stroke keeps the ring inside the view. For example, a 100px view with an
		// 8px stroke gives r = 42; when r is zero or less, nothing is drawn.
		float r = Math.min(getWidth(), getHeight()) / 2f - mStroke;
		if (r <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, r, mBgPaint);
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		// The arc starts at -90 degrees, the top, and runs clockwise. Progress 25 sweeps 360 * 25
		// / 100 = 90 degrees; the float multiply comes first, so small values are not truncated.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mArcPaint);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Shifting the baseline by half of (ascent + descent) centres the text vertically on cy.
		canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
	}
}
