/*
 * Robolectric tests of what happens after a task's details screen is closed, using the TaskSteps
 * and TaskDetailsTest helpers. One test submits a text task and checks the toast, the stored
 * report, the patient's healthies on the server, the list no longer showing the task, and then,
 * back on home, the healthies icon and the tasks badge. The other checks that Later stores nothing
 * and keeps the task listed, and that submitting a task without controls stores an empty object.
 */
package com.lanledor.sph.modules.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.HomeIcon;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TaskSubmitTest {

	/** What the home icon of the given e_home_screen_icon shows in the view of the given id. */
	static String homeIcon(int eHomeScreenIcon, int id) {
		// Scans the home icons and returns the text of the first one with that e_home_screen_icon,
		// or null when none has it.
		for (HomeIcon icon : HomeScreenManager.icons) {
			if (icon.getIconData().e_home_screen_icon == eHomeScreenIcon) {
				return ((TextView) icon.GetView().findViewById(id)).getText().toString();
			}
		}
		return null;
	}

	/** The report is stored, the healthies credited and shown, the task leaves the list, home shows the new total. */
	@Test
	public void submitReportsCreditsHealthiesAndRefreshes() throws Exception {
		Activity list = TaskSteps.openTasks();
		// The patient's balance is read before submitting, so the credit is checked as a
		// difference.
		int healthies = TaskSteps.healthies();
		Activity feel = TaskSteps.openTask(list, "Write how you feel");
		TaskDetailsTest.type(feel, 0, "Rested");
		TaskDetailsTest.click(feel, R.id.btn_submit);
		TaskSteps.back(feel, list);
		Host.waitFor(() -> !TaskSteps.texts(list).toString().contains("Write how you feel"));

		assertEquals("Well done! You earned 2 healthies.", ShadowToast.getTextOfLatestToast());
		assertFalse(TaskSteps.texts(list).toString().contains("Write how you feel"));
		assertEquals(JsonParser.parseString("{'5041':'Rested'}"), TaskSteps.report(504).get("data"));
		assertEquals(healthies + 2, TaskSteps.healthies());

		// Leaving the list and handing its result to home lets the home screen refresh its icons.
		list.onBackPressed();
		TaskSteps.back(list, TaskSteps.home);
		// Icon 9 is the home icon asserted to show the healthies total.
		Host.waitFor(() -> String.valueOf(healthies + 2).equals(homeIcon(9, R.id.txt_healthies_value)));
		assertEquals(String.valueOf(healthies + 2), homeIcon(9, R.id.txt_healthies_value));
		// The badge counts the server's tasks minus the submitted one.
		assertEquals(String.valueOf(Host.server().data().list("tasks").size() - 1), homeIcon(TaskSteps.TASKS_ICON, R.id.txt_badge_val));
	}

	/** Later leaves the task open; a task with no controls is dismissed with "{}". */
	@Test
	public void laterLeavesTaskAndNoControlTaskIsDismissed() throws Exception {
		Activity list = TaskSteps.openTasks();
		Activity feel = TaskSteps.openTask(list, "Write how you feel");
		TaskDetailsTest.type(feel, 0, "Rested");
		TaskDetailsTest.click(feel, R.id.btn_later);
		TaskSteps.back(feel, list);
		// After Later, the server has no report for task 504, and the row stays in the list.
		assertNull(TaskSteps.report(504));
		assertTrue(TaskSteps.texts(list).toString().contains("Write how you feel"));

		Activity counter = TaskSteps.openTask(list, "Check your step counter");
		TaskDetailsTest.click(counter, R.id.btn_submit);
		TaskSteps.back(counter, list);
		Host.waitFor(() -> !TaskSteps.texts(list).toString().contains("Check your step counter"));
		// A task with no controls submits an empty JSON object as its data.
		assertEquals(JsonParser.parseString("{}"), TaskSteps.report(514).get("data"));
	}
}
