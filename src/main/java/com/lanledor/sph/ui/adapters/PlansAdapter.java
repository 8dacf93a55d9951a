package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Plan;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.PlanDetailsActivity;
import com.lanledor.sph.ui.PlansActivity;
import com.lanledor.sph.ui.customviews.EllipsizingTextView;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;
import com.lanledor.sph.utils.ImageLoaderV4;
import com.lanledor.sph.utils.Utils;

import java.util.ArrayList;

/**
 * Plan list cells. Tapping a cell opens the plan details for a result. The tapped plan is kept so
 * its unread count can be changed when that screen returns.
 */
public class PlansAdapter extends ArrayAdapter<Plan> {
  
  private PlansActivity activity;
  private ArrayList<Plan> plans;
  private LayoutInflater inflater;
  private String adherence;
  private DrawableManager listDrawableManager;
  private DownloadImageWithMemoryCache imageDownloader;
  private Plan plan;
  private ImageLoaderV4<Plan> imageLoaderV4;
  private Plan currentPlan;
  
  /**
   * Constructor.
   * 
   * @param activity
   * @param plans
   */
  public PlansAdapter(PlansActivity activity, ArrayList<Plan> plans) {
    // The same list object is given to the base adapter and kept in plans. Rows are read from
    // plans, so the two must stay the same list.
    super(activity.getApplicationContext(), R.layout.plan_cell, plans);
    listDrawableManager = DrawableManager.getInstance(activity);
    adherence = Storage.adherenceTerm;
    // A null or empty term falls back to the default string. That value is written back to Storage
    // so later readers see the same term.
    if (adherence == null || adherence.equals("")) {
      adherence = activity.getString(R.string.default_adherence);
      Storage.adherenceTerm = adherence;
    }
    // The label is built once, here. A change to Storage.adherenceTerm after this adapter is
    // created does not show until a new adapter is made.
    adherence = Utils.removeCapitalizeFromFirstLetter(adherence);
    adherence = activity.getString(R.string.my_adherence, adherence);
    this.activity = activity;
    this.plans = plans;
    inflater = (LayoutInflater) activity
    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imageDownloader = DownloadImageWithMemoryCache.getInstance(activity);
  }
  
  /**
   * Changes only the plan last opened by a tap. It does nothing if no cell was tapped yet or the
   * count is the same, so an unchanged value causes no redraw.
   */
  public void setCurrentPlanUnreadReccomedations(String nrRec) {
    if (currentPlan != null && !currentPlan.unread_recommendations.equals(nrRec)) {
      currentPlan.unread_recommendations = nrRec;
      notifyDataSetChanged();
    }
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    Holder holder;
    // This field is overwritten on every bind, so it only ever holds the row bound last.
    plan = plans.get(position);
    // Views are looked up and backgrounds applied only when a cell is inflated. Recycled cells
    // keep them.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.plan_cell, null);
      holder = new Holder();
      holder.lay_lower = (ViewGroup) convertView.findViewById(R.id.lay_lower);
      holder.plan_image = (ImageView) convertView.findViewById(R.id.plan_image);
      holder.plan_title = (EllipsizingTextView) convertView.findViewById(R.id.plan_title);
      holder.txt_adherence_value = (TextView) convertView.findViewById(R.id.txt_adherence_value);
      holder.plan_description = (EllipsizingTextView) convertView
      .findViewById(R.id.plan_description);
      holder.txt_plan_count = (TextView) convertView.findViewById(R.id.txt_plan_count);
      holder.txt_adherence = (TextView) convertView.findViewById(R.id.txt_adherence);
      holder.iv_small_arrow = (ImageView) convertView.findViewById(R.id.iv_small_arrow);
      listDrawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WITH_TOP_PADDING);
      listDrawableManager.setSmallArrowBackground(holder.iv_small_arrow);
      convertView.setTag(holder);
    }
    holder = (Holder) convertView.getTag();
    // Line limits are set on every bind because a recycled cell keeps the limits of the row it
    // showed before.
    holder.plan_title.setMaxLines(2);
    holder.plan_title.setText(plan.long_display_name);
    // The badge is hidden for null or "0". INVISIBLE rather than GONE keeps its space, so the
    // title does not shift between rows.
    if (plan.unread_recommendations != null && !plan.unread_recommendations.equals("0")) {
      holder.txt_plan_count.setVisibility(View.VISIBLE);
      holder.txt_plan_count.setText(plan.unread_recommendations);
      
    } else {
      holder.txt_plan_count.setVisibility(View.INVISIBLE);
    }
    if (!plan.shows_adherence) {
      // Without the adherence row the description gets 4 lines. With it, 3.
      holder.plan_description.setMaxLines(4);
      holder.txt_adherence.setVisibility(View.GONE);
      holder.txt_adherence_value.setVisibility(View.GONE);
    } else {
      holder.txt_adherence.setText(adherence);
      holder.plan_description.setMaxLines(3);
      // A negative e_color hides both adherence labels even when shows_adherence is true. The
      // description still stays at 3 lines.
      if (plan.e_color >= 0) {
        holder.txt_adherence.setVisibility(View.VISIBLE);
        holder.txt_adherence_value.setVisibility(View.VISIBLE);
        holder.txt_adherence_value.setText(plan.e_adherence);
        holder.txt_adherence_value.setTextColor(plan.text_color);
      } else {
        holder.txt_adherence_value.setVisibility(View.GONE);
        holder.txt_adherence.setVisibility(View.GONE);
      }
    }
    holder.plan_description.setText(plan.description);
    // The image view is tagged with this row's media before the load is started.
    holder.plan_image.setTag(plan.media);
    imageDownloader.loadDrawable(plan.media, holder.plan_image);
    // A new listener is made per bind so a recycled cell opens the row it now shows, not the one
    // it showed before.
    OnCellClickListner onCellClickListner = new OnCellClickListner(position);
    convertView.setOnClickListener(onCellClickListner);
    return convertView;
  }
  
  private class OnCellClickListner implements View.OnClickListener {
    
    int position = 0;
    
    public OnCellClickListner(int position) {
      this.position = position;
    }
    
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(activity.getApplicationContext(), PlanDetailsActivity.class);
      // Kept so setCurrentPlanUnreadReccomedations can update this plan after the details screen
      // returns.
      currentPlan = plans.get(position);
      intent.putExtra("plan", currentPlan);
      activity.startActivityForResult(intent, 0);
    }
  }
  
  private static class Holder {
    
    ImageView plan_image;
    ImageView iv_small_arrow;
    ViewGroup lay_lower;
    EllipsizingTextView plan_title;
    EllipsizingTextView plan_description;
    TextView txt_adherence;
    TextView txt_adherence_value;
    TextView txt_plan_count;
  }
}
