/*
 * Shows a yes/no observation as two tab-style buttons, checks the answer when the field is
 * required and encodes it as a response string. CreateUI wires the click listeners, and they set
 * the btnYesPressed/btnNoPressed flags. ValidateUserInput and CreatJSONResponse then read those
 * flags. SetBingingData must have set binderData before validation reads binderData.required.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData09BooleanYesNo;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController09BooleanYesNo  extends ObservationControllerWithTabButtons  {
	private static final long serialVersionUID = 1L;
	

	private final int layoutRes = R.layout.b13_task_details_control_type09;	
	public ObservationData09BooleanYesNo binderData;
	
	
	

	TextView txt_date;
	Button imgbtn_no;
	Button imgbtn_yes;
	LinearLayout layout_3;
	LinearLayout lay_separator;
	Activity activity;

	/**
	 * The listeners set both flags together, so at most one is true; both false means the user has
	 * not answered.
	 */
	boolean btnNoPressed = false;
	boolean btnYesPressed = false;

	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		binderData = new ObservationData09BooleanYesNo();
		binderData.ParseJsonData(jsonBindingData);		
	}

	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}
	

	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity,
			LayoutInflater inflater,
			boolean isFirstCell, boolean isLastCell)
	{
		LinearLayout layout;
		// Runs before inflation so that tabCheckedColor and tabNormalColor come from this
		// activity's resources before any listener applies them.
		beforeInflate(activity);
		try {
			// The view is inflated without a parent, so the explicit params on the next line give
			// it full width and content height.
			layout = (LinearLayout)inflater.inflate(layoutRes, null);
			layout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this.activity = activity;
			
			txt_date = (TextView)layout.findViewById(R.id.txt_date); 
			imgbtn_no = (Button)layout.findViewById(R.id.imgbtn_no);
			imgbtn_yes = (Button)layout.findViewById(R.id.imgbtn_yes);
			// lay_obs_date is declared in a superclass. This control never asks for an observation
			// date, so both date views are hidden.
			lay_obs_date = (LinearLayout)layout.findViewById(R.id.lay_obs_date);

			txt_date.setVisibility(View.GONE);
			lay_obs_date.setVisibility(View.GONE);

			imgbtn_no.setOnClickListener(new OnNoClickListner());
			imgbtn_yes.setOnClickListener(new OnYesClickListner());
			
			lay_separator = (LinearLayout)layout.findViewById(R.id.lay_separator);			
			
			// A divider shows below every cell except the last one.
			if(!isLastCell)
				lay_separator.setVisibility(View.VISIBLE);
			else
				lay_separator.setVisibility(View.GONE);

		}
		catch(Exception ex)
		{
			// Any failure while inflating or finding views makes CreateUI return null instead of
			// throwing, so callers must handle a null layout.
			layout = null;
		}

		return layout;
	}
	
	/**
	 * Selects Yes and resets No to its normal look; a later No press reverses this.
	 */
	private class OnYesClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			imgbtn_yes.setBackgroundResource(R.drawable.tab_good_selected);
			imgbtn_yes.setTextColor(tabCheckedColor);
			
			imgbtn_no.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_no.setTextColor(tabNormalColor);
			
			btnNoPressed = false;
			btnYesPressed = true;
		}
	}

	private class OnNoClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			imgbtn_yes.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_yes.setTextColor(tabNormalColor);
			
			imgbtn_no.setBackgroundResource(R.drawable.tab_poor_selected);
			imgbtn_no.setTextColor(tabCheckedColor);			
			
			btnNoPressed = true;
			btnYesPressed = false;
		}
	}

	
	
	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity) {
		
		boolean isValid=false;
		
		// Input fails when neither button is pressed and the field is required. ParseBaseData
		// always sets required to true, so an unanswered control with parsed data fails.
		if( !btnNoPressed  && !btnYesPressed  && binderData.required ) {
			
			activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_check),binderData.title));				
		}
		else {
			isValid = true;
		}
			
		return isValid;
	}

	@Override
	public String CreatJSONResponse() {
		String responseValues = "";
		
		// No is encoded as "0" and Yes as "1". The flags are exclusive, so the result is one
		// character, or an empty string when unanswered.
		if( btnNoPressed  || btnYesPressed  )
		{
			if(btnNoPressed)
				responseValues+="0";

			if(btnYesPressed)
				responseValues+="1";
		}
		
		return responseValues;
	}	
}
