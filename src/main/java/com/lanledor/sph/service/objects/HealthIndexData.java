/*
 * Summary values for one health index: title, target and current value with their texts, which
 * direction counts as good, unit title and trend details. Target and visual value are strings,
 * while the current value is a double.
 */
package com.lanledor.sph.service.objects;

public class HealthIndexData {
  public int id;
  public String title;
  public boolean is_low_good;
  public boolean is_high_good;
  public String target;
  public String target_text;
  public double current_value;
  public String current_value_text;
  public String conclusion_text;
  public String name;
  public String unit_display_title;
  public String visual_value;
  public String trend_change_message;
  public String e_trend;
  public String trend_text;
  public String trend_begin_date;
}
