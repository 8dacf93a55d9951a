/*
 * Paints a list row background: a filled rectangle below a top padding, a stroked line along that
 * top edge, and optionally a second line near the bottom. Both paints are built once in the
 * constructor and reused on each draw.
 */
package com.lanledor.sph.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ListItemBackgroundDrawable extends Drawable {
    private Paint mFillPaint;
    private Paint mStrokePaint;
    private float strokeWidth;
    private float paddingTop;
    private boolean drawBottomLine;

    public ListItemBackgroundDrawable(int fillColor, int strokeColor, float strokeWidth,float paddingTop, boolean drawBottomLine) {
        this.strokeWidth = strokeWidth;
        this.paddingTop = paddingTop;
        // A zero top padding falls back to the stroke width. With a stroke of 2, the top line is
        // centred at y 2 and spans y 1 to 3.
        if (paddingTop == 0) {
            this.paddingTop = strokeWidth;
        }
        this.drawBottomLine = drawBottomLine;
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(strokeColor);
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setDither(true);
        mFillPaint.setColor(fillColor);
    }


    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float x = r.width();
        float y = r.height();
        Path path = new Path();
        path.moveTo(0,paddingTop);
        path.lineTo(x,paddingTop);
        if (drawBottomLine) {
            // The bottom line is centred one stroke width above the bottom edge. With a height of
            // 48 and a stroke of 2, it sits at y 46.
            path.moveTo(0,y - strokeWidth);
            path.lineTo(x,y - strokeWidth);
        }
        // The fill is drawn first so the lines land on top of it. The strip above paddingTop is
        // left unpainted, and coordinates start at 0 instead of the bounds' origin.
        canvas.drawRect(0,paddingTop,x,y,mFillPaint);
        canvas.drawPath(path,mStrokePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
