/*
 * Robolectric tests that start screens directly with an intent instead of reaching them by
 * navigation. Most tests log in first so the screens find a session and server data; the general
 * resources test does not. Each test checks what a screen shows from its extras or from server
 * data, and what its buttons or callbacks do. `start` builds a screen through its whole start-up,
 * and `row` and `title` read its text.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.items.views.ChoiceImageView;
import com.lanledor.sph.modules.quiz.ui.LikertDetailedActivity;
import com.lanledor.sph.modules.quiz.ui.TimePeriodDetailedActivity;
import com.lanledor.sph.modules.tasks.ui.TaskDetailsDescriptionActivity;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.drawable.GeneralResourcesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	private static <T extends Activity> T start(Class<T> screen, Intent extras) {
		// `setup` takes the screen through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(screen, extras).setup().get();
	}

	/** The text of the list's row at the position, whose view holds the id. */
	private static String row(ListView list, int position, int id) {
		// Builds a fresh view for the position from the adapter, so it also works for rows that
		// are not on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.txt_title)).getText().toString();
	}

	@Test
	public void badgesListShowsBadgesAndHeaderButtonsWork() throws Exception {
		// The home screen returned by the login is not used; the login is only needed for the
		// session the badges screen reads.
		Host.login("patient", "secret12");
		BadgesListActivity badges = start(BadgesListActivity.class, new Intent());
		ListView list = (ListView) badges.findViewById(R.id.list_badges);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		// There is one row per badge in the server data, with no header.
		assertEquals(Host.server().data().list("badges").size(), list.getAdapter().getCount());
		assertEquals("Starter", row(list, 0, R.id.txt_badge_name));
		badges.findViewById(R.id.btn_left).performClick();
		assertTrue(badges.isFinishing());

		badges = start(BadgesListActivity.class, new Intent());
		badges.findViewById(R.id.btn_right).performClick();
		assertTrue(badges.isFinishing());
		// The right button records `GO_HOME` in the static `Storage.returner` as it finishes. That
		// field is shared state, so a later test can see it.
		assertEquals(ReturnTypes.GO_HOME, Storage.returner);
	}

	@Test
	public void pagesAndPlayerShowWhatTheyAreGiven() throws Exception {
		Host.login("patient", "secret12");
		String page = Host.server().baseUrl() + "notifications/pages/401/";
		Activity notice = start(PatientNotificationWebViewActivity.class, new Intent()
				.putExtra(PatientNotificationWebViewActivity.URL, page).putExtra(PatientNotificationWebViewActivity.LINK1_TEXT, "Read more"));
		assertEquals("Read more", title(notice));
		assertEquals(page, Shadows.shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());

		String audio = Host.server().baseUrl() + "library/files/relax.mp3";
		Activity player = start(Mp3Activity.class, new Intent().putExtra(Mp3Activity.URL, audio));
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		assertEquals(audio, Shadows.shadowOf(video).getVideoPath());
		// Picks the loading dialog out of all shown dialogs by its message text; `get` throws if
		// no such dialog exists.
		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txt_message) != null
				&& player.getString(R.string.loading).equals(((TextView) d.findViewById(R.id.txt_message)).getText().toString())).findFirst().get();
		assertTrue(loading.isShowing());
		// Firing the prepared callback with a null player stands in for the video becoming ready,
		// and it dismisses the loading dialog.
		Shadows.shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());

		Activity description = start(TaskDetailsDescriptionActivity.class, new Intent());
		assertEquals(description.getString(R.string.b13_page_task_details_description), title(description));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailedQuizControlsShowTheirChoices() throws Exception {
		Host.login("patient", "secret12");
		String image = Host.server().baseUrl() + "questionnaire/images/388E3C.png";
		LikertDetailedActivity likert = start(LikertDetailedActivity.class, new Intent()
				.putExtra(LikertDetailedActivity.ANSWERS, new String[] { "Never", "Sometimes", "Often" })
				.putExtra(LikertDetailedActivity.IMAGE_URLS, new String[] { image, image, image })
				.putExtra(LikertDetailedActivity.SELECTED_INDEX, 1).putExtra(LikertDetailedActivity.QUESTION, "How often do you walk?"));
		ListView answers = (ListView) likert.findViewById(R.id.list_items);
		// The list's first row is its top header, its last an empty footer.
		assertEquals(5, answers.getAdapter().getCount());
		// Position 2 is the second answer, because the header takes position 0.
		assertEquals("Sometimes", row(answers, 2, R.id.txt_val));
		// Tapping "Often", whose row takes the tap, clears the highlight of the answer that was
		// given and returns the index among the answers.
		answers.getChildAt(3).performClick();
		assertTrue(answers.getChildAt(2).getBackground() instanceof ColorDrawable);
		// The returned index counts answers only: position 3 minus the header gives 2.
		assertEquals(2, Shadows.shadowOf(likert).getResultIntent().getIntExtra(LikertDetailedActivity.SELECTED_INDEX, -1));

		// A chosen image option is framed in red, also where the image reaches the edge.
		RadioButton option = new ChoiceImageView(likert, new String[] { "Good" }, new String[] { image }, null).createImageOption("Good", image);
		// The option's drawable becomes a state list once its image has loaded, so the test waits
		// for that.
		assertTrue(Host.waitFor(() -> option.getButtonDrawable() instanceof StateListDrawable));
		Drawable chosen = option.getButtonDrawable();
		// Setting the checked state makes `getCurrent` return the drawable for a chosen option.
		chosen.setState(new int[] { android.R.attr.state_checked });
		Bitmap framed = ((BitmapDrawable) chosen.getCurrent()).getBitmap();
		// The pixel is on the left edge, halfway down, where the frame must be drawn even if the
		// image fills the area.
		assertEquals(Color.RED, framed.getPixel(0, framed.getHeight() / 2));

		TimePeriodDetailedActivity period = start(TimePeriodDetailedActivity.class, new Intent()
				.putExtra(TimePeriodDetailedActivity.QUESTION, "How long have you had the pain?"));
		assertEquals("How long have you had the pain?", ((TextView) period.findViewById(R.id.txt_control_title)).getText().toString());
		ListView left = (ListView) period.findViewById(R.id.snapper_left);
		assertEquals(204, left.getAdapter().getCount());
		// Position 2 of the left snapper shows "1".
		assertEquals("1", row(left, 2, R.id.txt_value));
		assertEquals(204, ((ListView) period.findViewById(R.id.snapper_rigth)).getAdapter().getCount());
	}

	@Test
	public void generalResourcesShowsBothLists() throws Exception {
		GeneralResourcesActivity resources = start(GeneralResourcesActivity.class, new Intent());
		ListView list = (ListView) resources.findViewById(R.id.list);
		// The first list has 20 rows, starting with "Item 1".
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Item 1", row(list, 0, R.id.txt_test));
		// After the switch, there is one row per `EDrawableFactory` constant, in declaration
		// order.
		resources.switchAdapter();
		assertEquals(EDrawableFactory.values().length, list.getAdapter().getCount());
		assertEquals(EDrawableFactory.values()[0].name(), row(list, 0, R.id.txt_test));
	}
}
