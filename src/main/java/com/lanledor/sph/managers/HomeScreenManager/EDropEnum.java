/*
 * Defines the drop flags shown on home icons. Each one ties a slug, a label, a rating word, a
 * numeric order and a flag drawable. MakeHashMap indexes them by order so that a color number on
 * an icon can be resolved to its flag.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import com.lanledor.mobile.library.R;

import java.util.HashMap;

public enum EDropEnum
{
	Red("Red",	"Red"	, "Low", 0				, R.drawable.flag_red),
	Green("Green"	,"Green"	, "Good", 1		, R.drawable.flag_green), 
	Yellow("Yellow" , "Yellow"	, "Fair", 2		, R.drawable.flag_yellow); 
	
	private String slug;
	private String display;
	private int order;
	private String value;
	private int icon;
	
	private  EDropEnum( String slug, String display, String value, int  order, int icon )
	{
		this.slug = slug;
		this.display = display;
		this.value = value;
		this.order = order;
		this.icon = icon;
	}
	
	public static HashMap<Integer, EDropEnum> MakeHashMap()
	{
		HashMap<Integer, EDropEnum> allDrops = new HashMap<Integer, EDropEnum>();
		
		EDropEnum[] intstances = EDropEnum.values();
		for (EDropEnum item : intstances ) 
		{
			// Orders 0, 1 and 2 are distinct, so no entry overwrites another.
			allDrops.put(item.order, item);
		}
		return allDrops;
	}
	
	public int GetIconRes()
	{
		return icon;
	}
}
