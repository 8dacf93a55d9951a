/*
 * Holds one plan's stages, recommendations and content items for display. The stage and
 * recommendation lists are stored as passed in, while content items are collected afterwards
 * through the add methods. A caller-set realStage id is matched against the stages to find a
 * position, and the counters derive unread and total figures from the stored lists.
 */
package com.lanledor.sph.service.models;

import com.lanledor.sph.service.objects.PlanRecommendation;
import com.lanledor.sph.service.objects.PlanStage;
import com.lanledor.sph.service.objects.StageContentListItem;

import java.util.ArrayList;

public class PlanDetailsModel {

	private ArrayList<PlanStage> planStages;

	private ArrayList<StageContentListItem> planContentItems;

	private ArrayList<PlanRecommendation> planRecommendations, planRecommendationsNew;

	private PlanStage currentStage;

	private int realStage;

	/**
	 * @param currPlanStages
	 *            - raw PlanStage objects
	 */
	public PlanDetailsModel(ArrayList<PlanStage> currPlanStages, ArrayList<PlanRecommendation> currPlanRecommendations,
			ArrayList<PlanRecommendation> currPlanRecommendationsNew) {
		// Lists are kept by reference, so later changes by the caller show up in the getters and
		// counts.
		planStages = currPlanStages;

		planRecommendations = currPlanRecommendations;
		planRecommendationsNew = currPlanRecommendationsNew;

		planContentItems = new ArrayList<StageContentListItem>();
	}

	/**
	 * Requires setCurrentStage to have been given a non-null stage first.
	 */
	public String getCurrentPlanStageName() {
		return currentStage.name;
	}

	public PlanStage getCurrentStage() {
		return currentStage;
	}

	public int getNrPlanStages() {
		return planStages.size();
	}

	public ArrayList<PlanStage> getPlanStages() {
		return planStages;
	}

	public ArrayList<StageContentListItem> getPlanContentItems() {
		return planContentItems;
	}

	public ArrayList<PlanRecommendation> getPlanRecommendations() {
		return planRecommendations;
	}

	public ArrayList<PlanRecommendation> getPlanRecommendationsNew() {
		return planRecommendationsNew;
	}

	public void setCurrentStage(PlanStage currStage) {
		currentStage = currStage;
	}

	public void addPlanContentItem(StageContentListItem planStageItem) {
		if (planContentItems == null) {
			planContentItems = new ArrayList<StageContentListItem>();
		}

		planContentItems.add(planStageItem);
	}

	/**
	 * A linear scan rejects an item whose id matches one already held; returns true only when the
	 * item was added.
	 */
	public boolean addPlanUnicContentItem(StageContentListItem planStageItem) {
		if (planContentItems == null) {
			planContentItems = new ArrayList<StageContentListItem>();
		}
		boolean willInsert = true;

		int length = planContentItems.size();
		for (int i = 0; i < length; i++) {
			if (planContentItems.get(i).id == planStageItem.id) {
				willInsert = false;
				break;
			}
		}
		if (willInsert) {
			planContentItems.add(planStageItem);
		}
		return willInsert;
	}

	public int getRealStage() {
		return realStage;
	}

	public void setRealStage(int rStage) {
		realStage = rStage;
	}

	/**
	 * Returns the 1-based position of the stage whose id equals realStage, or -1 if none matches;
	 * e.g. a match at list index 2 gives 3.
	 */
	public int countIndexCurrentStage() {
		int curentStageIndex = -1;
		int i, length = planStages.size();
		for (i = 0; i < length; i++) {
			if (realStage == planStages.get(i).id) {
				curentStageIndex = i + 1;
				break;
			}
		}
		return curentStageIndex;
	}

	/**
	 * Null lists and null entries are skipped; each unwatched recommendation counts once for every
	 * list it appears in.
	 */
	public int countUnreadRecommendations() {
		int count = 0;
		if (planRecommendations != null) {
			for (PlanRecommendation recom : planRecommendations) {
				if (recom != null && !recom.is_watched) {
					count++;
				}
			}
		}
		if (planRecommendationsNew != null) {
			for (PlanRecommendation recom : planRecommendationsNew) {
				if (recom != null && !recom.is_watched) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Counts the items whose watched flag is false.
	 */
	public int getNrContentUnreadItems() {
		int count = 0;
		for (StageContentListItem contentItem : planContentItems) {
			if (contentItem.watched == false) {
				count++;
			}
		}
		return count;
	}

	public int getNrContentItems() {

		return planContentItems.size();
	}

	public int getNrPlanRecommendations() {
		return planRecommendations.size() + planRecommendationsNew.size();
	}
}
