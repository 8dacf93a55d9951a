package com.lanledor.sph.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A check mark made of two joined strokes in a fixed green, drawn from 0,0 with the bounds' size.
 * The counterpart of XMarkDrawable: a right quiz answer gets this one, a wrong answer the X.
 */
public class CheckMarkDrawable extends Drawable {

	private Paint mPaint;
	private float padding;

	public CheckMarkDrawable(float strokeWidth) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF5AA02C);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setStrokeWidth(strokeWidth);
		// Strokes are centred on the path, so the ends are inset by half the stroke width to stay
		// inside the bounds.
		padding = strokeWidth / 2;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		Path path = new Path();
		// The short stroke runs from the left, just below the middle, down to the bottom at 40% of
		// the width. The long one goes on from there up to the top right corner.
		path.moveTo(padding, r.height() * 0.55f);
		path.lineTo(r.width() * 0.4f, r.height() - padding);
		path.lineTo(r.width() - padding, padding);
		canvas.drawPath(path, mPaint);
	}
}
