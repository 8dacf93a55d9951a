/*
 * Base for observation input controllers. It holds the date views, typefaces and last-observation
 * flag that subclasses share. beforeInflate and setTypeface are empty hooks that subclasses may
 * override around building their UI.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbstractObservationController implements IObservationController, Serializable
{		 
	private static final long serialVersionUID = 1L;
	protected LinearLayout lay_obs_date;
	protected TextView txt_obs_date;
	protected Typeface inputsTypeface;
	protected Typeface headlinesTypeface;
	/**
	 * Set through setLastObservation. AbstractWarningController reads it to choose between
	 * submitting and continuing the warning checks.
	 */
	protected boolean isLastObservation;
	LinearLayout layout_2;
	
	@Override
	public abstract void SetBingingData(JSONObject jsonBindingData);
	
	@Override
	public void setLastObservation(boolean isLastObservation) 
	{
		this.isLastObservation = isLastObservation;
		
	}
	
	protected void beforeInflate(Context context)
	{
		
	}
	
	protected void setTypeface()
	{
		
	}
}
