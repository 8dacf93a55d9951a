/*
 * Renders one observation as a free-text field and returns its trimmed text as the response.
 * ValidateUserInput reads the field into txt_val, and CreatJSONResponse returns that cached value.
 * Validation must therefore run first, or the response is null. A required item with blank input
 * fails validation; any other input passes.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData04Text;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController04Text extends AbstractObservationController{

	private static final long serialVersionUID = 1L;

	private final int layoutRes = R.layout.b17_obs_type04;

	public ObservationData04Text binderData;

	EditText edt_input;
	LinearLayout layout_3;
	/**
	 * Cached trimmed input; written only by ValidateUserInput.
	 */
	private String txt_val;
	
	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		this.binderData = new ObservationData04Text();
		binderData.ParseJsonData(jsonBindingData);		
	}
	
	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity,
			LayoutInflater inflater,boolean isFirstCell,boolean isLastCell) {
		LinearLayout layout_4  = null;
		try{
			layout_4 = (LinearLayout) inflater.inflate(layoutRes , null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_4.setLayoutParams(params);
			
			edt_input = (EditText)layout_4.findViewById(R.id.edt_input);
		}
		catch(Exception ex)
		{
			layout_4 = null;
		}
		return layout_4;
	}

	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity) {
		boolean retval = false;
		
		// Trimming makes whitespace-only input count as empty: "   " becomes "".
		txt_val = edt_input.getText().toString().trim();
		//validating if entered value is empty or not
		if(txt_val.equals("")  && binderData.required){
		}else
			retval = true;
		return retval; 
	}
	
	@Override
	public String CreatJSONResponse() {
		return txt_val;	 
	}
}
