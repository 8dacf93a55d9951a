package com.lanledor.sph.modules.quiz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What the questionnaire tests do as the patient: open one, answer, submit, go back. */
final class QuizSteps {

	private QuizSteps() {
	}

	/** Touches the row of the list that holds the text, once the list shows it; returns what it opens. */
	static Activity open(Activity screen, int listId, String text) {
		ListView list = screen.findViewById(listId);
		ArrayList<View> found = new ArrayList<>();
		assertTrue("no row " + text, Host.waitFor(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 6000);
			for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
				list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				if (!found.isEmpty()) {
					found.set(0, list.getChildAt(i));
				}
			}
			return !found.isEmpty();
		}));
		int position = list.getPositionForView(found.get(0));
		if (!found.get(0).performClick()) {
			list.performItemClick(found.get(0), position, list.getItemIdAtPosition(position));
		}
		return Host.next(screen);
	}

	/** From the start: Tasks on the home screen, the task, its Start button; the questions once shown. */
	static QuizActivity openFromTask(String task) throws Exception {
		return openFromTask(Host.openHomeIcon(Host.login("patient", "secret12"), EMobileHomeScreenIcons.TASKS.GetOrder()), task);
	}

	/** The same from the task list shown. */
	static QuizActivity openFromTask(Activity tasks, String task) {
		Activity details = open(tasks, R.id.tasks_list, task);
		assertTrue(Host.waitFor(() -> details.findViewById(R.id.scroll_content).getVisibility() == View.VISIBLE));
		details.findViewById(R.id.btn_submit).performClick();
		return shown((QuizActivity) Host.next(details));
	}

	static QuizActivity shown(QuizActivity quiz) {
		assertTrue(Host.waitFor(() -> ((ViewGroup) quiz.findViewById(R.id.lay_content)).getChildCount() > 0));
		return quiz;
	}

	/** The question numbered so (they show in their order, the Submit row last). */
	static View question(QuizActivity quiz, int number) {
		return ((ViewGroup) quiz.findViewById(R.id.lay_content)).getChildAt(number - 1);
	}

	/** The first view of the type in the tree that shows the text (any text for null). */
	static <T extends View> T find(View root, Class<T> type, String text) {
		List<T> all = all(root, type);
		for (T view : all) {
			if (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
		}
		return null;
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> all = new ArrayList<>();
		if (type.isInstance(root)) {
			all.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			all.addAll(all(((ViewGroup) root).getChildAt(i), type));
		}
		return all;
	}

	/** Touches what shows the text in the question (or the row around it). */
	static void tap(QuizActivity quiz, int number, String text) {
		View view = find(question(quiz, number), TextView.class, text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Opens the question's value list (it shows the value now) and picks the item. */
	static void pick(QuizActivity quiz, int number, String shown, String item) {
		tap(quiz, number, shown);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			if (item.equals(dialog.getListView().getItemAtPosition(i).toString())) {
				Shadows.shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	static void submit(QuizActivity quiz) {
		quiz.findViewById(R.id.btn_submit_quiz).performClick();
	}

	/** The questionnaire run the server opened last. */
	static JsonObject lastRun() {
		JsonArray runs = Host.server().data().list("quiz_runs");
		return runs.get(runs.size() - 1).getAsJsonObject();
	}

	/** The screen finished: the system hands its result to the screen that started it. */
	static void back(Activity from, Activity to) {
		Host.waitFor(from::isFinishing);
		Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
				Shadows.shadowOf(from).getResultIntent());
	}
}
