/*
 * Renders one observation as three mutually exclusive rating tabs (poor, fair, good) and encodes
 * the chosen tab as a response digit. CreateUI calls the parent's beforeInflate and then inflates
 * the row. It wires one click listener per tab. Each listener restyles all three buttons and
 * leaves exactly one pressed flag true. ValidateUserInput and CreatJSONResponse read only those
 * flags. Tab colours and typefaces are inherited fields. Only the first cell gets a working info
 * button, which toggles an info toast; later cells hide it.
 */
package com.lanledor.sph.modules.observations.controllers;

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
import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.modules.observations.data.ObservationData03Quality;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public class ObservationController03Quality extends ObservationControllerWithTabButtons{

	Activity activity;
	private static final long serialVersionUID = 1L;
	private final int layoutRes = R.layout.b13_task_details_control_type03;
	public ObservationData03Quality binderData;
	LinearLayout layout_3  = null;
	TextView txt_date;
	Button imgbtn_poor;
	Button imgbtn_fair;
	Button imgbtn_good;
	ImageButton imgbnt_info;
	/**
	 * All three start false, so before any tap the item counts as unanswered; each listener keeps
	 * at most one of them true.
	 */
	boolean btnPoorPressed = false;
	boolean btnFairPressed = false;
	boolean btnGoodPressed = false;
	LinearLayout lay_separator;
	
	/**
	 * Toggle state for the info toast, flipped on each info tap; it starts false, so the first tap
	 * shows the toast.
	 */
	private boolean showToast;
	private Toast toast;
	private View toastLayout;
		
	@Override
	public void SetBingingData(JSONObject jsonBindingData) {
		this.binderData = new ObservationData03Quality();
		binderData.ParseJsonData(jsonBindingData);		
	}

	@Override
	public AbstractObservationData GetBingingData() {
		return binderData;
	}

	@Override
	public LinearLayout CreateUI(ObservationDetailsActivity activity,
			LayoutInflater inflater, boolean isFirstCell, boolean isLastCell) {
		// Runs before inflation and before setTypeface reads the inherited typeface fields.
		beforeInflate(activity);
		LinearLayout retval = null;
		try{
			layout_3 = (LinearLayout) inflater.inflate(layoutRes , null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_3.setLayoutParams(params);
			
			this.activity = activity;
			
			// info toast, toggled by the info button of the first cell
			toastLayout = inflater.inflate(R.layout.b13_task_details_toast, null);
			toast = new Toast(activity);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(toastLayout);
			
			txt_date= (TextView)layout_3.findViewById(R.id.txt_date);
			imgbtn_poor = (Button)layout_3.findViewById(R.id.imgbtn_poor);
			imgbtn_fair = (Button)layout_3.findViewById(R.id.imgbtn_fair);
			imgbtn_good = (Button)layout_3.findViewById(R.id.imgbtn_good);
			imgbnt_info = (ImageButton)layout_3.findViewById(R.id.imgbnt_info);
			lay_obs_date = (LinearLayout) layout_3.findViewById(R.id.lay_obs_date);
			lay_obs_date.setVisibility(LinearLayout.GONE);
			txt_date.setVisibility(TextView.GONE);
			
			imgbtn_poor.setOnClickListener(new OnPoorClickListner());
			imgbtn_fair.setOnClickListener(new OnFairClickListner());
			imgbtn_good.setOnClickListener(new OnGoodClickListner());
			
			lay_separator =(LinearLayout)layout_3.findViewById(R.id.lay_separator);
			if(!isLastCell){
				lay_separator.setVisibility(LinearLayout.VISIBLE);
			}else{
				lay_separator.setVisibility(LinearLayout.GONE);
			}

			// Only the first row's info button gets a listener; every other row hides the button
			// entirely.
			if(isFirstCell){
				imgbnt_info.setOnClickListener(new OnInfoClickListner(activity));
			} else {
				imgbnt_info.setVisibility(View.GONE);
			}
			
			// Must come after the buttons and txt_date are looked up, since it dereferences each
			// of them.
			setTypeface();
			
			// Assigned only after every step above succeeded, so any exception leaves the method
			// returning null.
			retval = layout_3;
		}
		catch(Exception ex)
		{
		}
		return retval;
	}

	@Override
	protected void setTypeface() {
		imgbtn_poor.setTypeface(inputsTypeface);
		imgbtn_fair.setTypeface(inputsTypeface);
		imgbtn_good.setTypeface(inputsTypeface);
		
		txt_date.setTypeface(headlinesTypeface);
	}
	
	private class OnInfoClickListner implements View.OnClickListener{
		public OnInfoClickListner(ObservationDetailsActivity activity){
		}
		@Override
		public void onClick(View v) {
			// Example: the first tap sets showToast true and shows the toast, and the second tap
			// sets it false and cancels it.
			showToast = !showToast;
			if(!showToast){
				toast.cancel();
			} else {
				toast.show();
			}
		}
	}
	
	private class OnFairClickListner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// All three buttons are set, not just the tapped one, so the previously selected tab
			// returns to its normal drawable and colour.
			imgbtn_poor.setBackgroundResource(R.drawable.tab_poor_normal);
			imgbtn_poor.setTextColor(tabNormalColor);
			
			imgbtn_fair.setBackgroundResource(R.drawable.tab_fair_selected);
			imgbtn_fair.setTextColor(tabCheckedColor);
			
			imgbtn_good.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_good.setTextColor(tabNormalColor);
			
			btnPoorPressed = false;
			btnFairPressed = true;
			btnGoodPressed = false;

		}
	}
	private class OnPoorClickListner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			imgbtn_poor.setBackgroundResource(R.drawable.tab_poor_selected);
			imgbtn_poor.setTextColor(tabCheckedColor);
			
			imgbtn_fair.setBackgroundResource(R.drawable.tab_fair_normal);
			imgbtn_fair.setTextColor(tabNormalColor);
			
			imgbtn_good.setBackgroundResource(R.drawable.tab_good_normal);
			imgbtn_good.setTextColor(tabNormalColor);
			
			btnPoorPressed = true;
			btnFairPressed = false;
			btnGoodPressed = false;

		}
	}
	private class OnGoodClickListner implements View.OnClickListener{

		@Override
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
		}
	}
	
	
	
	@Override
	public boolean ValidateUserInput(ObservationDetailsActivity activity) {
		boolean retval = false;
		// Fails only when the item is required and no tab has been pressed; an optional item
		// passes with nothing selected.
		if((!btnPoorPressed && 
				!btnFairPressed && 
				!btnGoodPressed) && binderData.required ){
			activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_check), binderData.title));
		}else
			retval = true;
		return retval; 
	}

	@Override
	public String CreatJSONResponse() {
		//This will provide the live state, which buttons have been pressed.
		String qualityStr = "";
		
		if(btnPoorPressed && btnFairPressed && btnGoodPressed){
			qualityStr = "";
		} else{
			// With the flags the listeners set, the result is "0" for poor, "1" for fair, "2" for
			// good, or "" when nothing has been chosen.
			if(btnPoorPressed){
				qualityStr += "0";
			}
			if(btnFairPressed){
				qualityStr += "1";
			}
			if(btnGoodPressed){
				qualityStr += "2";
			}
		}
		
		return qualityStr;	
	}
}
