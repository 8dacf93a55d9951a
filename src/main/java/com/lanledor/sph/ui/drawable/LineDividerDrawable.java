/*
 * Draws a horizontal band in one colour, inset from the left and right, and fills both insets with
 * a second colour when the left inset is nonzero. Colours and insets are fixed at construction,
 * and draw reads them on each call.
 */
package com.lanledor.sph.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LineDividerDrawable extends Drawable {
    private Paint mPaint;
    private int color;
    private int listItemColor;
    private float paddingLeft;
    private float paddingRight;


    /**
     * Uses the same inset for both sides. The two-inset constructor overrides only the right one.
     */
    public LineDividerDrawable(int color, int listItemColor,float paddingleft) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        paddingLeft = paddingleft;
        paddingRight = paddingleft;
        this.color = color;
        this.listItemColor = listItemColor;
    }

    public LineDividerDrawable(int color, int listItemColor, float paddingleft, float paddingRight) {
        this(color,listItemColor,paddingleft);
        this.paddingRight = paddingRight;
    }

    @Override
    public void draw(Canvas canvas) {
        // The left edge is set to the absolute inset, not bounds.left plus the inset. With bounds
        // 0..300 and insets 16 and 16, the band covers 16..284, the right strip 284..300 and the
        // left strip 0..16.
        Rect r = new Rect(getBounds());
        r.left = (int)paddingLeft;
        r.right = (int)(r.right - paddingRight);
        mPaint.setColor(color);
        canvas.drawRect(r,mPaint);
        // When the left inset is zero, neither side strip is drawn, even if the right inset is
        // nonzero.
        if (paddingLeft != 0) {
            mPaint.setColor(listItemColor);
            r.left = r.right;
            r.right = (int)(r.right + paddingRight);
            canvas.drawRect(r,mPaint);
            r.left = 0;
            r.right = (int)paddingLeft;
            canvas.drawRect(r,mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
