/*
 * Treats a rating bar as matching this response when its layout is visible and the whole-star
 * rating equals the stored value.
 */
package com.lanledor.sph.modules.quiz.nodeviewlinkers;

import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Linker for rate bar selection
 */
public class RateBarLinker extends AbstractNodeViewLinker {
   private RatingBar ratingBar;
   private int value;

    public RateBarLinker(RatingBar ratingBar,LinearLayout mainLayout,int value){
    	this.ratingBar = ratingBar;
    	this.value  = value;
    	this.mainLayout = mainLayout;
    }  
    
    @Override
	public boolean Evaluate() {
		// The float rating is truncated toward zero, so a rating of 3.5 matches a value of 3.
		int newValue =  (int)ratingBar.getRating()	;
		return (mainLayout.getVisibility()==LinearLayout.VISIBLE) && value == newValue;
	}
}
