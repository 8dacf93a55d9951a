package com.lanledor.view.utils;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Text appearance read from a style resource by FontManager.getStyle: color, text size in pixels,
 * and either the loaded typeface or only the name of its font asset.
 */
public class ViewStyle {

	private int color;
	private int textSize;
	private Typeface typeface;
	private String typefaceString;

	public ViewStyle(int color, int textSize) {
		this.color = color;
		this.textSize = textSize;
	}

	/**
	 * The color as an ARGB int, ready for setTextColor or a Paint.
	 */
	public int getColor() {
		return color;
	}

	/**
	 * The text size in pixels, so it is applied with TypedValue.COMPLEX_UNIT_PX.
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Null when the style was read without loading the typeface.
	 */
	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * The font asset name, e.g. "regular.ttf"; set only when the typeface was not loaded. Web pages
	 * use it as a font-face source relative to the assets root.
	 */
	public String getTypefaceString() {
		return typefaceString;
	}

	public void setTypefaceString(String typefaceString) {
		this.typefaceString = typefaceString;
	}

	/**
	 * The color for CSS, as #RRGGBB; the alpha is dropped. Opaque red gives "#FF0000".
	 */
	public String getRgbFormattedColor() {
		return String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));
	}
}
