/*
 * Backs a numeric entry row that may also carry a pace choice. CreateUI builds a title, an
 * 8-character input and a unit label, and derives a StepsMeasurementMethod from the unit that
 * decides whether a tappable pace label is shown. Tapping that label opens a list dialog of
 * binderData.items and stores the pick in binderData.selectedItem. ValidateUserInput range-checks
 * the trimmed text as a double and keeps the raw text. CreatJSONResponse writes that value plus,
 * when the pace label is in use, a pace_ entry taken from binderData.itemValue at the same index,
 * so it needs both CreateUI and ValidateUserInput to have run.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData10Pace;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import org.json.JSONObject;

public class TaskControllerType10Pace extends AbstractTaskController implements ITaskController {
	
	private final int layoutRes = R.layout.b13_task_details_control_type10;
	public TaskControlData10Pace binderData;
	private boolean hasLocalValue = false;
	/**
	 * Holds the trimmed text as typed, not reformatted. CreatJSONResponse parses it again when
	 * writing.
	 */
	private String localValue;
	private BaseTaskDetailsActivity activity;
	EditText edt_amount;
	TextView txt_unit;
	LinearLayout lay_pase;
	TextView txt_pase_value;
	private OnSpinnerClickListner clickListner;
	/**
	 * Set by this instance's CreateUI, and read by its CreatJSONResponse to decide whether
	 * to add the pace entry.
	 */
	private StepsMeasurementMethod stepsMeasurementMethod;
	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData10Pace();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater,
			boolean isFirstCell, boolean isLastCell) {
		LinearLayout layView = null;
		try {
			this.activity = activity;
			// set up layout and view
			layout_2 = (LinearLayout) inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			txt_date = (TextView) layout_2.findViewById(R.id.txt_date);
			edt_amount = (EditText) layout_2.findViewById(R.id.edt_amount);
			txt_unit = (TextView) layout_2.findViewById(R.id.txt_unit);
			lay_pase = (LinearLayout) layout_2.findViewById(R.id.lay_pase);
			txt_pase_value = (TextView) layout_2.findViewById(R.id.txt_pase_value);
			
			txt_date.setText(binderData.title);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(8);
			edt_amount.setFilters(FilterArray);

			if (binderData.unit != null && !binderData.unit.equals("")
					&& !binderData.unit.equals("null")) {
				txt_unit.setText(binderData.unit);
			}
			// Built from the raw unit, including values the label above skips. Its
			// getSpinnerVisbility decides both whether the pace label shows here and whether
			// CreatJSONResponse adds the pace entry.
			stepsMeasurementMethod = StepsMeasurementMethod.MakeMethod(binderData.unit);
			if(stepsMeasurementMethod.getSpinnerVisbility()){
				lay_pase.setVisibility(View.VISIBLE);
				txt_pase_value.setVisibility(View.VISIBLE);
				txt_pase_value.setText(binderData.stepType.GetName(activity));
				clickListner = new OnSpinnerClickListner(txt_pase_value);
				lay_pase.setOnClickListener(clickListner);
			
				// This replaces the stepType name set just above, so the label shows
				// items[selectedItem]. An index outside items throws, the exception is caught
				// below, and CreateUI returns null.
				txt_pase_value.setText(binderData.items[binderData.selectedItem]);
			}else{
				lay_pase.setVisibility(View.GONE);
				txt_pase_value.setVisibility(View.GONE);
			}
			

			lay_separator = layout_2.findViewById(R.id.lay_separator);

			if (!isLastCell) {
				lay_separator.setVisibility(View.VISIBLE);
			} else {
				lay_separator.setVisibility(View.GONE);
			}

			// to update the save button according to the user input
			edt_amount.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					TriggerLiveReValidation();
				}
			});


			// observation date
			SetObservationDate(activity);

			layView = layout_2;
		} catch (Exception e) {
			layView = null;
		}
		return layView;
	}

	@Override
	public boolean ValidateUserInput(BaseTaskDetailsActivity activity) {
		boolean isValidated = true;
		localValue = null;
		hasLocalValue = false;

		String txt_val = edt_amount.getText().toString().trim();
		if (txt_val.length() == 0 && !binderData.required) {
			isValidated = true;
			hasLocalValue = false;
		} else if (txt_val.length() == 0 && binderData.required) {
			activity.ShowDialog(String.format(
					activity.getString(R.string.b13_page_task_details_error_missing),
					binderData.title));
			isValidated = false;
			hasLocalValue = false;
		} else {
			// validation
			boolean value_invalid = false;
			if (txt_val.trim().length() == 0) {
				value_invalid = false;
				hasLocalValue = true;
			} else {
				try {
					double val = Double.parseDouble(txt_val);
					// Both bounds always apply here. For example, with min 0 and max 50 an input
					// of 60 fails with the value dialog.
					if (val > binderData.max_value || val < binderData.min_value) {
						value_invalid = true;
						hasLocalValue = false;
					} else {
						value_invalid = false;
						hasLocalValue = true;
						localValue = txt_val;
					}
				} catch (Exception e) {
					// Unparseable text fails and shows the value dialog below.
					value_invalid = true;
					isValidated = false;
					hasLocalValue = false;
				}
			}

			if (value_invalid) {
				String str = null;
				if (binderData.title == null
						|| binderData.title.trim().length() == 0) {
					str = String.format(
							activity.getString(R.string.b13_page_task_details_error_value),
							binderData.title,
							binderData.max_value,
							binderData.min_value);
				} else {
					str = String.format(
							activity.getString(R.string.b13_page_task_details_error_value),
							"\"" + binderData.title + "\"",
							binderData.max_value,
							binderData.min_value);
				}
				activity.ShowDialog(str);
				isValidated = false;
				hasLocalValue = false;
			}
		}

		return isValidated;
	}

	@Override
	public String CreatJSONResponse() {
		if (hasLocalValue) {
			// Re-parsing normalises the stored text, so 5 is written as 5.0 and 07.50 as 7.5.
			double value = Double.parseDouble(localValue);
			String str = "\"" + binderData.id + "\"";
			str += ":" + String.valueOf(value) + ", ";
			// Needs stepsMeasurementMethod from CreateUI. For example, id 4, input 3 and
			// selectedItem 1 give "4":3.0, then a pace_4 entry carrying itemValue[1], then the
			// date part.
			if(stepsMeasurementMethod.getSpinnerVisbility()){
				str += "\"pace_"+binderData.id +"\":" + String.valueOf(binderData.itemValue[binderData.selectedItem]) + ", ";
			}
			str += GetDateForJSON();
			return str;
		}
		return "";
	}

	@Override
	public boolean GetReValidationValue() {
		boolean result = true;
		// A required row passes only with non-blank text, and it fails while edt_amount is still
		// null before CreateUI. An optional row always passes.
		if (binderData.required) {
			result = false;
			if (edt_amount != null) {
				final String txt_val = edt_amount.getText().toString().trim();
				if (txt_val.trim().length() != 0) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		
	}

	/**
	 * Opens a list dialog over binderData.items. The chosen index becomes selectedItem, which both
	 * the label and the pace entry in CreatJSONResponse read.
	 */
	private class OnSpinnerClickListner implements View.OnClickListener{
		TextView txt_pase_value;
		public OnSpinnerClickListner(TextView txt_pase_value) {
			this.txt_pase_value = txt_pase_value;
		}
		@Override
		public void onClick(View arg0) {
			CustomDialogManager.showAlertDialogWithItems(activity,
					activity.getString(R.string.choose_a_value),
					binderData.items ,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// The selection is stored only when the label reference exists, so a tap with
					// no label changes nothing.
					if (txt_pase_value != null) {
						binderData.selectedItem = item;
						txt_pase_value.setText(binderData.items[binderData.selectedItem]);
					}
				}
			});
		}
	}
}
