/*
 * Shared base for visual ranges. It holds a color code and a value range kept in ascending order,
 * looks the color up through Storage.getColor, and by default reports the midpoint of the raw
 * values.
 */
package com.lanledor.sph.modules.health.objects;

import com.lanledor.sph.storage.Storage;

public abstract class HealthVisualAdapterObject implements HealthVisualControl
{
	protected int colorCode;
	protected float startValue = -1;
	protected float endValue;
	
	/**
	 * Subclass constructors call this after setting both values, so a pair given as (80, 20) is
	 * stored as 20..80.
	 */
	protected void swapStartWithEndIfNecessary()
	{
		if(startValue > endValue)
		{
			float temp = endValue;
			endValue = startValue;
			startValue = temp;			
		}
	}
	
	@Override
	public int getColorValue() 
	{
		return Storage.getColor(colorCode);
	} 
	
	@Override
	public float getMiddleUIValue()
	{
		return (startValue + endValue) / 2F;		
	}
}
