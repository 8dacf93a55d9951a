/*
 * Keeps a list of text views. When one view reports a new pixel size, the observer applies that
 * size to the others and remembers it for views added later, so every label ends up the same size.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

public class IconTextSizeChangeObserver{
	
	private ArrayList <TextView> textViews = new ArrayList<>(10);
	
	private final static float NO_TEXT_SIZE_SET= -1;
	
	private float textSize = NO_TEXT_SIZE_SET;
	
	public void addSubject(TextView textView) {
		
		if ( textSize != NO_TEXT_SIZE_SET  ) {
			
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		textViews.add(textView);
	}
	
	public void notifyAll( TextView textView, float newTextSize ) {
		
		textSize = newTextSize;
		for ( TextView txt : textViews )
		{
			if ( txt != textView ) {
				
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}

}
