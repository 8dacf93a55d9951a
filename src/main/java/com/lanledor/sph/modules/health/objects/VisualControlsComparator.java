/*
 * Orders visual controls by getEndUIValue, largest first.
 */
package com.lanledor.sph.modules.health.objects;

import java.util.Comparator;

public class VisualControlsComparator implements Comparator<HealthVisualControl>
{
	@Override
	public int compare(HealthVisualControl lhs, HealthVisualControl rhs) 
	{//large the first
		int result = 0;
		
		// Equal end values compare as 0. A NaN end value fails every comparison, so it also
		// compares as 0 against anything.
		if(lhs.getEndUIValue() != rhs.getEndUIValue())
		{
			if(lhs.getEndUIValue() < rhs.getEndUIValue())
				result = 1;
			else if(lhs.getEndUIValue() > rhs.getEndUIValue())
				result = -1;
		}
		
		return result;
	}

}
