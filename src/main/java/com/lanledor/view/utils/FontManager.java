/*
 * Turns integer typeface codes, read from layout attributes or style resources, into Typeface
 * objects loaded from font files in the assets, sharing one lazily created instance and its cache.
 * getTypeface checks the cache first, and only on a miss maps the code to a file name and loads
 * it. setTypeface and getStyle read the code through a TypedArray and then call it.
 */
package com.lanledor.view.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

/**
 * Rendering fonts
 * 
 * Keeps a cache of typefaces keyed by typeface value and maps each value to the correct font.
 * 
 */
public class FontManager {

	public static final String REGULAR = "regular.ttf";
	public static final String BOLD = "bold.ttf";
	public static final String LIGHT = "light.ttf";
	public static final String SEMI_BOLD = "semibold.ttf";
	public static final String ITALIC = "italic.ttf";

	public static final int REGULAR_INT = 1;
	public static final int BOLD_INT = 3;
	public static final int LIGHT_INT = 2;
	public static final int SEMI_BOLD_INT = 4;
	public static final int ITALIC_INT = 5;

	private static FontManager instance;

	/**
	 * Keyed by the int code, not by file name, so an unknown code such as 9 gets its own entry
	 * even though it loads the regular file.
	 */
	SparseArray<Typeface> fonts = new SparseArray<Typeface>();

	private FontManager() {
	}

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	public Typeface getTypeface(Context context, int typefaceValue) {
		Typeface typeface = fonts.get(typefaceValue);

		// Cache miss: the asset is loaded once per code and then reused.
		if (typeface == null) {
			AssetManager assetManager = context.getAssets();
			String typefaceString = getTypefaceString(typefaceValue);
			typeface = Typeface.createFromAsset(assetManager, typefaceString);

			fonts.put(typefaceValue, typeface);
		}
		return typeface;
	}

	private final String getTypefaceString(int typefaceValue) {
		String typefaceString;
		switch (typefaceValue) {
		case REGULAR_INT:
			typefaceString = REGULAR;
			break;
		case LIGHT_INT:
			typefaceString = LIGHT;
			break;
		case BOLD_INT:
			typefaceString = BOLD;
			break;
		case SEMI_BOLD_INT:
			typefaceString = SEMI_BOLD;
			break;
		case ITALIC_INT:
			typefaceString = ITALIC;
			break;
		// Any code outside 1 to 5, such as 0 or 6, falls back to the regular file.
		default:
			typefaceString = REGULAR;
			break;
		}
		return typefaceString;
	}

	public void setTypeface(TextView txt, Context context, AttributeSet attrs) {
		// Skipped in the layout editor preview, so the view keeps its default typeface there.
		if (!txt.isInEditMode()) {
			int typefaceValue = 1;
			if (attrs != null) {
				TypedArray values = context.obtainStyledAttributes(attrs,
						R.styleable.FontTextView);
				// Index 0 is the first attribute of FontTextView; the default of 1 picks regular
				// when the attribute is absent.
				typefaceValue = values.getInt(0, 1);
				values.recycle();
			}
			Typeface typeface = getTypeface(context, typefaceValue);
			txt.setTypeface(typeface);
		}
	}
	
	public ViewStyle getStyle(Context context, int style, boolean loadTypeface) {
		final int[] attrs = new int[] { android.R.attr.textSize,
				android.R.attr.textColor, R.attr.customTypeface };
		// The indexes below follow the order of attrs: 0 is text size, 1 is color and 2 is the
		// custom typeface.
		TypedArray ta = context.obtainStyledAttributes(style, attrs);
		int textSize = ta.getDimensionPixelSize(0, 10);
		int typefaceValue = ta.getInt(2, 1);
		int color = ta.getColor(1, Color.BLACK);
		ViewStyle viewStyle = new ViewStyle(color, textSize);
		ta.recycle();
		// When this is false only the file name is stored, so no font is loaded or cached.
		if (loadTypeface) {
			viewStyle.setTypeface(getTypeface(context, typefaceValue));
		} else {
			viewStyle.setTypefaceString(getTypefaceString(typefaceValue));
		}
		return viewStyle;
	}
}
