/*
 * Three step measurement methods, each with a display name, a unit and two visibility flags. Edit
 * visibility is true for all three; spinner visibility is true only for TimeAndSpace.
 */
package com.lanledor.sph.modules.tasks.controllers;

public enum StepsMeasurementMethod
{
	TimeAndSpace("Time and Space", "Min", true, true), Mile("Mile", "Minutes", true, false), Steps("Steps", "Minutes", true, false);

	public static StepsMeasurementMethod MakeMethod(String method)
	{
		// Matches on the unit, not the display name. "Min" gives TimeAndSpace, "Minutes" gives
		// Mile because Mile is tested first, and any other string gives Steps. A null string
		// throws NullPointerException.
		return method.equals(TimeAndSpace.mUnit) ? TimeAndSpace : method.equals(Mile.mUnit) ? Mile : Steps;
	}

	private final Boolean mEditVisibility;
	private final Boolean mSpinnerVisbility;
	private final String mUIname;
	private final String mUnit;

	private StepsMeasurementMethod(String UIname, String unit, boolean EditVisibility, boolean SpinnerVisbility)
	{
		mEditVisibility = EditVisibility;
		mSpinnerVisbility = SpinnerVisbility;
		mUIname = UIname;
		mUnit = unit;
	}

	/**
	 * @return the mEditVisibility
	 */
	public Boolean getEditVisibility()
	{
		return mEditVisibility;
	}

	/**
	 * @return the mSpinnerVisbility
	 */
	public Boolean getSpinnerVisbility()
	{
		return mSpinnerVisbility;
	}

	/**
	 * @return the mUIname
	 */
	public String getmUIname()
	{
		return mUIname;
	}

	/**
	 * @return the mUnit
	 */
	public String getmUnit()
	{
		return mUnit;
	}
}
