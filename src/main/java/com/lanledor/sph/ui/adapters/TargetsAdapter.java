/*
 * Lists TargetDescription items in targets_cell rows with a title, description, colour flag and
 * arrow, and opens TargetDetailsActivity when a row is tapped. getView inflates and styles a row
 * only when none is offered for reuse, caches its views in a Holder tag, rebinds the texts and
 * flag image, and attaches a fresh click listener holding the row's position. The listener looks
 * up the target again at click time and passes it to the details screen as the
 * "target_description" extra, started for a result with request code 0.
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
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.TargetDescription;
import com.lanledor.sph.ui.TargetDetailsActivity;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

/**
 * This class is adapter for targets.
 */
public class TargetsAdapter extends ArrayAdapter<TargetDescription> {
  
  private Activity activity;
  private ArrayList<TargetDescription> targets;
  private LayoutInflater inflater;
  private DrawableManager drawableManager;
  /**
   * Reassigned at the start of every getView call; it only holds the item being bound.
   */
  TargetDescription targetDescription;
  
  /**
   * Constructor.
   * 
   * @param activity
   * @param targets
   */
  public TargetsAdapter(Activity activity, ArrayList<TargetDescription> targets) {
    super(activity.getApplicationContext(), R.layout.targets_cell, targets);
    this.activity = activity;
    this.targets = targets;
    inflater = (LayoutInflater) activity
    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    drawableManager = DrawableManager.getInstance(activity);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    targetDescription = targets.get(position);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.targets_cell, null);
      holder = new Holder();
      holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
      holder.txt_description = (TextView) convertView.findViewById(R.id.txt_description);
      holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
      holder.img_flag = (ImageView) convertView.findViewById(R.id.img_flag);
      drawableManager.setViewBackground(convertView, EDrawableFactory.CELL);
      drawableManager.setSmallArrowBackground(holder.iv_arrow);
      convertView.setTag(holder);
    }
    // Read from the tag on every call, which also covers a freshly inflated row because its tag
    // was set just above.
    holder = (Holder) convertView.getTag();
    holder.txt_title.setText(targetDescription.index_display_name);
    holder.txt_description.setText(targetDescription.target_title);
    // dropColorRes is used as a drawable resource id, so it must name a valid resource.
    holder.img_flag.setImageResource(targetDescription.dropColorRes);
    // A new listener per bind carries the current position, so a recycled row opens the target it
    // now shows and not the one it first displayed.
    OnCellClickListner onCellClickListner = new OnCellClickListner(position);
    convertView.setOnClickListener(onCellClickListner);
    return convertView;
  }
  
  /**
   * This class describes item holder.
   */
  private static class Holder {
    
    TextView txt_title;
    TextView txt_description;
    ImageView iv_arrow;
    ImageView img_flag;
  }
  
  /**
   * Holds only a position and resolves it against the adapter's targets list when tapped.
   */
  private class OnCellClickListner implements View.OnClickListener {
    
    int position = 0;
    
    public OnCellClickListner(int position) {
      this.position = position;
    }
    
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(activity, TargetDetailsActivity.class);
      // Looks up the target at click time, so a change to the list between binding and tapping
      // yields whatever item is at that position then; putExtra needs TargetDescription to be
      // Serializable or Parcelable.
      TargetDescription targetDescription = targets.get(position);
      intent.putExtra("target_description", targetDescription);
      activity.startActivityForResult(intent, 0);
    }
  }
}
