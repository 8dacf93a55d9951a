/*
 * Holds one icon's settings, where -1 or null means unset. It also holds the enum definition and
 * drop flag that HomeScreenManager.PrepareHomeScreenData resolves for it. Click listeners are
 * obtained through that resolved definition.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import com.lanledor.sph.ui.EventTrackingActivity;

public class HomeScreenIconData 
{
	public int e_home_screen_icon = -1;
	public int order = -1;
	public boolean enabled = true;
	public int badge = -1;
	public int drop_e_color = -1;
	public int drop = -1;
	public String url = null;
	public String display_name;
	public int points=-1;

	EMobileHomeScreenIcons iconStaticDefinition;
	
	EDropEnum dropDefinition;
	
	@Override
	public String toString() {

		return "Icon"+iconStaticDefinition.toString();
	}
	
	public void	setIconDefinition(EMobileHomeScreenIcons iconStaticDefinition)
	{
		this.iconStaticDefinition = iconStaticDefinition;
	}
	
	public OnHomeIconCLickListner GetCLickListner(EventTrackingActivity activity)
	{
		return iconStaticDefinition.GetCLickListner(activity, this);	
	}
}
