package com.lanledor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.view.utils.NonUnderlinedClickableSpan;

/**
 * <pre>
 * ~ Class Purpose: To do read more & read less for big content text
 * </pre>
 *
 */
public class ReadMoreTextView extends FTextView {

    /**
     * MAX_LINES
     */
    private final int MAX_LINES = 3;


    /**
     * ELIPSIZE_END_STR
     */
    private final String ELIPSIZE_END_STR = "... ";

    /**
     * mText
     */
    private String mText;

    /**
     * readLess
     */
    private String readLess;


    /**
     * readMore
     */
    private String readMore;


    /**
     * constructor ReadMoreTextView.
     *
     * @param context
     * @param attrs
     */
    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }


    /**
     * constructor ReadMoreTextView.
     *
     * @param context
     */
    public ReadMoreTextView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * constructor ReadMoreTextView.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * private void init ( Context context )
     * 
     * @param context
     */
    private void init(Context context) {
        this.readMore = context.getString(R.string.read_more);
        this.readLess = context.getString(R.string.read_less);
    }

    /**
     * public void setText ( final CharSequence , final BufferType )
     * {@inheritDoc}
     * 
     * @param text
     * @param type
     * @see android.widget.TextView#setText(java.lang.CharSequence, android.widget.TextView.BufferType)
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // mText keeps the full plain text. Any outside setText restarts in the collapsed state at
        // MAX_LINES (3) lines. A null text is kept as an empty string.
        if (this.readMore == null) {
            // Called from the super constructor before init has run.
            this.init(getContext());
        }
        super.setText(text, type);
        this.mText = text == null ? "" : text.toString();
        makeTextViewResizable(this, MAX_LINES, this.readMore, true, true);
    }

    /**
     * public void makeTextViewResizable ( final ReadMoreTextView, final int, final String, final boolean, final boolean )
     *
     * @param tv
     * @param maxLine
     * @param expandText
     * @param viewMore
     * @param textJustChanged
     */
    public void makeTextViewResizable(final ReadMoreTextView tv,
                                      final int maxLine, final String expandText,
                                      final boolean viewMore, final boolean textJustChanged) {

        // Line counts and the Layout exist only after layout, so the work waits for the next
        // global layout.
        ViewTreeObserver vto = tv.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                    // The listener removes itself first, so each call runs once. The text it sets
                    // would otherwise retrigger it on every layout.
                    ViewTreeObserver obs = tv.getViewTreeObserver();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        obs.removeOnGlobalLayoutListener(this);
                    }

                    if (!TextUtils.isEmpty(mText)) {
                        int lineEndIndex;
                        int lineStartIndex;
                        String refactoredLastLine;
                        final int lineCount = tv.getLineCount();

                        // For a fresh setText, text that fits in maxLine lines is left as it is.
                        // After a tap the text is always rewritten.
                        if (!textJustChanged || lineCount > maxLine) {
                            final Layout l = tv.getLayout();
                            lineEndIndex = l.getLineEnd(l.getLineCount() - 1);

                            // maxLine -1 (expanded) skips this branch and shows the full text
                            // followed by the collapse text.
                            if (maxLine > 0 && lineCount > maxLine) {
                                // Line maxLine-1 is the last kept line. With 3 lines, that is line
                                // index 2.
                                lineEndIndex = l.getLineEnd(maxLine - 1);
                                lineStartIndex = l.getLineStart(maxLine - 1);
                                CharSequence lastLine = mText.subSequence(lineStartIndex, lineEndIndex);
                                // Characters are dropped from the end of the last line until the
                                // line plus "... " plus expandText fits the measured width without
                                // being ellipsized. index ends one past the count dropped in the
                                // fitting try, so the rebuilt line drops index - 1 characters.
                                int index = 0;
                                do {
                                    refactoredLastLine = lastLine
                                            .subSequence(0, lastLine.length() - index++)
                                            + ELIPSIZE_END_STR + expandText;
                                } while (!(TextUtils
                                        .ellipsize(refactoredLastLine,
                                                ReadMoreTextView.this.getPaint(),
                                                ReadMoreTextView.this.getMeasuredWidth(),
                                                TextUtils.TruncateAt.END).toString())
                                        .equals(refactoredLastLine));

                                // Strip trailing non-word characters from the
                                // last line before appending the ellipsis and
                                // the expand text
                                refactoredLastLine = (lastLine.subSequence(0,
                                        lastLine.length() - index + 1))
                                        .toString().replaceAll("[^\\w]+$", "")
                                        + ELIPSIZE_END_STR + expandText;

                                // The text is used as plain text, so characters such as < and &
                                // in mText are kept as they are.
                                String text = mText.subSequence(0, lineStartIndex)
                                        + refactoredLastLine;
                                // LinkMovementMethod is needed for the clickable span to receive
                                // taps.
                                tv.setMovementMethod(LinkMovementMethod.getInstance());
                                // changeText calls super.setText, which skips the override above,
                                // so mText keeps the full text and no new listener is added.
                                tv.changeText(addClickablePartTextViewResizable(
                                        new SpannableString(text), tv, maxLine, expandText,
                                        viewMore));

                            } else {
                                // Expanded form: the whole text, a space, then the collapse text.
                                String text = mText + " " + expandText;
                                tv.setMovementMethod(LinkMovementMethod.getInstance());
                                tv.changeText(addClickablePartTextViewResizable(
                                        new SpannableString(text), tv, lineEndIndex,
                                        expandText, viewMore));

                            }
                        }

                    }

            }
        };
        vto.addOnGlobalLayoutListener(l);
    }


    /**
     * private final void changeText ( final SpannableStringBuilder )
     * 
     * @param text
     */
    private final void changeText(SpannableStringBuilder text) {
        // Bypasses the overriding setText, so the full text in mText and the collapsed state are
        // left alone.
        super.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * private final void changeText ( final String )
     * 
     * @param text
     */
    private final void changeText(String text) {
        super.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * private SpannableStringBuilder addClickablePartTextViewResizable ( final Spanned, final ReadMoreTextView, final int, final String, final boolean )
     * 
     * @param strSpanned
     * @param tv
     * @param maxLine
     * @param spanableText
     * @param viewMore
     * @return
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final ReadMoreTextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {

        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // The span covers the first occurrence of the expand text. If the text does not contain
        // it, no link is added.
        if (str.contains(spanableText)) {


            ssb.setSpan(new NonUnderlinedClickableSpan(getContext()) {

                @Override
                public void onClick(View widget) {

                    // "Read more" expands with maxLine -1, and the other text collapses back to
                    // MAX_LINES. Passing false for textJustChanged forces the rewrite.
                    if (viewMore) {
                        // Setting the same layout params requests a new layout, which fires the
                        // listener that makeTextViewResizable registers below.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.invalidate();
                        makeTextViewResizable(tv, -1, readLess, false, false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.invalidate();
                        makeTextViewResizable(tv, MAX_LINES, readMore, true, false);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText)
                    + spanableText.length(), 0);

        }
        return ssb;

    }

}
