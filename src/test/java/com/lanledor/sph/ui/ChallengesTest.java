/*
 * Drives the challenges screens under Robolectric, from login through the list to registration or
 * details. Each test logs in through Host, opens the challenges icon, and clicks rows that
 * PlansTest finds by their title. walker reads the fake server's store directly, so a test can
 * check what registration changed apart from what the screen shows. The sign-up tests expect
 * patient 101 to be outside challenge 701 at first. The refusal test adds the patient to that
 * challenge on the server before pressing sign.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

	/** From the start: the user logs in and touches the challenges icon. */
	static Activity openChallenges(String user) throws Exception {
		// openHomeIcon is given the icon's place on the home screen, which the enum's GetOrder
		// returns.
		Activity home = Host.login(user, "secret12");
		return Host.openHomeIcon(home, EMobileHomeScreenIcons.CHALLENGES.GetOrder());
	}

	/** The user's entry among the walkers of the challenge, as the server holds it now. */
	static JsonObject walker(int challenge, int patient) {
		// The challenge id is stored as a string field, so the int is converted before the lookup;
		// participants without a patient_id are skipped rather than failing in getAsInt.
		for (JsonElement e : Host.server().data().find("challenges", "id", String.valueOf(challenge)).getAsJsonArray("participants")) {
			if (e.getAsJsonObject().has("patient_id") && e.getAsJsonObject().get("patient_id").getAsInt() == patient) {
				return e.getAsJsonObject();
			}
		}
		// Null means the patient has not joined, which is how the tests check the state before and
		// after signing up.
		return null;
	}

	@Test
	public void listShowsChallengesAndOpensEachByItsState() throws Exception {
		Activity list = openChallenges("patient");
		assertTrue(list instanceof ChallengesListActivity);
		assertEquals("20 healthies", PlansTest.text(PlansTest.row(list, R.id.challeges_list, "Spring walk"), R.id.txt_nr_healthies));
		assertEquals("30 healthies", PlansTest.text(PlansTest.row(list, R.id.challeges_list, "Lakes walk"), R.id.txt_nr_healthies));

		// Registered: the challenge itself; not yet: its registration.
		PlansTest.row(list, R.id.challeges_list, "Lakes walk").performClick();
		// getNextStartedActivity takes the queued intent off the queue, so the second check sees
		// only the intent from the Spring walk click.
		assertEquals(ChallengeDetailsActivity.class.getName(),
				Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		PlansTest.row(list, R.id.challeges_list, "Spring walk").performClick();
		assertEquals(ChallengeRegistrationActivity.class.getName(),
				Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signingUpRegistersAndOpensTheChallenge() throws Exception {
		Activity list = openChallenges("patient");
		PlansTest.row(list, R.id.challeges_list, "Spring walk").performClick();
		Activity sign = Host.next(list);
		assertEquals("Spring walk", PlansTest.text(sign, R.id.txt_challenge_name));
		assertEquals("20 healthies", PlansTest.text(sign, R.id.txt_nr_healthies));
		assertTrue(Shadows.shadowOf((WebView) sign.findViewById(R.id.web_desciption)).getLastLoadDataWithBaseURL().data
				.contains("Walk from City Hall to the Botanic Garden"));
		ImageView image = (ImageView) sign.findViewById(R.id.img_task);
		// The task image loads in the background, so the test polls until the view holds a
		// drawable.
		assertTrue(Host.waitFor(() -> image.getDrawable() != null));
		assertNull(walker(701, 101));

		// Not compared to others: the public box unticked.
		sign.findViewById(R.id.chk_public).performClick();
		// The box was ticked on the form, so the single click above leaves it unticked when sign
		// is pressed.
		sign.findViewById(R.id.imgbtn_sign).performClick();
		Activity details = Host.awaitNext(sign);
		assertTrue(details instanceof ChallengeDetailsActivity);
		// Registration finishes itself once details open, so going back does not lead to the
		// sign-up form again.
		assertTrue(sign.isFinishing());
		JsonObject joined = walker(701, 101);
		assertNotNull(joined);
		// The unticked public box reaches the server as show_my_details false.
		assertFalse(joined.get("show_my_details").getAsBoolean());
		// The refusal test below leaves the balance at 140; joining adds the challenge's 20
		// healthies, so 140 + 20 = 160.
		assertEquals(160, Host.server().data().patient(101).get("healthies").getAsInt());
		// The details title is filled in only after the challenge loads, so the test waits for it.
		assertTrue(Host.waitFor(() -> "Spring walk".equals(PlansTest.text(details, R.id.txt_title))));
	}

	@Test
	public void signingUpTwiceIsRefusedWithTheServersMessage() throws Exception {
		Activity list = openChallenges("patient");
		PlansTest.row(list, R.id.challeges_list, "Spring walk").performClick();
		Activity sign = Host.next(list);
		// Meanwhile the patient joined from another device.
		JsonObject elsewhere = new JsonObject();
		elsewhere.addProperty("patient_id", 101);
		elsewhere.addProperty("steps", 0);
		elsewhere.addProperty("show_my_details", true);
		// Written straight into the server's data, so the client's sign-up request meets a patient
		// who is already listed.
		Host.server().data().find("challenges", "id", "701").getAsJsonArray("participants").add(elsewhere);

		sign.findViewById(R.id.imgbtn_sign).performClick();
		String refused = "You have already joined this challenge.";
		// The refusal text is the server's own message, shown in a dialog's txt_message view.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& refused.equals(PlansTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_message))));
		assertFalse(sign.isFinishing());
		assertNull(Shadows.shadowOf(sign).getNextStartedActivity());
		// Three participants: the two there before plus the one added above; the refused request
		// added none.
		assertEquals(3, Host.server().data().find("challenges", "id", "701").getAsJsonArray("participants").size());
		// No reward is credited on refusal, so the balance stays at 140.
		assertEquals(140, Host.server().data().patient(101).get("healthies").getAsInt());
	}
}
