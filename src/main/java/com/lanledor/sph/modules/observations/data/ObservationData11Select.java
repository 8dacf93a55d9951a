/*
 * Select observation data that parses obs_select_options into two parallel arrays, where index c
 * of each describes the same option.
 */
package com.lanledor.sph.modules.observations.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObservationData11Select extends AbstractObservationData {


	public String[] itemsText;
	public int[] itemValue;

	
	public ObservationData11Select() {
	}
	
	@Override
	protected boolean ParseSpecificJsonData(JSONObject jsonData) {
		
		boolean success=false;
		
		if(jsonData.has("obs_select_options"))
		{
			try{
				JSONArray jArray=null;
				
				// For [{"text":"Low","value":1},{"text":"High"}] the texts are Low and High and
				// the values 1 and -1. An element that is not an object throws and leaves success
				// false.
				jArray=jsonData.optJSONArray("obs_select_options");
				
				if(jArray!=null)
				{
					itemsText=new String[jArray.length()];
					itemValue=new int[jArray.length()];
					
					for(int c=0;c<jArray.length();c++)
					{
						JSONObject o=jArray.getJSONObject(c);
						
						itemsText[c]=o.optString("text");
						itemValue[c]=o.optInt("value", -1);
						
					}
					
				}		
			
			
				success=true;
			}catch (Exception e) {
			}
		}
	
		return success;
	}
}
