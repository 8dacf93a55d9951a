/*
 * A text view that, when the shrink attribute is set, stays on one line and lowers its font size
 * while measuring until the whole text fits the content width without an ellipsis. While
 * shrinking, it ignores calls that would allow more lines, set a line limit or add an ellipsis.
 * setText records the text and its length for onMeasure. When the size changes, a registered
 * IconTextSizeChangeObserver is told the new size.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.IconTextSizeChangeObserver;
import com.lanledor.view.FTextView;

/**
 * Text will shrink programmatically and gracefully until its size
 * fits its container (ellipsize).
 */
public class ShrinkingTextView extends FTextView {
    /**
     * Texts of this many characters or fewer are never shrunk.
     */
    private static final int MIN_SHRINKING_LENGTH = 8;
    private CharSequence sText;
    private int textLength;
    private IconTextSizeChangeObserver textChangeObserver;
    private boolean shrink;

    public ShrinkingTextView(Context context) {
        super(context);
        shrink = false;
    }

    public ShrinkingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShrinkingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The shrink flag is read only after the superclass constructor returns, so these filters do
     * not apply to calls made while the superclass applies its XML attributes.
     */
    @Override
    public void setSingleLine(boolean b) {
        if(shrink) {
            super.setSingleLine(true);
        } else {
            super.setSingleLine(b);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        if(!shrink) {
            super.setMaxLines(maxlines);
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if(!shrink) {
            super.setEllipsize(where);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray shrinkingTextViewValues = context.obtainStyledAttributes(attrs, R.styleable.ShrinkingTextView);
            shrink = shrinkingTextViewValues.getBoolean(R.styleable.ShrinkingTextView_shrink, false);
            shrinkingTextViewValues.recycle();
        } else {
            shrink = false;
        }

    }

    public void addObserver(IconTextSizeChangeObserver textSizeChangeObserver) {
        this.textChangeObserver = textSizeChangeObserver;
        // Registers this view with the observer, which later receives the shrunk size through
        // notifyAll.
        this.textChangeObserver.addSubject(this);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        sText = text;
        // Null text counts as length zero, so it is never shrunk.
        textLength = text == null ? 0 : text.length();
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(shrink) {
            if (textLength > MIN_SHRINKING_LENGTH) {
                TextPaint textPaint = this.getPaint();
                // Every test uses the measured width minus the padding.
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                CharSequence ellipsizedText = TextUtils.ellipsize(this.sText, textPaint, width, TextUtils.TruncateAt.END);
                // The reduced size stays on the view, so a later pass starts from it rather than
                // from the original size.
                float startSize = textPaint.getTextSize();
                float currentTextSize = startSize;
                // Steps down one pixel at a time until the text fits without an ellipsis; a pass
                // with no width keeps the size. setTextSize changes the same paint that the next
                // test uses.
                while (width > 0 && !sText.equals(ellipsizedText)) {
                    currentTextSize -= 1;
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
                    ellipsizedText = TextUtils.ellipsize(this.sText, textPaint, width, TextUtils.TruncateAt.END);
                }

                // Example: starting at 20 pixels with text that first fits at 16, the loop runs
                // four times and the observer receives 16; text that already fits keeps its size
                // and sends nothing.
                if(currentTextSize != startSize && textChangeObserver != null) {
                    textChangeObserver.notifyAll(this, currentTextSize);
                }
            }
        }
    }
}
