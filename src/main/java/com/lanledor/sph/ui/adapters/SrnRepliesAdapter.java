/*
 * Shows the replies of one topic, binding user, message, date, avatar and optional badge into
 * srn_topic_reply_cell rows. Rows whose reply is flagged as owned by the user reveal edit and
 * delete buttons. Edit opens SrnAddReplyActivity for a result, passing the topic id, reply id,
 * page title and current message. Delete sends DELETE_SRN_TOPIC_REPLY with the reply id; on
 * success it sets the shared Storage.returner to RETURN_WITH_REFRESH, drops the reply from the
 * list, refreshes the rows and finishes the hosting activity once no replies remain.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnTopicReply;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.SrnAddReplyActivity;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

/**
 * 
 * This class is adapter for topic replies.
 */
public class SrnRepliesAdapter extends CustomArrayAdapter<SrnTopicReply> {
  
  /**
   * The same activity passed to the superclass, kept to start the edit screen and to finish the
   * screen after the last delete.
   */
  private Activity activity;
  private int topicId;
  private String title;
  
  public SrnRepliesAdapter(Activity context, ArrayList<SrnTopicReply> items, int topicId,
  String title) {
    super(context, items);
    this.activity = context;
    this.topicId = topicId;
    this.title = title;
  }
  
  public View getView(final int position, View convertView, ViewGroup arg2) {
    ViewHolder holder;
    final SrnTopicReply reply = items.get(position);
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.srn_topic_reply_cell, null);
      holder = new ViewHolder(convertView);
      // Overridden further down for every reply, so this initial value never decides what a bound
      // row shows.
      holder.ln_my_user.setVisibility(View.VISIBLE);
      drawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WHITE_NO_SELECTOR);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.txt_user.setText(reply.user);
    holder.txt_reply_message.setText(reply.message);
    holder.txt_date.setText(reply.date);
    imageDownloader.loadDrawable(reply.thumb_url, holder.img_srn_user);
    // The badge is shown only when a URL exists; GONE removes its space for replies without one.
    if (reply.badge_url != null) {
      holder.img_badge.setVisibility(View.VISIBLE);
      imageDownloader.loadDrawable(reply.badge_url, holder.img_badge);
    } else {
      holder.img_badge.setVisibility(View.GONE);
    }
    if (reply.is_owner) {
      holder.ln_my_user.setVisibility(View.VISIBLE);
      // Listeners are replaced on every bind and capture the final reply, so a recycled row's
      // buttons always act on the reply currently shown.
      holder.btn_edit.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, SrnAddReplyActivity.class);
          intent.putExtra("topic_id", topicId);
          intent.putExtra("reply_id", reply.reply_id);
          intent.putExtra("page_title", title);
          intent.putExtra("posted", reply.message);
          // Request code 0 is used for the edit screen's result.
          activity.startActivityForResult(intent, 0);
        }
      });
      holder.btn_delete.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          ServiceCall.IRequestListener<Boolean> request = new ServiceCall.IRequestListener<Boolean>() {
            
            @Override
            public void onSucces(Boolean response) {
              // Set before the list changes so the refresh request is recorded even if finishing
              // the activity follows.
              Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
              // Removes this row's reply object, which stays correct even if the list has
              // changed since bind time.
              items.remove(reply);
              notifyDataSetChanged();
              // Deleting the last reply leaves nothing to show, so the screen closes itself.
              if (items.size() == 0) {
                activity.finish();
              }
              
            }
            
            @Override
            public boolean onError() {
              return false;
            }
          };
          ServiceCall.sendRequest(request, activity, EServerRequest.DELETE_SRN_TOPIC_REPLY, true,
          null, reply.reply_id);
        }
      });
    } else {
      holder.ln_my_user.setVisibility(View.GONE);
    }
    return convertView;
  }
  
  /**
   * This class describes view holder object.
   */
  private static class ViewHolder {
    
    public ImageView img_srn_user;
    public ImageView img_badge;
    public TextView txt_user;
    public TextView txt_reply_message;
    public TextView txt_date;
    public LinearLayout ln_my_user;
    public Button btn_edit;
    public Button btn_delete;
    
    public ViewHolder(View convertView) {
      img_srn_user = (ImageView) convertView.findViewById(R.id.img_srn_user);
      img_badge = (ImageView) convertView.findViewById(R.id.img_badge);
      txt_user = (TextView) convertView.findViewById(R.id.txt_user);
      txt_reply_message = (TextView) convertView.findViewById(R.id.txt_reply_message);
      txt_date = (TextView) convertView.findViewById(R.id.txt_date);
      ln_my_user = (LinearLayout) convertView.findViewById(R.id.ln_my_user);
      btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
      btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
      
    }
  }
}
