/*
 * A RadioButton whose typeface is set through FontManager in each constructor, with attributes
 * passed when present, and whose text shadow changes with the checked state.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lanledor.view.utils.FontManager;

public class CustomRadioButton extends RadioButton {
	
	public CustomRadioButton(Context context) {
		super(context);

		FontManager.getInstance().setTypeface(this, context, null);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		FontManager.getInstance().setTypeface(this, context, attrs);

	}

	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);

		FontManager.getInstance().setTypeface(this, context, attrs);

	}

	@Override
	public void setChecked(boolean checked) {
		
		// Unchecked text gets a white shadow below it and checked text a translucent dark shadow
		// above it, applied before the state changes.
		if(!checked)
			setShadowLayer(3f, 0, 2f, Color.WHITE);
		else
			setShadowLayer(3f, 0, -2f, 0xaa000000);
		super.setChecked(checked);
	}
}
