/*
 * Contract each observation input type follows: load its data from JSON, build its row of views,
 * validate the user's input, and produce its answer as a string. setLastObservation marks the
 * final row.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanledor.sph.modules.observations.data.AbstractObservationData;
import com.lanledor.sph.ui.ObservationDetailsActivity;

import org.json.JSONObject;

public interface IObservationController
{
	public void SetBingingData(JSONObject jsonBindingData);
	public AbstractObservationData GetBingingData();
	
	/**
	 * isLastCell lets an implementation hide the separator after the final row.
	 */
	public LinearLayout CreateUI(final ObservationDetailsActivity activity, LayoutInflater inflater, boolean isFirstCell, boolean isLastCell);
	boolean ValidateUserInput(ObservationDetailsActivity activity);
	public void setLastObservation(boolean isLastObservation);
	String CreatJSONResponse();
}
