/*
 * Lists the content items of one library category, which arrives in the intent under CATEGORY,
 * with the search features of LibrarySearchBaseActivity. onCreate requests the category's items,
 * and onRequestSucces wraps them in a ContentAdapter. setDefaultAdapter shows that adapter again
 * whenever the search text is cleared. When content is reported read, the last viewed item is
 * marked watched.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.ContentCategory;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.ui.adapters.ContentAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class LibraryContentListActivity extends LibrarySearchBaseActivity<ArrayList<StageContentListItem>>
		implements ContentManager.IContentRead
{
	public static final String CATEGORY = "category";

	private ListView content_list;
	private ContentCategory category;
	private ContentAdapter contentAdapter;
	private StageContentListItem lastViewedContentItem;
	private boolean emptyHeaderAdded = false;

	/**
	 * Shared across instances: it is set from the first category opened while it is null, and
	 * reset when any instance is destroyed.
	 */
	public static String pageHeader = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_category_content_list);

		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey(CATEGORY))
			category = (ContentCategory) data.get(CATEGORY);

		if (pageHeader == null && category != null)
			pageHeader = category.name;

		new PageHeader.Builder(LibraryContentListActivity.this, category.name).build();

		getContentItems();

	}

	private void getContentItems()
	{
		// Without a category no request is sent, and the list stays empty.
		if (category != null)
			ServiceCall.sendRequest(requestListener, this, EServerRequest.LIBRARY_CONTENT_BY_CATEGORY, true,
					null, category.id, category.e_category_type);
	}

	@Override
	protected void linkUI()
	{
		super.linkUI();
		content_list = (ListView) findViewById(R.id.content_list);
	}

	@Override
	public void setLastViewedContentItem(StageContentListItem contentItem)
	{
		this.lastViewedContentItem = contentItem;

	}

	@Override
	protected void onDestroy()
	{
		pageHeader = null;
		super.onDestroy();
	}

	@Override
	protected void onRequestSucces(ArrayList<StageContentListItem> contentItems)
	{
		contentAdapter = new ContentAdapter(LibraryContentListActivity.this, contentItems);
		setDefaultAdapter();
	}

	@Override
	protected void setDefaultAdapter()
	{
		// ListView adds another header on each call, so the flag adds the empty header only once,
		// even though this method runs again after every cleared search.
		if (!emptyHeaderAdded)
		{
			ListItemUtils.addEmptyHeader(this, content_list);
			emptyHeaderAdded = true;
		}
		content_list.setAdapter(contentAdapter);
	}

	@Override
	protected ListView getSearchList()
	{
		return content_list;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onContentRead()
	{

		// Marks the item remembered through setLastViewedContentItem as watched and redraws the
		// list; with no item remembered, nothing changes.
		if (lastViewedContentItem != null)
		{
			lastViewedContentItem.watched = true;
			contentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean showHealthiesToUser()
	{
		return true;
	}

}
