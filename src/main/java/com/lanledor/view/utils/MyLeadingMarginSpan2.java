package com.lanledor.view.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Leading margin for the first lines of a text, so the text flows beside an image and then below
 * it at full width. FloatingImageView keeps one instance and updates it with the image's size.
 */
public class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {

	private int margin;
	private int lines;

	/**
	 * No margin and no lines until update is called.
	 */
	public MyLeadingMarginSpan2() {
		this.margin = 0;
		this.lines = 0;
	}

	/**
	 * The margin applies to as many lines as it takes to cover the image height, rounded up: a
	 * 110 px image with 40 px lines indents 3 lines. A line height of 0 or less indents no line.
	 */
	public void update(int marginWidth, int imageHeight, int lineHeight) {
		this.margin = Math.max(0, marginWidth);
		if (lineHeight <= 0 || imageHeight <= 0) {
			this.lines = 0;
		} else {
			this.lines = (imageHeight + lineHeight - 1) / lineHeight;
		}
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// "first" is true for the lines counted by getLeadingMarginLineCount.
		return first ? margin : 0;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
			CharSequence text, int start, int end, boolean first, Layout layout) {
		// The margin stays empty; the image is drawn by its own view.
	}

	@Override
	public int getLeadingMarginLineCount() {
		return lines;
	}
}
