/*
 * Paints a selected list row as a solid fill with a vertical stroked line down its left edge. Both
 * paints are set up in the constructor and used on each draw.
 */
package com.lanledor.sph.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ListItemSelectedDrawable extends Drawable {
    private Paint mFillPaint;
    private Paint leftLinePaint;

    /**
     * leftLineWidth is passed straight to the stroke width, so it is in the same pixel units as
     * the canvas.
     */
    public ListItemSelectedDrawable(int fillColor, int leftLineColor, float leftLineWidth) {
        this.leftLinePaint = new Paint();
        leftLinePaint.setAntiAlias(true);
        leftLinePaint.setDither(true);
        leftLinePaint.setStyle(Paint.Style.STROKE);
        leftLinePaint.setStrokeJoin(Paint.Join.ROUND);
        leftLinePaint.setStrokeCap(Paint.Cap.ROUND);
        leftLinePaint.setStrokeWidth(leftLineWidth);
        leftLinePaint.setColor(leftLineColor);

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
        // The line is centred on x 0, so only the right half of its stroke falls inside the row. A
        // width of 6 shows 3 pixels.
        path.moveTo(0,0);
        path.lineTo(0,y);
        // The fill goes first so the left line is painted over it.
        canvas.drawRect(0,0,x,y,mFillPaint);
        canvas.drawPath(path,leftLinePaint);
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
