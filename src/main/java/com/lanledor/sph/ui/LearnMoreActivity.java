/*
 * Shows the learn-more list of plan stage items taken from Storage, with their thumbnails
 * downloaded off the main thread. onCreate shows a progress dialog and starts a thread that copies
 * the list and builds a URL-to-bitmap table. The thread then posts back through a Handler to add
 * the header, footer and dividers, set the adapter and dismiss the dialog. The list in Storage is
 * cleared only when the screen is really finishing.
 */
package com.lanledor.sph.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.PlanLearnMoreAdapter;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

public class LearnMoreActivity extends BaseActivity implements ContentManager.IContentRead
{
	ArrayList<StageContentListItem> planStageItems;
	ListView learn_list;
	private Dialog spinner;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, where the list can be touched.
	 */
	Handler handler = new Handler();
	private PlanLearnMoreAdapter adapter;
	/**
	 * Scaled thumbnails keyed by their URL; this stays null when there are no items.
	 */
	Hashtable<String, Bitmap> thumbs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// A screen that the system recreates after the app's process ended finds no list and closes.
		if (Storage.planContentItems == null) {
			finish();
			return;
		}
		setContentView(R.layout.learn_more);
		new PageHeader.Builder(LearnMoreActivity.this, getString(R.string.page_plans_learn_more)).build();

		spinner = CustomDialogManager.showProgressDialog(this, getString(R.string.spinner_message_retrieving));
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				// The list stays in Storage for a screen that the system recreates, until this one
				// closes.
				planStageItems = Storage.planContentItems;
				
				LoadDictionary();
				
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{


						if (planStageItems != null && planStageItems.size() > 0)
						{
							ListItemUtils.addTopHeaderWithDivider(LearnMoreActivity.this, learn_list);
							ListItemUtils.addFooter(LearnMoreActivity.this, learn_list);

							// A single item gets no divider; two or more items use the unequal
							// divider.
							if (planStageItems.size() > 1) {
								DrawableManager.getInstance(LearnMoreActivity.this).setUnequalListDivider(learn_list);
							} else {
								learn_list.setDividerHeight(0);
							}
						}

						adapter = new PlanLearnMoreAdapter(LearnMoreActivity.this, planStageItems, thumbs);
						learn_list.setAdapter(adapter);
						if (spinner != null)
							spinner.dismiss();
					}
				});
			}
		};
		thread.start();

	}

	@Override
	protected void linkUI()
	{

		learn_list = (ListView) findViewById(R.id.learn_list);
	}

	/**
	 * Downloads each distinct thumbnail URL once, scales it to a square with the content_doc_size
	 * dimension and stores it; items with no thumbnail or a failed download get no entry.
	 */
	private void LoadDictionary()
	{
		if (planStageItems == null || planStageItems.size() == 0)
			return;

		thumbs = new Hashtable<String, Bitmap>();
		int size = (int) getResources().getDimension(R.dimen.content_doc_size);

		
		for (int i = 0; i < planStageItems.size(); i++)
		{
			if (planStageItems.get(i).thumbnail != null
					&& thumbs.containsKey(planStageItems.get(i).thumbnail) == false)
			{
				Bitmap bit = Utils.getBitmapFromURL(planStageItems.get(i).thumbnail);
				if (bit != null)
				{
					bit = Bitmap.createScaledBitmap(bit, size, size, false);
					thumbs.put(planStageItems.get(i).thumbnail, bit);
				}

			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only a real finish clears the shared list; a recreation, such as after a rotation, keeps
		// it for the new instance.
		if (isFinishing())
			Storage.planContentItems = null;
	}

	@Override
	protected boolean showHealthiesToUser()
	{
		return true;
	}

	@Override
	public void onContentRead()
	{
		adapter.markCurrentContentItemAsRead();
	}
}
