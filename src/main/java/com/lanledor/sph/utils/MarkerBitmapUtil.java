/*
 * Produces map-pin bitmaps labelled with successive letters. Each call copies the pin image from
 * resources into a mutable bitmap and draws the next character in white, centred horizontally at a
 * fixed baseline. The Paint is built once in init, and reset starts the sequence again at 'A'.
 */
package com.lanledor.sph.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.view.utils.FontManager;

public class MarkerBitmapUtil {

	private static final int Y_TEXT_PADDING = 20;
	private static final int TEXT_SIZE = 20;
	private final Context context;
	private Bitmap originalPinPoint;
	private int textYPadding;
	private int textSize;
	private Paint paint;
	private float scale;
	private Bitmap.Config bitmapConfig;
	/**
	 * Next character to draw, advanced by one char code per marker.
	 */
	private char lastUsedCharacter;

	public MarkerBitmapUtil(int pinPointResId, final Context context) {
		Resources resources = context.getResources();

		this.context = context;
		this.originalPinPoint = BitmapFactory.decodeResource(resources, pinPointResId);
		lastUsedCharacter = 'A';
		scale = resources.getDisplayMetrics().density;
		// Text size and baseline come from dimension resources, already converted to pixels.
		textSize = resources.getDimensionPixelSize(R.dimen.pin_point_text_size);
		textYPadding = resources.getDimensionPixelSize(R.dimen.pin_point_text_y);

		init();
	}

	private void init() {
		bitmapConfig = originalPinPoint.getConfig();
		// resource bitmaps are imutable, so we need to convert it to mutable bitmap one for drawing
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.WHITE);
		paint.setTypeface(FontManager.getInstance().getTypeface(context, 3));
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void reset() {
		lastUsedCharacter = 'A';
	}

	public Bitmap getNextBitmapMarker() {
		Logger.d("geo", "char: " + (lastUsedCharacter));
		final String text = Character.toString(lastUsedCharacter);
		++lastUsedCharacter;
		Bitmap mutableBitmap = originalPinPoint.copy(bitmapConfig, true);
		Canvas canvas = new Canvas(mutableBitmap);
		// baseline could substitute getTextBounds!
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		// Centres the glyph horizontally: a 60-pixel pin with 14-pixel text gives x = 23.
		int x = (originalPinPoint.getWidth() - bounds.width()) / 2;
		// drawText takes y as the baseline, measured from the top of the pin.
		int y = textYPadding;

		canvas.drawText(text, x, y, paint);
		return mutableBitmap;
	}

}
