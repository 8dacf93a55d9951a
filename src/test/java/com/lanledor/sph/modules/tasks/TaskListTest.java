/*
 * Robolectric tests of the task list screen as TaskSteps renders it on a tall screen. One test
 * compares every row's text with the expected groups, which have count headers, relative or
 * absolute due labels and healthies. It then expands the list with Show more and checks that a
 * disabled task starts no screen. The other test empties the server's task array in place, checks
 * the empty message, then restores the tasks and restarts the screen to see the list come back.
 */
package com.lanledor.sph.modules.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

	/** Open tasks grouped as version 2.0 asks, dated from today; show more; a disabled task stays shut. */
	@Test
	public void listShowsOpenTasksGrouped() throws Exception {
		Activity list = TaskSteps.openTasks();

		LocalDate today = LocalDate.now();
		// Both formatters use Locale.US so weekday and month abbreviations match the app's English
		// text on any machine.
		DateTimeFormatter weekday = DateTimeFormatter.ofPattern("EE", Locale.US), date = DateTimeFormatter.ofPattern("MMM dd", Locale.US);
		// Rows due soon show Today, Tomorrow, a time or Expires soon, later ones show a weekday,
		// and further ones show a month and day. Each group header starts with its task count,
		// which must match the rows under it.
		assertEquals(Arrays.asList("4 | Act quickly",
				"Take your morning pills | 08:00 AM | 5 healthies",
				"Rate your sleep | Expires soon | 3 healthies",
				"Stretch for five minutes | Today | 2 healthies",
				"Read about your heart | Today | 4 healthies",
				"8 | To do",
				"Write how you feel | Tomorrow | 2 healthies",
				"Your weekly questionnaire | Tomorrow | 10 healthies",
				"Did you feel dizzy? | " + weekday.format(today.plusDays(2)) + " | 2 healthies",
				"Measure your blood pressure | " + weekday.format(today.plusDays(3)) + " | 5 healthies",
				"Heart health questionnaire | 07:00 PM | 6 healthies",
				"Check your step counter | " + date.format(today.plusDays(8)) + " | 1 healthies",
				"Weigh yourself | " + date.format(today.plusDays(10)) + " | 3 healthies",
				"Weekly review with your coach | " + date.format(today.plusDays(12)) + " | 5 healthies",
				"4 | Also suggested",
				"Walk | 4 healthies",
				"Your mood | 1 healthies",
				"Your breakfast | 1 healthies",
				"Show more"), TaskSteps.texts(list));

		TaskSteps.tap(list, "Show more");
		List<String> more = TaskSteps.texts(list);
		// The expanded row is appended at the end of the rows.
		assertEquals("Sleep better | 2 healthies", more.get(more.size() - 1));

		TaskSteps.tap(list, "Weekly review");
		// Tapping the disabled task starts no activity.
		assertNull(Shadows.shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void noTaskShowsEmptyList() throws Exception {
		Activity home = Host.login("patient", "secret12");
		JsonArray tasks = Host.server().data().list("tasks");
		// A deep copy survives the removals below and is used to restore the tasks later.
		JsonArray saved = tasks.deepCopy();
		// The array is emptied in place, so the server, which holds the same JsonArray, has no
		// tasks to serve.
		while (tasks.size() > 0) {
			tasks.remove(0);
		}
		Activity list = Host.openHomeIcon(home, TaskSteps.TASKS_ICON);
		Host.waitFor(() -> list.findViewById(R.id.txt_empty_list).getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty_list).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.tasks_list).getVisibility());

		// Tasks that come in on a refresh hide the message again.
		tasks.addAll(saved);
		// The test sets the refresh return type before restarting and expects the restart to
		// reload the tasks from the server.
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
		assertTrue(Host.waitFor(() -> list.findViewById(R.id.tasks_list).getVisibility() == View.VISIBLE));
		// Once tasks are back, the message is GONE while the list itself was only INVISIBLE when
		// empty.
		assertEquals(View.GONE, list.findViewById(R.id.txt_empty_list).getVisibility());
	}
}
