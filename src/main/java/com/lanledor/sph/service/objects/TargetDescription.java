/*
 * Serializable, cloneable record of one target: progress, status texts, trend flag, state and
 * display resources. clone makes a shallow copy, so the copy shares the String fields, and it
 * returns null if cloning throws.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class TargetDescription implements Cloneable, Serializable {
  
  private static final long serialVersionUID = 1L;
  
  /*0 = commit; 1 = accept;*/
  public static final int COMMIT_TARGET = 0;
  public static final int ACCEPT_TARGET = 1;
  
  public int target_id;
  public int target_progress;
  public String status_title;
  public String status_message;
  public String index_display_name;
  public String index_name;
  public String target_title;
  public String title;
  public String full_title;
  public String currentProgressPercentage;
  public boolean is_trend_good;
  public String e_target_state;

  public int dropColorRes;
  public int backgroundRes;
  public int target_color;

  public boolean has_ended;
  public int reach_points;
  /**
   * Upper padding is suppressed unless this is set to false.
   */
  public boolean supresUpperPadding = true;

  @Override
  public TargetDescription clone() {
    try {
      return (TargetDescription) super.clone();
    } catch (Exception e) {
      return null;
    }
  }
}
