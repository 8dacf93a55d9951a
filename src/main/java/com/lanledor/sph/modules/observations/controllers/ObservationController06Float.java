/*
 * Renders one observation as a decimal field limited to 8 characters and checks the entry, parsed
 * as a double, against optional bounds. SetBingingData parses the JSON and also passes the data to
 * the parent through setData. CreateUI stores the field in the inherited edt_amount.
 * ValidateUserInput parses and range-checks that text and records accepted text in the inherited
 * localValue and hasLocalValue. CreatJSONResponse returns that recorded text. A bound of -1 leaves
 * that side unchecked.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData06Float;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController06Float extends AbstractWarningController{

	private static final long serialVersionUID = 1L;

	private final int layoutRes = R.layout.b17_obs_type06;
	public ObservationData06Float binderData;

	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		this.binderData = new ObservationData06Float();
		binderData.ParseJsonData(jsonBindingData);	
		// The same parsed object is kept in binderData and given to the parent.
		setData(binderData);
	}
	
	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity, LayoutInflater inflater, boolean isFirstCell, boolean isLastCell) {
		LinearLayout layout1  = null;
		try{
			layout1 = (LinearLayout) inflater.inflate(layoutRes , null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout1.setLayoutParams(params);
			
			edt_amount = (EditText)layout1.findViewById(R.id.edt_amount);
			InputFilter[] FilterArray = new InputFilter[1];
			// Eight characters allow entries such as "12345.67" or "-1234.56".
			FilterArray[0] = new InputFilter.LengthFilter(8);
			edt_amount.setFilters(FilterArray);
		} 
		catch(Exception ex)
		{
			layout1 = null;
		}
		return layout1;
	}

	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity) {
		boolean retval = false;
		binderData.dispplay();
		// Cleared first, so a failed or empty validation leaves CreatJSONResponse returning "".
		this.localValue = null;
		this.hasLocalValue = false;
		
		String txt_val =edt_amount.getText().toString().trim();
		//validating if entered value is empty or not
		if(txt_val.length() == 0 && !binderData.required){
			hasLocalValue = false;
			retval = true;
		}else if(txt_val.length() == 0 && binderData.required){
			activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_missing), binderData.title));
			hasLocalValue = false;
			retval = false;
		}else{
			if(txt_val.trim().length()==0){
				retval = true;
			}else{
				//validating if amount entered is valid or not
				try{
					// parseDouble also accepts exponent forms: "1e3" parses to 1000.0 and is
					// range-checked as that value.
					double value = Double.parseDouble(txt_val);
					if (	(((binderData.max_value == -1) || (value <= binderData.max_value)) && 
							((binderData.min_value == -1) || (value >= binderData.min_value))) 
							) {
						// The trimmed text is stored rather than the parsed number, so "5.50" is
						// returned as "5.50" and "1e3" as "1e3".
						localValue = txt_val;
					} else { 
						// The rejected entry is cleared from the field before the dialog appears.
						edt_amount.setText("");
						String errMsg;
						// The title is quoted only when it is non-blank; the format arguments are
						// title, max_value, then min_value.
						if((binderData.title != null) && (binderData.title.trim().length() !=0)){
							errMsg = String.format(activity.getString(R.string.b13_page_task_details_error_value), "\"" + binderData.title + "\"", (binderData.max_value) , (binderData.min_value));
						}else{
							errMsg = String.format(activity.getString(R.string.b13_page_task_details_error_value), binderData.title , (binderData.max_value) , (binderData.min_value));
						}
						activity.ShowDialog(errMsg);
						hasLocalValue = false;
						return false;
					}
				}catch (Exception e) {
					// Unparseable text fails here and shows the value message.
					activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_value), "\"" + binderData.title + "\"", (binderData.max_value), (binderData.min_value)));
					hasLocalValue = false;
					return false;
				}
		        retval = true;
			}
			// Reached after a successful parse and range check; every failing path above has
			// already returned false.
			hasLocalValue = true;
		}
		return retval; 
	}
	
	
	@Override
	public String CreatJSONResponse() {
		// Empty string unless the last validation accepted a value.
		return (hasLocalValue ? localValue : "");	 
	}

	@Override
	protected double getValue(String txt) {
		// Decimal parse of the text; unparseable text throws NumberFormatException.
		return Double.parseDouble(txt);
	}
}
