/*
 * A text view drawn over a round badge: a circle made of two coloured half discs inside a white
 * ring, sized as a square just large enough for the text. setText chooses the shown text and a
 * sample string to measure. onMeasure turns that into the diameter and the centre cx, and onLayout
 * fits the half-disc rectangles to them. onDraw paints the halves and the ring before the
 * superclass draws the text. Colours, ring width and padding come from attributes, with defaults
 * when none are given.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanledor.mobile.library.R;
import com.lanledor.view.FTextView;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

public class TextViewWithCircleBackground extends FTextView {

    /**
     * Opaque fill used for either half when no colour attribute is set.
     */
    private static final int DEFAULT_FILL_COLOR = 0xffd31611;

    /**
     * Both the radius and the centre coordinate on each axis, since the view is square.
     */
    private float cx;
    private float padding;
    private float strokeWidth;
    private float strokePadding;

    private Paint mStrokePaint;
    private Paint topPaint;
    private Paint bottomPaint;

    private RectF topFillRect;
    private RectF bottomFillRect;
    private String textToMeasure;
    private Rect bounds;
    private String text;


    public TextViewWithCircleBackground(Context context) {
        super(context);
        init(null);
    }

    public TextViewWithCircleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewWithCircleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if(text == null) {
            text = "";
        }
        this.text = text.toString();
        if(text.length() < 2) {
            // Single characters are measured as two digits, so one-digit and two-digit badges get
            // the same size.
            textToMeasure = "22";
        } else {
            textToMeasure = this.text;
        }

        // Texts over three characters show their thousands plus k and are sized as at least two.
        // For example, 4500 shows as 4k.
        if(text.length() > 3) {
            String shown = text.subSequence(0, text.length() - 3) + "k";
            // A cut text of two characters, such as 4k, is also measured as two digits; 12345
            // becomes 12k and is measured as shown.
            textToMeasure = shown.length() > 2 ? shown : "22";
            super.setText(shown, type);
        } else {
            super.setText(text, type);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stored text is the full, uncut input, so the bounds height is taken from it.
        if(text != null && !text.equals("")) {
            getPaint().getTextBounds(text, 0, text.length(), bounds);
            float textWidth = Math.max(getPaint().measureText(textToMeasure), bounds.height());

            // Example: a measured width of 20 with stroke 4 and padding 5 gives 20 + 8 + 10 = 38,
            // so the view is 38 square with cx 19. Taking the larger of text width and text height
            // keeps the circle at least as tall as the glyphs.
            float widthWithPadding = textWidth + strokeWidth * 2 + padding * 2;

            setMeasuredDimension((int) (widthWithPadding), (int) (widthWithPadding));
            cx = widthWithPadding / 2f;
        } else {
            // Empty text falls back to normal TextView sizing with a near-zero badge radius.
            cx = 1;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each half's oval is inset by strokePadding at the sides and at its outer edge only, so
        // the flat edges of the two halves overlap by strokePadding across the middle and no gap
        // shows between the colours.
        topFillRect.set(strokePadding, strokePadding, (cx * 2) - strokePadding, cx * 2);
        bottomFillRect.set(strokePadding, 0, (cx * 2) - strokePadding, (cx * 2) - strokePadding);
    }

    private void init(AttributeSet attrs) {
        bounds = new Rect();
        topPaint = new Paint();
        topFillRect = new RectF();
        bottomFillRect = new RectF();
        mStrokePaint = new Paint();
        bottomPaint = new Paint();

        // Styling is skipped in the layout editor, where the paints and rects keep their defaults.
        if(!isInEditMode()) {
            ViewStyle itemNormal = FontManager.getInstance().getStyle(getContext(), R.style.item_normal, true);
            setTypeface(itemNormal.getTypeface());

            int topColor;
            int bottomColor;
            if(attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithCircleBackground);
                strokeWidth = a.getDimension(R.styleable.TextViewWithCircleBackground_stroke_width, 4);
                padding = a.getDimension(R.styleable.TextViewWithCircleBackground_circle_padding, 5);
                topColor = a.getColor(R.styleable.TextViewWithCircleBackground_back_top_color,
                        DEFAULT_FILL_COLOR);
                bottomColor = a.getColor(R.styleable.TextViewWithCircleBackground_back_bottom_color, DEFAULT_FILL_COLOR);
                // Three quarters of the stroke, for example 3 for the default stroke of 4.
                strokePadding = strokeWidth * .75f;
                a.recycle();
            } else {
                topColor = DEFAULT_FILL_COLOR;
                bottomColor = DEFAULT_FILL_COLOR;
                strokeWidth = 4;
                padding = 5;
                strokePadding = strokeWidth * .75f;
            }

            topPaint.setColor(topColor);
            bottomPaint.setColor(bottomColor);
            mStrokePaint.setStrokeWidth(strokeWidth);
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setDither(true);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
            mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            mStrokePaint.setColor(Color.WHITE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top half starts at the left (-180) and sweeps clockwise over the top to the right;
        // the bottom half is drawn after it and covers the overlap band.
        canvas.drawArc(topFillRect, -180, 180, true, topPaint);
        canvas.drawArc(bottomFillRect, 0, 180, true, bottomPaint);
        // The ring sits three quarters of a stroke inside the edge, so with stroke 4 and cx 19 its
        // radius is 16.
        canvas.drawCircle(cx, cx, cx - strokeWidth * .75f, mStrokePaint);

        super.onDraw(canvas);
    }
}
