/*
 * Turns a list of TableItem values into list rows that show each item's text next to a small
 * arrow. getView inflates and styles a row only when no recycled view is given. It keeps the row's
 * name TextView as the view tag, so a reused row only gets its text rebound. The row background is
 * chosen by a flag fixed at construction. getItem and getItemId return null and 0 for every
 * position, so only getCount and getView expose the data.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.models.TableItem;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class AddNewDataAdapter<T extends TableItem> extends BaseAdapter
{
	Activity activity;

	ArrayList<T> list;
	private DrawableManager drawableManager;
	/**
	 * Chosen once in the constructor: true gives rows the CELL background, false gives a plain
	 * white background.
	 */
	private boolean topBottomStroke;

	public AddNewDataAdapter(Activity activity, ArrayList<T> list, boolean topBottomStroke)
	{
		super();

		this.activity = activity;
		this.list = list;
		drawableManager = DrawableManager.getInstance(activity);
		this.topBottomStroke = topBottomStroke;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2)
	{
		TextView txt_name;

		if (v == null)
		{
			v = activity.getLayoutInflater().inflate(R.layout.b17_obs_cell_list, null);

			txt_name = (TextView) v.findViewById(R.id.txt_name);
			ImageView img_arrow = (ImageView) v.findViewById(R.id.img_arrow);
			drawableManager.setSmallArrowBackground(img_arrow);
			if (topBottomStroke)
				drawableManager.setViewBackground(v, EDrawableFactory.CELL);
			else
				drawableManager.setWhiteBackground(v);

			// The tag is the TextView itself rather than a holder, which is why the else branch
			// casts getTag straight to TextView; arrow and background styling happen only here
			// because they never vary per position.
			v.setTag(txt_name);
		}
		else
		{
			// get the name view from the view's tag
			txt_name = (TextView) v.getTag();
		}

		// Each item's getText result is shown; the list is read by position, so getCount and this
		// lookup must refer to the same list.
		txt_name.setText(list.get(position).getText());
		return v;
	}

}
