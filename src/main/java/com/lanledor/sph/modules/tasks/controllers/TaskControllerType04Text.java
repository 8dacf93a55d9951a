/*
 * Renders one free-text task row and returns the trimmed text as a JSON fragment. The EditText
 * holds the state and is the only source for validation and output, so CreateUI must run before
 * ValidateUserInput, GetReValidationValue or CreatJSONResponse. Every edit re-runs live validation
 * through the attached TextWatcher.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData04Text;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

public class TaskControllerType04Text extends AbstractTaskController implements ITaskController {

	public TaskControlData04Text binderData;
	
	// UI Bindings
	EditText  edt_input;	
	private final int layoutRes = R.layout.b13_task_details_control_type04;

	/// <summary>
	/// Parse JSON binding data
	/// </summary>
	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData04Text();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}
	
	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater,boolean isFirstCell,boolean isLastCell) {

		//super init before inflate
		this.beforeInflate(activity);
				
		LinearLayout createdLayout=null;
		
		try{						
			layout_2 = (LinearLayout)inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			//init references
			txt_date = (TextView)layout_2.findViewById(R.id.txt_date);
			edt_input = (EditText)layout_2.findViewById(R.id.edt_input);
			
			lay_separator= layout_2.findViewById(R.id.lay_separator);
			
			//intialize and bind data
			txt_date.setText(binderData.title);
			
			//check separator
			if(!isLastCell){
				lay_separator.setVisibility(View.VISIBLE);
			}else{
				lay_separator.setVisibility(View.GONE);
			}

			
			//listen to on text changed
		    edt_input.addTextChangedListener(new TextWatcher(){
		        // Only afterTextChanged acts, so validation sees the text after each edit; the
		        // other two callbacks are required by TextWatcher and do nothing.
		        public void afterTextChanged(Editable s) {	        	
		        	TriggerLiveReValidation();   
		        }
		 
		        @Override
		        public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
		        @Override
		        public void onTextChanged(CharSequence s, int start,	int before, int count) {}
		    }); 
			
			//set observation date
			SetObservationDate(activity);
			
			createdLayout =layout_2;
								
			}catch(Exception e){}
		
		return createdLayout;
	}	

	@Override
	public boolean ValidateUserInput(BaseTaskDetailsActivity activity) {
		
		boolean isValid=true;
		
			// Whitespace-only input counts as empty, so a required row holding just spaces fails
			// and shows the input error naming the title.
			if(edt_input.getText().toString().trim().length() <=0 && binderData.required){			
				String message = String.format(activity.getString(R.string.b13_page_task_details_error_input),binderData.title);
				activity.ShowDialog(message);
				isValid=false;
			}
		
		return isValid;
	}	
		

	@Override
	public boolean GetReValidationValue() {		
		// Same trimmed-length rule as ValidateUserInput, with no dialog.
		return !binderData.required || edt_input.getText().toString().trim().length() > 0;
	}

	@Override
	public String CreatJSONResponse() {
		
		String retVal="\"" + binderData.id + "\":";
		
		// For example id 3 with input " ok " yields "3":"ok", followed by the GetDateForJSON text;
		// blank input yields an empty string.
		if (edt_input.getText().toString().trim().length() > 0){
			
			//escape user text so quotes or backslashes keep the JSON valid
			retVal=retVal + JSONObject.quote(edt_input.getText().toString().trim()) + "," + this.GetDateForJSON();			
		}
		else{
			retVal="";
		}
		
		return retVal;

	}
	
	@Override
	public void onDestroy() {}	
}
