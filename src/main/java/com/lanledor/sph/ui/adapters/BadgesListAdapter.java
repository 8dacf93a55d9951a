/*
 * Shows badges as rows with an image, a name, a description and a lock icon for badges not yet
 * earned. getView reuses rows through a Holder kept in the view tag and hands image loading to an
 * ImageLoaderV4 built over the same badge list. Every bind restyles the row from the badge's done
 * flag and text, so recycled rows never keep a previous badge's look. isEnabled returns false for
 * every position, so the rows take no clicks or selection.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Badge;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.utils.ImageLoaderV4;

import java.util.ArrayList;

public class BadgesListAdapter extends ArrayAdapter<Badge> {

	/**
	 * Overwritten on every getView call with the badge being bound; it only ever holds the most
	 * recently bound badge.
	 */
	Badge badge;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Badge> badges;
	private ImageLoaderV4<Badge> imageLoaderV4;
	private DrawableManager drawableManager;

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public BadgesListAdapter(Activity a, ArrayList<Badge> badges) {
		super(a.getApplicationContext(), R.layout.badge_list_cell, badges);
		this.badges = badges;
		this.activity = a;
		drawableManager = DrawableManager.getInstance(a);
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoaderV4 = new ImageLoaderV4<Badge>(a, badges);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		badge = badges.get(position);

		Holder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.badge_list_cell, null);

			holder = new Holder();
			holder.img_badge = (ImageView) vi.findViewById(R.id.img_badge);
			holder.txt_badge_name = (TextView) vi.findViewById(R.id.txt_badge_name);
			holder.txt_badge_text = (TextView) vi.findViewById(R.id.txt_badge_text);
			holder.img_done = (ImageView) vi.findViewById(R.id.img_done);

			vi.setTag(holder);
		} else
			holder = (Holder) vi.getTag();

		holder.img_badge.setTag(badge.badge_img);
		// The loader gets the position and the image view, whose tag was just set to this badge's
		// badge_img value.
		imageLoaderV4.loadImage(position, null, holder.img_badge);

		holder.txt_badge_name.setText(badge.name);
		holder.txt_badge_text.setText(badge.description);

		// Three cases are handled. A done badge with blank text loses the done icon and gets the
		// white cell background. A done badge with non-blank text gets the selected-item
		// background. A badge that isn't done gets the lock icon and grey text. badge.text must be
		// non-null, because trim is called on it whenever this row is bound.
		if (badge.text.trim().length() == 0 && badge.done) {
			holder.img_done.setBackgroundResource(0);
			vi.setBackgroundResource(R.drawable.gradient_challenges_drop_background);

            drawableManager.setViewBackground(vi, EDrawableFactory.CELL_WHITE);
		}

		if (badge.text.trim().length() != 0 && badge.done) {
			holder.img_done.setBackgroundResource(0);
			vi.setBackgroundResource(R.drawable.gradient_challenges_drop_background);

			drawableManager.setSelectedItemBackground(vi);
		}

		// Both branches set a text appearance, so a recycled row always gets the style that
		// matches the current badge's done state.
		if (badge.done == false) {
			holder.img_done.setBackgroundResource(R.drawable.img_lock);

            drawableManager.setViewBackground(vi, EDrawableFactory.CELL_WHITE);

			holder.txt_badge_text.setTextAppearance(activity, R.style.item_normal_grey);
		}
		else
			holder.txt_badge_text.setTextAppearance(activity, R.style.item_normal);

		return vi;
	}

	private class Holder {
		ImageView img_badge;
		TextView txt_badge_name;
		TextView txt_badge_text;
		ImageView img_done;
	}
}
