/*
 * Renders one observation as a numeric field limited to 8 characters and checks the entry as an
 * integer against optional bounds. SetBingingData parses the JSON and also hands the data to the
 * parent through setData. CreateUI stores the field in the inherited edt_amount. ValidateUserInput
 * parses and range-checks that text and records the accepted text in the inherited localValue and
 * hasLocalValue. CreatJSONResponse returns that recorded text. A bound of -1 leaves that side
 * unchecked.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData05Integer;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController05Integer extends AbstractWarningController{

	private static final long serialVersionUID = 1L;

	private final int layoutRes = R.layout.b17_obs_type05;
	public ObservationData05Integer binderData;

	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		this.binderData = new ObservationData05Integer();
		binderData.ParseJsonData(jsonBindingData);	
		// The same parsed object is kept in binderData and passed to the parent.
		setData(binderData);
	}
	
	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity, LayoutInflater inflater, boolean isFirstCell, boolean isLastCell) {
		LinearLayout retval  = null;
		try{
			// The row is kept in the inherited layout_3 field as well as returned.
			layout_3 = (LinearLayout) inflater.inflate(layoutRes , null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_3.setLayoutParams(params);
			
			edt_amount = (EditText)layout_3.findViewById(R.id.edt_amount);
			InputFilter[] FilterArray = new InputFilter[1];
			// With 8 characters the largest positive entry is 99999999, well below the int
			// maximum, so the length alone cannot push parseInt past its range.
			FilterArray[0] = new InputFilter.LengthFilter(8);
			edt_amount.setFilters(FilterArray);
			
			retval = layout_3;
		} 
		catch(Exception ex)
		{
		}
		return retval;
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
					int value = Integer.parseInt(txt_val);
					// Example: with max_value 10 and min_value -1, "7" passes and "12" fails;
					// min_value -1 means no lower limit is applied.
					if (	(((binderData.max_value == -1) || (value <= binderData.max_value)) && 
							((binderData.min_value == -1) || (value >= binderData.min_value))) 
							) {
						localValue = txt_val;
					}else{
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
					// Non-integer text such as "1.5" or "12a" fails here and shows the value message.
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
		// Integer parse widened to double; non-integer text throws NumberFormatException.
		return Integer.parseInt(txt);
	}
	
}
