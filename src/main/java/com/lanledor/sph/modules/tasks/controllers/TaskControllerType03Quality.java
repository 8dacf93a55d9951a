/*
 * Renders one three-level rating row (poor, fair, good) with an info toast, and turns the chosen
 * level into a JSON fragment. SetJSONBingingData must run before CreateUI, which inflates the row,
 * builds the toast and wires one listener per button. Each rating listener sets exactly one of the
 * three pressed flags, restyles all three buttons and re-runs live validation. The validators and
 * CreatJSONResponse read only those flags, and onDestroy cancels any toast that was built.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData03Quality;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.json.JSONObject;

public class TaskControllerType03Quality extends TaskControllerWithTabButtons implements ITaskController {

	public TaskControlData03Quality binderData;
	
	// UI Bindings
	Button imgbtn_poor,imgbtn_fair,imgbtn_good;	
	ImageButton imgbnt_info;
	Activity activity;	
	
	//Toast
	private Toast toast;
	private View toastLayout;
	/**
	 * Records whether the last info tap showed the toast; it starts false, so the first tap shows
	 * it.
	 */
	private boolean showToast;
	
	//Button state
	boolean btnPoorPressed=false;
	boolean btnFairPressed=false;
	boolean btnGoodPressed=false;
	
	private final int layoutRes = R.layout.b13_task_details_control_type03;
			
		
	/// <summary>
	/// Parse JSON binding data
	/// </summary>
	@Override
	public void SetJSONBingingData(JSONObject jsonBindingData) {
		binderData = new TaskControlData03Quality();
		binderData.ParseJsonData(jsonBindingData);
	}

	@Override
	public AbstractBinderData GetBingingData() {
		return binderData;
	}
	
	@Override
	public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater,boolean isFirstCell,boolean isLastCell) {

		//super init before inflate
		this.beforeInflate(activity);
		
		LinearLayout createdLayout=null;
		
		try{						
			layout_2 = (LinearLayout)inflater.inflate(layoutRes, null);
			layout_2.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			//init references
			this.activity=activity;
			
			//init toast
			toastLayout = inflater.inflate(R.layout.b13_task_details_toast, null);
			
			// The toast uses its own inflated view, is centered vertically with no offset, and is
			// built anew on each CreateUI call.
			toast = new Toast(activity);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastLayout);
			
			txt_date = (TextView)layout_2.findViewById(R.id.txt_date);
			imgbtn_poor = (Button)layout_2.findViewById(R.id.imgbtn_poor);
			imgbtn_fair = (Button)layout_2.findViewById(R.id.imgbtn_fair);
			imgbtn_good = (Button)layout_2.findViewById(R.id.imgbtn_good);
			imgbnt_info= (ImageButton)layout_2.findViewById(R.id.imgbnt_info);
			
			//intialize and bind data
			txt_date.setText(binderData.title);

			imgbtn_poor.setOnClickListener(new OnPoorClickListner());
			imgbtn_fair.setOnClickListener(new OnFairClickListner());
			imgbtn_good.setOnClickListener(new OnGoodClickListner());
			
			//check separator
			lay_separator= layout_2.findViewById(R.id.lay_separator);
			
			// Every row except the last shows its separator; below, the info button is wired only
			// on the first row and hidden on all others.
			if(!isLastCell){ 
				lay_separator.setVisibility(View.VISIBLE);
			}else{
				lay_separator.setVisibility(View.GONE);
			}
			
			//bind info button to first row only
			if(isFirstCell)
				imgbnt_info.setOnClickListener(new OnInfoClickListner());
			else
				imgbnt_info.setVisibility(View.GONE);
			
			//set observation date
			SetObservationDate(activity);
			
			createdLayout =layout_2;					
			}catch(Exception e){}
		
		return createdLayout;
	}	

	@Override
	public boolean ValidateUserInput(BaseTaskDetailsActivity activity) {
		boolean isValid=false;		
		// Fails, with a dialog naming the row title, only when the row is required and no level is
		// picked.
		if(!btnPoorPressed && !btnFairPressed && !btnGoodPressed && binderData.required){			
			String message = String.format(activity.getString(R.string.b13_page_task_details_error_check),binderData.title);
			activity.ShowDialog(message);
		}
		else{
			isValid=true;
		}		
		return isValid;
	}	

	@Override
	public boolean GetReValidationValue() {		
		// Same rule as ValidateUserInput, but without the dialog.
		return !binderData.required || btnPoorPressed || btnFairPressed || btnGoodPressed;
	}
			
	@Override
	public String CreatJSONResponse() {
		
		String retVal = "\"" + binderData.id + "\":";		
		
		// Nothing picked gives an empty string. The all-three case cannot arise through the
		// listeners, which keep at most one flag set. Otherwise poor, fair and good map to 0, 1
		// and 2; for example id 9 rated fair gives "9":1, followed by the GetDateForJSON text.
		if (btnPoorPressed && btnFairPressed && btnGoodPressed
				|| btnPoorPressed == false && btnFairPressed == false
				&& btnGoodPressed == false) {
			retVal = "";
		}
		else {
			if (btnPoorPressed)
				retVal = retVal + "0,";
			if (btnFairPressed)
				retVal = retVal + "1,";
			if (btnGoodPressed)
				retVal = retVal + "2,";
			
			retVal = retVal+this.GetDateForJSON();
		}

		return retVal;		
	}
		
	@Override
	public void onDestroy() {
		// toast stays null until CreateUI builds it, hence the check.
		if(toast !=null)toast.cancel();
	}	

	private class OnPoorClickListner implements View.OnClickListener {
		public void onClick(View v) {
			
			// The tapped button gets the selected drawable and checked color; the other two get
			// their normal drawable and color.
			imgbtn_poor.setBackgroundResource(R.drawable.tab_poor_selected);
			imgbtn_poor.setTextColor(tabCheckedColor);
			imgbtn_fair.setBackgroundResource(R.drawable.tab_fair_normal);
			imgbtn_fair.setTextColor(tabNormalColor);
			imgbtn_good.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_good.setTextColor(tabNormalColor);

			btnPoorPressed = true;
			btnFairPressed = false;
			btnGoodPressed = false;

			// Runs after the flags are set, so any re-check reads the new rating.
			TriggerLiveReValidation();
		}
	}

	private class OnFairClickListner implements View.OnClickListener {
		public void onClick(View v) {

			imgbtn_poor.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_poor.setTextColor(tabNormalColor);
			imgbtn_fair.setBackgroundResource(R.drawable.tab_fair_selected);
			imgbtn_fair.setTextColor(tabCheckedColor);
			imgbtn_good.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_good.setTextColor(tabNormalColor);

			btnPoorPressed = false;
			btnFairPressed = true;
			btnGoodPressed = false;
			TriggerLiveReValidation();
		}
	}

	private class OnGoodClickListner implements View.OnClickListener {
		public void onClick(View v) {

			imgbtn_poor.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_poor.setTextColor(tabNormalColor);

			imgbtn_fair.setBackgroundResource(R.drawable.tab_fair_normal);
			imgbtn_fair.setTextColor(tabNormalColor);

			imgbtn_good.setBackgroundResource(R.drawable.tab_good_selected);
			imgbtn_good.setTextColor(tabCheckedColor);

			btnPoorPressed = false;
			btnFairPressed = false;
			btnGoodPressed = true;
			
			TriggerLiveReValidation();
		}
	}	
	
	private class OnInfoClickListner implements View.OnClickListener {
		public void onClick(View v) {

			// Toggling makes a second tap cancel a toast still on screen rather than show it
			// again.
			showToast=! showToast;
			
			if(!showToast){
				toast.cancel();
			}
			else{
				toast.show();									
			}						
		}
	}	
}
