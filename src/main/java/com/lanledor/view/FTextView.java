/*
 * TextView that gets its typeface from the shared FontManager in every constructor. It reapplies
 * the typeface from the FontManager style each time a text appearance is set.
 */
package com.lanledor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

public class FTextView extends TextView {

	/**
	 * <pre>
	 * 
	 *  ~ Constructors ~
	 * 
	 * </pre>
	 */

	public FTextView(final Context context) {
		super(context);
		FontManager.getInstance().setTypeface(this, context, null);
	}

	public FTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		FontManager.getInstance().setTypeface(this, context, attrs);
	}

	public FTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		FontManager.getInstance().setTypeface(this, context, attrs);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#setTextAppearance(android.content.Context, int)
	 */
	@Override
	public void setTextAppearance(Context context, int resid) {
		// The typeface is set after the superclass applies the appearance, so the appearance does
		// not replace it.
		super.setTextAppearance(context, resid);

		ViewStyle style = FontManager.getInstance().getStyle(context, resid,
				true);

		/* Set Appearance of Custom Widget Here */
		setTypeface(style.getTypeface());
	}
}
