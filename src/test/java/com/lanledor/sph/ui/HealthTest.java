/*
 * Drives the Health screens end to end under Robolectric with native graphics. Each test logs in
 * as the patient and opens the Health icon, then checks the index list and its bars, the details
 * list with its gauges, and the graph screen. The last test first submits a weight through the
 * Input screen and then sees the index and its measure change. Lists fill in after the screen
 * opens, so rows are polled for through the adapter until the text appears. Screens are reached by
 * clicking a row and taking the next started activity from the one before.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.service.objects.HealthDetails;
import com.lanledor.sph.ui.customviews.GaugeControl;
import com.lanledor.sph.ui.customviews.LongGradientControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthTest {

	/**
	 * Home activity from the latest login, kept so a test can open a second icon from the same
	 * home after leaving another screen.
	 */
	private Activity home;

	/** From the start: the patient logs in and touches the Health icon. */
	private Activity openHealth() throws Exception {
		home = Host.login("patient", "secret12");
		return Host.openHomeIcon(home, EMobileHomeScreenIcons.HEALTH.GetOrder());
	}

	/** The row of the list that holds the text, once the list has it. */
	private static View row(Activity screen, int listId, String text) {
		// The list may have no adapter, or an empty one, until the server's data arrives, so the
		// search below runs again on every poll.
		ListView list = (ListView) screen.findViewById(listId);
		ArrayList<View> found = new ArrayList<View>();
		assertTrue("no row " + text, Host.waitFor(() -> {
			// Stops at the first match, so if two rows carry the text the earlier one wins; the
			// adapter null check guards the polls made before the list is filled.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && found.isEmpty(); i++) {
				// Passing null as the convert view makes the adapter build a fresh row, so the
				// returned view is not a child of the list; clicking it runs only listeners set on
				// the row itself.
				View row = list.getAdapter().getView(i, null, list);
				row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				if (!found.isEmpty()) {
					// findViewsWithText collects the inner view holding the text; it is swapped
					// for the whole row so callers can look up the row's other views.
					found.set(0, row);
				}
			}
			return !found.isEmpty();
		}));
		// Only reached once the wait succeeded, so the list holds exactly the matched row.
		return found.get(0);
	}

	private static String barText(View row) {
		// The bar keeps its label in a private field named text, read by reflection because the
		// control exposes no getter for it.
		return ReflectionHelpers.getField(row.findViewById(R.id.health_bar), "text");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Touches the row and returns the screen it opens. */
	private static Activity open(Activity screen, View row) {
		row.performClick();
		// Waits for the activity started by the click and returns it.
		return Host.awaitNext(screen);
	}

	@Test
	public void healthListsEachIndexWithItsBar() throws Exception {
		Activity health = openHealth();
		assertTrue(health instanceof HealthActivity);
		View heart = row(health, R.id.health, "Heart health");
		LongGradientControl bar = (LongGradientControl) heart.findViewById(R.id.health_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Systolic 128 is yellow, diastolic 82 green: (50 + 100) / 2.
		assertEquals("Good", barText(heart));
		// The bar's overall score of 75 out of 100 places the arrow at 0.75 of its length.
		assertEquals(0.75f, bar.getHealthDescription().arrowPosition, 0.001f);
		assertEquals(3, bar.getHealthDescription().visualControls.size());
		assertEquals("Fair", barText(row(health, R.id.health, "Body weight")));

		// No values for any of its measures: a grey bar with the server's message.
		LongGradientControl grey = (LongGradientControl) row(health, R.id.health, "Wellbeing").findViewById(R.id.health_bar);
		assertFalse(grey.getHealthDescription().isValid);
		assertEquals("Not enough data yet", ReflectionHelpers.getField(grey, "text"));
		// With no data, the label is painted in the bar's no-data colour rather than a gauge
		// colour.
		assertEquals((int) ReflectionHelpers.getField(grey, "noDataColor"), ((Paint) ReflectionHelpers.getField(grey, "textPaint")).getColor());
		Host.screenshot(health, new File("target/screens/health.png"));

		Activity details = open(health, heart);
		assertTrue(details instanceof HealthDetailsActivity);
	}

	@Test
	public void detailsShowGaugesAndRowsWithoutOne() throws Exception {
		Activity health = openHealth();
		Activity details = open(health, row(health, R.id.health, "Heart health"));
		View systolic = row(details, R.id.health_details_list, "Systolic pressure");
		// The gauge is built at runtime and placed as the only child of the row's image container.
		GaugeControl gauge = (GaugeControl) ((LinearLayout) systolic.findViewById(R.id.health_details_image)).getChildAt(0);
		// One gauge value per range: the three ranges the systolic measure is graded against.
		assertEquals(3, ((HealthDetails) ReflectionHelpers.getField(gauge, "details")).gauge.gaugeValues.size());
		assertEquals("128 mmHg", text(systolic.findViewById(R.id.lay_current), R.id.txt_index_value));
		assertEquals("120 mmHg", text(systolic.findViewById(R.id.lay_target), R.id.txt_index_value));
		assertEquals("Elevated", text(systolic, R.id.health_details_status));
		assertEquals(View.VISIBLE, systolic.findViewById(R.id.img_arrow).getVisibility());

		// The pulse has no observations and no ranges: no gauge, no details, nothing opens.
		View pulse = row(details, R.id.health_details_list, "Resting pulse");
		// A measure without details shows the app's no-details string in place of a status.
		assertEquals(details.getString(R.string.page_health_details_adaptor_no_details), text(pulse, R.id.health_details_status));
		assertEquals(View.INVISIBLE, pulse.findViewById(R.id.img_arrow).getVisibility());
		// View.performClick returns false when no click listener is set, so the row is not
		// clickable at all.
		assertFalse(pulse.performClick());
		assertNull(Shadows.shadowOf(details).getNextStartedActivity());
		Host.screenshot(details, new File("target/screens/health_details.png"));

		// A row that has details opens the index screen for that single measure.
		assertTrue(open(details, systolic) instanceof HealthDetailsIndexActivity);
	}

	@Test
	public void graphShowsBarsYearsTargetAndExplanation() throws Exception {
		Activity health = openHealth();
		Activity details = open(health, row(health, R.id.health, "Body weight"));
		Activity graph = open(details, row(details, R.id.health_details_list, "Weight"));
		ViewGroup bars = (ViewGroup) graph.findViewById(R.id.lay_list_graph);
		// The bars are added once the observations load; three observations give three bars.
		assertTrue(Host.waitFor(() -> bars.getChildCount() == 3));
		assertEquals("82.5 kg", text(bars.getChildAt(0), R.id.number));
		// Bars run oldest to newest, so the last one carries the latest date, and only that one
		// shows the arrow.
		assertEquals("05/15", text(bars.getChildAt(2), R.id.date));
		assertEquals(View.VISIBLE, bars.getChildAt(2).findViewById(R.id.arrow).getVisibility());
		assertEquals(View.INVISIBLE, bars.getChildAt(0).findViewById(R.id.arrow).getVisibility());
		// Higher values give higher bars.
		assertTrue(bars.getChildAt(0).findViewById(R.id.color).getLayoutParams().height
				> bars.getChildAt(2).findViewById(R.id.color).getLayoutParams().height);
		ViewGroup years = (ViewGroup) graph.findViewById(R.id.lay_years);
		// All three observations fall in the same year, so one year label is shown.
		assertEquals(1, years.getChildCount());
		assertEquals("2024", ((TextView) years.getChildAt(0)).getText().toString());
		assertEquals("Above target", text(graph.findViewById(R.id.lay_graph_tile), R.id.txt_graph_title));
		assertEquals("78 kg", text(graph.findViewById(R.id.lay_graph_tile), R.id.txt_graph_target_value));
		// The explanation is HTML handed to the WebView through loadDataWithBaseURL; the shadow
		// returns the last page loaded.
		String page = Shadows.shadowOf((WebView) graph.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Your latest value, 80.2 kg on 2024-05-15: Above target."));
		assertTrue(page, page.contains("In simple words") && page.contains("What can be done"));
		Host.screenshot(graph, new File("target/screens/health_graph.png"));
	}

	@Test
	public void indexFollowsANewObservation() throws Exception {
		// Logs in directly rather than through openHealth, because the Input icon has to be opened
		// first.
		home = Host.login("patient", "secret12");
		Activity input = Host.openHomeIcon(home, EMobileHomeScreenIcons.INPUT.GetOrder());
		ListView groups = (ListView) input.findViewById(R.id.list);
		View group = row(input, R.id.list, "Weight");
		// The first group, under the list's header.
		groups.performItemClick(group, 1, 0);
		// The row from row() is a detached view, so the click goes through the list with its
		// position to reach the item click listener.
		Activity form = Host.next(input);
		LinearLayout content = (LinearLayout) form.findViewById(R.id.lay_content);
		((EditText) ((LinearLayout) content.getChildAt(1)).getChildAt(0)).setText("78");
		form.findViewById(R.id.btn_submit).performClick();
		// The form closes itself once the server has taken the observation, so its finishing marks
		// the submit as complete.
		assertTrue(Host.waitFor(form::isFinishing));

		// Opened again from the same home, so the Health screen loads the index afresh after the
		// new value.
		Activity health = Host.openHomeIcon(home, EMobileHomeScreenIcons.HEALTH.GetOrder());
		View weight = row(health, R.id.health, "Body weight");
		// The same row showed "Fair" before; 78 kg meets the 78 kg target, so the index moves up
		// to "Good".
		assertEquals("Good", barText(weight));
		Activity details = open(health, weight);
		View measure = row(details, R.id.health_details_list, "Weight");
		assertEquals("78 kg", text(measure.findViewById(R.id.lay_current), R.id.txt_index_value));
		assertEquals("On target", text(measure, R.id.health_details_status));
	}
}
