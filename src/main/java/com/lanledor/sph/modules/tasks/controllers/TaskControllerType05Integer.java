/*
 * Backs one integer entry row of a task form. Binding JSON becomes a TaskControlData05Integer, and
 * CreateUI inflates a row with a title, an 8-character input box and a unit label, triggering live
 * revalidation after each edit. ValidateUserInput checks the trimmed text for required, int
 * parsing and the min/max bounds, shows a dialog on failure, and records an accepted value in
 * hasLocalValue and localValue. CreatJSONResponse reads only those two fields, so it reflects the
 * latest ValidateUserInput call. SetJSONBingingData must run before CreateUI, which reads
 * binderData.
 */
package com.lanledor.sph.modules.tasks.controllers;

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
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData05Integer;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

//Integer input
public class TaskControllerType05Integer extends TaskControllerTypeWithInputBox implements ITaskController {
	private final int layoutRes = R.layout.b13_task_details_control_type05;
	public TaskControlData05Integer binderData;

	TextView txt_unit;

	/**
	 * Both are reset at the start of each ValidateUserInput and set only when a non-empty value
	 * passes. localValue holds the int re-rendered by String.valueOf, so an input of 007 is stored
	 * as 7.
	 */
	private boolean hasLocalValue = false;
	private String localValue;

	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData05Integer();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity,
			LayoutInflater inflater, boolean isFirstCell, boolean isLastCell) {
		LinearLayout layView = null;
		try {
			// set up layout and view
			layout_2 = (LinearLayout) inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			txt_date = (TextView) layout_2.findViewById(R.id.txt_date);
			edt_amount = (EditText) layout_2.findViewById(R.id.edt_amount);
			txt_unit = (TextView) layout_2.findViewById(R.id.txt_unit);

			txt_date.setText(binderData.title);
			InputFilter[] FilterArray = new InputFilter[1];
			// Eight characters cap typed input at 99999999 or -9999999, both of which fit in an
			// int, so Integer.parseInt cannot overflow on text from this box.
			FilterArray[0] = new InputFilter.LengthFilter(8);
			edt_amount.setFilters(FilterArray);

			// A unit that is null, or that contains the text null anywhere, is shown as an empty
			// label.
			txt_unit.setText(binderData.unit != null && !binderData.unit.contains("null") ? binderData.unit : "");

			lay_separator = layout_2.findViewById(R.id.lay_separator);

			// The separator line shows under every row except the last.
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
		// Empty text on an optional field passes with no value, so CreatJSONResponse then returns
		// an empty string.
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
					int val = Integer.parseInt(txt_val);
					// The bounds apply only when neither equals Integer.MIN_VALUE. For example,
					// with min 0 and max 10 an input of 12 fails, while with min Integer.MIN_VALUE
					// any int passes.
					if ((val > binderData.max_value || val < binderData.min_value)
							&& binderData.max_value != Integer.MIN_VALUE
							&& binderData.min_value != Integer.MIN_VALUE) {
						value_invalid = true;
						hasLocalValue = false;
					} else {
						value_invalid = false;
						hasLocalValue = true;
						localValue = String.valueOf(val);
					}
				} catch (Exception e) {
					// Non-numeric text fails validation and shows the value dialog.
					value_invalid = true;
					isValidated = false;
					hasLocalValue = false;
				}
			}

			if (value_invalid) {
				String str = null;
				// The title is wrapped in double quotes only when it is non-blank. The format
				// receives the title, then max, then min.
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
			// Builds a fragment without braces, e.g. "7":42, followed by the date part. The value
			// goes in unquoted, as the parsed integer.
			String str = "\"" + binderData.id + "\"";
			str += ":" + localValue;
			str += "," + GetDateForJSON();

			return str;
		}

		// No accepted value gives an empty string, which covers both an optional field left empty
		// and a failed check.
		return "";
	}

	@Override
	public boolean GetReValidationValue() {
		// Only emptiness is tested here, not number format or range. An optional field always
		// reports true.
		if (binderData.required) {
			// Before CreateUI has run the box is null, so a required field reports false.
			if (edt_amount == null) {
				return false;
			}

			// a required value must not be empty, otherwise it cannot be saved
			String txt_val = edt_amount.getText().toString().trim();
			if (txt_val.length() <= 0) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onDestroy() {
	}

}
