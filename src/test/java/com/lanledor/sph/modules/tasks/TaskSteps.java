package com.lanledor.sph.modules.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What the tasks tests do as the user: open Tasks and a task, read the rows and dialogs, go back. */
final class TaskSteps {

	static final int TASKS_ICON = 1;

	/** The home screen the last openTasks logged in to. */
	static Activity home;

	private TaskSteps() {
	}

	/** Logs the patient in and touches the TASKS icon; returns the list once it shows its tasks. */
	static Activity openTasks() throws Exception {
		home = Host.login("patient", "secret12");
		Activity list = Host.openHomeIcon(home, TASKS_ICON);
		Host.waitFor(() -> ((ExpandableListView) list.findViewById(R.id.tasks_list)).getExpandableListAdapter() != null);
		return list;
	}

	/** The list's rows as laid out on a tall screen. */
	static List<View> rows(Activity list) {
		ExpandableListView view = list.findViewById(R.id.tasks_list);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 6000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < view.getChildCount() - view.getFooterViewsCount(); i++) {
			rows.add(view.getChildAt(i));
		}
		return rows;
	}

	/** What the list's rows show. */
	static List<String> texts(Activity list) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(list)) {
			texts.add(text(row));
		}
		return texts;
	}

	/** What a row shows: its texts, " | " between them. */
	static String text(View row) {
		StringBuilder text = new StringBuilder();
		if (row instanceof TextView && row.getVisibility() == View.VISIBLE && ((TextView) row).length() > 0) {
			text.append(((TextView) row).getText());
		} else if (row instanceof ViewGroup && row.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				String child = text(((ViewGroup) row).getChildAt(i));
				text.append(text.length() > 0 && child.length() > 0 ? " | " : "").append(child);
			}
		}
		return text.toString();
	}

	/** Taps the list row whose text starts with the given one. */
	static void tap(Activity list, String start) {
		ExpandableListView view = list.findViewById(R.id.tasks_list);
		for (View row : rows(list)) {
			if (text(row).startsWith(start)) {
				int position = view.getPositionForView(row);
				view.performItemClick(row, position, view.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + start);
	}

	/** Opens the task named so from the list; returns its details screen once they show. */
	static BaseTaskDetailsActivity openTask(Activity list, String name) {
		tap(list, name);
		BaseTaskDetailsActivity details = (BaseTaskDetailsActivity) Host.awaitNext(list);
		Host.waitFor(() -> details.findViewById(R.id.scroll_content).getVisibility() == View.VISIBLE);
		return details;
	}

	/** The message of the dialog showing now, or null; the user closes it. */
	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		dialog.dismiss();
		return ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
	}

	/** The screen finished: the system hands its result to the screen that started it. */
	static void back(Activity from, Activity to) {
		Host.waitFor(from::isFinishing);
		Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
				Shadows.shadowOf(from).getResultIntent());
	}

	/** The stored report of the task, or null. */
	static JsonObject report(int taskId) {
		for (JsonElement e : Host.server().data().list("task_reports")) {
			if (e.getAsJsonObject().get("task_id").getAsInt() == taskId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static int healthies() {
		JsonObject patient = Host.server().data().patient("patient");
		return patient.has("healthies") ? patient.get("healthies").getAsInt() : 0;
	}
}
