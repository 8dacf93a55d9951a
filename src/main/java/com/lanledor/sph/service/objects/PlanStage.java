/*
 * Holds one stage of a plan. Server fields are kept as strings except id, while displayName,
 * color, backgroundRes, checkVisibility and supressPadding are display state, with padding
 * suppressed by default.
 */
package com.lanledor.sph.service.objects;

public class PlanStage {
	public int id;
	public String plan_id;
	public String name;
	public String description;
	public String update_time;
	public String creation_time;
	public String created_by;
	public String last_modified_by;
	public String stage_order;
	public String stage_transition_value;
	public String transition_by_stage;
	public String adherence_val_for_stage_transition;
	public String e_stage_transition_period;
	public String incentive_points;
	
	public String displayName;
	public int color;
	public int backgroundRes;
	public int checkVisibility;
	public boolean supressPadding = true;
}
