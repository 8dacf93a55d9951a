/*
 * Base for the drawable managers. It holds the Resources, the SDK level and one
 * ActivityDrawableSettings and one ListDrawableSettings built at construction, and uses them to
 * apply colors, arrows and state-dependent backgrounds to views. Every background goes through
 * setBackground, which picks the call available on the running API level. setWhiteBackground and
 * setSmallArrowBackground keep what they build for reuse on later calls.
 */
package com.lanledor.sph.ui.drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.drawable.arrow.ArrowDrawable;
import com.lanledor.sph.ui.drawable.arrow.ArrowType;

public abstract class BaseDrawableManager {
	protected Resources res;
	protected int sdk;

	protected ActivityDrawableSettings activitySettings;
	protected ListDrawableSettings listSettings;
	
	private Drawable.ConstantState whiteBackground;

	private ArrowDrawable listItemArrow;

	public BaseDrawableManager(Resources res) {
		this.res = res;
		sdk = Build.VERSION.SDK_INT;
		activitySettings = new ActivityDrawableSettings(res);
		listSettings = new ListDrawableSettings(res);
	}	
	
	public void setActivityBackground(View view){
		view.setBackgroundColor(activitySettings.getBackgroundColor());
	}	
	
	public void setSectionDividerColor(View view){
		view.setBackgroundColor(activitySettings.getListItemStrokeColor());
	}

	public void setBackButtonArrow(Button btn_left) {
		btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_new, 0, 0,
				0);
	}
	
	public void setUpdatesArrow(TextView view) {
		Drawable arrow = new ArrowDrawable(activitySettings.getSmallArrowWidth(),
				activitySettings.getSmallArrowHeight(),
				activitySettings.getUpdatesArrowColor(), ArrowType.RIGHT,
				activitySettings.getSmallArrowStrokeWidth());
		// setCompoundDrawables uses the bounds the drawable already has, not its intrinsic size.
		view.setCompoundDrawables(null, null, arrow, null);
	}
	
	public void setRightButtonArrow(Button btn_left) {
		btn_left.setCompoundDrawablePadding(activitySettings
				.getBtnDrawablePadding());
		btn_left.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.btn_right_new, 0);
	}         
	
	/**
	 * StateListDrawable uses the first state set that matches, so the catch-all empty set goes
	 * after the pressed one. The first view receives the built drawable itself; later views get
	 * newDrawable copies that share its constant state.
	 */
	public void setWhiteBackground(View view) {
		Drawable d;
		if (whiteBackground == null) {
			 
		    Drawable whiteBackgroundNormal = new ColorDrawable(listSettings
		            .getListItemBackgroundColor());
	        Drawable whiteBackgroundPressed = new ColorDrawable(listSettings
	                .getPrimaryPressedColor());
	        
	        StateListDrawable stateDrawable = new StateListDrawable();
	        stateDrawable.addState(new int[] {android.R.attr.state_pressed },
	                whiteBackgroundPressed);
	        stateDrawable.addState(new int[] {},
	                whiteBackgroundNormal);
			d = stateDrawable;
			whiteBackground = stateDrawable.getConstantState();
		} else {
			d = whiteBackground.newDrawable(res);
		}
		setBackground(view, d);
	}
	public void setSmallArrowBackground(View view) {
		if (listItemArrow == null){
			listItemArrow = new ArrowDrawable(0, 0,
				listSettings.getSmallArrowColor(), ArrowType.RIGHT,
				listSettings.getSmallArrowStrokeWidth());
		}
		// The same ArrowDrawable instance is set on every view passed here.
		setBackground(view, listItemArrow);
	}	
	/**
	 * Scales the HSV value by 0.95 and keeps hue and saturation, so a value of 0.8 becomes 0.76.
	 * HSVToColor(hsv) returns a fully opaque color, so the input's alpha is dropped.
	 */
	public int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.95f;
		return Color.HSVToColor(hsv);
	}				

	@SuppressLint("NewApi")
	public final void setBackground(View v, Drawable d) {
		// View.setBackground exists only from JELLY_BEAN on, so older levels use
		// setBackgroundDrawable. The NewApi suppression covers the newer call.
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(d);
		} else {
			v.setBackground(d);
		}
	}	
	/**
	 * Pressed or selected views show pressedState, and any other state shows normalState. The
	 * empty set comes last because earlier matches win.
	 */
	public final void setBackgroundStateDrawable(View view, Drawable normalState,
			Drawable pressedState) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressedState);
		stateDrawable.addState(new int[] { android.R.attr.state_selected },
				pressedState);
		stateDrawable.addState(new int[] {}, normalState);
		setBackground(view, stateDrawable);
	}
}
