/*
 * Maps a colored value range onto fractions of a linear scale from HealthDescription visualMin,
 * which gives 0, to visualMax, which gives 1. computeUIMeasures works out the start, end and
 * middle fractions once and caches them. The getters return the cached fractions, so they read 0,
 * or -1 for the middle, until it has run.
 */
package com.lanledor.sph.modules.health.objects;

import com.lanledor.sph.service.objects.HealthDescription;

public class LongGradientControlVisualRange extends HealthVisualAdapterObject
{		
	/**
	 * -1 marks the positions as not yet computed. forceRecalculation recomputes them anyway.
	 */
	private float middlePosition = -1;
	private float endPosition;
	private float startPosition;
	
	public LongGradientControlVisualRange(int colorCode, float startValue , float endValue)
	{
		this.colorCode = colorCode;
		this.startValue = startValue;
		this.endValue = endValue;
		
		swapStartWithEndIfNecessary();
	}
	
	@Override
	public float getStartUIValue() 
	{
		return startPosition;
	}

	@Override
	public float getEndUIValue() 
	{
		return endPosition;
	}

	@Override
	public float getMiddleUIValue() 
	{
		return middlePosition;
	}

	@Override
	public void computeUIMeasures(boolean forceRecalculation , Object... objects)
	{
		// Any first argument other than a HealthDescription leaves the cached positions unchanged.
		if(objects.length == 0 || !(objects[0] instanceof HealthDescription))
			return;
				
		HealthDescription healthDescription = (HealthDescription)objects[0];				
				
		if(middlePosition == -1 || forceRecalculation)
		{
			float range = healthDescription.visualMax - healthDescription.visualMin;
			 
			// With visualMin 0 and visualMax 200, a range of 50..150 gives start 0.25, end 0.75
			// and middle 0.5. Values outside the visual bounds give fractions below 0 or above 1.
			startPosition = (startValue - healthDescription.visualMin) / range;
			endPosition = (endValue - healthDescription.visualMin) / range;
			middlePosition = (startPosition + endPosition) / 2F;			
		}
		
	}

}
