/*
 * Yes/no observation control with a "not done" and a "done" tab button. SetBingingData parses the
 * JSON into ObservationData01Boolean. CreateUI inflates the row and wires the buttons.
 * ValidateUserInput demands a choice only when the data is required. CreatJSONResponse turns the
 * choice into "0", "1", or an empty string when nothing was picked. The two pressed flags are the
 * only record of the choice.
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
import com.lanledor.sph.modules.observations.data.ObservationData01Boolean;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController01Boolean extends ObservationControllerWithTabButtons
{
	private static final long serialVersionUID = 1L;
	
	private final int layoutRes = R.layout.b13_task_details_control_type01;		
	Button imgbtn_notdone;
	Button imgbtn_done;
	TextView txt_date;
	Activity activity;
	LinearLayout lay_separator;	
	/**
	 * At most one flag is true, because each click handler sets one and clears the other. Both
	 * stay false until the first click.
	 */
	boolean btnNotDonePressed = false;
	boolean btnDonePressed = false;
	
	public ObservationData01Boolean binderData;
		
	@Override
	public void SetBingingData(JSONObject jsonBindingData)
	{
		// Each call replaces binderData. It must run before ValidateUserInput, which reads
		// binderData.required and title.
		binderData = new ObservationData01Boolean();				
		binderData.ParseJsonData(jsonBindingData);
	}
	 
	@Override
	public AbstractObservationData GetBingingData()
	{
		return binderData;
	}
	
	@Override
	public LinearLayout CreateUI(final ObservationDetailsActivity activity,
			LayoutInflater inflater, boolean isFirstCell, boolean isLastCell)
	{
		// The hook runs before inflation, so a subclass can prepare state first.
		beforeInflate(activity);
		
		LinearLayout layout = null;		
		
		try 
		{		
			layout = (LinearLayout) inflater.inflate(layoutRes, null);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));			
			
			this.activity = activity;
			txt_date = (TextView) layout.findViewById(R.id.txt_date);
			txt_date.setVisibility(View.GONE);
			imgbtn_notdone = (Button) layout.findViewById(R.id.imgbtn_notdone);			
			imgbtn_done = (Button) layout.findViewById(R.id.imgbtn_done);
			lay_obs_date = (LinearLayout) layout.findViewById(R.id.lay_obs_date);
			lay_obs_date.setVisibility(View.GONE);
			
			imgbtn_notdone.setOnClickListener(new OnFalseClickListner()); 
			imgbtn_done.setOnClickListener(new OnTrueClickListner());
			
			lay_separator = (LinearLayout) layout.findViewById(R.id.lay_separator);
			// The separator divides rows, so it shows under every row except the last.
			if(!isLastCell)	lay_separator.setVisibility(View.VISIBLE);
			else lay_separator.setVisibility(View.GONE);
		} 
		catch (Exception e) 
		{
			// Any failure while inflating or finding views, such as a missing id that leads to a
			// null view, makes the method return null. Callers must handle a null layout.
			layout = null;
		}
		
		return layout;
	}

	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity)
	{
		// With no button pressed and required set, a dialog naming the title shows and the result
		// is false. With no press and not required, the result is true. Any press gives true.
		boolean bValidation = false;
		if(!btnNotDonePressed && !btnDonePressed)
		{
			if(binderData.required)
			{
				activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_check), binderData.title));
			}
			else
			{
				bValidation = true;
			}
		}
		else
		{
			bValidation = true;
		}		
		
		return bValidation;
	}
	
	@Override
	public String CreatJSONResponse()
	{		
		String response = "";
		// Because the flags are exclusive, the response is "0" or "1", never "01".
		if(btnNotDonePressed || btnDonePressed)
		{
			if(btnNotDonePressed)
				response += "0";
			
			if(btnDonePressed)
				response += "1";
		}
			
		
		return response;
	}
	
	private class OnFalseClickListner implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Marks "not done" as selected and "done" as normal, using the tab colors inherited
			// from ObservationControllerWithTabButtons.
			imgbtn_done.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_done.setTextColor(tabNormalColor);
			imgbtn_notdone.setBackgroundResource(R.drawable.tab_poor_selected);
			imgbtn_notdone.setTextColor(tabCheckedColor);
			
			btnNotDonePressed = true;
			btnDonePressed = false;
		}
	}
	
	private class OnTrueClickListner implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// The mirror of the false listener: "done" becomes the selected tab and "not done"
			// goes back to normal.
			imgbtn_notdone.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_notdone.setTextColor(tabNormalColor);
			imgbtn_done.setBackgroundResource(R.drawable.tab_good_selected);
			imgbtn_done.setTextColor(tabCheckedColor);
			
			btnNotDonePressed = false;
			btnDonePressed = true;
		}
	}
}
