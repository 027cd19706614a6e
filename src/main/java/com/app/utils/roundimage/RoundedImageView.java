/*
 * Clips the image's drawing to a centred circle whose diameter is the view's smaller side.
 */
package com.app.utils.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle of the view's smaller side, centred.
 */
public class RoundedImageView extends ImageView {

	private final Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view with zero size has nothing to clip, so it draws unclipped.
		if (w > 0 && h > 0) {
			mClipPath.reset();
			// Example: a 200x100 view gives centre (100, 50) and radius 50.
			mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.clipPath(mClipPath);
		}
		super.onDraw(canvas);
	}
}
