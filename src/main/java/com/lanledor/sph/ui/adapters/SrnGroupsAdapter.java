/*
 * Lists SrnGroup items in srn_group_cell rows, drawing on the items list, inflater, drawable
 * manager and image downloader inherited from CustomArrayAdapter. A newly inflated row gets its
 * cell and arrow backgrounds once and keeps them across reuse. Each bind then sets the title and
 * description and asks the downloader for the group thumbnail.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnGroup;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class SrnGroupsAdapter extends CustomArrayAdapter<SrnGroup> {
  
  public SrnGroupsAdapter(Activity context, ArrayList<SrnGroup> srnGroups) {
    super(context, srnGroups);
  }
  
  public View getView(int position, View convertView, ViewGroup arg2) {
    ViewHolder holder;
    SrnGroup srnGroup = items.get(position);
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.srn_group_cell, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
      // Backgrounds are the same for every group, so setting them only at inflation is enough for
      // recycled rows.
      drawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WITH_TOP_PADDING);
      drawableManager.setViewBackground(holder.iv_small_arrow, EDrawableFactory.ARROW_SMALL_RIGHT);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.txt_group_title.setText(srnGroup.title);
    holder.txt_plan_description.setText(srnGroup.description);
    // A null, empty or whitespace-only URL still leads to a loadDrawable call, with null, so the
    // recycled image view gets a request for this row and not just the previous group's one.
    if (srnGroup.thumb_url != null && !srnGroup.thumb_url.trim().equals("")) {
      imageDownloader.loadDrawable(srnGroup.thumb_url, holder.img_srn_group);
    } else {
      imageDownloader.loadDrawable(null, holder.img_srn_group);
    }
    return convertView;
  }
  
  /**
   * This class describes view holder object.
   */
  private static class ViewHolder {
    
    public ImageView img_srn_group;
    private TextView txt_group_title;
    private TextView txt_plan_description;
    private ImageView iv_small_arrow;
    
    public ViewHolder(View convertView) {
      img_srn_group = (ImageView) convertView.findViewById(R.id.img_srn_group);
      txt_group_title = (TextView) convertView.findViewById(R.id.txt_group_title);
      txt_plan_description = (TextView) convertView.findViewById(R.id.txt_plan_description);
      iv_small_arrow = (ImageView) convertView.findViewById(R.id.iv_small_arrow);
    }
  }
}
