/*
 * Maps each home icon constant to a click listener type. Challenges, tasks, Healthies, and the
 * URL-based SRN and connectivity tiles get dedicated listeners. The rest use the generic listener
 * when an Activity class exists.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.EventTrackingActivity;

class OnHomeClcikListnerFactory 
{
	
	public static OnHomeIconCLickListner Create(EventTrackingActivity activity, HomeScreenIconData homeData, EMobileHomeScreenIcons icon)
	{
		OnHomeIconCLickListner listner;
		switch (icon) 
		{
		case CHALLENGES:
			listner = new OnHomeIconBadgeCLickListner(activity, icon);
			break;
		case TASKS:
			listner = new OnTaskIconCLickListner(activity, icon);
			break;
		case CONNECTIVITY:
		case SRN:
			// Writes the shared Storage.ssoToken while building the listener, so the last SRN or
			// connectivity icon processed decides its value.
			Storage.ssoToken = homeData.url;
			listner = new OnHomeIconSrnCLickListner(activity, homeData.url, icon);
			break;
		case HEALTHIES:  
			listner = new OnHomeIconHealthiesCLickListner(activity, homeData.points, icon);
			break;
		default:
			if( icon.getActivityClass() != null) {
				listner = new OnHomeIconCLickListner(activity, icon);
			} else {
				listner = null;
			}
			break;
		}
		return listner;
	}

}
