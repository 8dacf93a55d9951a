/*
 * Numeric observation controller base that checks the entered value against warning bounds from
 * its ObservationDataNumber. A value outside the bounds shows a confirmation dialog and reports
 * invalid. OK then stores the value and either submits or goes on checking, while Cancel clears
 * the input. A value within the bounds is stored right away. setData must be called before
 * ValidateWarnings, which reads data.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.ObservationDataNumber;
import com.lanledor.sph.ui.ObservationDetailsActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.dialogs.IDIalogResult;

public abstract class AbstractWarningController extends AbstractObservationController
{
	private static final long serialVersionUID = 1L;

	protected EditText edt_amount;
	protected LinearLayout layout_3;
	/**
	 * Holds the text accepted by the last check. hasLocalValue tells whether it is current; Cancel
	 * sets the flag false.
	 */
	protected String localValue;
	protected boolean hasLocalValue = false;
	
	private ObservationDataNumber data;

	protected boolean userHasAcceptedWarning;
	
	protected void setData(ObservationDataNumber data)
	{
		this.data = data;
	}
	
	/**
	 * Subclasses turn the trimmed input text into the number that is compared with the bounds.
	 */
	protected abstract double getValue(String stValue);
		
	public boolean ValidateWarnings(final ObservationDetailsActivity activity)
	{
		boolean bValid = true;
		
		data.dispplay();
		
		final String txt_val = edt_amount.getText().toString().trim();
		
		// With warning_value_max 120 and warning_value_min -1, a value of 130 opens the dialog and
		// returns false. A value of 50 is stored and returns true.
		double value = getValue(txt_val);
		
		
	  	// A bound of -1 means no limit on that side. The flag is set before the dialog shows, so a
	  	// later call keeps the value after OK; Cancel clears it again.
	  	if( ((data.warning_value_max != -1 && value  > data.warning_value_max) ||  
  	        (data.warning_value_min != -1 && value  < data.warning_value_min)) && !userHasAcceptedWarning )
	  	{	  		
	  		userHasAcceptedWarning = true;
	  		
	  		// The message shows the data's last_observation_value and title.
	  		CustomDialogManager.ShowDeltaWarningDialog(activity, String.format(activity.getString(R.string.b13_page_task_details_error_warning_value), data.last_observation_value, data.title), new IDIalogResult()
			{					
				@Override
				public void ActionOK()
				{  		  		  		
					localValue = txt_val;  //register the value if ok button is pressed.
					hasLocalValue = true;
								
					// The last observation submits straight away; any other goes back to
					// checkWarnings so the remaining controls are checked.
					if(isLastObservation)
					{
						activity.submitObservation();
					}
					else
					{
						activity.checkWarnings();
					}
				}										
						
				@Override
				public void ActionCancel()
				{	  
					edt_amount.setText("");
					hasLocalValue = false;
					userHasAcceptedWarning = false;
				
					activity.cancelChecking();
				}
			});	  		
		  	
			// False while the dialog is open. The outcome arrives later through ActionOK or
			// ActionCancel.
			bValid = false;
	  	}		
		else
		{
			localValue = txt_val;
			hasLocalValue = true;
		}
	  		
		
		return bValid;
	}
}
