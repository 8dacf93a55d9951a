/*
 * Shows market apps in one list that mixes header rows with app rows, and gives each app a connect
 * or disconnect button. It extends CustomArrayAdapter and uses that class's items, layoutInflater,
 * drawableManager, imageDownloader and context. getView chooses one of two layouts per item and
 * reuses a recycled row only if its ViewHolder is of the same kind. Each app button gets a new
 * ConnectOrDeconnectMarketApp with the app, a connect flag and the sync or unsync URL. Header rows
 * are disabled through isEnabled.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ConnectOrDeconnectMarketApp;
import com.lanledor.sph.service.objects.MarketApp;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class ConnectivityAppsAdapter extends CustomArrayAdapter<MarketApp>
{

	public ConnectivityAppsAdapter(Activity context, ArrayList<MarketApp> items)
	{
		super(context, items);
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Headers can't be clicked or selected; app rows can.
		return !items.get(position).isHeader();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder = null;
		MarketApp marketApp = items.get(position);

		// The holder is read before the kind check so a recycled row's isHeader can be compared
		// with the current item's.
		if (view != null)
			holder = (ViewHolder) view.getTag();

		// a recycled view is reused only if it has the same kind (header or app cell)
		if (view == null || holder.isHeader != marketApp.isHeader())
		{
			// App rows build their ViewHolder from the view, which sets isHeader to false. Header
			// rows use the empty constructor, which leaves isHeader true and fills only txt_header
			// and img_separator.
			if (!marketApp.isHeader())
			{
				view = layoutInflater.inflate(R.layout.connectivity_app_cell, null);
				holder = new ViewHolder(view);
				drawableManager.setViewBackground(holder.img_arrow, EDrawableFactory.ARROW_SMALL_RIGHT);

				drawableManager.setViewBackground(view, EDrawableFactory.CELL_WHITE);
			}
			else
			{
				view = layoutInflater.inflate(R.layout.connectivity_app_cell_header, null);

				holder = new ViewHolder();

				holder.txt_header = (TextView) view.findViewById(R.id.txt_header);
				holder.img_separator = (ImageView) view.findViewById(R.id.img_separator);
			}

			view.setTag(holder);
		}

		if (!marketApp.isHeader())
		{
			holder.txt_app_short_description.setText(marketApp.getExcerpt());
			holder.txt_name.setText(marketApp.getName());

			// An app that isn't synced hides the last-updated text and its button connects through
			// the sync URL. A synced app's button disconnects through the unsync URL and shows the
			// last-updated text only when getLastSync is non-null.
			if (!marketApp.isSynced())
			{
				holder.txt_last_updated.setVisibility(View.GONE);

				holder.btn_connect_or_deconnect.setText(R.string.connect);
				holder.btn_connect_or_deconnect.setOnClickListener(new ConnectOrDeconnectMarketApp(marketApp, context, true,
						marketApp.getSyncUrl()));
			}
			else
			{
				holder.btn_connect_or_deconnect.setText(R.string.disconnect);
				if (marketApp.getLastSync() != null)
				{
					holder.txt_last_updated.setVisibility(View.VISIBLE);
					holder.txt_last_updated.setText(context.getString(R.string.updated, marketApp.getLastSync()));
				}
				else
				{
					holder.txt_last_updated.setVisibility(View.GONE);
				}

				holder.btn_connect_or_deconnect.setOnClickListener(new ConnectOrDeconnectMarketApp(marketApp, context, false,
						marketApp.getUnsyncUrl()));
			}

			// The logo is requested on every bind, so a recycled row gets the current app's logo.
			imageDownloader.loadDrawable(marketApp.getLogoFullUrl(), holder.img_app);
		}
		else
		{
			// Only a header at position 0 uses the first-header background and hides its
			// separator. A header at position 3, for example, gets TASK_HEADER with the separator
			// shown.
			if (position == 0)
			{
				drawableManager.setViewBackground(view, EDrawableFactory.APP_LIST_FIRST_HEADER);

				holder.img_separator.setVisibility(View.GONE);
			}
			else
			{
				drawableManager.setViewBackground(view, EDrawableFactory.TASK_HEADER);

				holder.img_separator.setVisibility(View.VISIBLE);
			}

			// getHeaderResId is passed as a string resource id, not as literal text.
			holder.txt_header.setText(marketApp.getHeaderResId());
		}

		return view;
	}

	public static class ViewHolder
	{
		public ImageView img_app;
		public TextView txt_app_short_description;
		public Button btn_connect_or_deconnect;
		public ImageView img_arrow;
		public TextView txt_name;
		public TextView txt_header;
		public ImageView img_separator;
		public TextView txt_last_updated;

		/**
		 * Defaults to true and becomes false only in the view-based constructor; getView compares
		 * it with the item's kind to decide whether a row can be reused.
		 */
		boolean isHeader = true;

		ViewHolder()
		{
		}

		public ViewHolder(View view)
		{
			img_app = (ImageView) view.findViewById(R.id.img_app);
			txt_app_short_description = (TextView) view.findViewById(R.id.txt_app_short_description);
			btn_connect_or_deconnect = (Button) view.findViewById(R.id.btn_connect_or_deconnect);
			img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
			txt_name = (TextView) view.findViewById(R.id.txt_name);

			img_separator = (ImageView) view.findViewById(R.id.img_separator);

			txt_last_updated = (TextView) view.findViewById(R.id.txt_last_updated);

			isHeader = false;
		}
	}
}
