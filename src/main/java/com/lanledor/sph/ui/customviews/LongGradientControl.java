/*
 * Draws a horizontal health bar: a background bitmap, a rounded rectangle filled with a gradient
 * of the health description's control colours, a ruler bitmap over it, an arrow marking
 * health.arrowPosition as a fraction of the bar width, and a caption below. The bar bitmap fixes
 * the view's size. InitElements must therefore run before any measuring or gradient setup. Health
 * data arrives through the HealthDescription constructor or setHealthDescription, and both rebuild
 * the gradient. setText sets the caption and its size. With a missing or invalid description, the
 * bar is drawn flat in the paint's colour with no arrow, and the caption is left-aligned.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.health.objects.HealthVisualControl;
import com.lanledor.sph.modules.health.objects.VisualControlsComparator;
import com.lanledor.sph.service.objects.HealthDescription;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

import java.util.Collections;

public class LongGradientControl extends View
{
    int background_circle=R.drawable.bkg_gradient_bar;
    int target_pos=0;
    private float height;
    private float width;
    private Bitmap background;
    private Bitmap background2;
    private Bitmap arrow;
    private int textPaddingTop;
    private float arrowTop = 0;

    private HealthDescription health;
    private Paint paint;
    private RectF gradientBounds;
    private float shapeCornerRounding;
    private float shapeMargins;
    private Paint textPaint;
    private float textWidth;
    private float textHeight;
    private String text;

    private int normalColor;
    private int noDataColor;

    public LongGradientControl(Context context)
    {
        super(context);
        InitElements(context, null);
    }


    public LongGradientControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        InitElements(context, attrs);
    }


    public LongGradientControl(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        InitElements(context, attrs);
    }

    /**
     * Computes the description's measures and sorts its visual controls before initGradients reads
     * them, so the gradient's colour order follows the comparator's order.
     */
    public LongGradientControl(Context context, HealthDescription health)
    {
        super(context);
        this.health = health;
        health.computeMeasures();
        Collections.sort(health.visualControls, new VisualControlsComparator());

        InitElements(context, null);
        initGradients();
    }


    private void InitElements(Context context, AttributeSet attrs)
    {
        Resources res = getResources();
        paint = new Paint();
        textPaint = new Paint();

        ViewStyle style = FontManager.getInstance().getStyle(context, R.style.item_normal, true);
        textPaint.setTypeface(style.getTypeface());
        textPaint.setTextSize(style.getTextSize());
        textPaint.setAntiAlias(true);
        normalColor = style.getColor();
        noDataColor = FontManager.getInstance().getStyle(context, R.style.item_normal_grey, false).getColor();

        textPaddingTop = res.getDimensionPixelSize(R.dimen.trend_text_padding);

        background = BitmapFactory.decodeResource(res, R.drawable.bkg_gradient_bar);
        background2 = BitmapFactory.decodeResource(res, R.drawable.ruler_gradient_bar);
        arrow = BitmapFactory.decodeResource(res, R.drawable.arrow_up);
        // The view's geometry follows the bar bitmap; the gradient area is inset from it by
        // shapeMargins on every side.
        height = background.getHeight();
        width = background.getWidth();
        shapeCornerRounding = res.getDimension(R.dimen.lg_corner);
        shapeMargins = res.getDimension(R.dimen.lg_margins);
        gradientBounds = new RectF(shapeMargins, shapeMargins, width - shapeMargins, height - shapeMargins);

        // The arrow overlaps the bar's bottom edge by two thirds of its height; an arrow 30 pixels
        // tall starts 20 pixels above that edge.
        arrowTop = height - (arrow.getHeight() / 1.5f);
    }

    
    /**
     * Returns the height of the bar bitmap alone, without the arrow or caption.
     */
    public int getGradientImageHeight()
    {
        return ((int)height); 
    }


    private LinearGradient linearGradient;

    private void initGradients() {
        // A missing list counts as zero controls.
        int size = health.visualControls == null ? 0 : health.visualControls.size();

        // With no controls, only the bounds are set and the gradient field is left as it is.
        if(!health.isValid || health.visualControls == null || size == 0) {
            gradientBounds = new RectF(shapeMargins, shapeMargins, width - shapeMargins, height - shapeMargins);
        }
        // A LinearGradient needs at least two colours, so a single colour is repeated.
        if (size >= 1) {

            // Colours follow the control order; with null positions the gradient spreads them
            // evenly, so three colours sit at 0, 0.5 and 1.
            int[] colors = new int[Math.max(size, 2)];
            for (int i = 0;i < size;i++) {
                HealthVisualControl visualControl = health.visualControls.get(i);
                colors[i] = visualControl.getColorValue();
            }
            if (size == 1) {
                colors[1] = colors[0];
            }

            // The gradient runs diagonally from the top-left to the bottom-right corner of the
            // inset bounds.
            linearGradient = new LinearGradient(shapeMargins, shapeMargins, width - shapeMargins, height - shapeMargins, colors, null, Shader.TileMode.REPEAT);
            gradientBounds = new RectF(shapeMargins, shapeMargins, width - shapeMargins, height - shapeMargins);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: width is the bitmap plus half an arrow width, and height adds
        // half an arrow height and twice the caption height. setText does not request a layout, so
        // a caption set after measuring does not change the size.
        setMeasuredDimension((int)width+arrow.getWidth()/2, (int)(height+arrow.getHeight()/2f+textHeight*2f));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        canvas.drawBitmap(background, 0, 0, paint);
        // The caption baseline sits textPaddingTop below the bottom of the arrow.
        float trendTextYPos = arrowTop + arrow.getHeight() + textPaddingTop;
        if(health != null && health.isValid) {
            if(text != null) {
                // keep the text centered under the arrow, but inside the control
                if((health.arrowPosition * width + textWidth/2) > width) {
                    canvas.drawText(text, width - textWidth - 4, trendTextYPos, textPaint);
                } else if((health.arrowPosition * width - textWidth/2) < 0) {
                    canvas.drawText(text, 1, trendTextYPos, textPaint);
                } else {
                    canvas.drawText(text, health.arrowPosition * width - textWidth/2, trendTextYPos, textPaint);
                }
            }
        } else {
            if(text != null) {
                canvas.drawText(text, 1, trendTextYPos, textPaint);
            }
        }

        if(health != null && health.hasMeasures && health.isValid) {
            // The gradient goes on the same paint that draws the bitmaps; the else branch clears
            // it so the bar is filled with the paint's plain colour.
            paint.setShader(linearGradient);
            canvas.drawRoundRect(gradientBounds, shapeCornerRounding, shapeCornerRounding, paint);
            canvas.drawBitmap(background2, 0, 1, paint);
            // Shifted left by half its width so that the arrow's centre marks arrowPosition *
            // width.
            canvas.drawBitmap(arrow, health.arrowPosition * width - arrow.getWidth() / 2, arrowTop, paint);
        } else {
            paint.setShader(null);
            canvas.drawRoundRect(gradientBounds, shapeCornerRounding, shapeCornerRounding, paint);
            canvas.drawBitmap(background2, 0, 1, paint);
        }
    }

    public void setHealthDescription(HealthDescription healthDescription) {
        this.health = healthDescription;
        // Valid data uses the normal caption colour; invalid data greys both the caption and the
        // flat bar fill.
        if(health.isValid) {
            textPaint.setColor(normalColor);
        } else {
            textPaint.setColor(noDataColor);
            paint.setColor(noDataColor);
        }
        initGradients();
        invalidate();
    }

    public HealthDescription getHealthDescription() {
        return health;
    }

    public void setText(String text) {
        this.text = text;
        // The width lets onDraw centre the caption under the arrow; the bounds height feeds
        // onMeasure.
        this.textWidth = textPaint.measureText(text);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        this.textHeight = bounds.height();
    }
}
