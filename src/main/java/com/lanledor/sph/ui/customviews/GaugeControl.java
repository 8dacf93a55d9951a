/*
 * Draws a gauge: a background bitmap, a coloured arc for each value range of the HealthDetails
 * gauge, and an arrow bitmap rotated by arrowAngle when a current value is set. The view is sized
 * to the background bitmap. Without details, or with a null gauge, one grey half arc is drawn and
 * the arrow stays unrotated. Both bitmaps are recycled on detach and decoded again on attach.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.health.objects.HealthVisualControl;
import com.lanledor.sph.service.objects.HealthDetails;

public class GaugeControl extends View {
	private float strokeWidth;
	private RectF rectangle;
	private Paint paint;
	private Bitmap arrow;
	private Bitmap background;
	/**
	 * Set from the background bitmap in init and used both as the measured size and for placing
	 * the arrow.
	 */
	int width = 0;
	int height = 0;

	private HealthDetails details;

	private int disabledColor;

	// needed for rotating the arrow
	Matrix matrix;

	public GaugeControl(Context context) {
		super(context);
		// Views built from layout attributes get no details, so they draw the disabled gauge.
		init(null);

	}

	public GaugeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);

	}

	public GaugeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	public GaugeControl(Context context, HealthDetails details) {
		super(context);
		init(details);

	}

	private void init(HealthDetails details) {

		this.details = details;

		if (this.details != null) {
			// Supplied details have their measures computed up front; otherwise an empty
			// HealthDetails with a null gauge selects the disabled drawing in onDraw.
			this.details.computeMeasures();
		} else {
			this.details = new HealthDetails();
			this.details.gauge = null;
		}

		Resources res = getResources();

		background = BitmapFactory.decodeResource(res,
				R.drawable.gauge_shape);

		arrow = BitmapFactory.decodeResource(res,
				R.drawable.gauge_arrow);
		
		disabledColor = res.getColor(R.color.disabled_gauge_arc_color);
		
		strokeWidth = res.getDimension(R.dimen.gauge_stroke_width);
		
		width = background.getWidth();
		height = background.getHeight();
		
		float padding = res.getDimension(R.dimen.graph_padding);

		paint = new Paint();
		paint.setFilterBitmap(true);
		// The oval reaches 1.5 padding below the bitmap, so its lower part falls outside the view
		// while the disabled upper half arc shows. For example, a 200 by 120 bitmap with padding
		// 10 gives an oval from (10,10) to (190,135).
		rectangle = new RectF(padding, padding, width - padding, height
				+ 1.5f * padding);

		matrix = new Matrix();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (!details.hasMeasures)
			details.computeMeasures();

		setMeasuredDimension(width, height);

	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		paint.setAntiAlias(true);

		canvas.drawBitmap(background, 0, 0, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(strokeWidth);

		if (details.gauge != null){

			for (HealthVisualControl control : details.gauge.gaugeValues) {
				paint.setColor(control.getColorValue());
				// Each control's end value is passed as the sweep angle from its start, not as an
				// absolute end angle.
				canvas.drawArc(rectangle, control.getStartUIValue(), control.getEndUIValue(),
						false, paint);
			}
		}
		else{
			paint.setColor(disabledColor);
			// A start of 180 with a sweep of 180 traces the upper half of the oval from left to
			// right.
			canvas.drawArc(rectangle, 180, 180,
					false, paint);
		}

		matrix.reset();

		// center the arrow horizontally; drawBitmap still draws the bitmap from its top left
		matrix.preTranslate((width - arrow.getWidth()) / 2f,
				height - 2 * arrow.getHeight());

		// A curentValue of -1 leaves the arrow unrotated; otherwise it turns about its own centre
		// by arrowAngle degrees.
		if (details.gauge != null && details.gauge.curentValue != -1)
			matrix.preRotate(details.arrowAngle, arrow.getWidth() / 2,
					arrow.getHeight() / 2);

		canvas.drawBitmap(arrow, matrix, paint);

	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();

		Resources res = getResources();
		if (background == null || background.isRecycled())
			background = BitmapFactory.decodeResource(res, R.drawable.gauge_shape);
		if (arrow == null || arrow.isRecycled())
			arrow = BitmapFactory.decodeResource(res, R.drawable.gauge_arrow);
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		// The bitmaps are recycled here and decoded again in onAttachedToWindow.
		if (arrow != null) {
			arrow.recycle();
		}

		if (background != null) {
			background.recycle();
		}
	}
}
