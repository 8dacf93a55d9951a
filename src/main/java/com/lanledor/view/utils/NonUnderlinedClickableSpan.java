package com.lanledor.view.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.lanledor.mobile.library.R;

/**
 * Used in rendering clickable spans without underlining in TextViews.
 * 
 * 
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

	private int linkColor;

	public NonUnderlinedClickableSpan(Context context) {
		// The color is resolved once here, not on each draw.
		linkColor = context.getResources().getColor(R.color.link_color_normal);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(linkColor);
		ds.setUnderlineText(false); // There goes the default underline!
	}
}
