/*
 * Shows a select observation as a tappable field that opens a dialog listing the option texts. It
 * remembers the picked index, validates that a required field has a choice and returns the picked
 * option's numeric value. SetBingingData must run before CreateUI, because the UI shows
 * itemsText[0] at once. selectedItem links the dialog callback to validation and to the response.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData11Select;
import com.lanledor.sph.ui.ObservationDetailsActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import org.json.JSONObject;

public class ObservationController11Select extends AbstractObservationController {
	
	private static final long serialVersionUID = 1L;

	private final int layoutRes = R.layout.b13_task_details_control_type11;

	ViewGroup   lay_spinner;
	TextView txt_group_value;
	LinearLayout lay_separator;
	private ObservationDetailsActivity activity;
	/**
	 * Index into itemsText and itemValue; -1 means the chooser has never been opened.
	 */
	private int selectedItem = -1;
	
	public ObservationData11Select  binderData;

	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		binderData = new ObservationData11Select();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity,
			LayoutInflater inflater, boolean isFirstCell, boolean isLastCell) {


		this.activity = activity;

		LinearLayout   layout = (LinearLayout)inflater.inflate(layoutRes, null);

		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView txt_date = (TextView)layout.findViewById(R.id.txt_date);
		txt_date.setVisibility(View.GONE);

		lay_spinner=(ViewGroup)layout.findViewById(R.id.lay_spinner);
		txt_group_value = (TextView)layout.findViewById(R.id.txt_group_value);

		lay_obs_date=(LinearLayout)layout.findViewById(R.id.lay_obs_date);

		lay_spinner.setOnClickListener(new OnSpinnerClickListner());

		// Shows the first option as a placeholder while selectedItem is still -1. An empty or
		// missing option list throws here.
		txt_group_value.setText(binderData.itemsText[0]);

		lay_obs_date.setVisibility(View.GONE);

		lay_separator=(LinearLayout)layout.findViewById(R.id.lay_separator);

		if(!isLastCell)
			lay_separator.setVisibility(View.VISIBLE);
		else
			lay_separator.setVisibility(View.GONE);		

		return layout;
	}

	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity) {
		boolean isValid = false;
		// Opening the chooser once is enough to pass, because the click listener moves
		// selectedItem off -1.
		if (selectedItem == -1 && binderData.required) {
			activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_missing), binderData.title));
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public String CreatJSONResponse() {
		String jsonreponse = "";
		if (selectedItem != -1) {
			// Returns the chosen option's stored value, not its index or text. With options valued
			// 10 and 20 and the second picked, the response is "20"; an option parsed without a
			// value gives "-1".
			jsonreponse = String.valueOf(binderData.itemValue[selectedItem]);
		}
		return jsonreponse;		
	}



	private class OnSpinnerClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opening the dialog counts as picking the first item, which matches the placeholder.
			// Dismissing the dialog without a choice still leaves index 0 selected.
			if(selectedItem==-1)
				selectedItem=0;

			CustomDialogManager.showAlertDialogWithItems(activity, activity.getString(R.string.choose_a_value), binderData.itemsText, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {

					// Keeps the shown text and the stored index in step for the tapped position.
					txt_group_value.setText(binderData.itemsText[item]);
					selectedItem=item;
				}
			});
		}
	}


	
	
	
}
