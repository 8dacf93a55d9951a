/*
 * Default touch handler for a home-screen icon. On release it logs a "UIAction" event named after
 * the icon, then opens the icon's activity for result with request code 0. Subclasses change the
 * state or the extras set along this path.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanledor.sph.ui.EventTrackingActivity;

class OnHomeIconCLickListner implements View.OnTouchListener
{
	protected EventTrackingActivity activity;	
	EMobileHomeScreenIcons icon;
	
	public OnHomeIconCLickListner(EventTrackingActivity activity , EMobileHomeScreenIcons icon)
	{
		this.activity = activity;
		this.icon = icon;

	}
	
	protected void addDataToIntent(Intent intent)
	{
		// When getIconName returns null, no "page_title" extra is added at all.
		String title = icon.getIconName(activity);
		if(title != null)
			intent.putExtra("page_title", title); 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{				
			activity.trackEvent("UIAction", icon.getEnumName());
						
			Intent intent = new Intent(activity, icon.getActivityClass() );
			
			addDataToIntent(intent);
			
			activity.startActivityForResult(intent, 0);
		}
		
		return false;
	}
}
