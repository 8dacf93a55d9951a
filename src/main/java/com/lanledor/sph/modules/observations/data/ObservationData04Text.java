/*
 * Text observation data; parsing adds nothing to the base fields and succeeds.
 */
package com.lanledor.sph.modules.observations.data;

import org.json.JSONObject;

public class ObservationData04Text extends AbstractObservationData {
	

	@Override
	protected boolean ParseSpecificJsonData(JSONObject jsonData) {
		return true;
	}
}
