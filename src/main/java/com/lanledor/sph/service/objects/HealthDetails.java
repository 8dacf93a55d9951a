/*
 * Holds the data behind one health gauge screen: observations, texts, a CircleGauge, and the
 * angles for its target mark and arrow. computeMeasures places gauge values on a 180-degree arc
 * between obs_visual_min and obs_visual_max. It then lets each gauge control compute its own UI
 * measures against this object, so the bounds and gauge values must be set first.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.modules.health.objects.HealthVisualControl;

import java.util.ArrayList;

public class HealthDetails {
  public ArrayList<HealthDetailsObservation> observations;
  public String title;
  public String curentValueText;
  public String targetText;
  public String status;
  public String conclusionText;

  public float obs_visual_min;
  public float obs_visual_max;
  public CircleGauge gauge;
  public String name;
  public int id;
  public float arrowAngle;
  public float targetAngle;
  public boolean showState;
  public boolean showValue;
  public boolean hasMeasures;

  public HealthDetails() {
    gauge = new CircleGauge();
  }

  public void computeMeasures() {
    if (gauge != null) {
      // Maps a value onto 0 to 180 degrees. With min 0 and max 200, a target of 100 gives 100 /
      // 200 × 180 = 90. Only negative results are clamped, so a value above max gives more than
      // 180.
      float range = obs_visual_max - obs_visual_min;
      targetAngle = (float)((gauge.target - obs_visual_min) / (range)) * 180f;
      arrowAngle = (float)((gauge.visual_value - obs_visual_min) / (range)) * 180f;
      if (targetAngle < 0) {
        targetAngle = 0;
      }
      if (arrowAngle < 0) {
        arrowAngle = 0;
      }
      // Each control receives this object after both angles are final, so it can read them.
      for (HealthVisualControl control : gauge.gaugeValues) {
        control.computeUIMeasures(false, this);
      }
      hasMeasures = true;
    }
  }

  @Override
  public String toString() {
    return "HealthDetails [obs_visual_min=" + obs_visual_min + ", obs_visual_max=" + obs_visual_max + ", gauge=" + gauge.target + "]";
  }
}
