/*
 * Contract for a colored range on a health visual: compute its measures from a context object,
 * then read start, middle, end and color.
 */
package com.lanledor.sph.modules.health.objects;

public interface HealthVisualControl
{	
	public void computeUIMeasures(boolean forceRecalculation , Object... objects);
	public float getStartUIValue();
	public float getMiddleUIValue();
	public float getEndUIValue();
	public int getColorValue();	
}
