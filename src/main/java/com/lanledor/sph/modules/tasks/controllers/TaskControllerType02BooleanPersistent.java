/*
 * Renders one checkbox task row and reports whether it is ticked. The state lives in the CheckBox
 * itself rather than in fields, so ValidateUserInput, GetReValidationValue and CreatJSONResponse
 * read chk_done directly and need CreateUI to have run. Ticking or unticking the box re-runs live
 * validation and, when the data asks for a date, shows or hides the observation date row.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData02BooleanPersistent;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

public class TaskControllerType02BooleanPersistent extends AbstractTaskController implements ITaskController {

	public TaskControlData02BooleanPersistent binderData;
	
	// UI Bindings
	CheckBox  chk_done;
	private final int layoutRes = R.layout.b13_task_details_control_type02;

	
	/// <summary>
	/// Parse JSON binding data
	/// </summary>
	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData02BooleanPersistent();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}
	
	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater,boolean isFirstCell,boolean isLastCell) {

		Logger.i("TaskControllerType02BooleanPersistent","Created task conroller with id"+binderData.id);
		
		LinearLayout createdLayout=null;
		
		try{
						
			layout_2 = (LinearLayout)inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			//init references
			txt_date = (TextView)layout_2.findViewById(R.id.txt_date);
			chk_done = (CheckBox)layout_2.findViewById(R.id.chk_done);
						
			//intialize and bind data
			txt_date.setText(binderData.title);
			
			chk_done.setOnCheckedChangeListener(new OnDoneCheckedChangeListener());														 

			//check separator
			lay_separator= layout_2.findViewById(R.id.lay_separator);
			
			// Every row except the last shows its separator below it.
			if(!isLastCell){ 
				lay_separator.setVisibility(View.VISIBLE);
			}else{
				lay_separator.setVisibility(View.GONE);
			}
			
			//set observation date
			SetObservationDate(activity);
			//Always hide and show when check box checked
			lay_obs_date.setVisibility(View.GONE);
			
			createdLayout =layout_2;					
			}catch(Exception e){}
		
		return createdLayout;
	}

	
	@Override
	public boolean ValidateUserInput(BaseTaskDetailsActivity activity) {
		boolean isValid=false;		
		// An unticked box fails only when the row is required; optional rows always pass.
		if(binderData.required && !chk_done.isChecked()){			
			String message = String.format(activity.getString(R.string.b13_page_task_details_error_check),binderData.title);
			activity.ShowDialog(message);
		}
		else{
			isValid=true;
		}		
		return isValid;
	}	

	@Override
	public boolean GetReValidationValue() {
		// Same rule as ValidateUserInput, but without showing a dialog.
		return binderData.required ? chk_done.isChecked() : true;	
	}
	
	@Override
	public String CreatJSONResponse() {

		// Only a ticked box produces output, always with the value 1; for example id 5 ticked
		// gives "5":1, followed by the GetDateForJSON text, while an unticked box gives an empty
		// string.
		return (chk_done.isChecked()) ? 
				("\"" + binderData.id + "\":1," + this.GetDateForJSON())
				: "";
	}
		
	@Override
	public void onDestroy() {
	}	
	
	private class OnDoneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			TriggerLiveReValidation();
						
			// Without pick_date the date row stays hidden whatever the box state.
			if(GetBingingData().pick_date ){
				if(isChecked)
					lay_obs_date.setVisibility(View.VISIBLE);
				else
					lay_obs_date.setVisibility(View.GONE);
				 
			}			
		}
	}
}
