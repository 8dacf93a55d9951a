/*
 * Full-screen picker for a time-period answer. Two vertical snapping lists share one list of 200
 * numbered entries, padded with two blank rows at each end. createDetailedView runs inside the
 * base onCreate, before onCreate reads the question extra, so the title is set in onCreate and set
 * in createDetailedView only when a question is already known. Both lists report picks to the same
 * answerListener.
 */
package com.lanledor.sph.modules.quiz.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.customviews.VerticalSnappingList;
import com.lanledor.sph.ui.customviews.VerticalSnappingList.Presenter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class TimePeriodDetailedActivity extends DetailedActivity {

	private VerticalSnappingList snapper_left;
	private VerticalSnappingList snapper_rigth;
	private TextView txt_control_title;
 	protected View.OnClickListener answerListener;
	private ArrayList<Presenter> leftListValues;
	/**
	 * Unit labels for the period, built once per activity in createDetailedView.
	 */
	private String[] items;
	 
	public static final String QUESTION = "question";
	private String question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs createDetailedView, so txt_control_title exists by the time the extra is applied
		// below.
		super.onCreate(savedInstanceState);
 		new PageHeader.Builder(this,getString(R.string.page_quiz_quiz)).build();
 		
 		Bundle extras = getIntent().getExtras();
		// A missing extra or a null question leaves the title as laid out.
		if (extras != null && extras.containsKey(QUESTION)) {
			  question = extras.getString(QUESTION);
			  if(question!=null){
				  txt_control_title.setText(question);  
			 }
	     }
	}

	@Override
	protected void createDetailedView(ViewGroup parentLayout) {
		// Labels from minutes through years, in that order.
		if (items == null) {
			 items = new String[]{	getString(R.string.page_quizbuild_option_minutes),
					 				getString(R.string.page_quizbuild_option_hours),
					 				getString(R.string.page_quizbuild_option_days),
					 				getString(R.string.page_quizbuild_option_weeks),
					 				getString(R.string.page_quizbuild_option_months),
					 				getString(R.string.page_quizbuild_option_years)};
		}
		
		//Just set the layout for the time period detailed activity
		parentLayout.removeAllViews();

		// Inflate the detailed layout
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout detailedValueLayout = (LinearLayout)inflater.inflate(R.layout.quiz_controls_time_period17_detailed, null);
		// The panel fills the parent and is pushed down by the time_period_padding_top dimension.
		LinearLayout.LayoutParams detailedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		detailedParams.topMargin= (int) getResources().getDimension(R.dimen.time_period_padding_top);
		detailedValueLayout.setLayoutParams(detailedParams);
 		parentLayout.addView(detailedValueLayout);
 		 
		
 		// Looked up from the parent, which now contains the inflated panel.
 		txt_control_title = (TextView) parentLayout.findViewById(R.id.txt_control_title);
 		// On first creation, question is still null here; onCreate sets the title once it has read
 		// the extra.
 		if(question!=null){
 			txt_control_title.setText(question);  
 		};
 		
		snapper_left = (VerticalSnappingList)detailedValueLayout.findViewById(R.id.snapper_left);
		snapper_rigth = (VerticalSnappingList)detailedValueLayout.findViewById(R.id.snapper_rigth);
		
		snapper_left.setAnswerListener(answerListener);
		snapper_rigth.setAnswerListener(answerListener);
 		
 		// Built once and reused on any later call.
 		if(leftListValues==null){
 			Generate200Items(snapper_left);
 		}
	
 		// Both lists receive the same Presenter list instance.
 		snapper_left.SetDataSet(this,leftListValues);
 		snapper_rigth.SetDataSet(this,leftListValues);
	}
	
	/**
	 * Builds 204 entries in total: two padding rows, 200 numbered values, then two more padding
	 * rows.
	 */
	private void Generate200Items(VerticalSnappingList list){
		
		leftListValues = new ArrayList<Presenter>();
 
		//Padding
		Presenter presenterPad1 = list.new Presenter();
		Presenter presenterPad2 = list.new Presenter();
		
		Presenter presenterPad201 = list.new Presenter();
		Presenter presenterPad202 = list.new Presenter();
		
		//Padding
		presenterPad202.displayValue = "";
 		presenterPad201.displayValue = "";
  		presenterPad2.displayValue = "";
  		presenterPad1.displayValue = "";
 		
 		//Padding 
 		presenterPad202.index = -1;
  		presenterPad201.index = -1;
  		presenterPad2.index = -1;
  		presenterPad1.index = -1;
  		
  		 
  		//Padding 
  		presenterPad202.value = "";
   		presenterPad201.value = "";
   		presenterPad2.value = "";
   		presenterPad1.value = "";
   		 
		leftListValues.add(presenterPad1);
		leftListValues.add(presenterPad2);
 
		for (int i = 0; i < 200; i++) {
			Presenter presenter = list.new Presenter();
			presenter.value = String.valueOf(i);
			presenter.index = i;
			// Example: i = 0 gives value "0" and index 0, but displays "1"; the last entry shows
			// "200" with value "199".
			presenter.displayValue = String.valueOf(i + 1);

			leftListValues.add(presenter);
		}

		// Two trailing padding rows mirror the two added before the values.
		leftListValues.add(presenterPad201);
		leftListValues.add(presenterPad202);
			
		
	} 
	
	 
	
}
