package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanledor.view.FTextView;

/**
 * Text view that shows at most its max lines. When the text needs more, the shown text is cut at
 * the end of the last allowed line and ends with an ellipsis. The whole text is kept, so a later
 * change of width or max lines cuts it again from the start.
 */
public class EllipsizingTextView extends FTextView {
	private static final String ELLIPSIS = "\u2026";

	/**
	 * The text last given from outside, before any cut. No field here has an initializer, because
	 * the TextView constructor already calls setText and setMaxLines, before initializers would run.
	 */
	private CharSequence fullText;
	/**
	 * True while this view sets its own cut text, so setText does not take it as the full text.
	 */
	private boolean cutting;
	/**
	 * The text, the max lines or the width changed since the last cut.
	 */
	private boolean stale;
	private int cutWidth;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		stale = true;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!cutting) {
			fullText = text == null ? "" : text;
			stale = true;
		}
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The lines are broken at the width the parent allows. A wrap_content view that is given
		// an upper bound breaks long text at that bound too, so the cut matches the shown lines.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		width -= getCompoundPaddingLeft() + getCompoundPaddingRight();
		if (width <= 0 || fullText == null || (!stale && width == cutWidth)) {
			return;
		}
		stale = false;
		cutWidth = width;
		CharSequence shown = cut(fullText, width);
		if (!TextUtils.equals(shown, getText())) {
			cutting = true;
			setText(shown);
			cutting = false;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Returns text itself when it fits in the max lines. Otherwise drops characters from the end of
	 * the last allowed line, and the spaces before the cut, until the rest and the ellipsis fit.
	 */
	private CharSequence cut(CharSequence text, int width) {
		int maxLines = getMaxLines();
		// -1 means the height is limited in pixels rather than lines, MAX_VALUE means no limit.
		if (maxLines <= 0 || maxLines == Integer.MAX_VALUE || text.length() == 0) {
			return text;
		}
		Layout layout = makeLayout(text, width);
		if (layout.getLineCount() <= maxLines) {
			return text;
		}
		int end = layout.getLineEnd(maxLines - 1);
		while (end > 0) {
			while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
				end--;
			}
			CharSequence candidate = TextUtils.concat(text.subSequence(0, end), ELLIPSIS);
			if (makeLayout(candidate, width).getLineCount() <= maxLines) {
				return candidate;
			}
			end--;
		}
		return ELLIPSIS;
	}

	@SuppressWarnings("deprecation")
	private Layout makeLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}
}
