/*
 * Drives two list views on an activity: one shows labels from a string array, the other numbers
 * from 0 up to a maximum. When the label at position p is selected or clicked, the maximum is
 * parsed from the parallel max-values array at p. The number list is then rebuilt and its adapter
 * notified. The two arrays are read by the same index, and each max value must parse as an int.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;

import java.util.ArrayList;

public class DayPickerController {
	private ListView list_numbers;
	private ListView list_items;
	private ArrayList<String> numbers;
	private ArrayList<String> items;
	private String[] maxValues;
	private String[] itemLabels;
	private DayPickerAdapter numbersAdapter;
	private DayPickerAdapter itemsAdapter;
	
	public DayPickerController(Activity activity,int resId_list_numbers,int resId_list_items) {
		list_numbers = (ListView)activity.findViewById( resId_list_numbers);
		list_items = (ListView)activity.findViewById( resId_list_items);
		
		// The listeners are attached before the lists and adapters exist. They only use them when
		// fired, which happens after the constructor has finished.
		setListener();
		
		numbers = new ArrayList<String>();
		items = new ArrayList<String>();
		maxValues = activity.getResources().getStringArray(R.array.day_picker_max_values);
		itemLabels = activity.getResources().getStringArray(R.array.day_picker_items);
		for(int i=0;i<itemLabels.length;i++){
			items.add( itemLabels[i]);
		}
		// The numbers list starts empty, so it shows nothing until a label is selected or clicked.
		numbersAdapter = new DayPickerAdapter(activity, numbers); 
		itemsAdapter = new DayPickerAdapter(activity, items); 
		
		list_items.setAdapter(itemsAdapter);
		list_numbers.setAdapter(numbersAdapter);
		
	}
	
	/**
	 * Fills the list with "0" through maxValue-1. For example, 3 gives "0","1","2", and 0 or a
	 * negative value leaves it empty. This method does not notify the adapter, so callers must
	 * call notifyDataSetChanged themselves.
	 */
	public void setNumbersList(int maxValue){
		numbers.clear();
		for(int i=0;i<maxValue;i++){
			numbers.add(""+i);
		}
	}
	
	public void setListener(){
		list_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// The position indexes maxValues, which must follow the same order as the label
				// array.
				setNumbersList(Integer.parseInt(maxValues[position]));
				numbersAdapter.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		list_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setNumbersList(Integer.parseInt(maxValues[position]));
				numbersAdapter.notifyDataSetChanged();
			}
		});
	}
}
