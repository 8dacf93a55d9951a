/*
 * Date picker dialog that keeps the selection between a minimum and a maximum date. Each change is
 * checked against both bounds, and a date outside them makes the picker snap back to the last
 * accepted date. Bounds are set as ints or parsed from "year-month-day" strings. They must be set
 * before the user changes the date, since unset bounds are 0 and a zero maximum rejects any later
 * date.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.lanledor.sph.Logger;
import com.lanledor.sph.ui.ObservationDetailsActivity;

class DatePickerDialogMinMax extends DatePickerDialog
{
	private int minYear;
	private int minMonth;
	private int minDay;
	
	private int maxYear;
	private int maxMonth;
	private int maxDay;
	
	/**
	 * The last accepted date, seeded from the initial date passed to the constructor. It is the
	 * target of every snap-back.
	 */
	private int cYear;
	private int cMonth;
	private int cDay;

	public void test() { }
	public DatePickerDialogMinMax(Context context,
			OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) 
	{
		super(context, callBack, year, monthOfYear, dayOfMonth);

		cYear=year;
		cMonth=monthOfYear;
		cDay=dayOfMonth;
	}

	public DatePickerDialogMinMax(Context context,
			int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) 
	{
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);

		cYear=year;
		cMonth=monthOfYear;
		cDay=dayOfMonth;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	{
		// With min 2020-1-10 and max 2020-3-5, choosing 2020-3-6 passes the min check but fails
		// the max check on day 6 > 5, so the picker returns to the previous date.
		if(IsLargerThanMin(year, monthOfYear, dayOfMonth))
		{
			if(IsSmallerThankMax(year, monthOfYear, dayOfMonth))
			{
				cYear=year;
				cMonth=monthOfYear;
				cDay=dayOfMonth;
			}else
				view.updateDate(cYear,cMonth,cDay);
		}else
			view.updateDate(cYear,cMonth,cDay);
	}

	// expects "year-month-day"
	public void SetMinStrDate(String min_date_str)
	{
		// The month is stored as written, while DatePicker reports months from 0, so the string
		// must use that same numbering to match.
		String[] date_parts = min_date_str.trim().split("-"); 
		// With fewer than three parts or a non-number, parsing stops at that part: fields parsed
		// earlier keep their new values and the rest keep the old ones. The exception is dropped
		// here and only logged in SetMaxStrDate.
		try
		{
			minYear = Integer.parseInt(date_parts[0]);
			minMonth = Integer.parseInt(date_parts[1]);
			minDay = Integer.parseInt(date_parts[2]);
		}catch (Exception e)
		{
		}
	}
	
	public void SetMinDate(int minYear, int minMonth, int minDay)
	{
		this.minYear=minYear;
		this.minMonth=minMonth;
		this.minDay=minDay;
	}

	public void SetMaxStrDate (String max_date_str)
	{
		String[] date_parts = max_date_str.trim().split("-"); 
		try
		{
			maxYear = Integer.parseInt(date_parts[0]);
			maxMonth = Integer.parseInt(date_parts[1]);
			maxDay = Integer.parseInt(date_parts[2]);
		} catch(Exception e)
		{
			Logger.e(e);
		}
	}
	
	public void SetMaxDate (int maxYear, int maxMonth, int maxDay)
	{
		this.maxYear=maxYear;
		this.maxMonth=maxMonth;
		this.maxDay=maxDay;
	}
	
	/**
	 * Compares year, then month, then day. A date equal to the minimum counts as inside.
	 */
	private boolean IsLargerThanMin(int newYear, int newMonth, int newDay)
	{
		if(newYear != minYear)
			return newYear > minYear;
		if(newMonth != minMonth)
			return newMonth > minMonth;
		return newDay >= minDay;
	}
	/**
	 * Same ordering as the minimum check. A date equal to the maximum counts as inside.
	 */
	private boolean IsSmallerThankMax(int newYear, int newMonth, int newDay)
	{
		if(newYear != maxYear)
			return newYear < maxYear;
		if(newMonth != maxMonth)
			return newMonth < maxMonth;
		return newDay <= maxDay;
	}
	
	public boolean ValidateWarnings(ObservationDetailsActivity activity)
	{
		return true;
	}
}
