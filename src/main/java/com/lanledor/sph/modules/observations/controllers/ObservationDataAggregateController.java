/*
 * Pairs a title and a list of observation controllers with a leading type id. The title is exposed
 * through TableItem, so the group can appear as a table row.
 */
package com.lanledor.sph.modules.observations.controllers;

import com.lanledor.sph.service.models.TableItem;

import java.util.List;

/**
 * Groups one or more observation controllers under a common title.
 */
public class ObservationDataAggregateController implements TableItem{
	
	private String title;
	/**
	 * The list is held by reference: the constructor and setter store the caller's list, so later
	 * changes to that list show through getObservationControllers.
	 */
	private List<AbstractObservationController> observationControllers;
	
	private int leadingObservationTypeId;
	
	public ObservationDataAggregateController(String title,
			List<AbstractObservationController> observationControllers,
			int leadingObservationTypeId) {
		super();
		this.title = title;
		this.observationControllers = observationControllers;
		this.leadingObservationTypeId = leadingObservationTypeId;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * The TableItem text is the same title that getTitle returns.
	 */
	@Override
	public String getText() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public List<AbstractObservationController> getObservationControllers() {
		return observationControllers;
	}
	
	public void setObservationControllers(
			List<AbstractObservationController> observationControllers) {
		this.observationControllers = observationControllers;
	}

	public int getLeadingObservationTypeId() {
		return leadingObservationTypeId;
	}

	public void setLeadingObservationTypeId(int leadingObservationTypeId) {
		this.leadingObservationTypeId = leadingObservationTypeId;
	}

}
