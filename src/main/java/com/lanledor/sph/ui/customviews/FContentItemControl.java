/*
 * An ImageView that shows a placeholder background chosen by content type. For link, movie and
 * document types it also paints a type icon over a translucent strip along its bottom.
 * setContentType decodes the icon; detaching recycles it, and attaching decodes it again for the
 * stored type.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.ContentManager.ContentType;

public class FContentItemControl extends ImageView{

	private Bitmap docTypeBitmap;
	private ContentType contentType;
	private float contentTypePadding;
	private Paint paint;
	
	public FContentItemControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FContentItemControl(Context context) {
		super(context);
	}

	public FContentItemControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setContentType(ContentType contentType) {
		
		// Repeating the current type does nothing, which is why onAttachedToWindow clears
		// contentType before applying it again; a null type would fail in the switch.
		if(this.contentType == contentType)
			return;
		
		this.contentType = contentType;

		int contentTypeRes = 0;
		// UNKNOW and any unlisted type keep the checkmark placeholder and get no icon.
		int placeHolderId = R.drawable.placeholder_checkmark;
		
		switch (contentType) {
		case LINK:
			contentTypeRes = R.drawable.icn_link;
			placeHolderId = R.drawable.placeholder_link;
			break;
		case MOVIE:
			contentTypeRes = R.drawable.icn_movie;
			placeHolderId = R.drawable.placeholder_movie;
			break;
		case DOCUMENT:
			contentTypeRes = R.drawable.icn_doc;
			placeHolderId = R.drawable.placeholder_doc;
			break;
		case UNKNOW:
			contentTypeRes = 0;
			break;
			
		default:
			break;
		}
		
		setBackgroundResource(placeHolderId);
		
		if(contentTypeRes != 0)
			docTypeBitmap = BitmapFactory.decodeResource(getResources(), contentTypeRes);
		else
			docTypeBitmap = null;
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		contentTypePadding = getResources().getDimension(R.dimen.content_type_image_padding);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0x9A202020);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		// An icon recycled at detach is decoded again for the current type.
		if (docTypeBitmap != null && docTypeBitmap.isRecycled()) {
			ContentType type = contentType;
			contentType = null;
			setContentType(type);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (docTypeBitmap != null  && !docTypeBitmap.isRecycled()) {
			
			docTypeBitmap.recycle();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		// The strip spans the full width and starts the icon height plus twice the padding above
		// the bottom. For example, height 100, icon 20 and padding 4 give a strip from 72 and an
		// icon top at 76, with the icon's right edge 8 from the view's right.
		if(docTypeBitmap != null){
			canvas.drawRect(0, getHeight() - docTypeBitmap.getHeight() - 2*contentTypePadding , getWidth(), getHeight(), paint);
			canvas.drawBitmap(docTypeBitmap, getWidth() - docTypeBitmap.getWidth() - 2*contentTypePadding, getHeight() - docTypeBitmap.getHeight() - contentTypePadding, null);
		}
	}

}
