/*
 * Shows TableItem texts as rows with a small arrow and the CELL background. Each new row gets a
 * minimum height from a dimension resource that the constructor reads once. getView stores the
 * row's name TextView as the view tag, so a reused row only gets its text rebound. getItem and
 * getItemId return null and 0 for every position, so only getCount and getView expose the list.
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

public class ContactInfoAdapter<T extends TableItem> extends BaseAdapter {

    Activity activity;

    ArrayList<T> list;
    private DrawableManager drawableManager;
    /**
     * Pixel size of list_item_small_min_height, read once in the constructor and applied only to
     * newly inflated rows; a recycled row keeps the value from when it was inflated.
     */
    private int minimumHeight;

    public ContactInfoAdapter(Activity activity, ArrayList<T> list) {
        super();

        this.activity = activity;
        this.list = list;
        drawableManager = DrawableManager.getInstance(activity);
        minimumHeight = activity.getResources().getDimensionPixelSize(R.dimen.list_item_small_min_height);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        TextView txt_name;

        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.b17_obs_cell_list, null);
            v.setMinimumHeight(minimumHeight);
            txt_name = (TextView) v.findViewById(R.id.txt_name);
            ImageView img_arrow = (ImageView) v.findViewById(R.id.img_arrow);
            drawableManager.setSmallArrowBackground(img_arrow);
            drawableManager.setViewBackground(v, EDrawableFactory.CELL);

            // The tag is the bare TextView, which the else branch casts back directly; arrow,
            // background and height are set only here because they are the same for every
            // position.
            v.setTag(txt_name);
        } else {
            // get the name view from the view's tag
            txt_name = (TextView) v.getTag();
        }

        // The item is read by position from the same list that getCount measures.
        txt_name.setText(list.get(position).getText());
        return v;
    }

}
