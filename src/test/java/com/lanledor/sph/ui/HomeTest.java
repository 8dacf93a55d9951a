/*
 * Tests the home screen that follows login: the grid of icons the server sends, what each icon
 * opens, the challenges icon's three outcomes, the header buttons, the updates ticker, the target
 * dialogs followed by notifications, and the refresh on return. The icons are read from the static
 * HomeScreenManager.icons, so each wait checks that the list belongs to the home now shown.
 * Several tests change the server's data in place through Host.server().data() and then touch an
 * icon again to see the new result. Touches produce intents that are read from the shadow activity
 * but never built into screens, and every home opened is paused after the test.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.HomeIcon;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;
import com.lanledor.sph.modules.tasks.ui.TaskListActivity;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The homes opened by a test, paused after it so that their tickers stop. */
	private static final List<Activity> homes = new ArrayList<>();

	@After
	public void pauseHomes() {
		for (Activity home : homes) {
			// Pausing each home stops its ticker so it does not keep posting work into later
			// tests.
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		}
		homes.clear();
	}

	/** Logs in and waits until the home shows the server's icons. */
	private static Activity home(String username) throws Exception {
		// Every account in the tests shares the same password.
		return shown(Host.login(username, "secret12"));
	}

	/** Opens the app again (the server's code is stored by now) and logs in. */
	private static Activity again(String username) throws Exception {
		// Starts the login screen anew and fills in the form by hand instead of calling
		// Host.login.
		Activity login = Host.launch().get();
		((EditText) login.findViewById(R.id.edt_username)).setText(username);
		((EditText) login.findViewById(R.id.edt_password)).setText("secret12");
		login.findViewById(R.id.btn_login).performClick();
		return shown(Host.awaitNext(login));
	}

	private static Activity shown(Activity home) {
		homes.add(home);
		// The icons list is static and survives from an earlier login, so it counts only once its
		// first icon's view sits in this home's own window.
		assertTrue(Host.waitFor(() -> HomeScreenManager.icons != null && !HomeScreenManager.icons.isEmpty()
				&& HomeScreenManager.icons.get(0).GetView().getRootView() == home.getWindow().getDecorView()));
		return home;
	}

	/**
	 * Finds the icon by its server id, which need not match its place in the grid; returns null
	 * when the server sent no such icon.
	 */
	private static View icon(int eHomeScreenIcon) {
		for (HomeIcon icon : HomeScreenManager.icons) {
			if (icon.getIconData().e_home_screen_icon == eHomeScreenIcon) {
				return icon.GetView();
			}
		}
		return null;
	}

	/**
	 * Touches the icon as the user does and returns the screen it started, without building it
	 * (each screen's own part makes it work).
	 */
	private static Intent touch(Activity home, int eHomeScreenIcon) {
		press(eHomeScreenIcon);
		// The wait's result is not checked: if nothing starts, the returned intent is null and the
		// caller fails on it instead.
		Host.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		// get, unlike peek, removes the intent, so the next touch waits for a new one.
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	private static void press(int eHomeScreenIcon) {
		View button = icon(eHomeScreenIcon).findViewById(R.id.btn_icon);
		// A down then an up on the same spot, both with the current time, act as a tap through the
		// button's touch handling rather than performClick.
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int drawableOf(View view, int id) {
		// Robolectric records which drawable resource a background was built from, so the image
		// can be checked by its resource id.
		return Shadows.shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Waits for a new dialog (other than the one given) that has the view, and returns it. */
	private static Dialog dialog(int id, Dialog previous) {
		// Waiting for a dialog other than the previous one lets a test step through a chain of
		// dialogs, each shown after the one before is closed.
		assertTrue(Host.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog != previous && dialog.isShowing() && dialog.findViewById(id) != null;
		}));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the server's live JSON object for that id, so tests can change it in place; null
	 * once it is gone from the list.
	 */
	private static JsonObject seeded(String list, int id) {
		for (JsonElement e : Host.server().data().list(list)) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeShowsTheServersIcons() throws Exception {
		Activity home = home("patient");
		TableLayout grid = (TableLayout) home.findViewById(R.id.lay_icons);
		String[] names = { "My Health", "My Tasks", "Targets", "Input", "Library", "My Care Plans", "Coaches", "Challenges",
				"Healthies", "My Network", "Apps & Devices" };
		// Eleven icons at three per row fill four rows.
		assertEquals(4, grid.getChildCount());
		for (int i = 0; i < names.length; i++) {
			// Icon i sits in row i / 3, column i % 3; for example index 5, "My Care Plans", is row
			// 1, column 2.
			assertEquals(names[i], text(((TableRow) grid.getChildAt(i / 3)).getChildAt(i % 3), R.id.txt_icon_name));
		}
		// A measure with no width leaves the labels' size as it is.
		TextView plans = (TextView) ((TableRow) grid.getChildAt(1)).getChildAt(2).findViewById(R.id.txt_icon_name);
		float size = plans.getTextSize();
		// An exact width of zero is measured to check that the label's text size survives a
		// zero-width measure.
		plans.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(size, plans.getTextSize(), 0);
		assertEquals(R.drawable.icon_my_health, drawableOf(icon(0), R.id.btn_icon));
		assertEquals(R.drawable.flag_green, drawableOf(icon(0), R.id.img_flag));
		// An icon whose flag the server leaves out hides its flag entirely, not just its image.
		assertEquals(View.GONE, icon(1).findViewById(R.id.img_flag).getVisibility());
		assertEquals("2", text(icon(5), R.id.txt_badge_val));
		// A badge with no count stays in the layout but is hidden.
		assertEquals(View.INVISIBLE, icon(0).findViewById(R.id.txt_badge_val).getVisibility());
		assertEquals("140", text(icon(9), R.id.txt_healthies_value));
		assertEquals(View.VISIBLE, icon(9).findViewById(R.id.txt_healthies_value).getVisibility());
		// The login also stores the server's terms and colours in Storage.
		assertEquals("Coach", Storage.coach);
		assertEquals("My Plans", Storage.plansTerm);
		assertEquals(4, Storage.colors.size());
		assertEquals(View.GONE, home.findViewById(R.id.lay_suspended).getVisibility());

		// A disabled icon shows its disabled art and opens nothing.
		home = again("suspended");
		assertEquals(4, HomeScreenManager.icons.size());
		assertEquals(R.drawable.icon_tasks_disabled, drawableOf(icon(1), R.id.btn_icon));
		press(1);
		// Pressing a disabled icon starts no activity.
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void eachEnabledIconOpensItsScreen() throws Exception {
		Activity home = home("patient");
		// Each entry holds the icon's server id, the screen it should start and the title passed
		// to it; id 8, challenges, is tested on its own.
		Object[][] screens = { { 0, HealthActivity.class, "My Health" }, { 1, TaskListActivity.class, "My Tasks" },
				{ 2, TargetsActivity.class, "Targets" }, { 3, PlansActivity.class, "My Care Plans" },
				{ 4, SrnGroupsActivity.class, "My Network" }, { 5, LibraryCategoriesListActivity.class, "Library" },
				{ 6, ObservationListActivity.class, "Input" }, { 7, CoachesActivity.class, "Coaches" },
				{ 9, BadgeDetailsActivity.class, "Healthies" }, { 10, ConnectivityActivity.class, "Apps & Devices" } };
		for (Object[] screen : screens) {
			Intent started = touch(home, (Integer) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
			assertEquals(screen[2], started.getStringExtra(BaseActivity.PAGE_TITLE));
			// Only the network and devices icons also pass a web address, built from the server's
			// base address.
			if ((Integer) screen[0] == 4 || (Integer) screen[0] == 10) {
				assertEquals(Host.server().baseUrl() + ((Integer) screen[0] == 4 ? "srn/" : "connectivity/"),
						started.getStringExtra(BaseActivity.ICON_URL));
			}
		}
		assertEquals("140", Storage.currentBadge.badge_healthies);
	}

	@Test
	public void challengesIconOpensByTheActiveChallenges() throws Exception {
		Activity home = home("patient");
		Intent list = touch(home, 8);
		assertEquals(ChallengesListActivity.class.getName(), list.getComponent().getClassName());
		// With two active challenges the icon opens the list and passes both challenges along.
		assertEquals(2, ((List<?>) list.getSerializableExtra("challenges")).size());
		assertEquals("Challenges", list.getStringExtra(BaseActivity.PAGE_TITLE));

		// One challenge: its registration, or the challenge itself once registered.
		seeded("challenges", 702).add("patient_ids", new JsonArray());
		assertEquals(ChallengeRegistrationActivity.class.getName(), touch(home, 8).getComponent().getClassName());
		assertEquals(701, Storage.selectedChallenge.id);
		JsonObject me = new JsonObject();
		me.addProperty("patient_id", 101);
		// Adding patient 101, the logged-in patient, as a participant counts as registered, so the
		// icon now opens the challenge itself.
		seeded("challenges", 701).getAsJsonArray("participants").add(me);
		assertEquals(ChallengeDetailsActivity.class.getName(), touch(home, 8).getComponent().getClassName());

		// None: a note, and nothing opens.
		seeded("challenges", 701).add("patient_ids", new JsonArray());
		String none = home.getString(R.string.challenge_page_note_no_challenges);
		press(8);
		// The note comes as a dialog, whose message text is polled for until it matches.
		assertTrue(Host.waitFor(() -> none.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_message))));
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void headerOpensSettingsLogsOutAndTellsSuspension() throws Exception {
		Activity home = home("suspended");
		assertEquals(home.getString(R.string.page_home_title), text(home.getWindow().getDecorView(), R.id.txt_title));
		// The suspended account sees the suspension banner on the home.
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_suspended).getVisibility());
		home.findViewById(R.id.btn_left).performClick();
		assertEquals(SettingsActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_right).performClick();
		Activity login = Host.next(home);
		assertTrue(login instanceof LoginActivity);
		// Logging out starts the login screen with CLEAR_TOP, checked as a single bit among the
		// intent's flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void tickerFlipsTheUpdatesAndOpensThem() throws Exception {
		Activity home = home("patient");
		// The ticker uses two text views, showing one update while the next flips into the other.
		TextView first = (TextView) home.findViewById(R.id.txt_update_amin1);
		TextView second = (TextView) home.findViewById(R.id.txt_update_amin2);
		assertTrue(first.getText().toString().startsWith("Lab results ready"));
		assertTrue(first.getText().toString().endsWith("your cholesterol test results are in"));
		// The next update flips in after the pause.
		assertTrue(Host.waitFor(() -> second.getVisibility() == View.VISIBLE && second.getText().toString().startsWith("Spring walk")));
		// Touching the ticker area opens the full list of updates.
		home.findViewById(R.id.lay_updates).performClick();
		assertEquals(UpdatesActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void transientTargetsAreAcceptedAndCommittedToThenNotificationsShow() throws Exception {
		Activity home = home("patient");
		// Transient targets are shown as dialogs as soon as the home has loaded, before any
		// notification.
		Dialog accept = dialog(R.id.btn_ok, null);
		assertEquals("A new target for you", text(accept.getWindow().getDecorView(), R.id.txt_header));
		assertEquals("Walk 6000 steps a day", text(accept.getWindow().getDecorView(), R.id.txt_bold_message));
		assertEquals("+50", text(accept.getWindow().getDecorView(), R.id.txt_nr_healthies));
		// The button says the next target is coming, because a second target follows this one.
		assertEquals(home.getString(R.string.next_target), text(accept.getWindow().getDecorView(), R.id.btn_ok));
		accept.findViewById(R.id.btn_ok).performClick();

		Dialog commit = dialog(R.id.btn_ok, accept);
		assertEquals("Reach 78 kg", text(commit.getWindow().getDecorView(), R.id.txt_bold_message));
		// The second target gives no healthies, so its healthies section is hidden.
		assertEquals(View.GONE, commit.findViewById(R.id.lay_healthies).getVisibility());
		// The server marks the first target accepted only after its button is pressed.
		assertEquals("accepted", seeded("transient_targets", 301).get("done").getAsString());
		commit.findViewById(R.id.btn_ok).performClick();

		Dialog notifications = dialog(R.id.btn_dismiss, commit);
		assertEquals("Flu shots", text(notifications.getWindow().getDecorView(), R.id.tv_header));
		// Pressing the second target's button commits it, and the notifications dialog opens after
		// it.
		assertEquals("committed", seeded("transient_targets", 302).get("done").getAsString());
	}

	@Test
	public void notificationsPageOpenTheLinkAndAreDismissedUnlessRemindedLater() throws Exception {
		Activity home = home("patient");
		// The two target dialogs must be closed first, since notifications are shown only after
		// them.
		Dialog target = dialog(R.id.btn_ok, null);
		target.findViewById(R.id.btn_ok).performClick();
		target = dialog(R.id.btn_ok, target);
		target.findViewById(R.id.btn_ok).performClick();
		Dialog dialog = dialog(R.id.btn_dismiss, target);
		View notes = dialog.getWindow().getDecorView();
		assertEquals("Flu shots", text(notes, R.id.tv_header));
		assertEquals("Flu shots are available at the clinic this month.", text(notes, R.id.tv_notification_text).trim());
		assertEquals("1 of 2", text(notes, R.id.tv_message));
		ImageView image = (ImageView) notes.findViewById(R.id.iv_notification_image);
		// The notification's image loads in the background, so it is waited for.
		assertTrue(Host.waitFor(() -> image.getDrawable() != null));

		notes.findViewById(R.id.btn_link1).performClick();
		Intent browser = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The link opens the in-app browser on the notification's page under the server's base
		// address.
		assertEquals(Host.server().baseUrl() + "notifications/pages/401/", browser.getStringExtra("url_to_load"));

		notes.findViewById(R.id.btn_next).performClick();
		assertEquals("New walking group", text(notes, R.id.tv_header));
		assertEquals("2 of 2", text(notes, R.id.tv_message));
		// The second notification has no link, so its link button is gone.
		assertEquals(View.GONE, notes.findViewById(R.id.btn_link1).getVisibility());
		// Only the notification showing when the box is ticked is kept for later.
		notes.findViewById(R.id.cb_remind_me_later).performClick();
		notes.findViewById(R.id.btn_dismiss).performClick();
		assertFalse(dialog.isShowing());
		// The first one, seen without "remind me later", is dismissed on the server; the second stays.
		assertTrue(Host.waitFor(() -> seeded("patient_notifications", 401) == null));
		assertTrue(seeded("patient_notifications", 402) != null);
	}

	@Test
	public void comingBackWithRefreshReloadsBadgesAndPoints() throws Exception {
		Activity home = home("patient");
		// The intent is kept so it can be handed back as the result of the tasks screen.
		Intent tasks = touch(home, 1);
		JsonObject patient = Host.server().data().patient(101);
		patient.addProperty("healthies", 175);
		// A badge of zero should hide the badge count on icon 5 after the refresh.
		Host.server().data().list("home_icons").get(5).getAsJsonObject().addProperty("badge", 0);
		// Storage.returner tells the home, when a screen returns, to reload from the server.
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		// The shadow delivers the result as if the started screen had finished with RESULT_OK.
		Shadows.shadowOf(home).receiveResult(tasks, Activity.RESULT_OK, null);
		assertTrue(Host.waitFor(() -> "175".equals(text(icon(9), R.id.txt_healthies_value))));
		assertEquals(View.INVISIBLE, icon(5).findViewById(R.id.txt_badge_val).getVisibility());

		// A screen that set the global flag refreshes the home as well.
		patient.addProperty("healthies", 180);
		// The global flag causes a refresh even though returner was not set for this return.
		Storage.globalHomeScreenRefresFlag = true;
		Shadows.shadowOf(home).receiveResult(touch(home, 2), Activity.RESULT_OK, null);
		assertTrue(Host.waitFor(() -> "180".equals(text(icon(9), R.id.txt_healthies_value))));
		// The home clears the flag once it has refreshed, so later returns do not reload again.
		assertFalse(Storage.globalHomeScreenRefresFlag);
	}
}
