/*
 * Backs one decimal entry row of a task form with the same flow as the integer row. Binding JSON
 * becomes a TaskControlData06Float, and CreateUI inflates a title, an 8-character input and a unit
 * label, triggering live revalidation after each edit. ValidateUserInput parses the trimmed text
 * with Double.parseDouble, checks it against min and max, shows a dialog on failure, and keeps the
 * accepted value for CreatJSONResponse. GetReValidationValue always returns true, so an empty
 * required field is caught only by ValidateUserInput.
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
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData06Float;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

//Float input
public class TaskControllerType06Float extends
		 TaskControllerTypeWithInputBox implements ITaskController {
	public TaskControlData06Float binderData;
	/**
	 * Both are reset on every ValidateUserInput. localValue is the String.valueOf form of the
	 * parsed double, so an input of 5 is stored and sent as 5.0.
	 */
	private boolean hasLocalValue = false;
	private String localValue;
	
	
	private final int layoutRes = R.layout.b13_task_details_control_type06;

	TextView txt_unit;

	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData06Float();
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
			// Eight characters limit the text, so for example -1234.56 fits but 123456.789 cannot
			// be typed in full.
			FilterArray[0] = new InputFilter.LengthFilter(8);
			edt_amount.setFilters(FilterArray);

			// The unit label keeps its layout text when the unit is null, empty or exactly the
			// text null.
			if (binderData.unit != null && !binderData.unit.equals("")
					&& !binderData.unit.equals("null")) {
				txt_unit.setText(binderData.unit);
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
		// An empty optional field passes with no value and later yields an empty response.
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
					// Double.parseDouble also accepts forms such as "1e3". That is range-checked
					// as 1000.0 and stored as parsed.
					double val = Double.parseDouble(txt_val);
					// The range applies only when neither bound equals Float.MIN_VALUE. For
					// example, with min 0 and max 100 an input of 150.5 fails and shows the value
					// dialog.
					if ((val > binderData.max_value || val < binderData.min_value)
							&& binderData.max_value != Float.MIN_VALUE
							&& binderData.min_value != Float.MIN_VALUE) {
						value_invalid = true;
						hasLocalValue = false;
					} else {
						value_invalid = false;
						hasLocalValue = true;
						localValue = String.valueOf(val);
					}
				} catch (Exception e) {
					// Unparseable text is rejected with the value dialog.
					value_invalid = true;
					isValidated = false;
					hasLocalValue = false;
				}
			}

			if (value_invalid) {
				String str = null;
				// A blank or null title goes into the message unquoted, and any other title is
				// quoted. The arguments follow the order title, max, min.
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
			// Fragment without braces: the quoted id, the parsed value, a comma, then the date
			// part.
			String str = "\"" + binderData.id + "\"";
			str += ":" + localValue;
			str += "," + GetDateForJSON();

			return str;
		}

		// No accepted value gives an empty string, which covers both an optional empty field and
		// failed validation.
		return "";
	}

	@Override
	public boolean GetReValidationValue() {
		// Live revalidation never blocks on this row, so required and range checks happen only in
		// ValidateUserInput.
		return true;
	}

	@Override
	public void onDestroy() {

	}

}
