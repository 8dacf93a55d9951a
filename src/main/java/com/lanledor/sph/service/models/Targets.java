/*
 * Collects target descriptions in two first-in-first-out queues, commit and accept, which the poll
 * methods drain one at a time, plus a separate list read as a whole.
 */
package com.lanledor.sph.service.models;

import com.lanledor.sph.service.objects.TargetDescription;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class Targets {

	private Queue<TargetDescription> commitTargets;

	private Queue<TargetDescription> acceptTargets;
	
	/**
	 * Kept apart from the queues and never drained by polling.
	 */
	private ArrayList<TargetDescription> targets;

	
	public Targets() {
		commitTargets = new LinkedList<TargetDescription>();
		acceptTargets = new LinkedList<TargetDescription>();
		targets = new ArrayList<TargetDescription>();
	}
	
	public void addTarget(TargetDescription target){
		targets.add(target);
	}
	
	public ArrayList<TargetDescription> getTargets(){
		return targets;
	}

	public void addCommitTarget(TargetDescription targetDescription) {
		commitTargets.add(targetDescription);
	}

	public void addAcceptTargets(TargetDescription targetDescription) {
		acceptTargets.add(targetDescription);
	}

	/**
	 * Returns null once the queue is empty, as Queue.poll does.
	 */
	public TargetDescription pollAcceptTarget() {
		return acceptTargets.poll();
	}

	public TargetDescription pollCommitTarget() {
		return commitTargets.poll();
	}

	/**
	 * Checks only the two queues; targets added through addTarget do not count.
	 */
	public boolean containsNoTarget() {
		return (commitTargets == null || commitTargets.size() == 0)
				&& (acceptTargets == null || acceptTargets.size() == 0);
	}
}
