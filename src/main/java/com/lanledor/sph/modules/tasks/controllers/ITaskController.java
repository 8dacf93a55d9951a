package com.lanledor.sph.modules.tasks.controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

public interface ITaskController
{

	/**
	 * Constructs UI of here using provided inflater
	 * 
	 * @param isTop
	 *            -> If it is first control in current submitting batch mainly
	 *            to check if it has title
	 * @param inflater
	 *            -> used for layout construction
	 * @return compiled cosntructed layout
	 */
	LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater, boolean isTop, boolean isBottom);

	/**
	 * Builds and returns JSON string for this particular binding data
	 */
	String CreatJSONResponse();

	/**
	 * Returns binding data of current control
	 */
	AbstractBinderData GetBingingData();

	/**
	 * Sets JSON object responsible for constructing binding data
	 */
	void SetJSONBingingData(JSONObject jsonBindingData);

	/**
	 * Receives the controller's validity whenever TriggerLiveReValidation runs.
	 */
	void RegisterLiveValidationCallBack(ITaskDetailsCallBack callback);

	/**
	 * False stops submission. The controller shows its own message.
	 */
	boolean ValidateUserInput(BaseTaskDetailsActivity activity);

	void TriggerLiveReValidation();

	/**
	 * Current validity of the input, used to show or hide the submit button.
	 */
	boolean GetReValidationValue();

	boolean SetMeasurementMethod();

	boolean HasMeasurementMethod();

	boolean ValidateDate(Activity activity);

	void onDestroy();

	void hideInfoButton();

}
