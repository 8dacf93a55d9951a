/*
 * One point in an observation history: its value, dates, display texts, color and bar height.
 */
package com.lanledor.sph.service.objects;

public class HealthDetailsObservation {
  public String displayedDate;
  public String measurement_date;
  public String year;
  public double value;
  public String initialDate;
  public int Color = 0;
  public int height;
  public int e_color;
  public String value_text;

  /**
   * Takes the text before the first hyphen as year. initialDate must be non-null, and with no
   * hyphen the whole string becomes year.
   */
  public void parseDateAndYear() {
    String[] array = initialDate.split("-");
    year = array[0];
  }
}
