/*
 * Decimal form of the integer data: bounds, warning bounds and the last value are read as doubles,
 * and last_observation_value becomes a Double that defaults to 0.
 */
package com.lanledor.sph.modules.observations.data;

import org.json.JSONObject;

public class ObservationData06Float extends ObservationDataNumber {
	

	public double min_value;
	public double max_value;

	
	@Override
	protected boolean ParseSpecificJsonData(JSONObject jsonData) {

		if (jsonData.has("max_value") && jsonData.has("min_value") ) {		
			max_value = jsonData.optDouble("max_value",-1);
			min_value = jsonData.optDouble("min_value",-1);
		}
		if (jsonData.has("warning_value_max") && jsonData.has("warning_value_min") ) {		
			 warning_value_max = jsonData.optDouble("warning_value_max",-1);
			 warning_value_min = jsonData.optDouble("warning_value_min",-1);
		}
		last_observation_value = jsonData.optDouble("last_observation_value",0);
		// This sets the unit field declared in ObservationDataNumber, and it is null when the key
		// is absent.
		unit=jsonData.optString("unit",null);

		return true;
	}


	
}
