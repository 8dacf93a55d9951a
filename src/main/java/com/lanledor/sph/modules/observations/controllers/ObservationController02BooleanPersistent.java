/*
 * Renders one observation as a checkbox row and turns its checked state into a response string.
 * SetBingingData parses the JSON into the data object. CreateUI inflates the row and stores the
 * checkbox, which ValidateUserInput and CreatJSONResponse later read, so CreateUI must run before
 * either of them. A required item left unchecked shows a dialog naming its title and fails
 * validation. An unchecked optional item passes and responds with an empty string.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData02BooleanPersistent;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController02BooleanPersistent extends AbstractObservationController{

	private static final long serialVersionUID = 1L;

	private final int layoutRes = R.layout.b13_task_details_control_type02;
	/**
	 * Replaced on every SetBingingData call; its required flag and title drive validation.
	 */
	public ObservationData02BooleanPersistent binderData;
	
	CheckBox chk_done;
	TextView txt_date;
	LinearLayout lay_separator;

	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		this.binderData = new ObservationData02BooleanPersistent();
		binderData.ParseJsonData(jsonBindingData);
	}
	
	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}
	
	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity, LayoutInflater inflater, boolean isFirstCell, boolean isLastCell) {
		LinearLayout layout_2  = null;
		try{
			// Inflating with a null root does not apply the root's layout params, so full width
			// and wrap-content height are set explicitly next.
			layout_2 = (LinearLayout) inflater.inflate(layoutRes , null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_2.setLayoutParams(params);
			chk_done=(CheckBox)layout_2.findViewById(R.id.chk_done);
			// lay_obs_date comes from the parent class; the date row and txt_date are both hidden
			// for this type.
			lay_obs_date = (LinearLayout) layout_2.findViewById(R.id.lay_obs_date);
			lay_obs_date.setVisibility(LinearLayout.GONE);
			chk_done.setOnCheckedChangeListener(new OnDoneCheckedChangeListener());
			txt_date = (TextView)layout_2.findViewById(R.id.txt_date);
			txt_date.setVisibility(TextView.GONE);
			lay_separator =(LinearLayout)layout_2.findViewById(R.id.lay_separator);
			// The separator line is shown under every row except the last one.
			if(!isLastCell){
				lay_separator.setVisibility(LinearLayout.VISIBLE);
			}else{
				lay_separator.setVisibility(LinearLayout.GONE);
			}
		} 
		catch(Exception ex)
		{
			// Any failure while inflating or looking up views makes the method return null instead
			// of a partly built row.
			layout_2 = null;
		}
		return layout_2;
	}

	private class OnDoneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		}
	}
	
	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity) {
		boolean retval = false;
		if(binderData.required ){
			if(!chk_done.isChecked()){
				activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_check), binderData.title));
			}
			else
				retval = true;
 		}
		else
			retval = true;
		return retval; 
	}
	
	@Override
	public String CreatJSONResponse() {
		String retval = "";
		if(chk_done.isChecked())
			retval = "1";
		return retval;	
	}
}
