/*
 * Draws an X as two diagonal strokes across its bounds in a fixed colour. The stroke width given
 * at construction sets both the line thickness and the inset of the line ends.
 */
package com.lanledor.sph.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class XMarkDrawable extends Drawable{

    private Paint mPaint;
    private float padding;

    public XMarkDrawable(float strokeWidth) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFDA3A15);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.BEVEL);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(strokeWidth);
        // Each endpoint is inset by half the stroke width. A stroke of 4 in a 40 by 40 box draws
        // from (2,2) to (38,38) and from (38,2) to (2,38).
        padding = strokeWidth / 2;
    }



    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }



    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        Path path = new Path();
        path.moveTo(padding,padding);
        path.lineTo(r.width() - padding, r.height() - padding);
        // moveTo starts a separate segment, so the two diagonals are not joined into one line.
        path.moveTo(r.width() - padding, padding);
        path.lineTo(padding, r.height() - padding);
        canvas.drawPath(path,mPaint);
    }
}
