/*
 * Robolectric tests of the plans screens: the plan list and its empty state, a plan's details with
 * its description, stages and learn-more screens, and a recommendation that is read and credited.
 * Static helpers reach these screens from a fresh login. row finds a list row by its text,
 * scrolling until it appears. back acts out the header's back button and delivers the result to
 * the screen below. The class runs in Robolectric's native graphics mode, so text is laid out and
 * measured for real.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlansTest {

	/** From the start: the patient logs in and touches the plans icon. */
	static Activity openPlans() throws Exception {
		Activity home = Host.login("patient", "secret12");
		return Host.openHomeIcon(home, EMobileHomeScreenIcons.PLANS.GetOrder());
	}

	/** The shown row of the list that holds the text, once the list shows it (scrolling to it). */
	static View row(Activity screen, int listId, String text) {
		// found is shared with the polled lambda, so it both carries the result out and stops the
		// search once filled.
		ListView list = (ListView) screen.findViewById(listId);
		ArrayList<View> found = new ArrayList<View>();
		Host.waitFor(() -> {
			// Checks only the rows currently laid out as children; the loop stops at the first row
			// whose views hold the text.
			for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
				list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				if (!found.isEmpty()) {
					// Replaces the matching inner view with the whole row, so callers can look up
					// any of the row's views.
					found.set(0, list.getChildAt(i));
				}
			}
			// When nothing is found, scrolls on by selecting the last visible position; once the
			// last row is visible it jumps back to 0, so repeated polls cycle through the list.
			if (found.isEmpty() && list.getChildCount() > 0) {
				int last = list.getLastVisiblePosition();
				list.setSelection(last == list.getCount() - 1 ? 0 : last);
			}
			return !found.isEmpty();
		});
		// The polling result is not checked; this assertion catches a timeout and names the
		// missing text.
		assertFalse("no row " + text, found.isEmpty());
		return found.get(0);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The user touches the header's back button: the screen closes, its result goes to the screen
	 * below, which comes back to the front.
	 */
	static void back(Activity screen, Activity below) {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		// Pauses the screen below first, as it would be while another screen covers it.
		system.callActivityOnPause(below);
		screen.findViewById(R.id.btn_left).performClick();
		ShadowActivity closed = Shadows.shadowOf(screen);
		assertTrue(screen.isFinishing());
		// Hands the closing screen's result code and Intent to the screen below as its activity
		// result.
		Shadows.shadowOf(below).receiveResult(screen.getIntent(), closed.getResultCode(), closed.getResultIntent());
		system.callActivityOnResume(below);
		// Runs the main looper's posted tasks, so work queued on resume finishes before the caller
		// checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the start: the patient opens the plans, then the heart plan, once its details are in. */
	static Activity[] openHeartPlan() throws Exception {
		Activity plans = openPlans();
		row(plans, R.id.plans_list, "Healthy heart").performClick();
		Activity details = Host.next(plans);
		// The stages description is filled only once the plan's details arrive, so its text marks
		// the screen as loaded.
		assertTrue(Host.waitFor(() -> text(details, R.id.txt_stages_description).length() > 0));
		return new Activity[] { plans, details };
	}

	@Test
	public void plansListShowsEachPlan() throws Exception {
		Activity plans = openPlans();
		assertTrue(plans instanceof PlansActivity);
		View heart = row(plans, R.id.plans_list, "Healthy heart");
		assertEquals(View.VISIBLE, heart.findViewById(R.id.txt_plan_count).getVisibility());
		// 2 is the count badge for the heart plan; txt_plan_count is visible because the count is
		// above zero.
		assertEquals("2", text(heart, R.id.txt_plan_count));
		assertEquals("My adherence", text(heart, R.id.txt_adherence));
		TextView adherence = (TextView) heart.findViewById(R.id.txt_adherence_value);
		assertEquals("Good", adherence.getText().toString());
		// The provider's green (system enums), as the home loaded them.
		assertEquals(0xFF388E3C, adherence.getCurrentTextColor());
		ImageView image = (ImageView) heart.findViewById(R.id.plan_image);
		// The plan image arrives later, so the test polls for its drawable.
		assertTrue(Host.waitFor(() -> image.getDrawable() != null));

		// No unread recommendation, no adherence: the description gets four lines, cut with an ellipsis.
		View sleep = row(plans, R.id.plans_list, "Better sleep");
		assertEquals(View.INVISIBLE, sleep.findViewById(R.id.txt_plan_count).getVisibility());
		assertEquals(View.GONE, sleep.findViewById(R.id.txt_adherence_value).getVisibility());
		TextView description = (TextView) sleep.findViewById(R.id.plan_description);
		assertTrue(description.getText().toString().startsWith("Sleep better in four weeks."));
		assertTrue(description.getText().toString().endsWith("\u2026"));
		// With native graphics the line count is measured; the description is cut to four lines
		// and ends with an ellipsis.
		assertEquals(4, description.getLineCount());
		assertEquals(View.GONE, plans.findViewById(R.id.txt_empty_list).getVisibility());
	}

	@Test
	public void noPlansShowsEmptyText() throws Exception {
		Activity home = Host.login("patient", "secret12");
		// Gson's add replaces the existing "plans" member, so after login the server answers the
		// plans request with an empty array.
		Host.server().data().root().add("plans", new JsonArray());
		Activity plans = Host.openHomeIcon(home, EMobileHomeScreenIcons.PLANS.GetOrder());
		assertTrue(Host.waitFor(() -> plans.findViewById(R.id.txt_empty_list).getVisibility() == View.VISIBLE));
		// The empty text is shown and the list's adapter has no rows at all.
		assertEquals(0, ((ListView) plans.findViewById(R.id.plans_list)).getAdapter().getCount());
	}

	@Test
	public void planDetailsOpenDescriptionStagesAndLearnMore() throws Exception {
		Activity details = openHeartPlan()[1];
		assertTrue(text(details, R.id.txt_description).startsWith("Lower your blood pressure"));
		assertEquals("Stage 2 of 3", text(details, R.id.txt_stages_title));
		assertEquals("Daily walks", text(details, R.id.txt_stages_description));
		assertEquals("2", text(details, R.id.txt_recom_count));
		assertEquals("2", text(details, R.id.txt_learn_count));

		details.findViewById(R.id.lay_description).performClick();
		Activity description = Host.next(details);
		assertTrue(description instanceof PlanDescriptionActivity);
		assertEquals("Healthy heart", text(description, R.id.txt_detail_title));
		assertTrue(text(description, R.id.txt_detail_description).endsWith("take your medication on time."));

		// The current stage is marked: its row is drawn otherwise than the others.
		details.findViewById(R.id.lay_stages).performClick();
		Activity stages = Host.next(details);
		assertTrue(stages instanceof PlanStagesActivity);
		View first = row(stages, R.id.stages_list, "Getting started"), current = row(stages, R.id.stages_list, "Daily walks");
		assertEquals("2", text(current, R.id.txt_stage_nr));
		// Only the current stage's row has a different background class; the other stages share
		// one.
		assertNotEquals(first.getBackground().getClass(), current.getBackground().getClass());
		assertEquals(first.getBackground().getClass(), row(stages, R.id.stages_list, "Keep it up").getBackground().getClass());

		details.findViewById(R.id.lay_learn_text).performClick();
		Activity learn = Host.next(details);
		assertTrue(learn instanceof LearnMoreActivity);
		View heart = row(learn, R.id.learn_list, "How your heart answers to walking");
		// The learn item's healthies reward is shown with a plus sign.
		assertEquals("+7", text(heart, R.id.txt_nr_healthies));
		row(learn, R.id.learn_list, "A five-minute warm-up");

		// Recreated by the system, for example on rotation, the screen lists the same items.
		Activity recreated = Robolectric.buildActivity(LearnMoreActivity.class).setup().get();
		row(recreated, R.id.learn_list, "A five-minute warm-up");
	}

	@Test
	public void newRecommendationIsReadCreditedAndCountsGoDown() throws Exception {
		Activity[] opened = openHeartPlan();
		Activity plans = opened[0], details = opened[1];
		details.findViewById(R.id.lay_recom_text).performClick();
		Activity recommendations = Host.next(details);
		ListView list = (ListView) recommendations.findViewById(R.id.lv_recommendations);
		row(recommendations, R.id.lv_recommendations, "New in this stage");
		row(recommendations, R.id.lv_recommendations, "From previous stages");
		row(recommendations, R.id.lv_recommendations, "Measure your blood pressure");
		// A later stage's recommendation is not shown yet.
		assertEquals(5, list.getAdapter().getCount());

		View walk = row(recommendations, R.id.lv_recommendations, "Walk after lunch");
		// performItemClick takes the row's position and id, which are read from the list itself.
		int position = list.getPositionForView(walk);
		list.performItemClick(walk, position, list.getItemIdAtPosition(position));
		Activity recommendation = Host.next(recommendations);
		assertTrue(recommendation instanceof PlanRecommendationDetailsActivity);
		ViewGroup sections = (ViewGroup) recommendation.findViewById(R.id.lay_content);
		// Three sections; the first holds the recommendation's text in a WebView and the third is
		// titled How.
		assertEquals(3, sections.getChildCount());
		assertEquals("How", text(sections.getChildAt(2), R.id.txt_section_title));
		WebView what = (WebView) sections.getChildAt(0).findViewById(R.id.web_section_description);
		assertTrue(Shadows.shadowOf(what).getLastLoadDataWithBaseURL().data.contains("Take a fifteen-minute walk after lunch."));
		assertEquals("Good", text(recommendation, R.id.txt_adherence_value));

		// Opening the recommendation marks it as watched and credits 10 healthies; the toast
		// arrives later, so the test polls for it.
		assertTrue(Host.waitFor(() -> "Well done! You earned 10 healthies.".equals(ShadowToast.getTextOfLatestToast())));
		// The second recommendation of plan 1 is the one opened, now marked is_watched, and the
		// patient's total is 150.
		JsonObject walked = Host.server().data().find("plans", "plan_id", "1").getAsJsonArray("recommendations").get(1).getAsJsonObject();
		assertEquals("Walk after lunch", walked.get("display_name").getAsString());
		assertTrue(walked.get("is_watched").getAsBoolean());
		assertEquals(150, Host.server().data().patient("patient").get("healthies").getAsInt());

		back(recommendation, recommendations);
		back(recommendations, details);
		// After going back, the details screen's unread recommendation count drops from 2 to 1.
		assertEquals("1", text(details, R.id.txt_recom_count));
		back(details, plans);
		// The plan list's badge drops to 1, but only after the list reloads, hence the polling.
		assertTrue(Host.waitFor(() -> "1".equals(text(row(plans, R.id.plans_list, "Healthy heart"), R.id.txt_plan_count))));
	}
}
