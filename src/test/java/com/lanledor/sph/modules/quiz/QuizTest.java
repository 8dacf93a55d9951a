/*
 * Robolectric tests that drive the weekly questionnaire through the QuizSteps helpers and check
 * what it sends and which questions it shows. The first test answers every question kind: it taps
 * labels, clicks radio buttons and check boxes by position, types into edit boxes, turns pickers
 * from one shown value to another, and sets a seek bar and a rating bar. It then submits and
 * compares the whole answers object of the last recorded run. The second test changes the answers
 * to questions 9 and 5 and checks that questions 17 and 18 appear and disappear with them. Each
 * test opens its own quiz through QuizSteps.openFromTask.
 */
package com.lanledor.sph.modules.quiz;

import static com.lanledor.sph.modules.quiz.QuizSteps.all;
import static com.lanledor.sph.modules.quiz.QuizSteps.pick;
import static com.lanledor.sph.modules.quiz.QuizSteps.question;
import static com.lanledor.sph.modules.quiz.QuizSteps.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;
import com.lanledor.sph.modules.quiz.ui.QuizAnswerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * Counts the question's EditText views from zero in the order all returns them and sets the
	 * text of the one at index input.
	 */
	static void type(QuizActivity quiz, int number, int input, String text) {
		all(question(quiz, number), EditText.class).get(input).setText(text);
	}

	@Test
	public void everyQuestionTypeTakesItsAnswer() throws Exception {
		QuizActivity quiz = QuizSteps.openFromTask("Your weekly questionnaire");
		tap(quiz, 1, "Five");
		// Question 2 is answered by position, with its third radio button; with the typed comment,
		// the expected answers hold "_entry_" for question_2 and "Juice" for question_2_comment.
		all(question(quiz, 2), RadioButton.class).get(2).performClick();
		type(quiz, 2, 0, "Juice");
		tap(quiz, 3, "Walk");
		tap(quiz, 3, "Cycle");
		tap(quiz, 4, "Time");
		// The third check box of question 4 is clicked by position; together with the Time tap and
		// the typed text, the expected answers hold only question_4_multiple_0 and
		// question_4_more1 for this question.
		all(question(quiz, 4), CheckBox.class).get(2).performClick();
		type(quiz, 4, 0, "Work");
		// The picker for question 5 is turned from its first shown value "1" to "8", and
		// question_5 is expected as "8".
		pick(quiz, 5, "1", "8");
		type(quiz, 6, 0, "3");
		// The unit picker shows "Week(s)" but the stored value is "Week", so the label and the
		// reported value differ.
		pick(quiz, 6, "Day(s)", "Week(s)");
		type(quiz, 7, 0, "Walk more");
		type(quiz, 8, 0, "Thanks");
		tap(quiz, 9, "No");
		tap(quiz, 10, "Yes");
		type(quiz, 10, 0, "Morning pills");
		tap(quiz, 11, "I don't know");
		tap(quiz, 13, "Good");
		tap(quiz, 14, "3 Often");
		// Progress 100 is the far end of the bar, which is expected to be reported as "high"
		// rather than as a number.
		all(question(quiz, 15), SeekBar.class).get(0).setProgress(100);
		all(question(quiz, 16), RatingBar.class).get(0).setRating(1);
		QuizSteps.submit(quiz);

		// A submitted quiz is followed by QuizAnswerActivity.
		assertEquals(QuizAnswerActivity.class, Host.awaitNext(quiz).getClass());
		JsonObject expected = new JsonObject();
		// Keys and values alternate in one flat array; question 12 is neither answered nor
		// expected, so any value sent for it would fail the comparison.
		String[] fields = { "question_1", "5", "question_2", "_entry_", "question_2_comment", "Juice",
				"question_3_multiple_0", "walk", "question_3_multiple_2", "cycle", "question_4_multiple_0", "time",
				"question_4_more1", "Work", "question_5", "8", "question_6", "3", "question_6_unit", "Week",
				"question_7", "Walk more", "question_8", "Thanks", "question_9", "no", "question_10", "yes",
				"question_10_freeform", "Morning pills", "question_11", "dontknow", "question_13", "good",
				"question_14", "3", "question_15", "high", "question_16", "1" };
		// Steps two at a time, so fields[i] is a key and fields[i + 1] its value; every value is
		// added as a JSON string, "5" included.
		for (int i = 0; i < fields.length; i += 2) {
			expected.addProperty(fields[i], fields[i + 1]);
		}
		// Gson compares JsonObjects by their members and not by the order in which they were
		// added, so only the set of keys and values must match.
		assertEquals(expected, QuizSteps.lastRun().get("answers"));
	}

	@Test
	public void conditionalQuestionsShowWhenTheAnswersTheyNameAreGiven() throws Exception {
		QuizActivity quiz = QuizSteps.openFromTask("Your weekly questionnaire");
		// 17 asks for "yes" to 9; 18 for 1 or 2 as the value of 5, which shows 1 at first.
		assertEquals(View.GONE, question(quiz, 17).getVisibility());
		assertEquals(View.VISIBLE, question(quiz, 18).getVisibility());

		tap(quiz, 9, "Yes");
		assertEquals(View.VISIBLE, question(quiz, 17).getVisibility());
		// Turning question 5 from 1 to 8 leaves the values that question 18 names, so it hides.
		pick(quiz, 5, "1", "8");
		assertEquals(View.GONE, question(quiz, 18).getVisibility());
		// Turning from 8 back to 2 meets the condition again.
		pick(quiz, 5, "8", "2");
		assertEquals(View.VISIBLE, question(quiz, 18).getVisibility());
		// Changing question 9 away from "yes" hides question 17 again, so the condition is checked
		// on every change and not only once.
		tap(quiz, 9, "No");
		assertEquals(View.GONE, question(quiz, 17).getVisibility());
	}
}
