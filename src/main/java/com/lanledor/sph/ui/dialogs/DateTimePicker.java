/*
 * A compound view that stacks a date picker and a time picker in a ViewSwitcher, with two buttons
 * that flip between them, and keeps the chosen date and time in mCalendar. The picker listeners
 * feed mCalendar: onDateChanged clamps the date into the min and max bounds and then rechecks the
 * time. On the max day, checkTime schedules a delayed reset of the time picker to the max time.
 * Bounds should be set before the user edits, since every check reads the current min and max
 * fields; setMaxTime also moves the time picker at once.
 */
package com.lanledor.sph.ui.dialogs;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.lanledor.mobile.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends RelativeLayout implements
		View.OnClickListener, DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	/**
	 * Created with the view, so it binds to the constructing thread's Looper; SetMaxTimeThread
	 * posts through it so picker updates run on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds the selected date and time; starts at the current moment and is written only by
	 * onDateChanged and checkTime.
	 */
	private Calendar mCalendar;
	private TimePicker timePicker;
	private DatePicker datePicker;
	private ViewSwitcher viewSwitcher;

	/**
	 * Months here use Calendar's zero-based numbering, the same numbering DatePicker reports.
	 */
	private int minDay, minMonth, minYear;
	private int maxHour, maxMin, maxDay, maxMonth, maxYear;

	/**
	 * The most recent pending reset, kept so that a newer out-of-range time can cancel it.
	 */
	private SetMaxTimeThread setTimeThread;

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.datetimepicker, this, true);

		// Inflated without a parent so they can be added to the ViewSwitcher below as its two
		// children.
		LinearLayout datePickerView = (LinearLayout) inflater.inflate(
				R.layout.datepicker, null);
		LinearLayout timePickerView = (LinearLayout) inflater.inflate(
				R.layout.timepicker, null);
		
		mCalendar = Calendar.getInstance();

		viewSwitcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);

		this.datePicker = ((DatePicker) datePickerView
				.findViewById(R.id.DatePicker));
		// Starts the date picker on today's date and registers this view as its change listener.
		this.datePicker.init(this.mCalendar.get(Calendar.YEAR),
				this.mCalendar.get(Calendar.MONTH),
				this.mCalendar.get(Calendar.DAY_OF_MONTH), this);

		this.timePicker = ((TimePicker) timePickerView.findViewById(R.id.TimePicker));
		this.timePicker.setOnTimeChangedListener(this);

		((Button) findViewById(R.id.SwitchToTime)).setOnClickListener(this);
		((Button) findViewById(R.id.SwitchToDate)).setOnClickListener(this);

		// Index 0 is the date page and index 1 the time page; onClick relies on this order for
		// showPrevious and showNext.
		viewSwitcher.addView(datePickerView, 0);
		viewSwitcher.addView(timePickerView, 1);
	}

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setMinDate(int dia, int mes, int ano) {
		minDay = dia;
		minMonth = mes;
		minYear = ano;
	}

	/**
	 * Expects year, month and day split by dashes, with a one-based month converted to Calendar's
	 * zero-based month: " 12-3-4" gives minYear 12, minMonth 2, minDay 4. On a bad number or fewer
	 * than three parts the exception is swallowed, and fields assigned before the failure keep
	 * their new values, so "12-x" still sets minYear.
	 */
	public void setMinStrDate(String d) {
		String[] s = d.trim().split("-");
		try {
			minYear = Integer.parseInt(s[0]);
			minMonth = Integer.parseInt(s[1]) - 1;
			minDay = Integer.parseInt(s[2]);
		} catch (Exception e) {

		}
	}

	public void setMaxDate(int day, int month, int year) {
		maxDay = day;
		maxMonth = month;
		maxYear = year;
	}

	/**
	 * Stores the bound and moves the time picker to it immediately.
	 */
	public void setMaxTime(int h, int m) {
		maxHour = h;
		maxMin = m;

		this.updateTime(h, m);
	}

	/**
	 * Each check tests the values received, not an already clamped date. mCalendar stores the
	 * date the picker shows after any clamping.
	 */
	public void onDateChanged(DatePicker view, int year,
			int month, int day) {
		// Example with min year 10, month 2, day 5: a received date of year 10, month 1, day 20
		// fails the month test and is reset to 10/2/5.
		if (year < minYear)
			view.updateDate(minYear, minMonth, minDay);

		if ((month < minMonth) && (year == minYear)) {
			view.updateDate(minYear, minMonth, minDay);
		}

		if ((day < minDay) && (year == minYear)
				&& (month == minMonth)) {
			view.updateDate(minYear, minMonth, minDay);
		}

		if (year > maxYear) {
			view.updateDate(maxYear, maxMonth, maxDay);
		}

		if ((month > maxMonth) && (year == maxYear)) {
			view.updateDate(maxYear, maxMonth, maxDay);
		}

		if ((day > maxDay) && (year == maxYear)
				&& (month == maxMonth)) {
			view.updateDate(maxYear, maxMonth, maxDay);
		}

		// Reads back from the picker so mCalendar holds the clamped date, keeping the hour and
		// minute already stored.
		this.mCalendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth(),
				this.mCalendar.get(Calendar.HOUR_OF_DAY),
				this.mCalendar.get(Calendar.MINUTE));
		// Moving onto the max day can make the stored time exceed the max time, so the time is
		// checked again here.
		checkTime(timePicker, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE));
	}

	/**
	 * The time is limited only on the max day. With a max of 18:30, 18:45 fails the minute test
	 * and 19:00 the hour test; either one cancels any pending reset and starts a new one.
	 */
	private void checkTime(TimePicker view, int hourOfDay,
			int minute) {
		int y = mCalendar.get(Calendar.YEAR);
		int m = mCalendar.get(Calendar.MONTH);
		int d = mCalendar.get(Calendar.DAY_OF_MONTH);

		if ((y == maxYear) && (m == maxMonth) && (d == maxDay)) {
			if ((hourOfDay > maxHour) || (maxHour == hourOfDay && minute > maxMin)) {

				if (setTimeThread != null) {
					setTimeThread.cancel();
				}

				setTimeThread = new SetMaxTimeThread(view);
				setTimeThread.start();
			}
		}

		// The given time is stored even when out of range; it stays until the delayed reset
		// changes the picker.
		mCalendar.set(mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay,
				minute);
	}

	// Resets the time picker to the maximum time after a short delay
	private class SetMaxTimeThread extends Thread {

		private TimePicker view;
		/**
		 * Set by cancel(); a cancelled thread still finishes its sleep but posts nothing.
		 */
		private boolean cancel = false;

		public SetMaxTimeThread(TimePicker view) {
			super();

			this.view = view;
		}

		/**
		 * Sleeps 100 ms, or less if interrupted, then posts the reset unless cancel() was called
		 * in the meantime.
		 */
		public void run() {
			try {
				Thread.sleep(100);

			} catch (InterruptedException e) {
			}

			if (!cancel) {
				handler.post(new Runnable() {
					public void run() {
						view.setCurrentHour(maxHour);
						view.setCurrentMinute(maxMin);
					}
				});
			}
		}

		public void cancel() {
			cancel = true;
		}

	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		checkTime(view, hourOfDay, minute);
	}

	/**
	 * Each button disables itself and enables the other, so only one press is possible per page;
	 * with two children, a second showNext from the time page would wrap around to the date page.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.SwitchToDate) {
			v.setEnabled(false);
			findViewById(R.id.SwitchToTime).setEnabled(true);
			this.viewSwitcher.showPrevious();
		} else if (v.getId() == R.id.SwitchToTime) {
			v.setEnabled(false);
			findViewById(R.id.SwitchToDate).setEnabled(true);
			this.viewSwitcher.showNext();
		}
	}

	/**
	 * Takes a Calendar field constant such as Calendar.HOUR_OF_DAY and reads it from mCalendar.
	 */
	public int get(int calendar_field) {
		return this.mCalendar.get(calendar_field);
	}
	
	/**
	 * Builds a new SimpleDateFormat from the given pattern, in the default locale, on each call.
	 */
	public String getFormatedDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d = this.mCalendar.getTime();
		return sdf.format(d);
	}
	
	public Date getDate() {		
		return this.mCalendar.getTime();
	}

	/**
	 * Goes through the pickers rather than writing mCalendar, so mCalendar changes only when the
	 * pickers report the new values.
	 */
	public void reset() {
		Calendar now = Calendar.getInstance();
		updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	public long getDateTimeMillis() {
		return this.mCalendar.getTimeInMillis();
	}

	public void setIs24HourView(boolean is24HourView) {
		this.timePicker.setIs24HourView(is24HourView);
	}

	public boolean is24HourView() {
		return this.timePicker.is24HourView();
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		datePicker.updateDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Boxes the values because setCurrentHour and setCurrentMinute take Integer arguments.
	 */
	public void updateTime(int currentHour, int currentMinute) {
		this.timePicker.setCurrentHour(Integer.valueOf(currentHour));
		this.timePicker.setCurrentMinute(Integer.valueOf(currentMinute));
	}

}
