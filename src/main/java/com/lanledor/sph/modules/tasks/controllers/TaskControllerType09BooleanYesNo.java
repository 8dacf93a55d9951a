/*
 * Backs a yes/no row of a task form made of two tab-style buttons. Each button's listener restyles
 * both buttons, sets its own flag and clears the other, so at most one of btnYesPressed and
 * btnNoPressed is true, then triggers live revalidation. ValidateUserInput and
 * GetReValidationValue accept the row when it is optional or when either button was pressed.
 * CreatJSONResponse writes 1 for yes and 0 for no. When the binding sets pick_date, the
 * observation-date row starts hidden and is shown only after a yes.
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
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData09BooleanYesNo;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

public class TaskControllerType09BooleanYesNo extends TaskControllerWithTabButtons  implements ITaskController {
	private final int layoutRes = R.layout.b13_task_details_control_type09;
	public TaskControlData09BooleanYesNo binderData;
	Activity activity;

	Button imgbtn_no;
	Button imgbtn_yes;

	/**
	 * Both flags stay false until the first tap. After that exactly one is true, because neither
	 * listener clears both.
	 */
	boolean btnYesPressed = false;
	boolean btnNoPressed = false;
	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData09BooleanYesNo();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater,
			boolean isFirstCell, boolean isLastCell) {
		// This reads binderData.id outside the try block, so SetJSONBingingData must have run
		// first.
		Logger.i("TaskControllerType09BooleanYesNo", "Created task conroller with id"+binderData.id);
		beforeInflate(activity);

		LinearLayout layView = null;
		try {
			// set up layout and view
			layout_2 = (LinearLayout) inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			this.activity = activity;

			txt_date = (TextView) layout_2.findViewById(R.id.txt_date);
			imgbtn_no = (Button) layout_2.findViewById(R.id.imgbtn_no);
			imgbtn_yes = (Button) layout_2.findViewById(R.id.imgbtn_yes);

			txt_date.setText(binderData.title);

			imgbtn_no.setOnClickListener(new OnNoClickListner());
			imgbtn_yes.setOnClickListener(new OnYesClickListner());

			lay_separator = layout_2.findViewById(R.id.lay_separator);

			if (!isLastCell) {
				lay_separator.setVisibility(View.VISIBLE);
			} else {
				lay_separator.setVisibility(View.GONE);
			}

			// observation date
			if(binderData != null && binderData.pick_date){
				SetObservationDate(activity);
				lay_obs_date.setVisibility(View.GONE);
			}else{
				lay_obs_date = (LinearLayout) layout_2.findViewById(R.id.lay_obs_date);
				lay_obs_date.setVisibility(View.GONE);
			}

			layView = layout_2;
		} catch (Exception e) {
			layView = null;
		}
		return layView;
	}

	@Override
	public boolean ValidateUserInput(BaseTaskDetailsActivity activity) {
		boolean isValidate = false;

		// Fails only for a required row with neither button pressed. An untouched optional row
		// passes and sends nothing.
		if ((!btnNoPressed && !btnYesPressed) && binderData.required) {
			activity.ShowDialog(String.format(
					activity.getString(R.string.b13_page_task_details_error_check),
					binderData.title));
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	@Override
	public String CreatJSONResponse() {
		String str = "";
		// For id 12 this gives "12":1, for yes or "12":0, for no, followed by the date part. An
		// untouched row gives an empty string.
		if (btnNoPressed || btnYesPressed) {
			str = "\"" + binderData.id + "\"";
			str += ":";
			if (btnNoPressed) {
				str += "0" + ",";
			}
			if (btnYesPressed) {
				str += "1" + ",";
			}
			str += GetDateForJSON();
		}
		return str;
	}

	@Override
	public boolean GetReValidationValue() {
		return !binderData.required || btnYesPressed || btnNoPressed;
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Selects no: it restyles both buttons, records no, and hides the date row when the binding
	 * uses one.
	 */
	private class  OnNoClickListner implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			imgbtn_yes.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_yes.setTextColor(tabNormalColor);
			
			imgbtn_no.setBackgroundResource(R.drawable.tab_poor_selected);
			imgbtn_no.setTextColor(tabCheckedColor);

			btnNoPressed = true;
			btnYesPressed = false;
			TriggerLiveReValidation();

			// observation date
			if(binderData != null && binderData.pick_date){
				lay_obs_date.setVisibility(View.GONE);
			}
		}
	}

	private class OnYesClickListner implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			imgbtn_yes.setBackgroundResource(R.drawable.tab_good_selected);
			imgbtn_yes.setTextColor(tabCheckedColor);
			
			imgbtn_no.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_no.setTextColor(tabNormalColor);


			btnNoPressed = false;
			btnYesPressed = true;
			TriggerLiveReValidation();

			// observation date
			if(binderData != null && binderData.pick_date){
				lay_obs_date.setVisibility(View.VISIBLE);
			}
		}
	}

}
