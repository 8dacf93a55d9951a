/*
 * Gauge data holder whose gaugeValues list is created empty, so it is non-null after construction,
 * alongside target, curentValue and visual_value.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.modules.health.objects.HealthVisualControl;

import java.util.ArrayList;

public class CircleGauge {

	public ArrayList<HealthVisualControl> gaugeValues = new ArrayList<HealthVisualControl>();
	public double target;
	public double curentValue;
	public double visual_value;

	public CircleGauge() {
	}
}
