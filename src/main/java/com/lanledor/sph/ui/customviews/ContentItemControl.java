/*
 * Draws a square tile holding a document bitmap scaled to a square and, for items with coins that
 * are not new, a coins icon at its top right. The full constructor loads the bitmaps and reads the
 * sizes from dimension resources. onMeasure reports the square side, and onDraw paints from the
 * values computed there.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lanledor.mobile.library.R;

public class ContentItemControl extends View {

	/**
	 * size, docBitmapSize, imgDocLeftMargin and the coin sizes keep these defaults only when the
	 * one-argument constructor is used alone; the full constructor overwrites them from dimension
	 * resources.
	 */
	private final int MDPI_SIZE = 45;
	private float size = 45; //in pixels

	private final int MDPI_DOC_BIT_SIZE = 33;
	private int docBitmapSize = 33;

	private final int MDPI_COINS_WIDTH = 15;
	private final int MDPI_COINS_HEIGHT = 12;
	private int coinsWidth = MDPI_COINS_WIDTH;
	private int coinsHeigth = MDPI_COINS_HEIGHT;

	private final int MDPI_IMGDOC_LEFTMARGIN = 10;
	private final int MDPI_IMGDOC_TOPMARGIN = 12;
	private final int MDPI_IMGNEW_LEFTMARGIN = 0;
	private final int MDPI_IMGNEW_TOPMARGIN = 3;

	float imgDocLeftMargin = 10;
	float imgDocTopMargin = 12;

	float imgNewTopMargin = 3;
	float imgNewLeftMargin = 0;

	private Paint paint;

	boolean hasCoins;
	Bitmap imgCoins;
	boolean isNew;
	String docUrl;
	Bitmap imgDoc;
	Bitmap imgNew;

	public ContentItemControl(Context context) {
		super(context);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
	}

	public ContentItemControl(Context context, int coins, boolean isNew,
			String docUrl, Bitmap docBitmap) {

		this(context);

		Resources res = context.getResources();

		// Coins appear only when coins is non-zero and the item is not new; otherwise hasCoins
		// stays false and onDraw skips them.
		if (coins != 0 && !isNew) {

			hasCoins = true;

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 1;
			opt.inJustDecodeBounds = false;
			imgCoins = BitmapFactory.decodeResource(res, R.drawable.coins, opt);

		}
		else{
			hasCoins = false;
			imgCoins = null;
		}

		this.isNew = isNew;
		this.docUrl = docUrl;
		this.imgDoc = docBitmap;
		imgNew = null;

		size = res.getDimension(R.dimen.image_size);
		docBitmapSize = (int) res.getDimension(R.dimen.content_doc_size);
		imgDocLeftMargin = (int) res.getDimension(R.dimen.content_item_left_margin);
		coinsWidth = (int) res.getDimension(R.dimen.coins_width);
		coinsHeigth = (int) res.getDimension(R.dimen.coins_height);
		// Centres the document image vertically: with size 45 and docBitmapSize 33 the top margin
		// is 6.
		imgDocTopMargin = (size - docBitmapSize) / 2;

		if(imgDoc == null)
			imgDoc = BitmapFactory.decodeResource(res,
				R.drawable.image_holder);

		// The decoded coins bitmap's own dimensions replace the dimension values, so onDraw places
		// it by its real width.
		if (imgCoins != null) {
			coinsWidth = imgCoins.getWidth();
			coinsHeigth = imgCoins.getHeight();
		}

		if (imgDoc != null)
			imgDoc = Bitmap.createScaledBitmap(imgDoc, docBitmapSize,
					docBitmapSize, false);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) size, (int) size);

	};

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (imgDoc != null)
			canvas.drawBitmap(imgDoc, imgDocLeftMargin, imgDocTopMargin, paint);
		
		// The coins sit flush with the right edge at half the document's top margin, for example
		// at y 3 when that margin is 6.
		if(hasCoins)
			canvas.drawBitmap(imgCoins, size - coinsWidth, (imgDocTopMargin ) / 2, paint);


	}

}
