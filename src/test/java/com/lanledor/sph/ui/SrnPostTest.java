/*
 * Robolectric tests of the post-to-network screen. The screen is opened either from an update's
 * detail screen or from a library item's recommend button. The tests check the pre-filled title,
 * message and group, the validation toasts, group choice, and the stored topic and reward. They
 * also cover the case where no group can be loaded. Server state is read through `SrnTest.where`,
 * `UpdatesTest.update` and `Host.server().data()`.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.posttosrn.SRNPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SrnPostTest {

	/** Touches Post and returns the toast it shows. */
	static String post(Activity post) {
		// Validation errors are shown as toasts, so the latest toast's text is the refusal reason.
		// If nothing is shown, it may still be an older toast.
		post.findViewById(R.id.btn_create).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void memberPostsUpdateToChosenGroupAndEarnsHealthies() throws Exception {
		// `openUpdates` returns several screens; index 1 is the updates list.
		Activity updates = UpdatesTest.openUpdates("member", "Ten thousand steps")[1];
		PlansTest.row(updates, R.id.lv_updates, "Ten thousand steps").performClick();
		Activity detail = Host.next(updates);
		detail.findViewById(R.id.btn_post).performClick();
		Activity post = Host.next(detail);
		assertTrue(post instanceof SRNPostActivity);
		EditText title = (EditText) post.findViewById(R.id.edt_title), message = (EditText) post.findViewById(R.id.edt_message);
		// The fields are filled after the screen has started, so the test waits for the title
		// before reading it.
		assertTrue(Host.waitFor(() -> title.length() > 0));
		assertEquals("Ten thousand steps, you walked ten thousand steps yesterday", title.getText().toString());
		assertEquals("Share it with the network and earn healthies.", message.getText().toString());
		assertEquals("Lakes walk", PlansTest.text(post, R.id.txt_group_value));

		// A message of only spaces counts as missing.
		message.setText(" ");
		assertEquals("Please write a message.", post(post));
		// Text beyond Latin-1 reaches the server as it was typed.
		message.setText("Proud of it! \u0421\u043f\u0430\u0441\u0438\u0431\u043e");
		title.setText("");
		assertEquals("Please write a title.", post(post));
		title.setText("10,000 steps");
		post.findViewById(R.id.lay_group).performClick();
		// Item 1 is the second group in the chooser, Healthy heart, whose stored group_id 33 is
		// checked below.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Healthy heart", PlansTest.text(post, R.id.txt_group_value));

		post.findViewById(R.id.btn_create).performClick();
		// A successful post is reported in an OK dialog, not a toast, and that dialog carries the
		// reward.
		assertEquals("You earned 5 healthies.", SrnJoinTest.message());
		assertEquals("Message posted", PlansTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_title));
		JsonObject topic = SrnTest.where("topics", "title", "10,000 steps").get(0).getAsJsonObject();
		assertEquals(33, topic.get("group_id").getAsInt());
		assertEquals("Proud of it! \u0421\u043f\u0430\u0441\u0438\u0431\u043e", topic.get("message").getAsString());
		assertEquals(5, Host.server().data().patient("member").get("healthies").getAsInt());
		// After posting, the server marks the update so it can no longer be posted.
		assertFalse(UpdatesTest.update(511).get("can_post_to_srn").getAsBoolean());

		// Once the patient has read it, the post screen closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.waitFor(post::isFinishing));

		// Opened again from the list, the posted update offers Post no more.
		detail.finish();
		PlansTest.row(updates, R.id.lv_updates, "Ten thousand steps").performClick();
		assertEquals(View.INVISIBLE, Host.next(updates).findViewById(R.id.btn_post).getVisibility());
	}

	@Test
	public void contentPostNeedsAGroup() throws Exception {
		// The patient joins the network (in no group yet), then recommends a content item.
		Activity home = Host.login("patient", "secret12");
		// Joining under a free name leaves the patient in the network but in no group.
		SrnJoinTest.join(Host.next(Host.openHomeIcon(home, EMobileHomeScreenIcons.SRN.GetOrder())), "Dana_L");
		Activity library = Host.openHomeIcon(home, EMobileHomeScreenIcons.LIBRARY.GetOrder());
		PlansTest.row(library, R.id.categories_list, "Movement").performClick();
		Activity movement = Host.next(library);
		PlansTest.row(movement, R.id.content_list, "How your heart answers").performClick();
		Activity details = Host.next(movement);
		// The result is ignored; the post screen is taken from the call made after recommend is
		// touched.
		Host.next(details);
		details.findViewById(R.id.lay_recommend).performClick();
		Activity post = Host.next(details);
		assertTrue(post instanceof SRNPostActivity);

		// With the patient in no group, the group data fails to load and the screen reports it in
		// an OK dialog, which is dismissed before typing.
		assertEquals("Could not load the data.", SrnJoinTest.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		((EditText) post.findViewById(R.id.edt_title)).setText("Know your heart");
		((EditText) post.findViewById(R.id.edt_message)).setText("Worth reading.");
		assertEquals("Please choose a group.", post(post));
		// The refused post leaves no topic with that title on the server.
		assertEquals(0, SrnTest.where("topics", "title", "Know your heart").size());
	}
}
