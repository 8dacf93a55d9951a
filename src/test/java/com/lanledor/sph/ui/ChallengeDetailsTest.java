/*
 * Robolectric tests of a challenge's details screen for a member who joined it: the info, leaders,
 * milestones and comparison panels, the latest post panel that slides open, and the map with its
 * pins, walkers, route and camera. Small helpers read a view's visibility, the HTML last loaded
 * into a WebView, the map of the map fragment, and send a vertical drag to the post panel. One
 * test opens the challenge as a patient from the challenge list, where the post panel never shows.
 * The last test follows a pin's info window to the street view screen and fetches the image its
 * page points to.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChallengeDetailsTest {

	/** From the start: the member, who has joined the one challenge offered, goes straight to it. */
	static Activity openLakesWalk() throws Exception {
		// For the member, the challenges icon leads straight to the details screen instead of the
		// list.
		Activity details = ChallengesTest.openChallenges("member");
		assertTrue(details instanceof ChallengeDetailsActivity);
		assertTrue(Host.waitFor(() -> "Lakes walk".equals(PlansTest.text(details, R.id.txt_title))));
		return details;
	}

	static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	static String html(Activity screen, int id) {
		return Shadows.shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static GoogleMap map(Activity screen) {
		// The cast needs the screen to be a FragmentActivity holding a SupportMapFragment with id
		// map.
		return ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** A finger drags the post panel by dy pixels and lifts. */
	static void drag(Activity screen, int dy) {
		View sliding = screen.findViewById(R.id.sliding_layout);
		View panel = screen.findViewById(R.id.lay_post_srn);
		// The finger starts 10 pixels inside the panel's top left corner, so the slide layout sees
		// the touch land on the panel.
		float x = panel.getLeft() + 10, y = panel.getTop() + 10;
		long t = SystemClock.uptimeMillis();
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart each cover a tenth of dy; the offset is integer arithmetic, so
			// with dy -1000 the third move is at y - 300.
			sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// The finger lifts at the full offset 400 ms after it went down.
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
		Host.waitFor(() -> true);
	}

	@Test
	public void challengeShowsInfoLeadersMilestonesAndComparison() throws Exception {
		Activity details = openLakesWalk();
		// btn_right opens the info popup, whose text is HTML loaded into a WebView.
		details.findViewById(R.id.btn_right).performClick();
		assertEquals(View.VISIBLE, shown(details, R.id.lay_pop_info));
		assertTrue(html(details, R.id.web_info_text).contains("From the harbour to North Station by the lakes."));
		assertTrue(html(details, R.id.web_info_text).contains("Steps count from the day you join."));

		// The leaders who show their details, best first.
		details.findViewById(R.id.btn_leaders).performClick();
		// Opening the leaders hides the info popup, so only one popup shows at a time.
		assertEquals(View.GONE, shown(details, R.id.lay_pop_info));
		assertEquals(View.VISIBLE, shown(details, R.id.lay_pop_leaders));
		assertEquals("Walkers who chose not to be compared are not shown.", PlansTest.text(details, R.id.txt_leader_board_extra_text));
		ListView leaders = (ListView) details.findViewById(R.id.lv_top_patients);
		View first = PlansTest.row(details, R.id.lv_top_patients, "Noa R.");
		assertEquals(0, leaders.indexOfChild(first));
		assertEquals("15000", PlansTest.text(first, R.id.txt_steps_no));
		assertEquals("9000", PlansTest.text(PlansTest.row(details, R.id.lv_top_patients, "Tal B."), R.id.txt_steps_no));
		assertEquals(1, leaders.indexOfChild(PlansTest.row(details, R.id.lv_top_patients, "Tal B.")));
		assertEquals(2, leaders.indexOfChild(PlansTest.row(details, R.id.lv_top_patients, "Dana L.")));
		// Footer rows are left out of the count, so exactly three walkers are listed.
		assertEquals(3, leaders.getAdapter().getCount() - leaders.getFooterViewsCount());

		// All milestones, then the next one.
		details.findViewById(R.id.btn_milestone).performClick();
		assertEquals(View.VISIBLE, shown(details, R.id.lay_pop_all_milestones));
		// A reached milestone shows Achieved in place of its step count.
		assertEquals("Achieved", PlansTest.text(PlansTest.row(details, R.id.list_milestones, "Old Town Square"), R.id.txt_steps_name));
		assertEquals("3300", PlansTest.text(PlansTest.row(details, R.id.list_milestones, "Lake Park"), R.id.txt_steps_no));
		details.findViewById(R.id.btn_next_milestones).performClick();
		assertEquals(View.VISIBLE, shown(details, R.id.lay_pop_next_milestones));
		assertEquals("Lake Park", PlansTest.text(details, R.id.txt_ch_address));
		assertEquals("15 healthies", PlansTest.text(details, R.id.txt_ch_healthies_no));
		assertEquals("3300 steps to go", PlansTest.text(details, R.id.txt_milestone_to_go));

		// Me, the average and the best walker: bars as long as their steps, the best's full.
		details.findViewById(R.id.btn_comparison).performClick();
		assertEquals(View.GONE, shown(details, R.id.lay_pop_next_milestones));
		View[] bars = new View[3];
		int[] rows = { R.id.lay_ch_comp_first, R.id.lay_ch_comp_second, R.id.lay_ch_comp_third };
		String[] values = { "9000 steps", "8000 steps", "15000 steps" };
		String[] titles = { "I walked", "People's average", "Top walker" };
		for (int i = 0; i < 3; i++) {
			View row = details.findViewById(rows[i]);
			assertEquals(titles[i], PlansTest.text(row, R.id.txt_comparison_title));
			assertEquals(values[i], PlansTest.text(row, R.id.txt_comparison_value));
			bars[i] = row.findViewById(R.id.iv_bar);
		}
		// The best walker's bar is full width: the screen width minus five comparison margins, cut
		// to an int.
		int full = bars[2].getLayoutParams().width;
		assertEquals((int) (details.getResources().getDisplayMetrics().widthPixels
				- 5 * details.getResources().getDimension(R.dimen.my_comparison_horizontal_margin)), full);
		// The other bars scale from the full width. If full were 400, 9000/15000 gives 240 and
		// 8000/15000 gives 213.33, cut to 213.
		assertEquals((int) (9000f / 15000 * full), bars[0].getLayoutParams().width);
		assertEquals((int) (8000f / 15000 * full), bars[1].getLayoutParams().width);

		// Closing the comparison brings the post panel back.
		details.findViewById(R.id.img_comparison_lower).performClick();
		assertEquals(View.GONE, shown(details, R.id.lay_pop_comparison));
		assertEquals(View.VISIBLE, shown(details, R.id.lay_post_srn));
	}

	@Test
	public void latestPostPanelSlidesAndOpensTheGroupTopics() throws Exception {
		Activity details = openLakesWalk();
		assertEquals(View.VISIBLE, shown(details, R.id.lay_post_srn));
		assertEquals("Noa R.", PlansTest.text(details, R.id.txt_post_title));
		String latest = "Passed Lake Park this morning: the herons were out, and the path along the water is lovely.";
		assertEquals(latest, PlansTest.text(details, R.id.txt_post_desc_one_line));
		// The topics button is invisible while the panel is collapsed.
		assertEquals(View.INVISIBLE, shown(details, R.id.btn_srn));

		// Dragging up by 1000 pixels expands the panel, swapping the one-line text for the full
		// text and showing the button.
		drag(details, -1000);
		assertTrue(Host.waitFor(() -> shown(details, R.id.txt_post_desc_full) == View.VISIBLE));
		assertEquals(latest, PlansTest.text(details, R.id.txt_post_desc_full));
		assertEquals(View.VISIBLE, shown(details, R.id.btn_srn));
		assertEquals(View.INVISIBLE, shown(details, R.id.txt_post_desc_one_line));
		drag(details, 1000);
		assertTrue(Host.waitFor(() -> shown(details, R.id.txt_post_desc_one_line) == View.VISIBLE));
		assertEquals(View.INVISIBLE, shown(details, R.id.btn_srn));

		drag(details, -1000);
		View srn = details.findViewById(R.id.btn_srn);
		long t = SystemClock.uptimeMillis();
		// A touch down on the button alone starts the topics screen, with no up or click event.
		srn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent topics = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(SrnTopicsActivity.class.getName(), topics.getComponent().getClassName());
		// 0 is the default, so a missing GROUP_ID extra fails.
		assertEquals(31, topics.getIntExtra(SrnTopicsActivity.GROUP_ID, 0));
	}

	@Test
	public void postPanelStaysHiddenOutsideTheNetwork() throws Exception {
		// For the patient, the challenges icon shows the list, and the challenge is opened from
		// its row.
		Activity list = ChallengesTest.openChallenges("patient");
		PlansTest.row(list, R.id.challeges_list, "Lakes walk").performClick();
		Activity details = Host.next(list);
		assertTrue(Host.waitFor(() -> "Lakes walk".equals(PlansTest.text(details, R.id.txt_title))));
		assertEquals(View.GONE, shown(details, R.id.lay_post_srn));
		details.findViewById(R.id.btn_leaders).performClick();
		// Closing the leaders popup does not bring back a post panel for the patient.
		details.findViewById(R.id.img_leaders_lower).performClick();
		assertEquals(View.GONE, shown(details, R.id.lay_pop_leaders));
		assertEquals(View.GONE, shown(details, R.id.lay_post_srn));
	}

	@Test
	public void mapShowsPinsWalkersAndRouteFittedToTheWaypoints() throws Exception {
		Activity details = openLakesWalk();
		GoogleMap map = map(details);
		List<Marker> markers = map.getMarkers();
		String[] pins = { "Harbour Gate", "Old Town Square", "Lake Park", "North Station" };
		LatLng[] places = { new LatLng(52.36, 4.9), new LatLng(52.4, 4.94), new LatLng(52.44, 4.96), new LatLng(52.48, 4.97) };
		// Seven markers: the four waypoint pins first, then the three walkers.
		assertEquals(7, markers.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(pins[i], markers.get(i).getSnippet());
			assertEquals(places[i], markers.get(i).getPosition());
		}
		// Walkers follow the pins in the order you, best, average, each with its steps as the
		// snippet.
		String[][] walkers = { { "You", "9000 steps" }, { "Best", "15000 steps" }, { "Average", "8000 steps" } };
		for (int i = 0; i < 3; i++) {
			assertEquals(walkers[i][0], markers.get(4 + i).getTitle());
			assertEquals(walkers[i][1], markers.get(4 + i).getSnippet());
		}

		// The walking route through the waypoints, with the points the directions service gave between them.
		List<Polyline> lines = map.getPolylines();
		assertEquals(1, lines.size());
		List<LatLng> route = lines.get(0).getPoints();
		assertEquals(places[0], route.get(0));
		assertEquals(places[3], route.get(route.size() - 1));
		// The route runs from the first waypoint to the last, passes through every waypoint and
		// has more points between them.
		assertTrue(route.size() > 10);
		for (LatLng place : places) {
			assertTrue(route.contains(place));
		}
		// Each walker stands on the route, as far along as its steps: me (4.5 miles) and the
		// average (4 miles) between the square and the park, the best (7.5 miles) past the park.
		for (int i = 4; i < 7; i++) {
			// Each walker's position is one of the route's own points.
			assertTrue(route.contains(markers.get(i).getPosition()));
		}
		// By latitude, you and the average fall between the square at 52.4 and the park at 52.44,
		// the average below you, and the best beyond the park.
		assertTrue(markers.get(4).getPosition().latitude > 52.4 && markers.get(4).getPosition().latitude < 52.44);
		assertTrue(markers.get(6).getPosition().latitude > 52.4 && markers.get(6).getPosition().latitude < markers.get(4).getPosition().latitude);
		assertTrue(markers.get(5).getPosition().latitude > 52.44);

		// The camera moves after the route is drawn, so the test waits for it.
		assertTrue(Host.waitFor(() -> map.getCameraUpdate() != null));
		// The bounds are the first and last waypoints, the route's southern and northern extremes
		// here, with 50 pixels of padding.
		assertEquals(new LatLng(52.36, 4.9), map.getCameraUpdate().getBounds().southwest);
		assertEquals(new LatLng(52.48, 4.97), map.getCameraUpdate().getBounds().northeast);
		assertEquals(50, map.getCameraUpdate().getPadding());
	}

	@Test
	public void pinInfoWindowOpensItsStreetView() throws Exception {
		Activity details = openLakesWalk();
		GoogleMap map = map(details);
		Marker square = map.getMarkers().get(1);
		// The info window adapter builds the window's view, which shows the pin's snippet.
		View window = map.getInfoWindowAdapter().getInfoContents(square);
		assertEquals("Old Town Square", PlansTest.text(window, R.id.txt_snippet));

		map.performInfoWindowClick(square);
		Activity street = Host.next(details);
		assertTrue(street instanceof ChallengesStreetViewActivity);
		// The pin's position is left in Storage.StreetViewPoint for the street view screen.
		assertEquals(new LatLng(52.4, 4.94), Storage.StreetViewPoint);
		String page = Shadows.shadowOf((WebView) street.findViewById(R.id.web_street)).getLastLoadData().data;
		// The greedy leading .* makes the capture the last src attribute on the page.
		String src = page.replaceAll(".*src=\"([^\"]+)\".*", "$1");
		// The image URL must point at the Host server's streetview path and carry the pin's
		// location.
		assertTrue(src, src.startsWith(Host.server().baseUrl() + "maps/api/streetview?") && src.contains("location=52.4,4.94"));
		// The street view service answers the picture of that point.
		URLConnection image = new URL(src).openConnection();
		try (InputStream in = image.getInputStream()) {
			assertEquals("image/png", image.getContentType());
		}
	}
}
