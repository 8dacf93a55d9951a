/*
 * Draws styled text with a row of small filled rectangles on each side, filling the free margin
 * between the text and the view edges. setText caches the text's pixel width, onMeasure turns that
 * width and the measured size into a per-side dot count and a vertical offset, and onDraw paints
 * the rectangles before the superclass draws the text over them. init supplies the dot paint and
 * sizes, which measuring and drawing rely on.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lanledor.mobile.library.R;
import com.lanledor.view.FTextView;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

public class HealthYearTextView extends FTextView {

    private float width;
    private float height;

    private float textWidth;
    private float textMarginLeftRight;
    private int nrPoints;
    private Paint paint;
    private float pointWidth;
    private float pointHeight;
    private float pointPadding;

    private String text;
    private float pointPaddingTop;

    public HealthYearTextView(Context context) {
        super(context);
        init(null);
    }

    public HealthYearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HealthYearTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeps a copy and its pixel width with the current paint, so onMeasure can work out the
        // side margins.
        this.text = text.toString();
        textWidth = getPaint().measureText(this.text);
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Example: width 300 and text width 100 give a margin of 100 per side; with dots 6 wide
        // and gaps of 4, floor(100 / 10) gives 10 dots per side. A text wider than the view gives
        // a negative margin, so no dots are drawn.
        textMarginLeftRight = (width - textWidth) / 2.0f;
        nrPoints = (int) Math.floor(textMarginLeftRight / (pointWidth + pointPadding));
        // Centres the dots vertically in the measured height.
        pointPaddingTop = (height - pointHeight) / 2.0f ;
    }

    private void init(AttributeSet attrs) {
        Resources res = getContext().getResources();
        ViewStyle style = FontManager.getInstance().getStyle(getContext(), R.style.year_number, true);
        setTextColor(style.getColor());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        setTypeface(style.getTypeface());
        // The superclass constructor can set text before init runs, so that text is measured again
        // here with the styled font.
        if (text != null) {
            textWidth = getPaint().measureText(text);
        }
        paint = new Paint();
        paint.setColor(res.getColor(R.color.graph_year_point_color));
        pointWidth = res.getDimension(R.dimen.graph_year_point_width);
        pointHeight = res.getDimension(R.dimen.graph_year_poing_height);
        // The gap between dots equals the dot height.
        pointPadding = pointHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dots filling the space left and right of the text
        for (int i = 0;i < nrPoints;i++) {
            // The second rectangle mirrors the first, counting inward from the right edge.
            canvas.drawRect(i * pointWidth + i * pointPadding, pointPaddingTop, (i + 1) * pointWidth + i * pointPadding, pointPaddingTop + pointHeight, paint);
            canvas.drawRect(width - (i + 1) * pointWidth - i * pointPadding, pointPaddingTop, width - i * pointWidth - i * pointPadding, pointPaddingTop + pointHeight, paint);
        }
        super.onDraw(canvas);
    }
}
