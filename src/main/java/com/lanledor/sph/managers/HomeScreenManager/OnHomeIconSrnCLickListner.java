/*
 * Home icon handler carrying a url. Each touch event stores the url in Storage.ssoToken, then the
 * base handler tracks and opens the screen on release. The overridden addDataToIntent adds the url
 * as "icon_url" after the page title.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.EventTrackingActivity;

class OnHomeIconSrnCLickListner extends OnHomeIconCLickListner
{
	private String url;

	public OnHomeIconSrnCLickListner(EventTrackingActivity activity , String url, EMobileHomeScreenIcons icon)
	{		
		super(activity, icon);
		
		this.url = url;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		Storage.ssoToken = url;
		
		return super.onTouch(v, event);
	}
	
	@Override
	protected void addDataToIntent(Intent intent)
	{
		super.addDataToIntent(intent);
		
		intent.putExtra("icon_url", url);
	}
}
