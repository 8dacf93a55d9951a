/*
 * Fills Google Maps marker info windows from one layout that the constructor inflates once.
 * getInfoWindow returns null, so the map keeps its default window frame and calls getInfoContents.
 * That method writes the marker's title and snippet into the shared view and returns the same
 * instance for every marker.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lanledor.mobile.library.R;

public class ChallengesPinPointInfoAdapter implements GoogleMap.InfoWindowAdapter 
{
	/**
	 * One view serves every marker, so each call must overwrite both text views or the previous
	 * marker's text would remain.
	 */
	private final View contents;
	private TextView txt_title;
	private TextView txt_snippet;
	
	public ChallengesPinPointInfoAdapter(Activity context) 
	{ 
		contents = context.getLayoutInflater().inflate(R.layout.pin_point_info_window_content, null);
		linkUI();
	}
	
	/**
	 * Link UI
	 */
	private void linkUI()
	{		
		txt_title = (TextView) contents.findViewById(R.id.txt_title);
		txt_snippet = (TextView) contents.findViewById(R.id.txt_snippet);
	}
	
	@Override
	public View getInfoWindow(Marker marker) 
	{
		return null;
	}
	
	@Override
		public View getInfoContents(Marker marker) 
		{
			String title = marker.getTitle();
			// A null title hides the title view; a null snippet only clears the text, so the
			// snippet view stays visible but empty.
			if(title!=null)
			{
				txt_title.setVisibility(View.VISIBLE);
				txt_title.setText(title);  
			}
			else
				txt_title.setVisibility(View.GONE);
			
			String snippet = marker.getSnippet();
			if(snippet != null)
				txt_snippet.setText(snippet);
			else
				txt_snippet.setText("");
			
			return contents;

	}
}
