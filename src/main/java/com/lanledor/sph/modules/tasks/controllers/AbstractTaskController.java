/*
 * Shared base for task controls that handles the optional observation date row. SetObservationDate
 * shows the row only when the binding data asks for a date or a time, and it sends taps to a click
 * listener. On the first tap the listener captures the current time in calendarNow, then opens a
 * date picker, a time picker or a combined dialog according to pick_date and pick_time. Confirming
 * any of these stores a DateFormater, which fills the visible text in the user pattern and later
 * feeds GetDateForJSON in the server pattern. The class also holds the live revalidation callback
 * and defines equality by binding data.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.dialogs.DateTimePicker;
import com.lanledor.sph.ui.dialogs.TimePickerDialogWithMaxRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class AbstractTaskController implements ITaskController
{
	/**
	 * Set on the first tap and reused afterwards, so the "now" limits in later dialogs stay at
	 * that first instant.
	 */
	Calendar calendarNow;
	ITaskDetailsCallBack callback;
	protected LinearLayout lay_obs_date;
	protected View lay_separator;
	protected LinearLayout layout_2;
	protected TextView txt_date;
	protected TextView txt_obs_date;
	/**
	 * Null until the user confirms a value, so GetDateForJSON returns an empty string for an
	 * untouched control.
	 */
	private DateFormater dateFormater;
	private int day;
	private int month;
	private int year;
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			// The deprecated Date constructor counts years from 1900, hence the subtraction. The
			// picker's month is zero-based, like the constructor's, so it passes through
			// unchanged.
			dateFormater = new DateFormater(new Date(selectedYear - 1900, selectedMonth, selectedDay), "MM/dd/yyyy", "yyyy-MM-dd");
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			txt_obs_date.setText(dateFormater.getUserFormat());
		}
	};

	@Override
	public void hideInfoButton()
	{
		if (layout_2 != null)
		{
			View infoImg = layout_2.findViewById(R.id.imgbnt_info);
			if (infoImg != null)
			{
				infoImg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int hashCode()
	{
		// Every instance hashes to 31, which keeps hashCode consistent with equals below whatever
		// the binding data holds.
		final int prime = 31;
		int result = 1;
		return prime * result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Two controls are equal only when they share the same concrete class and their binding
		// data are equal.
		if (getClass() != obj.getClass()) return false;
		AbstractBinderData other = GetBingingData();
		return other.equals(((AbstractTaskController) obj).GetBingingData());
	}

	/**
	 * Default for controls without a measurement method: it changes nothing and reports false.
	 */
	@Override
	public boolean SetMeasurementMethod()
	{
		return false;
	}

	public void beforeInflate(Context context)
	{
	}

	@Override
	public boolean HasMeasurementMethod()
	{
		return false;
	}

	@Override
	public void TriggerLiveReValidation()
	{
		// Does nothing until a callback is registered, and the manager registers one only for
		// required controls.
		if (callback != null)
		{
			callback.controlsLogicalValueChanged(GetReValidationValue());
		}
	}

	@Override
	public void RegisterLiveValidationCallBack(ITaskDetailsCallBack callback)
	{
		this.callback = callback;
	}

	protected void SetObservationDate(Activity activity)
	{
		// layout_2 must already hold the inflated control layout, because these lookups run on it.
		lay_obs_date = (LinearLayout) layout_2.findViewById(R.id.lay_obs_date);
		txt_obs_date = (TextView) layout_2.findViewById(R.id.txt_obs_date);
		FrameLayout lay_txt_obs_date = (FrameLayout) layout_2.findViewById(R.id.lay_txt_obs_date);

		if (GetBingingData().pick_date || GetBingingData().pick_time)
		{
			lay_obs_date.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_obs_date.setVisibility(View.GONE);
		}

		txt_obs_date.setText("");

		// The frame and the text view share one listener, so a tap anywhere on the date field
		// opens the same picker.
		OnDateTextClickListner onDateTextClickListner = new OnDateTextClickListner(activity);
		lay_txt_obs_date.setOnClickListener(onDateTextClickListner);
		txt_obs_date.setOnClickListener(onDateTextClickListner);
	}

	private void showDateTimeDialog(Activity context)
	{

		// Limits come from calendarNow and the binding data: the picker cannot go past
		// calendarNow's date and time, or before last_observation_date.
		int hour = calendarNow.get(Calendar.HOUR_OF_DAY);
		int minute = calendarNow.get(Calendar.MINUTE);

		year = calendarNow.get(Calendar.YEAR);
		month = calendarNow.get(Calendar.MONTH);
		day = calendarNow.get(Calendar.DAY_OF_MONTH);

		final Dialog mDateTimeDialog = new Dialog(context);

		final RelativeLayout mDateTimeDialogView = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.date_time_dialog, null);

		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
		mDateTimePicker.setMaxTime(hour, minute);
		mDateTimePicker.setMinStrDate(this.GetBingingData().last_observation_date);
		mDateTimePicker.setMaxDate(day, month, year);

		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime))
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// The combined pick is shown as MM/dd/yyyy HH:mm and sent with a literal T
						// between the date and the time.
						dateFormater = new DateFormater(mDateTimePicker.getDate(), "MM/dd/yyyy HH:mm",
								"yyyy-MM-dd'T'HH:mm");
						txt_obs_date.setText(dateFormater.getUserFormat());
						mDateTimeDialog.dismiss();
					}
				});
		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog))
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mDateTimeDialog.cancel();
					}
				});
		((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime))
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mDateTimePicker.reset();

					}
				});
		mDateTimePicker.setIs24HourView(true);
        /* Show Dialog */
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}

	private void showTimePicker(Context context)
	{

		int hour = calendarNow.get(Calendar.HOUR_OF_DAY);
		int minute = calendarNow.get(Calendar.MINUTE);

		// timer picker dialog
		TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				// Only hour and minute matter here. Both patterns are HH:mm, so the placeholder
				// date parts never appear.
				dateFormater = new DateFormater(new Date(0, 0, 0, hourOfDay, minute), "HH:mm", "HH:mm");
				txt_obs_date.setText(dateFormater.getUserFormat());
			}
		};

		TimePickerDialogWithMaxRange timePicker = new TimePickerDialogWithMaxRange(context, timeSetListener, hour, minute, true);

		timePicker.show();
		// Called after show() because an AlertDialog creates its buttons only when it is shown;
		// before that getButton returns null, which the loop also guards against.
		setDialogButtonsTextSize(timePicker, context);
	}

	private void showDatePicker(Context activity)
	{
		// Get Current Date
		year = calendarNow.get(Calendar.YEAR);
		month = calendarNow.get(Calendar.MONTH);
		day = calendarNow.get(Calendar.DAY_OF_MONTH);

		// date picker dialog
		DatePickerDialogMinMax datePicker = new DatePickerDialogMinMax(activity, datePickerListener, year, month, day);
		// last_observation_date is parsed as yyyy-MM-dd for the lower bound, and the date from
		// calendarNow is the upper bound.
		datePicker.SetMinStrDate(this.GetBingingData().last_observation_date);
		datePicker.SetMaxDateToday();
		datePicker.show();

		setDialogButtonsTextSize(datePicker, activity);

	}

	private void setDialogButtonsTextSize(AlertDialog dialog, Context context)
	{
		int[] buttonTypes = new int[] { DatePickerDialog.BUTTON_POSITIVE, DatePickerDialog.BUTTON_NEGATIVE, DatePickerDialog.BUTTON_NEUTRAL };

		for (int i = 0; i < buttonTypes.length; i++)
		{
			Button button = dialog.getButton(buttonTypes[i]);
			if (button != null)
			{
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.button_text_size));
			}
		}
	}

	@Override
	public boolean ValidateDate(Activity activity)
	{
		// In effect, a date-picking control fails only when it is required and no date is shown.
		// An optional control passes whether or not a date was picked, and a time-only control is
		// never checked here.
		if (this.GetBingingData().pick_date == true
				&& (this.GetBingingData().required == true || this.txt_obs_date.getText().toString().trim().length() != 0))
		{
			if (this.txt_obs_date.getText().toString().trim().length() == 0)
			{
				CustomDialogManager.ShowOKDialog(activity,
						String.format(activity.getString(R.string.task_control_no_date_set), this.GetBingingData().title));
				return false;
			}
		}
		return true;
	}

	protected String GetDateForJSON()
	{
		String ret = "";
		if (dateFormater == null)
		{
			return ret;
		}
		// Produces one JSON member with a trailing comma; binding id 7 gives "date_7":"<server
		// date>",. TaskControllerManager.GetSubmitString removes the final comma.
		ret += "\"date_" + GetBingingData().id + "\"" + ":\"" + dateFormater.getServerFormat() + "\",";
		return ret;
	}

	@Override
	public abstract void SetJSONBingingData(JSONObject jsonBindingData);

	private class OnDateTextClickListner implements View.OnClickListener
	{

		Activity activity;

		public OnDateTextClickListner(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			if (calendarNow == null)
			{
				calendarNow = Calendar.getInstance(TimeZone.getDefault());
			}
			AbstractBinderData binder = GetBingingData();
			// When neither flag is set, a tap opens nothing.
			if (binder.pick_date == true && binder.pick_time == false)
			{
				showDatePicker(activity);

			}
			else if (binder.pick_date == false && binder.pick_time == true)
			{
				showTimePicker(activity);

			}
			else if (binder.pick_date == true && binder.pick_time == true)
			{
				showDateTimeDialog(activity);
			}
		}
	}
	
	
}
