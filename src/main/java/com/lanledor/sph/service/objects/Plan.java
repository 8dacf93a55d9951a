/*
 * Serializable record for one plan assigned to a user: descriptive texts, timing strings, the
 * adherence score with its texts, and display colors. It is also an ImageLoaderV4.ILoader, so the
 * image loader can fetch its picture.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.utils.ImageLoaderV4;

import java.io.Serializable;

public class Plan implements Serializable, ImageLoaderV4.ILoader {
  
  private static final long serialVersionUID = 1L;
  
  public int plan_id;
  public String name;
  public String description;
  public String plan_points;
  public String url;
  public String media;
  public int user_id;
  public String start_time;
  public String assignment_time;
  public String freq;
  public String endorsers;
  public String adherence_score_text;
  public double adherence_score;
  public String e_adherence;
  public String e_period_text;
  public String e_status_text;
  public int e_color;
  public String unread_recommendations;
  public boolean hasDetails;
  public String adherence_status_message;
  public String attachment;
  public String e_primary_type;
  public int selectedRecommendationId;
  public int currentStageId;
  public String short_display_name;
  public String long_display_name;
  public boolean shows_adherence;
  public String primary_type_text;
  public int text_color;

  /**
   * The loader gets media, not url, so the picture comes from the media field.
   */
  @Override
  public String getUrl() {
    return media;
  }
}
