/*
 * Holds one lazily created instance of the BaseDrawableManager helpers, built from the resources
 * of the first Context passed in.
 */
package com.lanledor.sph.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;

import com.lanledor.sph.ui.drawable.arrow.ArrowDrawable;

public class ActivityDrawableManager extends BaseDrawableManager {
	private static ActivityDrawableManager instance;
	private LayerDrawable headerBackground;
	private ArrowDrawable backBigArrow, rightBigArrow;
	
	private ActivityDrawableManager(Resources res) {
		super(res);
	}
	public static ActivityDrawableManager getInstance(Context context){
		// Only the first caller's Context is used; later calls return the existing instance
		// whatever their argument.
		if (instance == null){
			instance = new ActivityDrawableManager(context.getResources());
		}
		return instance;
	}
}
