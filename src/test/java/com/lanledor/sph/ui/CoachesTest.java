/*
 * Tests the coaches screen and its contacts tab: the list, coach details with mail and phone
 * intents, contact details, hidden empty fields, and caching of contacts. coaches logs in, opens
 * the SUPERVISORS icon and waits until both seeded coaches are laid out; contacts switches tabs
 * and waits for a given row count. Since coaches returns the list, the activity comes back through
 * a one-element array. NATIVE graphics mode gives bitmaps real sizes and lets screenshots be
 * drawn. One test changes the server's contacts mid-test; another blanks the coaches term before
 * home loads.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoachesTest {

	/**
	 * Buttons extend TextView, so this helper also reads button labels such as btn_coaches.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Logs in and opens Coaches; returns its coaches list once it shows the server's coaches. */
	private static ListView coaches(Activity[] screen) throws Exception {
		Activity home = Host.login("patient", "secret12");
		// Stored in the array before the waits, so the lambdas can read it and the caller gets the
		// activity back.
		screen[0] = Host.openHomeIcon(home, EMobileHomeScreenIcons.SUPERVISORS.GetOrder());
		assertTrue(screen[0] instanceof CoachesActivity);
		// The list view appears only once the screen inflates its coaches tab, so the test waits
		// for it before casting.
		assertTrue(Host.waitFor(() -> screen[0].findViewById(R.id.lv_coaches) != null));
		ListView list = (ListView) screen[0].findViewById(R.id.lv_coaches);
		// getChildCount counts rows that are laid out, so 2 means both coaches are drawn, not just
		// that the adapter is set.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
		return list;
	}

	/** Switches to the contacts tab; returns its list once it shows the contacts. */
	private static ListView contacts(Activity coaches, int count) {
		// The contacts tab replaces the coaches list, so lv_organizations exists only after this
		// click.
		coaches.findViewById(R.id.btn_contact_info).performClick();
		assertTrue(Host.waitFor(() -> coaches.findViewById(R.id.lv_organizations) != null));
		ListView list = (ListView) coaches.findViewById(R.id.lv_organizations);
		// count lets the caller state how many contacts it expects; the caching test relies on
		// this wait to time out if the list changed.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == count));
		return list;
	}

	@Test
	public void coachListDetailsMailAndPhone() throws Exception {
		// A one-element array, because coaches() returns the list and hands the activity back
		// through the array.
		Activity[] screen = new Activity[1];
		ListView list = coaches(screen);
		Activity coaches = screen[0];
		assertEquals("Coaches", text(coaches.getWindow().getDecorView(), R.id.txt_title));
		assertEquals("Coaches", text(coaches.getWindow().getDecorView(), R.id.btn_coaches));
		View noa = list.getChildAt(0);
		assertEquals("Noa Katz", text(noa, R.id.txt_name));
		assertEquals("Nurse coach", text(noa, R.id.txt_description));
		ImageView photo = (ImageView) noa.findViewById(R.id.img_pic);
		assertTrue(Host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable));
		// The width is read from the decoded bitmap, so the server's photo arrived as real image
		// data rather than a placeholder.
		assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		Host.screenshot(coaches, new File("target/screens/coaches.png"));

		noa.findViewById(R.id.lay_coach_desc).performClick();
		Activity details = Host.next(coaches);
		assertTrue(details instanceof CoachesDetailsActivity);
		View content = details.findViewById(R.id.lay_content);
		assertEquals("Noa Katz", text(content, R.id.txt_name));
		// Trimmed, because the shown description may carry surrounding whitespace.
		assertEquals("Nurse for 12 years; helps with heart health.", text(content, R.id.txt_description).trim());
		ImageView picture = (ImageView) content.findViewById(R.id.img_pic);
		assertTrue(Host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable));
		Host.screenshot(details, new File("target/screens/coach_details.png"));

		content.findViewById(R.id.txt_contact_mail).performClick();
		// The mail click wraps a send intent in a chooser; the send intent itself travels in
		// EXTRA_INTENT.
		Intent chooser = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "noa.katz@demo-health.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		content.findViewById(R.id.txt_contact_phone).performClick();
		Intent dial = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone number goes into the tel: URI with its spaces kept.
		assertEquals("tel:+1 555 0101", dial.getData().toString());
	}

	@Test
	public void contactsTabAndContactDetails() throws Exception {
		Activity[] screen = new Activity[1];
		coaches(screen);
		ListView list = contacts(screen[0], 2);
		assertEquals("Help Desk", text(list.getChildAt(0), R.id.txt_name));
		assertEquals("Clinic", text(list.getChildAt(1), R.id.txt_name));
		Host.screenshot(screen[0], new File("target/screens/contacts.png"));

		// Position 0 is the first contact row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = Host.next(screen[0]);
		assertTrue(details instanceof OrganizationContactDetails);
		View content = details.findViewById(R.id.lay_content);
		assertEquals("Help Desk", text(content, R.id.tv_organization_name));
		assertEquals("+1 555 0200", text(content, R.id.tv_phone));
		assertEquals("help@demo-health.example", text(content, R.id.tv_email));
		assertEquals("Sun-Thu 8:00-17:00", text(content, R.id.tv_hour));
		assertEquals("For questions about the app and your account.", text(content, R.id.txt_comments));
		Host.screenshot(details, new File("target/screens/contact_details.png"));
	}

	/**
	 * A coach without photo, e-mail or phone shows none of them, nor the separator; a contact
	 * without comments hides their header; the contacts are asked for on the first switch only.
	 */
	@Test
	public void missingFieldsAndContactsAskedOnce() throws Exception {
		Activity[] screen = new Activity[1];
		ListView list = coaches(screen);
		View omer = list.getChildAt(1);
		// A coach without a photo has the image hidden entirely, not drawn empty.
		assertEquals(View.GONE, omer.findViewById(R.id.img_pic).getVisibility());
		omer.findViewById(R.id.lay_coach_desc).performClick();
		View content = Host.next(screen[0]).findViewById(R.id.lay_content);
		assertEquals("Omer Tal", text(content, R.id.txt_name));
		// Each mail and phone label, each contact link and the separator between them must be
		// hidden.
		for (int id : new int[] { R.id.txt_email, R.id.txt_contact_mail, R.id.txt_phone, R.id.txt_contact_phone, R.id.img_separator }) {
			assertEquals(View.GONE, content.findViewById(id).getVisibility());
		}

		ListView contacts = contacts(screen[0], 2);
		// Position 1 picks the second contact, the one without comments.
		contacts.performItemClick(contacts.getChildAt(1), 1, 0);
		Activity clinic = Host.next(screen[0]);
		assertEquals("Clinic", text(clinic.getWindow().getDecorView(), R.id.tv_organization_name));
		// With no comments, their header is hidden as well.
		assertEquals(View.GONE, clinic.findViewById(R.id.txt_comments_header).getVisibility());

		// The server's contacts change; back and forth, the tab keeps the list it got first.
		Host.server().data().root().add("organizations_contacts", new JsonArray());
		screen[0].findViewById(R.id.btn_coaches).performClick();
		// Going back to coaches removes the contacts list from the view tree, which proves the tab
		// really switched before the second switch.
		assertTrue(Host.waitFor(() -> screen[0].findViewById(R.id.lv_organizations) == null));
		// Still two rows: the tab reuses the contacts it received on the first switch.
		contacts(screen[0], 2);
	}

	/** A provider whose coaches term is empty still gets its coaches screen. */
	@Test
	public void emptyCoachesTermOpensTheScreen() throws Exception {
		// Logs in first so a session exists, then blanks the term on the server before a fresh
		// home screen loads the terms.
		Host.login("patient", "secret12");
		Host.server().data().root().getAsJsonObject("system_enums").getAsJsonObject("TERMS").addProperty("COACHES", "");
		// A new HomeActivity is built so that its load picks up the changed term.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Storage.coaches holds the term as received, so an empty string shows the blank term
		// arrived.
		assertTrue(Host.waitFor(() -> "".equals(Storage.coaches)));
		Activity coaches = Host.openHomeIcon(home, EMobileHomeScreenIcons.SUPERVISORS.GetOrder());
		// Even with an empty term, the title still reads Coaches.
		assertEquals("Coaches", text(coaches.getWindow().getDecorView(), R.id.txt_title));
	}
}
