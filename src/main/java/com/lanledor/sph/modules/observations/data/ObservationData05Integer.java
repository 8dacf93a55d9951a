/*
 * Integer observation data that reads optional bounds, optional warning bounds and the last value.
 * Both keys of a pair must be present before either is read.
 */
package com.lanledor.sph.modules.observations.data;

import org.json.JSONObject;

public class ObservationData05Integer extends ObservationDataNumber {
	

	public int min_value;
	public int max_value;	


	
	@Override
	protected boolean ParseSpecificJsonData(JSONObject jsonData) {
		
		// If only one bound key is present, both bounds stay at 0. A bound that is present but not
		// numeric becomes -1.
		if (jsonData.has("max_value") && jsonData.has("min_value") ) {		
			max_value = jsonData.optInt("max_value",-1);
			min_value = jsonData.optInt("min_value",-1);
		}
		if (jsonData.has("warning_value_max") && jsonData.has("warning_value_min") ) {		
			warning_value_max = jsonData.optInt("warning_value_max",-1);
			warning_value_min = jsonData.optInt("warning_value_min",-1);
		}
		last_observation_value = jsonData.optInt("last_observation_value",0);
		unit=jsonData.optString("unit",null);
		
		return true;
	}
}
