/*
 * Shows a Likert question's answers as a selectable list and returns the chosen index to the
 * caller. The base onCreate builds the list through createDetailedView. onCreate then adds header
 * and footer rows, reads the answers, image URLs and current selection from the intent extras, and
 * binds the adapter. A tap turns the list position into an answer index, marks it, returns it
 * under SELECTED_INDEX with RESULT_OK and closes the screen.
 */
package com.lanledor.sph.modules.quiz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.LikertItemsAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class LikertDetailedActivity extends DetailedActivity{

	private String[] answers;
	private LikertItemsAdapter adapter;
	private ListView list_items;
	private int selectedIndex;
	private String[] image_urls;
	private String question;
	/**
	 * Extra keys shared with the launching code. SELECTED_INDEX carries both the incoming current
	 * choice and the returned pick.
	 */
	public static final String ANSWERS = "answers";
	public static final String SELECTED_INDEX = "selected_index";
	public static final String IMAGE_URLS = "image_urls";
	public static final String QUESTION= "question";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must come first: it calls createDetailedView, which assigns the list_items used on the
		// next lines.
		super.onCreate(savedInstanceState);
		// The header row shifts list positions, and the click handler subtracts that shift.
		ListItemUtils.addTopHeaderWithDivider(this, list_items);
		ListItemUtils.addEmptyFooter(this, list_items);
 		new PageHeader.Builder(this, getString(R.string.likert_title)).build();
  
		Bundle extras = getIntent().getExtras();

		// Without extras, no adapter is attached.
		if (extras != null) {
			// getInt gives 0 when the key is missing.
			selectedIndex = extras.getInt(SELECTED_INDEX);
			answers = extras.getStringArray(ANSWERS);
			image_urls = extras.getStringArray(IMAGE_URLS);
			question = extras.getString(QUESTION);
			adapter = new LikertItemsAdapter(this, answers,image_urls, selectedIndex);
			list_items.setAdapter(adapter);
			
		}
		
		setListListener();

	}

	 
	
	private void setListListener() {
		list_items.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with one header row, a tap at position 3 is answer index 2.
				int index = position - list_items.getHeaderViewsCount();
				// Rejects header and footer taps, whose positions map below zero or at or past the
				// answer count.
				if (index < 0 || index >= adapter.getCount()) {
					return;
				}
				adapter.setSelectedIndex(index);
				adapter.notifyDataSetChanged();
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra(SELECTED_INDEX, index);
				setResult(RESULT_OK, returnIntent);
				// Sets the shared return flag before closing, so the screen underneath sees a
				// normal return.
				Storage.returner = ReturnTypes.RETURN_NORMAL;
				finish();
			}
		});
		
	}



	@Override
	protected void createDetailedView(ViewGroup parentLayout) {
		
		//Just set the layout for the likert detailed activity
		parentLayout.removeAllViews();

		// Inflate the detailed layout
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup detailedValueLayout = (ViewGroup)inflater.inflate(R.layout.quiz_controls_likert_detailed, null);
		parentLayout.addView(detailedValueLayout);

		// Assigned here rather than in onCreate because this method runs during super.onCreate,
		// before onCreate uses the list.
		list_items  = (ListView)detailedValueLayout.findViewById(R.id.list_items);
	}
	
}
