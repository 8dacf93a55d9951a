/*
 * A Robolectric test that opens the healthies screen from the home icon and checks its header and
 * badge list. The header shows the patient's count, the current badge's name and a loaded image.
 * The rows up to the current badge have no img_done background, and later badges have the lock
 * drawable as background.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

	/**
	 * Returns the resource id the row's img_done background was created from. It needs a
	 * background, so it is used only on rows expected to be locked.
	 */
	static int lock(View row) {
		return Shadows.shadowOf(row.findViewById(R.id.img_done).getBackground()).getCreatedFromResId();
	}

	@Test
	public void healthiesShowCurrentBadgeAndEachBadgeDoneOrLocked() throws Exception {
		Activity home = Host.login("patient", "secret12");
		Activity healthies = Host.openHomeIcon(home, EMobileHomeScreenIcons.HEALTHIES.GetOrder());
		assertTrue(healthies instanceof BadgeDetailsActivity);
		// The header, from the home data: the patient's healthies and current badge.
		assertEquals("140", PlansTest.text(healthies, R.id.txt_healthies_no));
		assertEquals("Bronze", PlansTest.text(healthies, R.id.txt_badge_name));
		ImageView badge = (ImageView) healthies.findViewById(R.id.img_badge);
		assertTrue(Host.waitFor(() -> badge.getDrawable() != null));

		View starter = PlansTest.row(healthies, R.id.list_badges, "Starter:");
		assertEquals("Starter", PlansTest.text(starter, R.id.txt_badge_name));
		// Starter and the current badge, Bronze, have no background on img_done, which tells them
		// apart from the locked rows below.
		assertNull(starter.findViewById(R.id.img_done).getBackground());
		assertNull(PlansTest.row(healthies, R.id.list_badges, "Bronze:").findViewById(R.id.img_done).getBackground());
		assertEquals(R.drawable.img_lock, lock(PlansTest.row(healthies, R.id.list_badges, "Silver:")));
		assertEquals(R.drawable.img_lock, lock(PlansTest.row(healthies, R.id.list_badges, "Gold:")));
		ImageView small = (ImageView) starter.findViewById(R.id.img_badge);
		// The row's small badge image loads after the screen shows, so the test waits for it.
		assertTrue(Host.waitFor(() -> small.getDrawable() != null));
	}
}
