/*
 * Shows the user's tasks as an expandable list whose groups are header rows built here, not sent
 * by the server. A GET_TASKS request is sent, and onRequestSucces passes the result to
 * MakeDatasource, which fills the parallel arrays headerTasks and childTasks through addHeader.
 * The adapter and the child click listener both index these arrays by group position, so the two
 * must stay aligned. The list is refetched when Storage.returner asks for it on restart or after a
 * detail page returns, and when the default time zone changes on resume.
 */
package com.lanledor.sph.modules.tasks.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;
import com.lanledor.sph.service.models.ITasksGroups;
import com.lanledor.sph.service.models.NewTasksGroups;
import com.lanledor.sph.service.models.TasksGroups;
import com.lanledor.sph.service.objects.ETaskDueDateType;
import com.lanledor.sph.service.objects.Task;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.SingleRequestSuportActivity;
import com.lanledor.sph.ui.adapters.ExpandableTaskAdapter;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimeZone;

public class TaskListActivity extends SingleRequestSuportActivity<ITasksGroups> {
	private ExpandableListView tasks_list;
	private TextView txt_empty_list;

	public static final String TITLE = "title";
	public static final String NR_HEALTHIES = "nr_healthies";

	int lower;
	private ExpandableTaskAdapter adapter;
	Toast toast;
	boolean listHasMid;
	public boolean showOverdueTasks = false;
	private int overdueGroupIndex, headerIndex;
	private Task[] headerTasks;
	private ArrayList<Task>[] childTasks;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.string.page_task_error_get_task);

		setContentView(R.layout.tasks);
		// Clears any earlier refresh request, so onRestart does not refetch until a later screen
		// sets RETURN_WITH_REFRESH again.
		Storage.returner = ReturnTypes.RETURN_NORMAL;

		String title = getPageTitle(R.string.b13_general_task);

		setPageHeader(title, null);

		// The request is asynchronous; the list is built later in onRequestSucces, and true starts
		// the circular progress indicator.
		getServerTasks(true);

		// add a divider after the last task
		tasks_list.addFooterView(getLayoutInflater().inflate(R.layout.task_last_divider, null));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The -1 default stands for a missing extra; only a positive count opens the healthies
		// dialog.
		int healthies = intent.getIntExtra(NR_HEALTHIES, -1);
		if (healthies > 0) {
			CustomDialogManager.showHealthies(this, healthies);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// check if need to refresh data (there was a task done, etc)
		if (Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
			// Replacing the flag before refetching stops the next restart from refetching again.
			Storage.returner = ReturnTypes.REFRESH_HOME_SCREEN;
			getServerTasks(true);
		}
	}

	@Override
	protected void onRequestSucces(ITasksGroups tasks) {

		if (tasks.hasNoTask()) {
			txt_empty_list.setVisibility(View.VISIBLE);
		} else {
			txt_empty_list.setVisibility(View.GONE);
		}

		// MakeDatasource returns true only when no tasks came back and no list was ever built, and
		// then no adapter is created. If a list existed before, headerTasks is now empty, so the
		// new adapter has no groups.
		if (!MakeDatasource(tasks)) {
			adapter = new ExpandableTaskAdapter(this, childTasks, headerTasks);

			tasks_list.setAdapter(adapter);

			// Groups are expanded by index, in the order addHeader filled headerTasks; the group
			// at overdueGroupIndex, if any, stays collapsed.
			for (int i = 0; i < headerTasks.length; i++) {
				if (i != overdueGroupIndex) {
					tasks_list.expandGroup(i);
				}
			}

			// A congratulation toast from onActivityResult stays up only until the refreshed list
			// arrives here.
			if (toast != null) {
				toast.cancel();
			}
		}

	}

	@Override
	protected void linkUI() {
		tasks_list = (ExpandableListView) findViewById(R.id.tasks_list);
		txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
	}

	@Override
	protected void setListeners() {
		// set listeners
		tasks_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// childPosition indexes the list after addHeader inserted a show-more placeholder,
				// so the placeholder's clicks also land here and reach the adapter first.
				final Task task = childTasks[groupPosition].get(childPosition);

				// let the adapter handle the click first
				if (adapter.onChildClick(task, groupPosition)) {
					return true;
				}
				if (!task.enabled) {
					// Returning false for a disabled task leaves the click unconsumed, and no
					// details page opens.
					return false;
				}

				// The details class is chosen by the task type; the id is sent as a String extra,
				// and the result comes back to onActivityResult.
				final Intent intent = new Intent(TaskListActivity.this, TaskDetailsFactory.GetClassType(task.type));
				intent.putExtra("id", String.valueOf(task.id));
				startActivityForResult(intent, 0);
				return true;
			}
		});

	}

	private void getServerTasks(boolean startCircularProgress) {
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_TASKS, startCircularProgress, null);
	}

	/*
	 * sets the page title
	 */
	private void setPageHeader(String pageTitle, String pageHeader) {
		// Only the title is used; the pageHeader argument is ignored.
		new PageHeader.Builder(this, pageTitle).build();
	}

	/**
	 * Orders tasks by expiration_date in its natural order; object1's expiration_date must be
	 * non-null.
	 */
	public class byExpirationDateComparator implements Comparator<Task> {
		@Override
		public int compare(Task object1, Task object2) {
			return object1.expiration_date.compareTo(object2.expiration_date);
		}

	}

	/**
	 * Rebuilds headerTasks and childTasks from a fresh server result and updates the home screen
	 * task badge. The old grouping (TasksGroups) and the new one (NewTasksGroups) give different
	 * sets of groups.
	 */
	private boolean MakeDatasource(ITasksGroups tasks) {
		boolean isListEmpty = false;

		if (tasks.hasNoTask()) {
			tasks_list.setVisibility(View.INVISIBLE);

			HomeScreenManager.updateTasksBadge(0);

			// With no tasks and no earlier list the caller skips building an adapter; with an
			// earlier list, an empty header array makes the redrawn list show no groups.
			if (headerTasks == null)
				isListEmpty = true;
			else
				headerTasks = new Task[0];
		} else {
			tasks_list.setVisibility(View.VISIBLE);

			HomeScreenManager.updateTasksBadge(tasks.getNrOfTasks());

			int nrHeaders = tasks.getNumberOfHeaders();

			// Both arrays are sized by the header count, and addHeader fills them from index 0,
			// skipping groups that have no tasks.
			headerTasks = new Task[nrHeaders];
			childTasks = (ArrayList<Task>[]) new ArrayList[nrHeaders];
			headerIndex = 0;
			overdueGroupIndex = -1;

			// The order of the addHeader calls sets the group order. For example, if today's list
			// is empty, the overdue group lands at index 0.
			if (tasks instanceof TasksGroups) {
				TasksGroups oldTasksGroups = (TasksGroups) tasks;

				// add header if has tasks
				addHeader(oldTasksGroups.getTodayTasks(), ETaskDueDateType.TODAY);
				addHeader(oldTasksGroups.getOverdueTasks(), ETaskDueDateType.OVERDUE);
				addHeader(oldTasksGroups.getThisWeekTasks(), ETaskDueDateType.THIS_WEEK);
				addHeader(oldTasksGroups.getOtherTasks(), ETaskDueDateType.OTHER);
			} else // is NewTasksGroups
			{
				NewTasksGroups newTasksGroups = (NewTasksGroups) tasks;

				addHeader(newTasksGroups.getTasksActQuickly(), ETaskDueDateType.ACT_QUICKLY);
				addHeader(newTasksGroups.getTasksToDo(), ETaskDueDateType.TO_DO);
				addHeader(newTasksGroups.getTasksAlsoSuggested(), ETaskDueDateType.ALSO_SUGGESTED);
			}

		}

		return isListEmpty;
	}

	/**
	 * Builds a header row for one non-empty group and stores it with its tasks at headerIndex. It
	 * changes the caller's list in place when it adds a show-more row.
	 */
	private final void addHeader(ArrayList<Task> headerChildTasks, ETaskDueDateType taskType) {
		if (headerChildTasks != null && headerChildTasks.size() != 0) {
			// create the group header
			final Task header = new Task();
			header.isHeader = true;
			header.taskType = taskType;
			header.headerText = this.getString(taskType.getHeaderResId());
			header.enabled = true;
			header.noOfTasks = headerChildTasks.size();
			header.dateHeader = this.getString(taskType.getDateHeaderResId());

			// Example: a group of 5 tasks whose type shows "more" becomes 6 entries, with the
			// placeholder at index 3 after the first three tasks. noOfTasks was read earlier, so
			// it stays 5.
			if (taskType.displayShowMore() && headerChildTasks.size() > 3) {
				final Task showMoreTask = new Task();
				showMoreTask.isShowMoreTask = true;
				showMoreTask.enabled = true;
				header.isShowMoreTask = true;

				headerChildTasks.add(3, showMoreTask);
			}

			headerTasks[headerIndex] = header;
			// The post-increment stores the header and its children at the same index and moves on
			// to the next free slot.
			childTasks[headerIndex++] = headerChildTasks;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled details page leaves the list as it is.
		if (resultCode != RESULT_CANCELED) {
			if (Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH)) {
				// The message is cleared after it is shown, so it appears only once.
				if (Storage.TaskListSubmitCongratMessage != null && Storage.TaskListSubmitCongratMessage.length() > 0) {
					ShowDialog(Storage.TaskListSubmitCongratMessage);
					Storage.TaskListSubmitCongratMessage = null;
				}

				// Refetches without the progress indicator, so the toast stays visible while the
				// refetch runs.
				getServerTasks(false);
			}
		}
	}

	private void ShowDialog(String mess) {
		toast = CustomDialogManager.createToast(this, mess, Toast.LENGTH_SHORT);
		// Both offsets are half of the toast's defaults.
		toast.setGravity(8, toast.getXOffset() / 2, toast.getYOffset() / 2);
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		// This relies on the toast view being a LinearLayout whose first child is a TextView; any
		// other layout throws a ClassCastException.
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetches only when a time zone was saved and it differs from the current default;
		// nothing here updates the saved value.
		if (Storage.lastTimeZone != null) {
			if (!Storage.lastTimeZone.equals(TimeZone.getDefault())) {
				getServerTasks(true);
			}
		}
	}

}
