/*
 * Builds the observation controller for one JSON definition by switching on its integer e_type,
 * then passes the same JSON to the new controller's SetBingingData. Types outside 1 to 6, 9 and 11
 * give null. Any exception, such as a missing e_type, also gives null instead of propagating.
 */
package com.lanledor.sph.modules.observations.controllers;

import org.json.JSONObject;

public class ObservationControllerFactory {
	
	public static IObservationController GetBinderDatafromJSON(JSONObject jsonBindingData){
		
		IObservationController binder = null;
		
		try {
		
			int e_type = jsonBindingData.getInt("e_type");
			
			switch (e_type) {
			case 1:
				binder = new ObservationController01Boolean(); 			
				break;
			case 2:
				binder = new ObservationController02BooleanPersistent(); 			
				break;
			case 3:
				binder = new ObservationController03Quality(); 			
				break;
			case 4:
				binder = new ObservationController04Text(); 			
				break;
			case 5:
				binder = new ObservationController05Integer(); 					
				break;
				
			case 6:
				binder = new ObservationController06Float(); 	
				break;
			case 9:
				binder = new ObservationController09BooleanYesNo(); 	
				break;
				
			case 11:
				binder = new ObservationController11Select(); 					
				break;
				
				
			default:
				break;
			}	

			if( binder != null)
				binder.SetBingingData(jsonBindingData);
		}
		catch (Exception e) {
			binder = null;
		}		
		
		return binder;
	}
	

}
