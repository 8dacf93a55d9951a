/*
 * Range question. parseDetails turns the range setting into a list of integer strings, and the
 * view shows them. A click on the spinner opens a dialog, and the chosen entry is written into the
 * view's text. getResult reports that text, and generateNodeLink registers linkers on a single
 * text watcher taken from the view.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.items.views.RangeItemView;
import com.lanledor.sph.modules.quiz.listners.EditTextWatcher;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import org.json.JSONArray;
import org.json.JSONException;

public class QQRange extends AbstractQuestion<RangeItemView> {

	LinearLayout lay_option;
	LinearLayout.LayoutParams optionLayParams;
	
	/**
	 * Choices shown in the dialog, from min to max inclusive.
	 */
	protected String[] items;

	Spinner valuesSpinner;
	LinearLayout.LayoutParams valuesSpinnerLayParams;

	protected RangeItemView itemView;
	EditTextWatcher editTextWatcher;
	
	public QQRange(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public RangeItemView getItemView() {
		if (itemView == null)
			itemView = new RangeItemView(activity, answers, items);
		return itemView;
	}
	
	@Override
	public void buildView(ViewGroup parentView) {
		super.buildView(parentView);
		// Only a view already created by getItemView gets the click listener.
		if (itemView != null) {
			itemView.setSpinnerClickListener(new OnSpinnerClickListner(itemView));			
		}
	}

	@Override
	public String getResult () {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {					
			String value = itemView.getTextValue();		
			// An empty text means no value was picked, so the result is "(null);".
			if (value.length() == 0)
				value = "(null);";
			else
				value += ";";
			result = "question_" + number + " = " + value;
		}
		return result;
	}
	
	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));
		// These defaults give items "1" to "5" when range is null or does not contain "range".
		int min=1;
		int max=5;
		// range is expected as "...=min-max"
		if (range!=null && range.contains("range")) {
			// The part after the first "=" is split at "-" and quotes are removed. For example,
			// range="2-4" (with the quotes) gives min 2, max 4 and items {"2","3","4"}. A
			// non-numeric part throws NumberFormatException.
			min = Integer.parseInt(range.split("=")[1].split("-")[0].replace("\"",""));
			max = Integer.parseInt(range.split("=")[1].split("-")[1].replace("\"",""));
		}
		items = new String[max - min + 1];
		for (int i = min; i<=max; i++) {
			items[i - min] = String.valueOf(i);
		}
	}
    
	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		AbstractNodeViewLinker nodeLinker;

		// The watcher is fetched once and then reused, so every linker for this item sits on the
		// same watcher.
		if (editTextWatcher == null)  {
			editTextWatcher = itemView.getEditTextWatcher();
		}
		nodeLinker = itemView.getNodeLinker(editTextWatcher, value);
		editTextWatcher.addNodeViewLinker(nodeLinker);

		return nodeLinker;
	}
	
	protected class OnSpinnerClickListner implements View.OnClickListener {
		private RangeItemView itemView;

		public OnSpinnerClickListner(RangeItemView itemView) {
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
			// The dialog lists items, and the chosen position indexes into items; that text
			// replaces the view's value.
			CustomDialogManager.showAlertDialogWithItems(activity, 
							activity.getString(R.string.choose_a_value), 
							items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									itemView.setTextValue(items[item]);
								}
							});		
		}
	}
}
