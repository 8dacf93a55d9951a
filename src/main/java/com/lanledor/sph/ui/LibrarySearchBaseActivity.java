/*
 * Adds a library search bar to a screen whose list and default adapter come from a subclass.
 * Submitting two or more characters hides the keyboard and sends a search request. The results
 * replace the list's adapter, and one ContentAdapter is reused across searches. Clearing the text,
 * directly or with the cancel button, hides the no-results text and calls setDefaultAdapter, so
 * the subclass restores its own list.
 */
package com.lanledor.sph.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.ui.adapters.ContentAdapter;

import java.util.ArrayList;

public abstract class LibrarySearchBaseActivity<T> extends SingleRequestSuportActivity<T>
{
	private EditText edt_search;
	private TextView txt_no_results;
	private Button btn_cancel_search;
	private Button btn_cancel_search_bar;
	private ContentAdapter searchAdapter;
	private ServiceCall.IRequestListener<ArrayList<StageContentListItem>> searchRequest;
	private ListView listView;

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// The list is taken once, right after the layout is set; search results are shown in
		// whatever getSearchList returned at that moment.
		listView = getSearchList();
	}

	@Override
	protected void linkUI()
	{
		edt_search = (EditText) findViewById(R.id.edt_search);
		txt_no_results = (TextView) findViewById(R.id.txt_no_results);
		btn_cancel_search = (Button) findViewById(R.id.btn_cancel_search);
		btn_cancel_search_bar = (Button) findViewById(R.id.btn_cancel_search_bar);
	}

	@Override
	protected void setListeners()
	{
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// IME_NULL covers the Enter key of a hardware keyboard, alongside the search key
				// of the soft keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
				{
					if (edt_search.getText().toString().length() >= 2)
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
						ServiceCall.sendRequest(searchRequest, LibrarySearchBaseActivity.this,
								EServerRequest.SEARCH_LIBRARY, true, new String[] { edt_search.getText().toString() });
						edt_search.clearFocus();

					}
					// The action is consumed even when the text is under two characters, so a
					// short query sends nothing and goes no further.
					handled = true;
				}
				return handled;
			}
		});

		edt_search.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					edt_search.clearFocus();
				// Returning false lets Back keep its usual handling after the focus is dropped.
				return false;
			}
		});

		edt_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// This fires for every edit, including the cancel button's setText(""), so both
				// paths restore the default list.
				if (s.toString().equals(""))
				{
					txt_no_results.setVisibility(View.GONE);
					btn_cancel_search.setVisibility(View.INVISIBLE);
					setDefaultAdapter();
				}
				else
					btn_cancel_search.setVisibility(View.VISIBLE);
			}
		});

		btn_cancel_search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				edt_search.setText("");
			}
		});

		// The second cancel button may be absent from the layout; where it is present, it only
		// hides the keyboard.
		if (btn_cancel_search_bar != null)
			btn_cancel_search_bar.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);

				}
			});
	}

	@Override
	protected void setupRequestListeners()
	{
		super.setupRequestListeners();

		searchRequest = new BaseActivity.BasicRequestListener<ArrayList<StageContentListItem>>(0)
		{
			@Override
			public void onSucces(ArrayList<StageContentListItem> searchResults)
			{

				// No results turn off the header dividers and show the no-results text; any result
				// restores both.
				if (searchResults == null || searchResults.isEmpty())
				{
					listView.setHeaderDividersEnabled(false);
					txt_no_results.setVisibility(View.VISIBLE);
				}
				else
				{
					listView.setHeaderDividersEnabled(true);
					txt_no_results.setVisibility(View.GONE);
				}

				// The first results create the adapter; later searches clear and refill the same
				// adapter before it is set on the list again.
				if (searchAdapter != null)
				{
					searchAdapter.clear();
					searchAdapter.addAll(searchResults);

				}
				else
					searchAdapter = new ContentAdapter(LibrarySearchBaseActivity.this, searchResults);

				listView.setAdapter(searchAdapter);
			}
		};

	}

	protected abstract ListView getSearchList();

	public void clearSearchFocus()
	{
		edt_search.clearFocus();
	}

	protected abstract void setDefaultAdapter();

	/**
	 * Empty by default; a subclass overrides it to remember the item the user opened.
	 */
	public void setLastViewedContentItem(StageContentListItem contentItem)
	{
	}
}
