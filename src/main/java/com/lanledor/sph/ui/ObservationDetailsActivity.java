package com.lanledor.sph.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.controllers.AbstractObservationController;
import com.lanledor.sph.modules.observations.controllers.AbstractWarningController;
import com.lanledor.sph.modules.observations.controllers.IObservationController;
import com.lanledor.sph.modules.observations.controllers.ObservationDataAggregateController;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one input view per observation of an aggregate controller and submits them together. The
 * controller is handed over through Storage.aggregateController, which the list screen sets before
 * starting this activity.
 */
public class ObservationDetailsActivity extends
		SingleRequestSuportActivity<String> {

	private int currentObservation;
	public ObservationDataAggregateController controller;
	private LinearLayout lay_content;
	private Button btn_submit;
	private Button btn_cancel;

	public static final String CONTROLLER = "controller";

	/**
	 * Takes the controller handed over in Storage and builds an input view
	 * for each of its observations
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b17_obs_screen_details);

		controller = Storage.aggregateController;
		// The static slot is cleared after reading, so each hand-over is read only once.
		Storage.aggregateController = null;
		if (controller == null) {
			finish();
			return;
		}
		
		new PageHeader.Builder(this, controller.getTitle()).build();

		for (int i = 0; i < controller.getObservationControllers().size(); i++) {
			addObservationSubControllerView(
					(IObservationController) controller.getObservationControllers().get(i), true);
		}

		currentObservation = 0;
	}

	@Override
	protected void linkUI() {
		lay_content = (LinearLayout) findViewById(R.id.lay_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void setListeners() {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkErrors();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Validate the user input and check the for warnings
	 */
	public void checkErrors() {
		// Validation restarts at the first observation on every submit. The first invalid input
		// stops it and nothing is sent.
		currentObservation = 0;
		AbstractObservationController current = null;
		for (int i = 0; i < controller.getObservationControllers().size(); i++) {
			current = controller.getObservationControllers().get(i);
			if (!current.ValidateUserInput(this))
				return;
		}

		checkWarnings();
	}

	/**
	 * Check if the inserted data is in the warning range
	 */
	public void checkWarnings() {
		// currentObservation is where warning checks resume. After a warning the next direct call
		// starts at the following observation, so the flagged one is not asked again. E.g. with 3
		// observations and a warning at index 1, the next call checks only index 2 and then
		// submits. checkErrors resets it to 0.
		if (currentObservation >= controller.getObservationControllers().size()) {
			// all was good, all values checked
			submitObservation();
			return;
		}

		AbstractObservationController current;
		for (int i = currentObservation; i < controller
				.getObservationControllers().size(); i++) {
			current = controller.getObservationControllers().get(i);
			// check if the current controller has a warning controller, and if
			// the validation was OK
			if (current instanceof AbstractWarningController) {
				if (!((AbstractWarningController) current)
						.ValidateWarnings(this)) {
					// Observation checking has been canceled
					// set currentObservation so that when we click next time,
					// we start from a different point
					currentObservation = i + 1;
					return;
				}
			}
		}

		submitObservation();

	}

	/**
	 * Makes the next warning pass start at the first observation.
	 */
	public void cancelChecking() {
		currentObservation = 0;
	}
	
	/**
	 * Prepare the data for the submission to the server
	 * 
	 * @return the data to submit, or null if it could not be built
	 */
	
	private JSONObject prepareSubmitData() {
		JSONObject object;
		try {
			object = new JSONObject();
			// Keys are the binding names; a duplicate name keeps the last value.
			for (IObservationController subController : controller.getObservationControllers()) {
				object.put(subController.GetBingingData().name,
						subController.CreatJSONResponse());
			}
		} catch (JSONException e) {
			// Any JSON error discards the whole object.
			object = null;
		}

		return object;
	}
	
	/**
	 * Show a dialog with some text
	 * @param text - the text to be shown
	 */
	public void ShowDialog(String text) {
		CustomDialogManager.ShowOKDialog(this, text);
	}  

	/**
	 * Submit the observation to the server
	 */

	public void submitObservation() {
		currentObservation = 0;

		// Arguments: leading observation type id, the JSON of all values, and "True".
		ServiceCall.sendRequest(requestListener, this, EServerRequest.SUBMIT_OBSERVATIONS, true, new String[] {
				Integer.toString(controller.getLeadingObservationTypeId()),
				prepareSubmitData().toString(), "True" });
	}

	private void addObservationSubControllerView(IObservationController subController,
			boolean addBottomMargin) {
		String unit = subController
				.GetBingingData().unit;
		TextView nameTextView = new TextView(this);
		// E.g. title "Weight" with unit "kg" gives "Weight (in kg):". A null or blank unit gives
		// the bare title without a colon.
		if (unit != null && !unit.trim().equals("")) {
			nameTextView.setText(subController.GetBingingData().title + " (in "
					+ unit + "):");
		} else {
			nameTextView.setText(subController.GetBingingData().title);
		}
		nameTextView.setTextAppearance(this, R.style.item_normal);

		View subControllerInputView = subController.CreateUI(this,
				getLayoutInflater(), true, true);

		LinearLayout.LayoutParams subControllerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Raw pixels, not dp.
		subControllerLayoutParams.bottomMargin = 10;

		lay_content.addView(nameTextView, subControllerLayoutParams);
		if (addBottomMargin) {
			// The same params object is shared by the label and the input.
			lay_content.addView(subControllerInputView,
					subControllerLayoutParams);
		} else {
			lay_content.addView(subControllerInputView);
		}

	}

	@Override
	protected void onRequestSucces(String healthies) {
		// set the flag for reloading home screen here
		Storage.globalHomeScreenRefresFlag = true;
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		
		// The toast shows only for a non-empty count other than "0".
		if (healthies != null && (!healthies.equals("")) && (!healthies.trim().equals("0"))) {
			CustomDialogManager.createToast(
					this,
					String.format(
							getString(R.string.b13_page_task_submit_healthies),
							healthies), Toast.LENGTH_SHORT, Gravity.BOTTOM)
					.show();
		}

		finish();
	}
}
