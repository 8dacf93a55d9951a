/*
 * Reports the laid-out line count to a listener whenever a size change leaves it different from
 * the last reported count.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.lanledor.view.FTextView;

public class TextViewWithLineCountListener extends FTextView {
    private int nrLines;
    private LineCountListener lineCountListener;

    public TextViewWithLineCountListener(Context context) {
        super(context);
    }

    public TextViewWithLineCountListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithLineCountListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LineCountListener {
        public void onLineCountChange(int nrLines);
    }

    public void setLineCountListener(LineCountListener lineCountListener) {
        this.lineCountListener = lineCountListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int lines = this.getLineCount();
        // The count starts at 0 and is stored only when a listener exists, so changes go
        // unrecorded without one, and the first size change after a listener is set reports any
        // count other than 0.
        if(lines != nrLines) {
            if(lineCountListener != null) {
                nrLines = lines;
                lineCountListener.onLineCountChange(lines);
            }
        }
    }
}
