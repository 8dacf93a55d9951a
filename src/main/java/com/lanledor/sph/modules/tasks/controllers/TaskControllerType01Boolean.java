/*
 * Renders one yes/no task row with two tab buttons, records which one the user picked, and turns
 * that pick into a JSON fragment. SetJSONBingingData must run first, because CreateUI, the
 * validators and CreatJSONResponse all read binderData. The two click listeners keep
 * btnNotDonePressed and btnDonePressed mutually exclusive and restyle both buttons.
 * ValidateUserInput and GetReValidationValue apply the same required-answer rule to those flags:
 * the first reports a missing answer in a dialog, the second returns the result silently.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData01Boolean;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

public class TaskControllerType01Boolean extends TaskControllerWithTabButtons {

	public TaskControlData01Boolean binderData;
	
	// UI Bindings
	TextView txt_date;	
	Button imgbtn_notdone,imgbtn_done;	
	Activity activity;
	
	/**
	 * Both false means no answer yet; each listener sets one flag and clears the other, so at most
	 * one is ever true.
	 */
	boolean btnNotDonePressed=false;
	boolean btnDonePressed=false;
	
	private final int layoutRes = R.layout.b13_task_details_control_type01;

	
	/// <summary>
	/// Parse JSON binding data
	/// </summary>
	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData01Boolean();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}
	
	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater,boolean isFirstCell,boolean isLastCell) {

		Logger.i("TaskControllerType01Boolean","Created task conroller with id"+binderData.id);

		this.beforeInflate(activity);

		LinearLayout createdLayout=null;
		
		try{
						
			layout_2 = (LinearLayout)inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			//init references
			this.activity=activity;
			txt_date = (TextView)layout_2.findViewById(R.id.txt_date);
			imgbtn_notdone = (Button)layout_2.findViewById(R.id.imgbtn_notdone);
			imgbtn_done = (Button)layout_2.findViewById(R.id.imgbtn_done);
						
			//intialize and bind data
			txt_date.setText(binderData.title);

			imgbtn_notdone.setOnClickListener(new OnFalseClickListner());
			imgbtn_done.setOnClickListener(new OnTrueClickListner());

			//check separator
			lay_separator= layout_2.findViewById(R.id.lay_separator);
			
			// Every row except the last shows its separator below it.
			if(!isLastCell){ 
				lay_separator.setVisibility(View.VISIBLE);
			}else{
				lay_separator.setVisibility(View.GONE);
			}
			
			//set observation date
			if(binderData !=null && binderData.pick_date){
				SetObservationDate(activity);
				lay_obs_date.setVisibility(View.GONE);
			}else{
				lay_obs_date= (LinearLayout)layout_2.findViewById(R.id.lay_obs_date);
				lay_obs_date.setVisibility(View.GONE);
			}
			
			createdLayout =layout_2;					
			}catch(Exception e){}
		
		return createdLayout;
	}	

	@Override
	public boolean ValidateUserInput(BaseTaskDetailsActivity activity) {
		boolean isValid=false;		
		// A missing answer fails only when the row is required, and the row title is formatted
		// into the error text shown in the dialog.
		if(!btnNotDonePressed && !btnDonePressed && binderData.required){			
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
		return !binderData.required || btnNotDonePressed || btnDonePressed ;
	}
			
	@Override
	public String CreatJSONResponse() {

		String retVal = "";

		// With no answer the result is an empty string; for example id 12 with Not done picked
		// gives "12":0, followed by the text from GetDateForJSON, and Done gives 1 instead of 0.
		if (btnNotDonePressed || btnDonePressed) {

			retVal = "\"" + binderData.id + "\":";

			if (btnNotDonePressed)
				retVal = retVal + "0,";
			if (btnDonePressed)
				retVal = retVal + "1,";
			
			retVal = retVal+this.GetDateForJSON();
		}

		return retVal;
	}
		
	@Override
	public void onDestroy() {
	}	
	
	private class OnTrueClickListner implements View.OnClickListener {
		public void onClick(View v) {
			imgbtn_notdone.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_notdone.setTextColor(tabNormalColor);

			imgbtn_done.setBackgroundResource(R.drawable.tab_good_selected);
			imgbtn_done.setTextColor(tabCheckedColor);

			btnNotDonePressed = false;
			btnDonePressed = true;
			
			// Runs after both flags are updated, so any re-check it starts reads the new choice.
			TriggerLiveReValidation();
			
			// Only the Done choice reveals the date row; the Not done listener hides it again.
			if(binderData !=null && binderData.pick_date){
				lay_obs_date.setVisibility(View.VISIBLE);
			}			
		}
	}

	private class OnFalseClickListner implements View.OnClickListener {
		public void onClick(View v) {

			imgbtn_done.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_done.setTextColor(tabNormalColor);

			imgbtn_notdone.setBackgroundResource(R.drawable.tab_poor_selected);
			imgbtn_notdone.setTextColor(tabCheckedColor);

			btnNotDonePressed = true;
			btnDonePressed = false;
			TriggerLiveReValidation();
			
			if(binderData !=null && binderData.pick_date){
				lay_obs_date.setVisibility(View.GONE);
			}
		}
	}	
}
