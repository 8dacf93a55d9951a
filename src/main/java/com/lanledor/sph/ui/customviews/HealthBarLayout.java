/*
 * A LinearLayout that places three children in a fixed order: an arrow at index 0, a
 * LongGradientControl bar at 1 and a title at 2. The arrow is always placed against the right
 * edge. In FDA mode only the title is placed as well, centred vertically at a set left margin.
 * Otherwise the bar is centred and the title sits just above it.
 */
package com.lanledor.sph.ui.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HealthBarLayout extends LinearLayout {

	private boolean fdaMode;
	private int fdaModeLeftMargin;
	
	public HealthBarLayout(Context context) {
		super(context);
	}
	
	public HealthBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	public void setFdaMode(boolean fdaMode){
		this.fdaMode = fdaMode;
	}
	
	public void setFdaModeLeftMargin(int fdaModeLeftMargin){
		this.fdaModeLeftMargin = fdaModeLeftMargin;
	}
	
	@TargetApi(11)
	public HealthBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int parentTop = getTop();
		
		int parentHeight = getMeasuredHeight();
		int parentWidth = getMeasuredWidth();
		
		View arrow = getChildAt(0);
		View indexTitle = getChildAt(2);
		LongGradientControl bar = (LongGradientControl) getChildAt(1);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
		
		// Since t equals getTop() during layout, it cancels out: height 60, arrow 20 and t 100
		// give top 100 + (60 - 20 - 200) / 2 = 20.
		int top = t + (parentHeight - arrow.getMeasuredHeight() - parentTop * 2  ) /2;
		int left = l + (parentWidth - arrow.getMeasuredWidth() - lp.rightMargin);
		
		arrow.layout(
				left, 
				top,
				left + arrow.getMeasuredWidth(),
				top + arrow.getMeasuredHeight());
		
		if(fdaMode){
			
			top = t + (parentHeight - indexTitle.getMeasuredHeight() - parentTop * 2  ) /2;
			left = l + fdaModeLeftMargin;
			
			indexTitle.layout(
					left, 
					top,
					left + indexTitle.getMeasuredWidth(),
					top + indexTitle.getMeasuredHeight());
			
		}
		else{
		
			indexTitle.layout(l,
					t, 
					l + indexTitle.getMeasuredWidth(), 
					t + indexTitle.getMeasuredHeight());
			
			left = l + (parentWidth - bar.getMeasuredWidth()) /2;
			// The bar's gradient image is centred against the arrow's laid-out height, and the
			// title is then placed above the bar at its left, replacing its first placement.
			top = top + (arrow.getHeight() - bar.getGradientImageHeight()) /2 ;
			
			bar.layout(
					left, 
					top, 
					left + bar.getMeasuredWidth(), 
					top + bar.getMeasuredHeight());
			
			top = top - indexTitle.getMeasuredHeight();
			indexTitle.layout(
					left, 
					top,
					left + indexTitle.getMeasuredWidth(),
					top + indexTitle.getMeasuredHeight());
		}
	}
}
