/*
 * Loads colors and dimensions shared by the settings subclasses from resources, once, in the
 * constructor, and returns them from getters. The protected fields let subclasses read values
 * directly. getDimension results are unrounded pixel sizes.
 */
package com.lanledor.sph.ui.drawable;

import android.content.res.Resources;

import com.lanledor.mobile.library.R;

public abstract class BaseSettings {
	protected int secondaryColor;
	protected int listItemStrokeColor;
	protected int smallArrowColor;
	protected float smallArrowStrokeWidth;
	protected float cornerRadius;

	private float listItemBigDividerHeight;
	private float unequalListDividerLeft;
	private float unequalListDividerRight;
	private int primaryPressedColor;

	private int updatesArrowColor;

	public BaseSettings(Resources res) {
		listItemBigDividerHeight = res
				.getDimension(R.dimen.list_item_big_divider_height);
		// The stroke color comes from the small-divider color resource, so strokes and small
		// dividers share one color. BaseDrawableManager also uses it for section dividers.
		listItemStrokeColor = res.getColor(R.color.list_item_small_divider_color);
		smallArrowColor = res.getColor(R.color.small_arrow_color);
		smallArrowStrokeWidth = res
				.getDimension(R.dimen.small_arrow_stroke_width);
		secondaryColor = res.getColor(R.color.secondary_color);
		cornerRadius = res.getDimension(R.dimen.corner_radius);

		unequalListDividerLeft = res
				.getDimension(R.dimen.unequal_list_divider_left);
		unequalListDividerRight = res
				.getDimension(R.dimen.unequal_list_divider_right);

		primaryPressedColor = res.getColor(R.color.primary_pressed_color);

		updatesArrowColor = res.getColor(R.color.updates_arrow_color);
	}

	public int getPrimaryPressedColor() {
		return primaryPressedColor;
	}

	public float getUnequalListDividerLeft() {
		return unequalListDividerLeft;
	}

	public float getUnequalListDividerRight() {
		return unequalListDividerRight;
	}

	public float getListItemBigDividerHeight() {
		return listItemBigDividerHeight;
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	public int getSecondaryColor() {
		return secondaryColor;
	}

	public int getListItemStrokeColor() {
		return listItemStrokeColor;
	}

	public int getSmallArrowColor() {
		return smallArrowColor;
	}

	public int getUpdatesArrowColor() {
		return updatesArrowColor;
	}

	public float getSmallArrowStrokeWidth() {
		return smallArrowStrokeWidth;
	}
}
