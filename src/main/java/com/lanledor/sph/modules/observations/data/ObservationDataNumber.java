/*
 * Shared numeric base: warning bounds are doubles and the last value is a Number holding an
 * Integer or a Double.
 */
package com.lanledor.sph.modules.observations.data;

public abstract class ObservationDataNumber extends AbstractObservationData{
	public double warning_value_min;	
	public double warning_value_max;
	public Number last_observation_value;
	
	/**
	 * This hides the base class unit field, so subclass assignments and toString use this one.
	 */
	public String unit;
	
	public void dispplay(){
		
	}

	@Override
	public String toString() {
		return "ObservationDataNumber [name="+name
				+", warning_value_min="
				+ warning_value_min + ", warning_value_max="
				+ warning_value_max + ", last_observation_value="
				+ last_observation_value + ", unit=" + unit + "]";
	}
	
}
