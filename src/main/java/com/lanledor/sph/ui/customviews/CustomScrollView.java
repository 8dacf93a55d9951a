/*
 * A ScrollView that lets a listener set its width when its content is taller than itself.
 * onMeasure then asks needsScroll(), and a positive answer makes the view that wide and remeasures
 * the single child to at most that width.
 */
package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{

	public interface TheChildNeedsScrollListener{
		int needsScroll();
	} 
	
	private TheChildNeedsScrollListener needsScrollListener;
	
	public CustomScrollView(Context context) {
		super(context);
	}
	
	public void setChildNeedsScrollListener(TheChildNeedsScrollListener listener){
		this.needsScrollListener = listener;
	}
	
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Nothing changes while no listener is set or the child fits, and a child must exist once
		// a listener is set. For example, a height of 400 over a child of 600 consults the
		// listener, and an answer of 300 makes both 300 wide with the child's height
		// unconstrained.
		if(needsScrollListener == null || getMeasuredHeight() >= getChildAt(0).getMeasuredHeight()){
			return;
		}
		
		int parentWidth = needsScrollListener.needsScroll();
		
		// a positive width forces this view and its child to that width
		if(parentWidth > 0){
			setMeasuredDimension(parentWidth, getMeasuredHeight());
	        int childWidthSpecs = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
	        int childHeightSpecs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        getChildAt(0).measure(childWidthSpecs, childHeightSpecs);
		}
    }
	
}
