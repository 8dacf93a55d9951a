/*
 * Drives the controls kept in TaskDetails.binders for one task screen. CreateUI inflates each
 * control into the parent view and then sets up live validation. Validate checks input and dates
 * before a submit, GetSubmitString joins each control's JSON fragment into one object, and
 * onDestroy passes teardown to every control. The binders field and details.binders are the same
 * list, so a change made through either one is seen by both.
 */
package com.lanledor.sph.modules.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.ITaskController;
import com.lanledor.sph.modules.tasks.controllers.TaskControllerTypeWithInputBox;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;
import com.lanledor.sph.service.objects.TaskDetails;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import java.util.ArrayList;

public class TaskControllerManager
{

	private BaseTaskDetailsActivity activity;
	/**
	 * Stays false until initLiveValidation runs at the end of CreateUI.
	 */
	public boolean ShowSubmitBtn = false;
	ArrayList<ITaskController> binders;
	TaskDetails details;
	private LayoutInflater inflater;
	private ViewGroup parent;
	private String systolic;

	public TaskControllerManager(BaseTaskDetailsActivity activity, ViewGroup parent, TaskDetails details)
	{
		this.activity = activity;
		this.parent = parent;
		this.details = details;
		// Details without task_controls get an empty list, as a reply with no controls does.
		if (details.binders == null)
			details.binders = new ArrayList<ITaskController>();
		binders = details.binders;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void CreateUI()
	{
		// Clearing first lets a repeated call rebuild the controls instead of adding a second
		// copy.
		parent.removeAllViews();
		if (binders == null || binders.size() == 0) { return; }
		for (ITaskController binder : binders)
		{
			if (details.has_selected_unit && details.can_select_units)
			{
				binder.SetMeasurementMethod();
			}
			if (details.RequiresMethodSwitching || binder.HasMeasurementMethod())
			{
			}

			// The first control is built with isTop true and the last with isBottom true, and a
			// single control gets both. For three controls the flags are (true, false), (false,
			// false), (false, true). The position comes from indexOf, which compares controls
			// through equals.
			if (binders.indexOf(binder) == 0)
			{
				if (binders.size() == 1)
				{
					parent.addView(binder.CreateUI(activity, inflater, true, true));
				}
				else
				{
					parent.addView(binder.CreateUI(activity, inflater, true, false));
				}
			}
			else if (binders.indexOf(binder) == binders.size() - 1 || binders.size() == 1)
			{
				parent.addView(binder.CreateUI(activity, inflater, false, true));
			}
			else
			{
				parent.addView(binder.CreateUI(activity, inflater, false, false));
			}
			if (!details.showQualityHelpIcon)
			{
				binder.hideInfoButton();
			}
		}

		initLiveValidation();
	}

	public void switchReportingMethod()
	{
		details.binders.get(0).SetMeasurementMethod();
	}

	public boolean Validate()
	{
		// Stops at the first control whose input or date check fails, so later controls are not
		// checked on that pass.
		for (ITaskController binder : binders)
		{
			if (binder.ValidateUserInput(activity) == false) { return false; }
			if (binder.ValidateDate(activity) == false) { return false; }
		}
		// A type 5 task with exactly two controls is treated as a blood pressure pair. Both
		// controls must be TaskControllerTypeWithInputBox, or the casts throw ClassCastException.
		if (details.type == 5 && binders.size() == 2)
		{
			if (systolic == null)
			{
				systolic = activity.getString(R.string.systolic);
			}
			TaskControllerTypeWithInputBox systolicController = (TaskControllerTypeWithInputBox) binders.get(0);
			TaskControllerTypeWithInputBox diastolicController = (TaskControllerTypeWithInputBox) binders.get(1);
			// The first control counts as systolic only if its lowercased title contains the
			// systolic string; otherwise the two are swapped. A pair titled "Diastolic" then
			// "Systolic" therefore still compares in the right order.
			if (!binders.get(0).GetBingingData().title.toLowerCase().contains(systolic))
			{
				TaskControllerTypeWithInputBox aux = systolicController;
				systolicController = diastolicController;
				diastolicController = aux;
			}

			// Systolic must be strictly higher: 120 over 80 passes, while 80 over 80 shows the
			// error dialog and fails.
			if (systolicController.getInput() <= diastolicController.getInput())
			{
				CustomDialogManager.ShowOKDialog(activity, activity.getString(R.string.blood_pressure_error_message));
				return false;
			}
		}
		return true;
	}

	public String GetSubmitString()
	{
		String data = null;
		ArrayList<String> pieces = new ArrayList<String>();
		for (ITaskController binder : binders)
		{
			// Fragments are expected to end in a comma, like the "date_<id>":"...", text from
			// GetDateForJSON. Null or blank fragments are dropped.
			String json = binder.CreatJSONResponse();
			if (json != null && json.trim().length() > 0)
			{
				pieces.add(json);
			}
		}
		if (pieces.size() == 0) { return null; }
		data = "{ ";
		for (String string : pieces)
		{
			data += string;
		}
		data = data.trim();
		// Removes the trailing comma of the last fragment. With pieces "a":1, and "b":2, the text
		// goes from { "a":1,"b":2, to { "a":1,"b":2 and finally to { "a":1,"b":2 }.
		if (data.length() > 1)
		{
			data = data.substring(0, data.length() - 1);
		}
		data += " }";
		return data;
	}

	/**
	 * The submit button starts enabled and is turned off if any required control does not
	 * currently pass revalidation. Only required controls get the activity as their live
	 * validation callback.
	 */
	private void initLiveValidation()
	{
		ShowSubmitBtn = true;
		for (ITaskController binder : binders)
		{
			if (binder.GetBingingData().required == true)
			{
				binder.RegisterLiveValidationCallBack(activity);
				if (binder.GetReValidationValue() == false)
				{
					ShowSubmitBtn = false;
				}
			}
		}
	}

	public boolean GetReValidationResult()
	{
		// Unlike initLiveValidation, this checks every control, whether required or not.
		for (ITaskController binder : binders)
		{
			if (binder.GetReValidationValue() == false) { return false; }
		}
		return true;
	}

	public void onDestroy()
	{
		for (ITaskController binder : binders)
		{
			binder.onDestroy();
		}
	}
}
