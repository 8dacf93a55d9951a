/*
 * Robolectric tests of joining the network. A patient who is not yet a member opens the join
 * screen from the home icon, types a user name and gets server feedback on it. The tests also
 * cover agreeing to the terms and joining. Helpers read and change the fake server's member list
 * through `Host.server().data()`. Several helpers are static because other test classes reuse
 * them, for example `message` and `join`.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SrnJoinTest {

	/** From the start: the patient, not in the network, touches its home icon and is asked to join. */
	static Activity openJoin() throws Exception {
		Activity home = Host.login("patient", "secret12");
		// For a patient outside the network, the home icon's screen starts the join screen, and
		// `Host.next` returns it.
		Activity join = Host.next(Host.openHomeIcon(home, EMobileHomeScreenIcons.SRN.GetOrder()));
		assertTrue(join instanceof JoinSrnActivity);
		return join;
	}

	/** Types the name and waits for the server's answer about it, shown once the patient pauses. */
	static TextView type(Activity join, String name) {
		TextView feedback = (TextView) join.findViewById(R.id.tv_username_feedback);
		((EditText) join.findViewById(R.id.edt_username)).setText(name);
		// The feedback text stays empty until the server's answer arrives, so a non-empty length
		// means the check has finished.
		assertTrue(Host.waitFor(() -> feedback.length() > 0));
		return feedback;
	}

	/**
	 * Scans the fake server's network members and returns the first whose username equals the name
	 * exactly, or null when none matches. The returned object is the server's own record, so
	 * changing it changes server data.
	 */
	static JsonObject member(String name) {
		for (Object m : Host.server().data().root().getAsJsonObject("network").getAsJsonArray("members")) {
			if (((JsonObject) m).get("username").getAsString().equals(name)) {
				return (JsonObject) m;
			}
		}
		return null;
	}

	/** The message of the app's OK dialog, once one shows. */
	static String message() {
		// Waits for a showing dialog that has an OK button, which tells the app's OK dialog apart
		// from dialogs without that button.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null));
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString();
	}

	/** Joins under a free name, with the terms agreed; returns the groups screen that opens. */
	static Activity join(Activity join, String name) {
		type(join, name);
		join.findViewById(R.id.cb_agree_terms).performClick();
		join.findViewById(R.id.btn_join).performClick();
		// `awaitNext` waits for the next screen, which opens only after the join request has been
		// handled.
		return Host.awaitNext(join);
	}

	@Test
	public void patientJoinsUnderFreeNameAndGroupsOpen() throws Exception {
		Activity join = openJoin();
		// The terms are agreed first, so the join button's enabled state depends only on the name
		// feedback.
		join.findViewById(R.id.cb_agree_terms).performClick();
		TextView taken = type(join, "noar");
		assertEquals("Noar is already taken", taken.getText().toString());
		// The colour of the taken message is kept so it can be compared with the colour of the
		// available message.
		int takenColor = taken.getCurrentTextColor();
		assertFalse(join.findViewById(R.id.btn_join).isEnabled());

		TextView free = type(join, "Dana_L");
		assertEquals("Dana_L is available", free.getText().toString());
		assertNotEquals(takenColor, free.getCurrentTextColor());
		assertTrue(join.findViewById(R.id.btn_join).isEnabled());

		// The terms link opens the network's terms.
		TextView link = (TextView) join.findViewById(R.id.tv_terms_and_conditions);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		Activity terms = Host.next(join);
		assertTrue(terms instanceof TermsAndConditions);
		assertTrue(Host.waitFor(() -> PlansTest.text(terms, R.id.tv_terms_and_conditions).startsWith("Community rules")));

		join.findViewById(R.id.btn_join).performClick();
		Activity groups = Host.awaitNext(join);
		assertTrue(groups instanceof SrnGroupsActivity);
		PlansTest.row(groups, R.id.lv_groups, "Lakes walk");
		// The new member record is added to the server data with the patient's id.
		assertEquals(101, member("Dana_L").get("patient_id").getAsInt());
		assertTrue(Host.server().data().patient("patient").get("joined_srn").getAsBoolean());
	}

	@Test
	public void nameTakenBeforeJoinIsRefused() throws Exception {
		Activity join = openJoin();
		type(join, "Dana_L");
		join.findViewById(R.id.cb_agree_terms).performClick();
		// Another patient takes the name meanwhile.
		JsonObject other = member("AviM");
		other.addProperty("username", "Dana_L");
		join.findViewById(R.id.btn_join).performClick();
		assertEquals("Dana_L is already taken", message());
		// A null next screen means the refused join opened nothing.
		assertNull(Host.next(join));
		assertFalse(Host.server().data().patient("patient").get("joined_srn").getAsBoolean());
	}
}
