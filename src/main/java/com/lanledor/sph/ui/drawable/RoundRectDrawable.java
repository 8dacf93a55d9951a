package com.lanledor.sph.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rectangle with rounded corners filled with one color over the whole bounds, e.g. the box
 * behind a home icon's healthies value. The corners outside the rounding stay transparent.
 */
public class RoundRectDrawable extends Drawable {
	private Paint mPaint;
	private float cornerRadius;
	private RectF rect;

	public RoundRectDrawable(int color, float cornerRadius) {
		this.cornerRadius = cornerRadius;
		rect = new RectF();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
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
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
