/*
 * Maps a colored value range onto a half-circle gauge. Values between HealthDetails obs_visual_min
 * and obs_visual_max become angles from 180 to 360. computeUIMeasures must run before the getters,
 * and getEndUIValue returns the sweep, not the end angle.
 */
package com.lanledor.sph.modules.health.objects;

import com.lanledor.sph.service.objects.HealthDetails;

public class GaugeVisualRange extends HealthVisualAdapterObject 
{
	/**
	 * -1 marks the angles as not yet computed. Later calls reuse them unless forceRecomputing is
	 * set.
	 */
	private float startAngle = -1;
	private float sweepAngle;
	private float endAngle;
	
	public GaugeVisualRange(int colorCode, float startValue , float endValue)
	{
		this.colorCode = colorCode;
		this.startValue = startValue;
		this.endValue = endValue;	
		
		swapStartWithEndIfNecessary();
	}

	@Override
	public void computeUIMeasures(boolean forceRecomputing , Object... objects)
	{
		// Without a HealthDetails as the first argument, the cached angles stay as they are.
		if(objects.length == 0 || !(objects[0] instanceof HealthDetails))
			return;
				
		HealthDetails healthDetails = (HealthDetails)objects[0];				
				
		if(startAngle == -1 || forceRecomputing)
		{
			float len = healthDetails.obs_visual_max - healthDetails.obs_visual_min;
			 
			// With min 0 and max 100, a range of 25..50 gives startAngle 225 and endAngle 270. The
			// sweep is then 270 - 225 + 0.6 = 45.6.
			startAngle = ((startValue - healthDetails.obs_visual_min) / len) * 180 + 180;
			endAngle = ((endValue - healthDetails.obs_visual_min) / len) * 180 + 180;
			
			sweepAngle = endAngle - startAngle + 0.6f;			
		}
	}
	
	@Override
	public float getEndUIValue()
	{
		return sweepAngle;
	}
	
	@Override
	public float getStartUIValue()
	{
		return startAngle;
	}
}
