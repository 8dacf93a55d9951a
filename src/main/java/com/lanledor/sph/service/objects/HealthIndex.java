/*
 * Groups one health index: its visual bounds, observation history, the HealthIndexData summary and
 * three title/text pairs explaining the result. Fields are public and there is no logic.
 */
package com.lanledor.sph.service.objects;

import java.util.ArrayList;

public class HealthIndex {
  public double visual_max;
  public double visual_min;
  public ArrayList<HealthDetailsObservation> observations;
  public HealthIndexData indexData;
  public int id;
  public String index_state_text;

  public String what_happened_title;
  public String what_happened_text;
  public String in_simple_words_title;
  public String in_simple_words_text;
  public String what_can_be_done_title;
  public String what_can_be_done_text;
}
