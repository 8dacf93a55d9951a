/*
 * Serializable record for one recommendation inside a plan stage: adherence data, display texts
 * and flags, and an optional icon resource. The isHeader flag and headerText let the same type
 * stand for a header row.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class PlanRecommendation implements Serializable {

  /**
   * Sentinel meaning no icon was set; icon starts with this value.
   */
  private static final int NO_ICON = -1000;

  private static final long serialVersionUID = 1L;
  
  public int id;
  public int plan_stage_id;
  public int plan_id;
  public int weight;
  public boolean show_adherence;
  public boolean is_watched;
  public int e_recommendation_icon;
  public boolean is_mandatory;
  public boolean is_outside_period;
  public boolean has_expired;
  public int e_color;
  public String name;
  public String plan_name;
  public String display_name;
  public String description;
  public String details;
  public boolean isHeader;
  public String headerText;
  public boolean supressPadding;
  public String e_adherence;
  public int adherence_score;
  public String adherence_score_text;
  public int icon = NO_ICON;
  public String what_desc;
  public String why_desc;
  public String how_desc;
  
  public int backgroundRes;
  public int text_color;

  /**
   * Returns icon, which is NO_ICON (-1000) when nothing was assigned, so callers must check for
   * that value before using it as a resource.
   */
  public int getAdherenceImage() {
    if (icon != NO_ICON) {
      return icon;
    } else {
      return icon;
    }
  }
    
}
