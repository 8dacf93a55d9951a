/*
 * Home icon handler that writes its count into Storage.currentBadge.badge_healthies as a string,
 * then hands the touch to the base handler.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.view.MotionEvent;
import android.view.View;

import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.EventTrackingActivity;

class OnHomeIconHealthiesCLickListner extends OnHomeIconCLickListner
{
	private int Healthies;
	
	public OnHomeIconHealthiesCLickListner(EventTrackingActivity activity , int Healthies, EMobileHomeScreenIcons icon)
	{
		super(activity, icon);
		
		this.Healthies = Healthies;
	}
		
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// This runs for every touch action, not only release, so the value is already stored
		// before the base handler opens the screen.
		Storage.currentBadge.badge_healthies = String.valueOf(Healthies);
		
		return super.onTouch(v, event);
	}
	
}
