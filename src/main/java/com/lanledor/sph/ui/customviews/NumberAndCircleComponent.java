/*
 * Draws a square badge: a background bitmap with a white bold number on top, hidden while the
 * value is zero. Layout attributes or setBackgroundColor choose the bitmap, setValue sets the
 * number and redraws, and onMeasure gives the view a fixed side of squereSize. Large numbers are
 * cut to their thousands, and numbers still too long after that are shown as a single letter.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanledor.mobile.library.R;

public class NumberAndCircleComponent extends View
{
    private int background_res = NumberAndCircleComponentColor.getFirstRes();
    private int value = 0;
    private Paint paint;
    private Bitmap backgroundResBitmap;
    int squereSize = 26, textSize = 18, xOrigin = 20, yOrigin=26;
    boolean hasBeenMesured = false;
    /**
     * While true, a zero value hides the badge.
     */
    boolean SetInvIfValueIsZero = true;
    private int defaultTextSize = 12;

    public NumberAndCircleComponent(Context context)
    {
        super(context);
        buildPaint();
    }

    public NumberAndCircleComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberAndCircleComponent);

        // If reading the attributes fails, the defaults set so far are kept; the array is recycled
        // either way.
        try
        {
            background_res = a.getResourceId(R.styleable.NumberAndCircleComponent_android_background, background_res);
            value = a.getInt(R.styleable.NumberAndCircleComponent_value, 0);
            squereSize = (int)a.getDimension(R.styleable.NumberAndCircleComponent_circle_size, 26);
            defaultTextSize = (int)a.getDimension(R.styleable.NumberAndCircleComponent_text_size, 12);
        }
        catch (Exception ex)
        {
            //failed to get items from attrs
        }
        finally
        {
            a.recycle();
        }
        buildPaint();
    }


    private void buildPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The bitmap is decoded from background_res, so in the attribute constructor this must run
        // after the attributes are read.
        backgroundResBitmap = BitmapFactory.decodeResource(getResources(), background_res);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Derives text metrics from the side once; a side of 26 gives text size 12, x 13 and y 19.
        if(!hasBeenMesured) GetMesurments();
        // The view is always a squereSize square.
        setMeasuredDimension(squereSize, squereSize);
    }
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The badge is hidden during a draw, and an invisible view is not drawn again, so only
        // setValue can show it once more.
        if ((value == 0) && (SetInvIfValueIsZero)) setVisibility(INVISIBLE);
        else
        {
            setVisibility(VISIBLE);
            String sValue = String.valueOf(value);
            try
            {
                // A failed bitmap draw is logged, and the number is still drawn.
                canvas.drawBitmap(backgroundResBitmap, 0, 0, paint);
            }
            catch (Exception ex) { ex.printStackTrace(); }
            // Each draw starts again from defaultTextSize, so the reduced size for three
            // characters does not build up across draws.
            textSize=defaultTextSize;
            int text_lenght = sValue.length();
            // drop the last three digits of large values
            if (text_lenght>3)
            {
                sValue=sValue.substring(0, sValue.length()-3);
                text_lenght=sValue.length();
            }
            // Example: 12345 drops to 12 and is drawn as is, while 1234567 drops to 1234, which is
            // still over three characters, and is shown as M.
            if (text_lenght>3)
            {
                sValue="M";
            }

            // Three characters are drawn at the size divided by 1.2, so 12 becomes 10.
            if (text_lenght == 3)
            {
                textSize = (int) (textSize / 1.2f);
                paint.setTextSize(textSize);
            }
            else
                paint.setTextSize(textSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float height  = Math.abs(metrics.top - metrics.bottom);
            float width  = paint.measureText(sValue);
            // x is the centre minus width / 1.8, a little left of exact centring; y is the centre
            // plus a quarter of the font's top-to-bottom span, which brings the glyphs toward the
            // middle.
            float xOrigin = getWidth()/2 - width/1.8f;
            float yOrigin = getHeight()/2 + height/4f;
            canvas.drawText(sValue, xOrigin, yOrigin, paint);

        }
    }

    /**
     * Shows the view again for a non-zero value and requests a redraw.
     */
    public void setValue(int value)
    {
        this.value = value;      
        if ((value != 0) || (!SetInvIfValueIsZero)) setVisibility(VISIBLE);
        invalidate();
    }
    public int getValue()
    {
        return value;
    }

    public void setBackgroundColor(NumberAndCircleComponentColor backgroundResColor)
    {
        // The new bitmap appears on the next draw; this method does not invalidate.
        background_res = backgroundResColor.getColorRes();
        backgroundResBitmap = BitmapFactory.decodeResource(getResources(), background_res);
    }
    public NumberAndCircleComponentColor getBackgroundColor()
    {
        // Looks up the constant by resource id; returns null when the current bitmap came from a
        // resource that no constant carries, such as one set by the layout attribute.
        for (NumberAndCircleComponentColor color : NumberAndCircleComponentColor.values())
        {
            if (color.getColorRes()==background_res) return color;
        }
        return null;
    }
    private void GetMesurments()
    {
        textSize = (squereSize*6/13);
        xOrigin = squereSize/2;
        yOrigin = (squereSize + (textSize))/2;
        hasBeenMesured=true;
    }



}
