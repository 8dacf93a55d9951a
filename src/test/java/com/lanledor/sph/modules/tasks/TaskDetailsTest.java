/*
 * Robolectric tests of the task details screen, each starting from the task list that TaskSteps
 * opens after logging the patient in. Small helpers click a control after asserting that it can be
 * used, type into a control's box, accept the observation date picker, and submit a task, then
 * check the report the server stored. The tests cover each control type's answer, the validation
 * messages that block a submission, switching the reporting unit, reference tasks that open
 * content, and a questionnaire task that starts the quiz. Between tasks, a screen is closed with
 * Later or Submit and its result is handed back to the list, so the list can open the next task.
 */
package com.lanledor.sph.modules.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.ContentDetailsActivity;
import com.lanledor.sph.ui.LearnMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.function.Function;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {

	/** Taps the view, which must be enabled and shown. */
	static void click(Activity details, int id) {
		View view = details.findViewById(id);
		// isShown is true only when the view and every ancestor are visible and attached, so a
		// control inside a hidden layout fails here instead of taking a click it could never get
		// from a user.
		assertTrue(view.isEnabled() && view.isShown());
		view.performClick();
	}

	/** Types into the n-th input box of the task's controls. */
	static void type(Activity details, int n, String text) {
		// Each child of lay_controls is one control holding either an edt_amount or an edt_input
		// box. The amount box is tried first, and a control with neither ends in a
		// NullPointerException on setText.
		View control = ((ViewGroup) details.findViewById(R.id.lay_controls)).getChildAt(n);
		EditText box = control.findViewById(R.id.edt_amount);
		(box != null ? box : (EditText) control.findViewById(R.id.edt_input)).setText(text);
	}

	/** Opens the observation date's picker, takes what it offers (now); returns the date shown, as the server gets it. */
	static String pick(Activity details, String shown, String server) {
		click(details, R.id.txt_obs_date);
		// The picker is the latest dialog. A platform AlertDialog is accepted with its positive
		// button, and any other dialog with its SetDateTime view.
		Dialog picker = ShadowDialog.getLatestDialog();
		if (picker instanceof AlertDialog) {
			((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			picker.findViewById(R.id.SetDateTime).performClick();
		}
		// Idling the main looper runs whatever the click queued, so txt_obs_date holds the chosen
		// value before it is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		String text = ((TextView) details.findViewById(R.id.txt_obs_date)).getText().toString();
		try {
			// Parses the shown text with the display pattern and formats it with the server's. For
			// example, the "HH:mm" to "HH:mm" pair leaves a time unchanged, while "MM/dd/yyyy" to
			// "yyyy-MM-dd" reorders the fields.
			return new SimpleDateFormat(server).format(new SimpleDateFormat(shown).parse(text));
		} catch (ParseException e) {
			// Text that does not fit the display pattern fails the test, with the text as the
			// message.
			throw new AssertionError(text, e);
		}
	}

	/** Opens the task, answers it, submits; the report the server stored is the answer expected. */
	static void answer(Activity list, String name, int id, Function<BaseTaskDetailsActivity, String> answer) {
		// Opens the task by name from the list, then answers it as the overload below does.
		answer(list, TaskSteps.openTask(list, name), name, id, answer);
	}

	static void answer(Activity list, BaseTaskDetailsActivity details, String name, int id, Function<BaseTaskDetailsActivity, String> answer) {
		// The lambda both answers the screen and returns the expected JSON; Gson's lenient parser
		// accepts its single-quoted form.
		String expected = answer.apply(details);
		click(details, R.id.btn_submit);
		// Handing the result back lets the list refresh; the task's name leaving the rows marks
		// that the submission went through.
		TaskSteps.back(details, list);
		Host.waitFor(() -> !TaskSteps.texts(list).toString().contains(name));
		// The task name is the assertion message. Gson compares numeric primitives by value, so
		// 30.0 in an expectation also matches a stored 30.
		assertEquals(name, JsonParser.parseString(expected), TaskSteps.report(id).get("data"));
	}

	/** The details; a task of each control type, answered right, sends its answer; the pickers set the observation date. */
	@Test
	public void everyControlTypeReportsItsAnswer() throws Exception {
		Activity list = TaskSteps.openTasks();
		answer(list, "Take your morning pills", 501, d -> {
			// The whole scroll area is flattened to its visible texts joined with " | ", so any
			// added, removed or reordered label changes this string.
			assertEquals("Take your morning pills | 5 healthies | Valid until Today | Take the pills your doctor prescribed with a glass of water."
					+ " | Morning pills | Not done | Done | Later | Submit", TaskSteps.text(d.findViewById(R.id.scroll_content)));
			assertTrue(Host.waitFor(() -> ((ImageView) d.findViewById(R.id.iv_task)).getDrawable() != null));
			click(d, R.id.imgbtn_done);
			// Expected keys are the task id followed by the control's number from 1; for example,
			// task 501 gives 5011, and the date key prefixes that with date_.
			return "{'5011':1, 'date_5011':'" + pick(d, "MM/dd/yyyy", "yyyy-MM-dd") + "'}";
		});
		answer(list, "Stretch for five minutes", 502, d -> {
			click(d, R.id.chk_done);
			return "{'5021':1}";
		});
		answer(list, "Rate your sleep", 503, d -> {
			click(d, R.id.imgbnt_info);
			// The toast's view may hold several texts, so only the first " | " segment is compared
			// with the string resource.
			assertEquals(d.getString(R.string.b13_page_task_details_toast_msg1), TaskSteps.text(ShadowToast.getLatestToast().getView()).split(" \\| ")[0]);
			click(d, R.id.imgbtn_fair);
			return "{'5031':1, 'date_5031':'" + pick(d, "HH:mm", "HH:mm") + "'}";
		});
		answer(list, "Write how you feel", 504, d -> {
			type(d, 0, "Rested");
			return "{'5041':'Rested'}";
		});
		answer(list, "Measure your blood pressure", 505, d -> {
			type(d, 0, "120");
			// Two controls on task 505 give the keys 5051 and 5052, in the order of the boxes.
			type(d, 1, "80");
			return "{'5051':120, '5052':80}";
		});
		answer(list, "Weigh yourself", 506, d -> {
			type(d, 0, "72.5");
			return "{'5061':72.5, 'date_5061':'" + pick(d, "MM/dd/yyyy HH:mm", "yyyy-MM-dd'T'HH:mm") + "'}";
		});
		answer(list, "Did you feel dizzy?", 507, d -> {
			click(d, R.id.imgbtn_yes);
			return "{'5071':1, 'date_5071':'" + pick(d, "MM/dd/yyyy", "yyyy-MM-dd") + "'}";
		});
		answer(list, "Walk", 508, d -> {
			type(d, 0, "30");
			click(d, R.id.lay_pase);
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals("normal", ((TextView) d.findViewById(R.id.txt_pase_value)).getText().toString());
			// The pace entry at index 1 shows "normal" but reports the number 0.054.
			return "{'5081':30.0, 'pace_5081':0.054}";
		});
		answer(list, "Your mood", 509, d -> {
			click(d, R.id.lay_spinner);
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			assertEquals("Good", ((TextView) d.findViewById(R.id.txt_group_value)).getText().toString());
			// The mood entry at index 2 shows "Good" and is reported as the string '3', not as a
			// number.
			return "{'5091':'3'}";
		});
		answer(list, "Your breakfast", 510, d -> {
			((ViewGroup) d.findViewById(R.id.radio_group)).getChildAt(1).performClick();
			return "{'5101':'fruit'}";
		});
	}

	/** Submits and returns the message that stops it. */
	static String refused(Activity details) {
		// Submitting a wrong answer must leave a dialog showing. TaskSteps.dialog returns null
		// when none is showing, and then the caller's assertEquals fails.
		click(details, R.id.btn_submit);
		return TaskSteps.dialog();
	}

	/** Each check the controls make stops a wrong answer with its message; nothing is reported. */
	@Test
	public void checksStopWrongAnswers() throws Exception {
		Activity list = TaskSteps.openTasks();
		Activity pills = TaskSteps.openTask(list, "Take your morning pills");
		assertEquals("Please answer \"Morning pills\".", refused(pills));
		click(pills, R.id.imgbtn_done);
		assertEquals("Please set the date for \"Morning pills\".", refused(pills));
		// Later closes the screen without reporting, so the list can open the next task.
		click(pills, R.id.btn_later);
		TaskSteps.back(pills, list);

		Activity feel = TaskSteps.openTask(list, "Write how you feel");
		// Spaces alone count as an empty answer.
		type(feel, 0, "  ");
		assertEquals("Please fill in \"How do you feel?\".", refused(feel));
		click(feel, R.id.btn_later);
		TaskSteps.back(feel, list);

		Activity pressure = TaskSteps.openTask(list, "Measure your blood pressure");
		assertEquals("Please enter a value for \"Systolic pressure\".", refused(pressure));
		// Text that is not a number gets the same range message as a number outside 50 to 250.
		type(pressure, 0, "-");
		assertEquals("The value for \"Systolic pressure\" must be between 50 and 250.", refused(pressure));
		type(pressure, 0, "300");
		assertEquals("The value for \"Systolic pressure\" must be between 50 and 250.", refused(pressure));
		// Each value lies within its own range, but the pair is still refused, with the resource's
		// message.
		type(pressure, 0, "80");
		type(pressure, 1, "120");
		assertEquals(pressure.getString(R.string.blood_pressure_error_message), refused(pressure));
		click(pressure, R.id.btn_later);
		TaskSteps.back(pressure, list);

		Activity weight = TaskSteps.openTask(list, "Weigh yourself");
		type(weight, 0, "-");
		assertEquals("The value for \"Weight\" must be between 20.0 and 300.5.", refused(weight));
		type(weight, 0, "400");
		assertEquals("The value for \"Weight\" must be between 20.0 and 300.5.", refused(weight));
		click(weight, R.id.btn_later);
		TaskSteps.back(weight, list);

		Activity breakfast = TaskSteps.openTask(list, "Your breakfast");
		assertEquals("Please enter a value for \"Breakfast\".", refused(breakfast));
		// None of the refused tasks, nor those left with Later, stored a report.
		assertEquals(0, Host.server().data().list("task_reports").size());
	}

	/** Switch reporting method: the unit choices, Save sends the chosen one, the task shows its controls. */
	@Test
	public void switchingReportingMethodShowsTheChosenUnitsControls() throws Exception {
		Activity list = TaskSteps.openTasks();
		Activity walk = TaskSteps.openTask(list, "Walk");
		click(walk, R.id.btn_switch_reporting_method);
		// The unit choices are laid out after the click, so the test waits for the third choice to
		// exist.
		Host.waitFor(() -> walk.findViewById(R.id.txt_name3) != null);
		assertEquals("Choose how to report your steps | Time and pace | Miles | Steps", TaskSteps.text(walk.findViewById(R.id.lay_controls)));
		// Submit stays disabled until a unit is chosen.
		assertFalse(walk.findViewById(R.id.btn_submit).isEnabled());

		click(walk, R.id.txt_name3);
		click(walk, R.id.btn_submit);
		Host.waitFor(() -> walk.findViewById(R.id.txt_name3) == null);
		assertEquals("Steps | steps", TaskSteps.text(walk.findViewById(R.id.lay_controls)));
		// Choosing the third unit, Steps, stores selected_unit 3 on the server for task 508.
		assertEquals(3, Host.server().data().find("tasks", "id", "508").get("selected_unit").getAsInt());

		// The same screen, now in steps, is answered; the third unit's key is 5083, so a switched
		// unit changes the control number in the key.
		answer(list, (BaseTaskDetailsActivity) walk, "Walk", 508, d -> {
			type(d, 0, "5000");
			return "{'5083':5000}";
		});
	}

	/** A type 9 task shows its controls once its reference was opened; several references open Learn more. */
	@Test
	public void referencesOpenTheirContent() throws Exception {
		Activity list = TaskSteps.openTasks();
		Activity heart = TaskSteps.openTask(list, "Read about your heart");
		// The controls stay hidden until the reference has been opened.
		assertEquals(View.GONE, heart.findViewById(R.id.lay_controls).getVisibility());
		click(heart, R.id.lay_second_cell);
		Intent content = Shadows.shadowOf(heart).getNextStartedActivity();
		assertEquals(ContentDetailsActivity.class.getName(), content.getComponent().getClassName());
		assertEquals(26, ((StageContentListItem) content.getSerializableExtra("content_item")).id);
		// Opening the content records its id 26 in the patient's watched_content on the server.
		Host.waitFor(() -> Host.server().data().patient("patient").getAsJsonArray("watched_content").contains(new JsonPrimitive(26)));
		// The content screen returns RESULT_CANCELED, and the controls still become visible, so
		// they do not depend on the result code.
		Shadows.shadowOf(heart).receiveResult(content, Activity.RESULT_CANCELED, null);
		Host.waitFor(() -> heart.findViewById(R.id.lay_controls).getVisibility() == View.VISIBLE);
		answer(list, (BaseTaskDetailsActivity) heart, "Read about your heart", 512, d -> {
			click(d, R.id.imgbtn_yes);
			return "{'5121':1}";
		});

		// Sleep better is listed only after Show more.
		TaskSteps.tap(list, "Show more");
		Activity sleep = TaskSteps.openTask(list, "Sleep better");
		click(sleep, R.id.lay_second_cell);
		assertEquals(LearnMoreActivity.class.getName(), Shadows.shadowOf(sleep).getNextStartedActivity().getComponent().getClassName());
		// Opening a task with several references fills Storage.planContentItems with both of them.
		assertEquals(2, Storage.planContentItems.size());
	}

	/** A type 7 task starts its questionnaire. */
	@Test
	public void questionnaireTaskOpensTheQuiz() throws Exception {
		Activity list = TaskSteps.openTasks();
		Activity heart = TaskSteps.openTask(list, "Heart health questionnaire");
		click(heart, R.id.btn_submit);
		Intent quiz = Shadows.shadowOf(heart).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		// -1 is the default, so a missing questionnaire_id extra fails the assertion instead of
		// passing as zero.
		assertEquals(61, quiz.getIntExtra("questionnaire_id", -1));
	}
}
