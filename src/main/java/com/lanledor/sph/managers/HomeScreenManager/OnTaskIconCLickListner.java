/*
 * Task icon handler whose onTouch runs the same steps as the base class. On release it tracks a
 * "UIAction" event with the icon's enum name, then opens the icon's activity for result with
 * request code 0, carrying the page title.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanledor.sph.ui.EventTrackingActivity;

class OnTaskIconCLickListner extends OnHomeIconCLickListner
{
	public OnTaskIconCLickListner(EventTrackingActivity activity , EMobileHomeScreenIcons icon)
	{		
		super(activity, icon);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{				
			activity.trackEvent("UIAction", icon.getEnumName());
						
			Intent intent = new Intent(activity, icon.getActivityClass());
			
			addDataToIntent(intent);
			
			activity.startActivityForResult(intent, 0);
		}
		
		return false;
	}

}
