/*
 * Yes/no observation data; it adds no fields, so specific parsing always reports success.
 */
package com.lanledor.sph.modules.observations.data;

import org.json.JSONObject;

public class ObservationData09BooleanYesNo  extends AbstractObservationData {


	@Override
	protected boolean ParseSpecificJsonData(JSONObject jsonData) {
		return true;
	}
}
