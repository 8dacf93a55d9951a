/*
 * Shows the library content categories: onCreate requests the category list from the server, and
 * onRequestSucces puts the reply into a ContentCategoryAdapter on the list view.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.ContentCategory;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.ui.adapters.ContentCategoryAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class LibraryCategoriesListActivity extends SingleRequestSuportActivity<ArrayList<ContentCategory>>
{

	private ListView categories_list;
	private TextView txt_empty_list;
	private ContentCategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_categories);

		new PageHeader.Builder(LibraryCategoriesListActivity.this, getPageTitle(R.string.page_categories_header))
				.build();

		// The null argument sends the request with no string parameters.
		ServiceCall.sendRequest(requestListener, this, EServerRequest.LIBRARY_CATEGORIES_LIST, true, null);
	}

	@Override
	protected void linkUI()
	{
		// Runs the inherited view linking first, then finds this screen's list and empty-text
		// views.
		super.linkUI();
		categories_list = (ListView) findViewById(R.id.categories_list);
		txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
	}

	@Override
	protected void onRequestSucces(ArrayList<ContentCategory> libraryCategories)
	{
		// An empty reply shows the empty-list text, and the list still gets an adapter with no
		// rows.
		if (libraryCategories.isEmpty())
			txt_empty_list.setVisibility(View.VISIBLE);

		adapter = new ContentCategoryAdapter(LibraryCategoriesListActivity.this, libraryCategories);
		categories_list.setAdapter(adapter);

	}
}
