/*
 * Robolectric tests that use the updates screens as a user would. openUpdates logs in through
 * Host, waits for the home ticker and opens the updates list. The tests then open one update and
 * check both the screen and the server's stored record. Read and unread rows are told apart only
 * by comparing their title typefaces, and update() fetches the server-side record by id. The
 * PlansTest helpers find rows by title, read texts and go back.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.posttosrn.SRNPostActivity;
import com.lanledor.sph.posttosrn.SRNPostController;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

	/** From the start: the user logs in and, once the home's ticker shows the update, touches it. */
	static Activity[] openUpdates(String user, String ticker) throws Exception {
		Activity home = Host.login(user, "secret12");
		TextView shown = (TextView) home.findViewById(R.id.txt_update_amin1);
		// The ticker text arrives after the login's requests finish, so waitFor idles the main
		// looper for up to 10 s until it shows. Only the start of the text is compared.
		assertTrue(Host.waitFor(() -> shown.getText().toString().startsWith(ticker)));
		// The click only records the started intent; Host.next builds and shows that activity.
		home.findViewById(R.id.lay_updates).performClick();
		Activity updates = Host.next(home);
		assertTrue(updates instanceof UpdatesActivity);
		return new Activity[] { home, updates };
	}

	/**
	 * No particular typeface is assumed: the tests only compare rows' typefaces for equality.
	 */
	static Typeface typeface(View row) {
		return ((TextView) row.findViewById(R.id.txt_title)).getTypeface();
	}

	/**
	 * Ids are stored as strings, so 501 is looked up as "501".
	 */
	static JsonObject update(int id) {
		return Host.server().data().find("updates", "id", String.valueOf(id));
	}

	@Test
	public void tickerOpensUpdatesAndReadingOneMarksItRead() throws Exception {
		Activity[] opened = openUpdates("patient", "Lab results ready");
		Activity updates = opened[1];
		View lab = PlansTest.row(updates, R.id.lv_updates, "Lab results ready");
		// The welcome row serves as the read reference and the lab row as unread, so different
		// typefaces prove the list marks the two states apart.
		Typeface unread = typeface(lab), read = typeface(PlansTest.row(updates, R.id.lv_updates, "Welcome, your care team"));
		assertNotEquals(read, unread);
		assertEquals(unread, typeface(PlansTest.row(updates, R.id.lv_updates, "Spring walk")));

		// As once the home has taken the refresh that entering the server code asked for.
		Storage.returner = ReturnTypes.RETURN_NORMAL;
		// Resetting returner first means the wait below passes only when the read request itself
		// sets RETURN_WITH_REFRESH.
		lab.performClick();
		Activity detail = Host.next(updates);
		assertEquals("Lab results ready, your cholesterol test results are in", PlansTest.text(detail, R.id.txt_detail_title));
		assertEquals("Your cholesterol is back in the normal range. Well done!\n\nMay 14, 2024, 10:30 AM",
				PlansTest.text(detail, R.id.txt_detail_description));
		// The patient has not joined the network: nothing to post.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_post).getVisibility());
		// The server marks it read; its answer tells the screens below to refresh.
		assertTrue(Host.waitFor(() -> Storage.returner == ReturnTypes.RETURN_WITH_REFRESH));
		// This checks the server's stored record, not just the client's flag.
		assertTrue(update(501).get("was_read_by_user").getAsBoolean());

		PlansTest.back(detail, updates);
		// The row is looked up again rather than reusing lab, because the list is reloaded after
		// going back.
		assertEquals(read, typeface(PlansTest.row(updates, R.id.lv_updates, "Lab results ready")));
	}

	@Test
	public void joinedPatientPostsUpdateToNetwork() throws Exception {
		Activity updates = openUpdates("member", "Ten thousand steps")[1];
		PlansTest.row(updates, R.id.lv_updates, "Ten thousand steps").performClick();
		Activity detail = Host.next(updates);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_post).getVisibility());
		// The member's update carries a healthies count, shown with a leading plus.
		assertEquals("+5", PlansTest.text(detail, R.id.txt_nr_healthies));
		// Opening the detail is enough to mark 511 as read on the server, and the test waits for
		// that.
		assertTrue(Host.waitFor(() -> update(511).get("was_read_by_user").getAsBoolean()));

		detail.findViewById(R.id.btn_post).performClick();
		// peek leaves the intent recorded; the test only checks which screen it targets.
		Intent post = Shadows.shadowOf(detail).peekNextStartedActivity();
		assertEquals(SRNPostActivity.class.getName(), post.getComponent().getClassName());
		// The post click leaves the update's id in the static SRNPostController.objectID.
		assertEquals(511, SRNPostController.objectID);
	}
}
