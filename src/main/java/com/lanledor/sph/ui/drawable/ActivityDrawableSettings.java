/*
 * Reads activity-level colors and dimensions from resources once, in the constructor, and returns
 * them from getters. These sit on top of the shared values BaseSettings loads. BaseDrawableManager
 * and EDrawableFactory read them when building arrows, button paddings and backgrounds.
 */
package com.lanledor.sph.ui.drawable;

import android.content.res.Resources;

import com.lanledor.mobile.library.R;

public class ActivityDrawableSettings extends BaseSettings{
	private int primaryColor;
	/**
	 * This field hides BaseSettings' protected secondaryColor. Both are read from the same color
	 * resource, and the overriding getSecondaryColor returns this one.
	 */
	private int secondaryColor;
	private int backgroundColor;
	private int headerColor;
	private int healthGraphBackground;
	private int whiteButtonPressedColor;	

	private int healthiesBackgroundColor;
	
	private int bigArrowWidth;
	private int bigArrowHeight;
	private float bigArrowStroke;
	private int bigArrowColor;	
	
	private int smallArrowWidth;
	private int smallArrowHeight;
	
	private int btnDrawablePadding;
	
	private float healthiesRoundCorner;
	

	public ActivityDrawableSettings(Resources res){
		super(res);
		
		primaryColor = res.getColor(R.color.primary_color);
		secondaryColor = res.getColor(R.color.secondary_color);		
		backgroundColor= res.getColor(R.color.main_background);
		headerColor = res.getColor(R.color.header_color);
		healthGraphBackground  = res.getColor(R.color.health_graph_background);
		whiteButtonPressedColor = res.getColor(R.color.button_pressed_color);
		
		healthiesBackgroundColor = res.getColor(R.color.healthies_background_color);
		
		// getDimensionPixelSize rounds and keeps any nonzero size at least one pixel, while
		// getDimensionPixelOffset truncates. For 10.6px the width would become 11 and the height
		// 10.
		bigArrowWidth = res.getDimensionPixelSize(R.dimen.big_arrow_width);
		bigArrowHeight = res.getDimensionPixelOffset(R.dimen.big_arrow_height);
		// getDimension keeps the unrounded float pixel value, which is what stroke widths and
		// corner radii are given.
		bigArrowStroke = res.getDimension(R.dimen.big_arrow_stroke);
		bigArrowColor = res.getColor(R.color.big_arrow_color);
		
		smallArrowWidth = res.getDimensionPixelSize(R.dimen.small_arrow_width);
		smallArrowHeight = res.getDimensionPixelOffset(R.dimen.small_arrow_height);
		
		btnDrawablePadding = res.getDimensionPixelOffset(R.dimen.btn_drawable_padding);
		
		healthiesRoundCorner  = res.getDimension(R.dimen.healthies_round_corner);
	}	
	public int getWhiteButtonPressedColor() {
		return whiteButtonPressedColor;
	}
	
	public int getHealthGraphBackground() {
		return healthGraphBackground;
	}	
	
	public float getHealthiesRoundCorner() {
		return healthiesRoundCorner;
	}

	public int getBtnDrawablePadding() {
		return btnDrawablePadding;
	}

	public int getSmallArrowWidth() {
		return smallArrowWidth;
	}
	public int getSmallArrowHeight() {
		return smallArrowHeight;
	}
	public int getBigArrowColor() {
		return bigArrowColor;
	}
	public int getBigArrowWidth() {
		return bigArrowWidth;
	}
	public int getBigArrowHeight() {
		return bigArrowHeight;
	}
	public float getBigArrowStroke() {
		return bigArrowStroke;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}	
	public int getPrimaryColor() {
		return primaryColor;
	}	
	@Override
	public int getSecondaryColor() {
		return secondaryColor;
	}
	public int getHeaderColor() {
		return headerColor;
	}
	public int getHealthiesBackground() {
		return healthiesBackgroundColor;
	}
	
}
