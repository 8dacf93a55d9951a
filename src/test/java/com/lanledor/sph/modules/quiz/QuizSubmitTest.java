/*
 * Robolectric tests of submitting a questionnaire against the fake server, driven through the
 * QuizSteps helpers: the quiz is opened from a task or from library content, questions are tapped
 * and the quiz is submitted. One test leaves a required question open and checks that submitting
 * is blocked. It then answers that question and reads the summary list, built from the server's
 * score, and follows Finish back to the task list. The other covers quizzes without a summary,
 * which return straight to the screen they came from and show the healthies earned in a toast.
 */
package com.lanledor.sph.modules.quiz;

import static com.lanledor.sph.modules.quiz.QuizSteps.find;
import static com.lanledor.sph.modules.quiz.QuizSteps.question;
import static com.lanledor.sph.modules.quiz.QuizSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;
import com.lanledor.sph.modules.tasks.ui.TaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class QuizSubmitTest {

	/**
	 * The id must name a TextView, or the cast fails.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int healthies() {
		JsonObject patient = Host.server().data().patient("patient");
		// A patient record without the field counts as 0, so the before-and-after check works for
		// a first award too.
		return patient.has("healthies") ? patient.get("healthies").getAsInt() : 0;
	}

	@Test
	public void requiredQuestionLeftOpenStopsThenSummaryShowsTheServersScore() throws Exception {
		QuizActivity quiz = QuizSteps.openFromTask("Your weekly questionnaire");
		// Questions 1, 3, 9 and 11 are answered, and required question 7 is left open.
		tap(quiz, 1, "Three");
		tap(quiz, 3, "Walk");
		tap(quiz, 9, "No");
		tap(quiz, 11, "Yes");
		QuizSteps.submit(quiz);
		// 7 is required and open: marked, told, and nothing is sent.
		assertEquals(quiz.getString(R.string.page_quiz_error_answer_all_questions),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_message));
		// The marked title view sits two parents above the question's text.
		View title = (View) find(question(quiz, 7), TextView.class, "What is your main health goal?").getParent().getParent();
		assertEquals(quiz.getResources().getColor(R.color.question_not_answered), ((ColorDrawable) title.getBackground()).getColor());
		// The server's last run holds no answers, so the blocked submit sent nothing.
		assertFalse(QuizSteps.lastRun().has("answers"));

		// Question 7 takes free text, and a null text makes find return the first EditText in it.
		find(question(quiz, 7), EditText.class, null).setText("Walk more");
		int before = healthies();
		QuizSteps.submit(quiz);
		Activity summary = Host.awaitNext(quiz);
		ListView list = summary.findViewById(R.id.list_answers);
		// Row 0 is the header with the server's score and the healthies awarded.
		assertEquals("Your score: 4", text(list.getAdapter().getView(0, null, list), R.id.txt_title));
		assertEquals("You've earned 10 healthies", text(list.getAdapter().getView(0, null, list), R.id.txt_sub_title));
		// Each following row shows one question: here a wrong answer, with the chosen and the
		// correct value and +0.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("How many portions of vegetables a day are advised?", text(first, R.id.txt_question));
		assertEquals("Three", text(first, R.id.txt_your_val));
		assertEquals("Five", text(first, R.id.txt_corect_val));
		assertEquals("+0", text(first, R.id.txt_healthies));
		View smoke = list.getAdapter().getView(2, null, list);
		// For this row the block with the patient's own answer is hidden, and "No" shows as the
		// good result with +3.
		assertEquals(View.GONE, smoke.findViewById(R.id.lay_your).getVisibility());
		assertEquals("No", text(smoke, R.id.txt_good_result));
		assertEquals("+3", text(smoke, R.id.txt_healthies));
		// Five rows, the last of them (index 4) holding the Finish button.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(4, QuizSteps.lastRun().get("score").getAsInt());
		// The server added exactly the 10 healthies that the header shows.
		assertEquals(before + 10, healthies());

		// Finish: back to the task list, where the questionnaire's task is done.
		list.getAdapter().getView(4, null, list).findViewById(R.id.btn_finish).performClick();
		// The summary's result reaches the quiz, which then restarts the task list with CLEAR_TOP
		// instead of stacking a new one.
		QuizSteps.back(summary, quiz);
		Intent back = Shadows.shadowOf(quiz).getNextStartedActivity();
		assertEquals(TaskListActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The seed's task 516 is the one this questionnaire belongs to; a report for it shows the
		// task was marked done.
		assertTrue(Host.server().data().list("task_reports").toString().contains("\"task_id\":516"));
	}

	@Test
	public void withoutAnswersListGoesStraightBackWithHealthies() throws Exception {
		// From its task: back to the same task list, which tells the healthies.
		Activity home = Host.login("patient", "secret12");
		Activity tasks = Host.openHomeIcon(home, EMobileHomeScreenIcons.TASKS.GetOrder());
		QuizActivity fromTask = QuizSteps.openFromTask(tasks, "Heart health questionnaire");
		tap(fromTask, 1, "About 70 times");
		tap(fromTask, 2, "Yes");
		QuizSteps.submit(fromTask);
		// assertSame proves the quiz went back to the task list already open, not a new instance.
		assertSame(tasks, Host.clearTop(fromTask, tasks));
		// The toast reports the 6 healthies this quiz awards.
		assertEquals(home.getString(R.string.b13_page_task_submit_healthies, 6), ShadowToast.getTextOfLatestToast());

		// From the content: back to the content's list, with the healthies.
		ShadowToast.reset();
		Activity library = Host.openHomeIcon(home, EMobileHomeScreenIcons.LIBRARY.GetOrder());
		Activity movement = QuizSteps.open(library, R.id.categories_list, "Movement");
		Activity details = QuizSteps.open(movement, R.id.content_list, "How your heart answers");
		// The details screen starts the content itself at once; taking that screen off here leaves
		// the quiz as the next screen started.
		Host.next(details); // the content itself opens at once
		details.findViewById(R.id.lay_quiz).performClick();
		QuizActivity quiz = QuizSteps.shown((QuizActivity) Host.next(details));
		tap(quiz, 1, "About 70 times");
		tap(quiz, 2, "Yes");
		QuizSteps.submit(quiz);

		// The results pass back step by step: the quiz's result finishes the details screen, whose
		// result makes the content list show the toast.
		QuizSteps.back(quiz, details);
		assertTrue(details.isFinishing());
		QuizSteps.back(details, movement);
		assertEquals(movement.getString(R.string.b13_page_task_submit_healthies, 6), ShadowToast.getTextOfLatestToast());
		assertEquals(4, QuizSteps.lastRun().get("score").getAsInt());
	}
}
