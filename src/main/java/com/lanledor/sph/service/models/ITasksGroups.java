/*
 * Contract for grouping tasks one at a time, ordering the groups, and counting tasks and headers.
 */
package com.lanledor.sph.service.models;

import com.lanledor.sph.service.objects.Task;

public interface ITasksGroups {
	
	void sortTasks();

	boolean hasNoTask();
	
	void computeTaskType(Task task);

	int getNumberOfHeaders();

	int getNrOfTasks();

}
