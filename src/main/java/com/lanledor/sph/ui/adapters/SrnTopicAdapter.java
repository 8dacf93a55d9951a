/*
 * Lists SrnTopic items in srn_topic_cell rows using the inflater, items and drawable manager from
 * CustomArrayAdapter. A newly inflated row gets its cell and arrow backgrounds once, and each bind
 * sets only the title, message and reply count.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnTopic;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

/**
 * This class is adapter for topics.
 */
public class SrnTopicAdapter extends CustomArrayAdapter<SrnTopic> {
  
  public SrnTopicAdapter(Activity context, ArrayList<SrnTopic> items) {
    super(context, items);
  }
  
  public View getView(int position, View convertView, ViewGroup arg2) {
    ViewHolder holder;
    // Fetched through getItem from the superclass chain rather than by indexing items directly.
    SrnTopic srnTopic = getItem(position);
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.srn_topic_cell, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
      // Cell and arrow backgrounds do not depend on the topic, so they are applied only when the
      // row is first inflated.
      drawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WITH_TOP_PADDING);
      drawableManager.setViewBackground(holder.iv_small_arrow, EDrawableFactory.ARROW_SMALL_RIGHT);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.txt_title.setText(srnTopic.title);
    holder.txt_message.setText(srnTopic.message);
    // Concatenating with "" turns the count into text, e.g. 12 becomes "12"; handing
    // TextView.setText a bare int would treat it as a string resource id.
    holder.txt_reply_count.setText("" + srnTopic.replies_count);
    return convertView;
  }
  
  /**
   * This class describes view holder object.
   */
  private static class ViewHolder {
    
    private TextView txt_title;
    private TextView txt_message;
    private TextView txt_comment;
    private TextView txt_reply_count;
    private TextView txt_reply;
    private ImageView iv_small_arrow;
    
    public ViewHolder(View convertView) {
      // txt_comment and txt_reply are looked up here but getView never changes them, so they keep
      // whatever the layout defines.
      txt_title = (TextView) convertView.findViewById(R.id.txt_title);
      txt_message = (TextView) convertView.findViewById(R.id.txt_message);
      txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
      txt_reply_count = (TextView) convertView.findViewById(R.id.txt_reply_count);
      txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
      iv_small_arrow = (ImageView) convertView.findViewById(R.id.iv_small_arrow);
    }
  }
}
