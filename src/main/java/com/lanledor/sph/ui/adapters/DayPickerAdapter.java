package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.lanledor.mobile.library.R;

import java.util.ArrayList;

/**
 * One day_picker_item text row per string. The adapter reads the given list itself, so
 * DayPickerController refills that list and then calls notifyDataSetChanged.
 */
public class DayPickerAdapter extends ArrayAdapter<String> {

	public DayPickerAdapter(Activity activity, ArrayList<String> values) {
		// day_picker_item is a single TextView, which ArrayAdapter fills with each string.
		super(activity, R.layout.day_picker_item, values);
	}

}
