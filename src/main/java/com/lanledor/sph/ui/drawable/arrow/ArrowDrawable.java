package com.lanledor.sph.ui.drawable.arrow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A stroked arrow head (two strokes meeting at a tip) pointing the way its ArrowType says. The path
 * comes from the type's PathArrowAlgorithm and is rebuilt whenever the bounds change.
 * <p>
 * A positive width and height are the intrinsic size and the starting bounds, so the arrow can be
 * set with setCompoundDrawables as it is. With 0 it has no intrinsic size and takes the size of
 * whatever it is set on, e.g. a view's background.
 */
public class ArrowDrawable extends Drawable {
	private Paint mPaint;
	private int width;
	private int height;
	private float strokeWidth;
	private PathArrowAlgorithm algorithm;
	private Path path;

	public ArrowDrawable(int width, int height, int color, ArrowType type, float strokeWidth) {
		this.width = width;
		this.height = height;
		this.strokeWidth = strokeWidth;
		algorithm = getAlgorithm(type);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(strokeWidth);
		setBounds(0, 0, width, height);
	}

	private static PathArrowAlgorithm getAlgorithm(ArrowType type) {
		switch (type) {
			case LEFT:
				return new LeftArrowAlgorithm();
			case DOWN:
				return new DownArrowAlgorithm();
			case UP:
				return new UpArrowAlgorithm();
			case RIGHT:
			default:
				return new RightArrowAlgorithm();
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		path = algorithm.buildPath(bounds, strokeWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		if (path == null || r.isEmpty()) {
			return;
		}
		// The algorithms build the path from 0,0, so it is moved to the bounds' corner.
		canvas.save();
		canvas.translate(r.left, r.top);
		canvas.drawPath(path, mPaint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return width > 0 ? width : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return height > 0 ? height : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
