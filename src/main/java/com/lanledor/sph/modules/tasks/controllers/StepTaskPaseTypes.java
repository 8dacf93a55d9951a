/*
 * Three pace kinds, each with a fixed factor read through getFactor and a localized name taken
 * from the activity's string resources. The default branch cannot be reached by these three
 * constants, but it would also return the normal name.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.app.Activity;

import com.lanledor.mobile.library.R;

public enum StepTaskPaseTypes
{
	Fast(.068), Normal(.054), Slow(.045);

	private final double factor;

	private StepTaskPaseTypes(double fFactor)
	{
		factor = fFactor;

	}

	public String GetName(Activity activity)
	{
		switch (this)
		{
			case Fast:
				return activity.getString(R.string.b13_task_details_step_type_fast);
			case Normal:
				return activity.getString(R.string.b13_task_details_step_type_normal);
			case Slow:
				return activity.getString(R.string.b13_task_details_step_type_slow);
			default:
				return activity.getString(R.string.b13_task_details_step_type_normal);
		}
	}

	public double getFactor()
	{
		return factor;
	}
}
