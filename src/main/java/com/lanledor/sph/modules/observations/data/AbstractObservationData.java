/*
 * Holds the fields common to every observation definition. ParseJsonData parses these from JSON
 * first, then hands over to a subclass for type-specific fields.
 */
package com.lanledor.sph.modules.observations.data;

import org.json.JSONObject;

public abstract class AbstractObservationData {
	

	public int e_type;
	public Boolean required;
	public String id;	
	public String name;
	public String title;	
	public String unit;
	
	public boolean pick_date;
	public String last_observation_date;

	
	
	
	protected abstract boolean ParseSpecificJsonData(JSONObject jsonData);
	
	private boolean ParseBaseData(JSONObject jsonData) {
		
		boolean success = false;
		
		if(null != jsonData) {
			e_type = jsonData.optInt("e_type",0);
			// This value is not read from the JSON: every parsed observation is marked required.
			required = true;
			title = jsonData.optString("title","");
			name = jsonData.optString("name","");
			unit = jsonData.optString("unit","");
			id = jsonData.optString("id", null);
			pick_date=jsonData.optBoolean("pick_date",false);
			last_observation_date=jsonData.optString("last_observation_date","");

			// The fields are filled even when parsing fails. Success needs a nonzero e_type and an
			// id key.
			success = e_type != 0 && id != null;
		}
		return success;
	}
	
	public final boolean ParseJsonData(JSONObject jsonData) {
		// The subclass step runs only after base parsing succeeds, so it can assume jsonData is
		// not null.
		if(!ParseBaseData(jsonData)){
			return false;
		}
		
		return ParseSpecificJsonData(jsonData);
	}

}
