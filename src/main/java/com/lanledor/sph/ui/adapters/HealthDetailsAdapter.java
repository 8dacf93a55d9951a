/*
 * Binds each HealthDetails to a row with its title, a GaugeControl, a status line and two labelled
 * index blocks for the current and target values. Rows whose detail has no gauge show a no-details
 * message, no arrow and no click handling. The other rows show whichever texts are present and
 * open HealthDetailsIndexActivity on a tap. The tapped detail is passed on only through
 * Storage.currentHealthDetailID, which is set just before the activity starts.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthDetails;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.HealthDetailsActivity;
import com.lanledor.sph.ui.HealthDetailsIndexActivity;
import com.lanledor.sph.ui.customviews.GaugeControl;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.utils.StringUtils;

import java.util.ArrayList;

public class HealthDetailsAdapter extends ArrayAdapter<HealthDetails> {

    private Activity activity;
    private LayoutInflater inflater;

    ArrayList<HealthDetails> details;
    HealthDetails detail;
    private DrawableManager listDrawableManager;

    public HealthDetailsAdapter(HealthDetailsActivity activity, ArrayList<HealthDetails> arrayList) {
        super(activity.getApplicationContext(), R.layout.health_details_cell, arrayList);

        details = arrayList;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listDrawableManager = DrawableManager.getInstance(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        detail = details.get(position);

        // The label texts never change between items, so they are set once, when the row is
        // inflated, and kept for every later reuse.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.health_details_cell, null);
            Holder holder = new Holder(convertView);
            holder.txt_current_label.setText(R.string.index_current);
            holder.txt_target_label.setText(R.string.index_target);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();

        holder.health_details_name.setText(detail.title);
        
        // A detail without a gauge shows the no-details message and no index values. lay_current
        // becomes INVISIBLE and keeps its space, while lay_target becomes GONE and collapses.
        // Clearing the click listener stops a recycled row from keeping the listener of a previous
        // item.
        if (detail.gauge == null) {
            holder.img_arrow.setVisibility(View.INVISIBLE);
            holder.health_details_status.setVisibility(View.VISIBLE);
            holder.health_details_status.setText(activity.getString(R.string.page_health_details_adaptor_no_details));
            holder.lay_current.setVisibility(View.INVISIBLE);
            holder.lay_target.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        } else {
            // Each index block appears only when it has text. The current block needs a non-null
            // curentValueText, while the target block also hides on an empty targetText because it
            // is checked with StringUtils.isNullOrEmpty.
            if (detail.curentValueText != null) {
                holder.lay_current.setVisibility(View.VISIBLE);
                holder.txt_current_value.setText(detail.curentValueText);
            } else {
            	holder.lay_current.setVisibility(View.INVISIBLE);
            }
        	
            if (!StringUtils.isNullOrEmpty(detail.targetText)) {
                holder.lay_target.setVisibility(View.VISIBLE);
                holder.txt_target_value.setText(detail.targetText);
            } else {
            	holder.lay_target.setVisibility(View.GONE);
            }

            if (detail.conclusionText != null) {
                holder.health_details_status.setVisibility(View.VISIBLE);
                holder.health_details_status.setText(detail.conclusionText);
            } else {
                // The status text is cleared as well as hidden, so a recycled row keeps no
                // conclusion from its previous item.
                holder.health_details_status.setText("");
                holder.health_details_status.setVisibility(View.GONE);
            }
            
            holder.img_arrow.setVisibility(View.VISIBLE);
            listDrawableManager.setSmallArrowBackground(holder.img_arrow);

            convertView.setOnClickListener(new onItemClickListner(position));
        }
        // The gauge container is emptied, and a fresh GaugeControl added, on every bind, whether
        // or not the detail has a gauge. Without removeAllViews, a recycled row would stack the
        // new control beside the one from its previous item.
        holder.health_details_image.removeAllViews();
        GaugeControl bar = new GaugeControl(activity, detail);
        holder.health_details_image.addView(bar);

        return convertView;
    }

    private class Holder {
        TextView health_details_name;
        TextView health_details_status;
        LinearLayout health_details_image;
        ImageView img_arrow;
        
        ViewGroup lay_current;
        TextView txt_current_label;
        TextView txt_current_value;
        
        ViewGroup lay_target;
        TextView txt_target_label;
        TextView txt_target_value;

        public Holder(View v) {
            health_details_name = (TextView) v.findViewById(R.id.health_details_name);
            health_details_status = (TextView) v.findViewById(R.id.health_details_status);
            health_details_image = (LinearLayout) v.findViewById(R.id.health_details_image);
            img_arrow = (ImageView) v.findViewById(R.id.img_arrow);
            
            lay_current = (ViewGroup) v.findViewById(R.id.lay_current);
            lay_target = (ViewGroup) v.findViewById(R.id.lay_target);
            
            // Both index blocks use the same child ids, so each label and value is looked up
            // inside its own group. A lookup from the row would find the current block's views
            // both times.
            txt_current_label = (TextView) lay_current.findViewById(R.id.txt_index_label);
            txt_current_value = (TextView) lay_current.findViewById(R.id.txt_index_value);
            
            txt_target_label = (TextView) lay_target.findViewById(R.id.txt_index_label);
            txt_target_value = (TextView) lay_target.findViewById(R.id.txt_index_value);
        }

    }

    class onItemClickListner implements View.OnClickListener {
        int position;

        onItemClickListner(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();

            // The id is read from the list by position at tap time and stored in
            // Storage.currentHealthDetailID before HealthDetailsIndexActivity starts for a result
            // with request code 0.
            Storage.currentHealthDetailID = details.get(position).id;

            intent.setClass(activity, HealthDetailsIndexActivity.class);
            activity.startActivityForResult(intent, 0);
        }
    }
}
