/*
 * Date picker dialog that moves the selection back inside a minimum and a maximum date. The c
 * fields keep the date the dialog opened with, and the Today setters copy it into either bound.
 * The other setters take explicit values or yyyy-MM-dd strings. All bounds start at zero, so
 * callers set both before showing the dialog, as showDatePicker does.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

class DatePickerDialogMinMax extends DatePickerDialog
{
	private int cDay;
	private int cMonth;
	private int cYear;
	private int maxDay;
	private int maxMonth;
	private int maxYear;
	private int minDay;
	private int minMonth;
	private int minYear;

	public DatePickerDialogMinMax(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
	{
		super(context, callBack, year, monthOfYear, dayOfMonth);
		cYear = year;
		cMonth = monthOfYear;
		cDay = dayOfMonth;
	}

	public DatePickerDialogMinMax(Context context, int theme, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
	{
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		cYear = year;
		cMonth = monthOfYear;
		cDay = dayOfMonth;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day)
	{
		// Year is compared first, then month only inside the boundary year, then day only inside
		// the boundary month. For example, with a minimum of month 3, day 10, choosing month 3,
		// day 5 of that year moves to day 10, while month 4, day 5 is allowed. Months are
		// zero-based.
		if (year < minYear)
		{
			view.updateDate(minYear, minMonth, minDay);
		}

		if (month < minMonth && year == minYear)
		{
			view.updateDate(minYear, minMonth, minDay);
		}
		if (day < minDay && year == minYear && month == minMonth)
		{
			view.updateDate(minYear, minMonth, minDay);
		}

		if (year > maxYear)
		{
			view.updateDate(maxYear, maxMonth, maxDay);
		}

		if (month > maxMonth && year == maxYear)
		{
			view.updateDate(maxYear, maxMonth, maxDay);
		}

		if (day > maxDay && year == maxYear && month == maxMonth)
		{
			view.updateDate(maxYear, maxMonth, maxDay);
		}
	}

	public void SetMinStrDate(String minStrDate)
	{
		// Expects yyyy-MM-dd and converts the month to zero-based. If a part is missing or fails
		// to parse, parsing stops there and the remaining fields keep their older values. A null
		// string throws before the try.
		String[] parts = minStrDate.trim().split("-");
		try
		{
			minYear = Integer.parseInt(parts[0]);
			minMonth = Integer.parseInt(parts[1]) - 1;
			minDay = Integer.parseInt(parts[2]);
		} catch (Exception e)
		{
		}
	}

	public void SetMinDateToday()
	{
		minYear = cYear;
		minMonth = cMonth;
		minDay = cDay;
	}

	public void SetMinDate(int mYear, int mMonth, int mDay)
	{
		minYear = mYear;
		minMonth = mMonth;
		minDay = mDay;
	}

	public void SetMaxStrDate(String maxStrDate)
	{
		String[] parts = maxStrDate.trim().split("-");
		try
		{
			maxYear = Integer.parseInt(parts[0]);
			maxMonth = Integer.parseInt(parts[1]) - 1;
			maxDay = Integer.parseInt(parts[2]);
		} catch (Exception e)
		{
		}
	}

	public void SetMaxDateToday()
	{
		maxYear = cYear;
		maxMonth = cMonth;
		maxDay = cDay;
	}

	public void SetMaxDate(int mYear, int mMonth, int mDay)
	{
		maxYear = mYear;
		maxMonth = mMonth;
		maxDay = mDay;
	}

	public void onDestroy()
	{
	
	}
}
