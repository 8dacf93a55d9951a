/*
 * Holds display data for one health measure and computes its gauge positions once, then marks them
 * as computed.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.modules.health.objects.HealthVisualControl;

import java.util.ArrayList;

public class HealthDescription{
    public int id;
    public String name;
    public String title;
    public boolean hasMeasures;
    public float visualValue;
    public float visualMax;
    public float visualMin;
    public int obsVisualMin;
    public int obsVisualMax;
    public float arrowPosition;
    public float redPosition;
    public float yellowPosition;
    public float curentValue;
    public boolean display_gauge;

    public boolean hasDetails;
    public boolean isValid = true;

    public String trendChageMessage;
    public String conclussionText;

    public ArrayList<HealthVisualControl> visualControls = new ArrayList<HealthVisualControl>();

    /**
     * Skipped when measures are already computed or isValid is false. arrowPosition is
     * curentValue's fraction of the visualMin to visualMax span, so 50 on a 0 to 200 span gives
     * 0.25; at or above visualMax it is pinned to 0.99. Each visual control is computed after
     * that, and hasMeasures is set last.
     */
    public void computeMeasures(){
        if(hasMeasures || !isValid) return;

        if(curentValue <visualMax ) this.arrowPosition = (curentValue - this.visualMin) / (this.visualMax - this.visualMin);

        else{
            this.arrowPosition = 0.99f;
        }

        for(HealthVisualControl control: visualControls){
            control.computeUIMeasures(false, this);
        }

        hasMeasures = true;
    }
}
