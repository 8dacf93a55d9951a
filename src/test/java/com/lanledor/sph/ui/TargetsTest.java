/*
 * A Robolectric test of the targets list and a target's details, run with native graphics so the
 * screenshots hold rendered pixels. The test checks the text and flag drawable of each row, then
 * opens one target and checks its status text, progress and flag. Both screens are also saved as
 * image files under target/screens.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TargetsTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void targetsListWithFlagsAndOpenDetails() throws Exception {
		Activity home = Host.login("patient", "secret12");
		Activity targets = Host.openHomeIcon(home, EMobileHomeScreenIcons.TARGETS.GetOrder());
		assertTrue(targets instanceof TargetsActivity);
		ListView list = (ListView) targets.findViewById(R.id.targets_list);
		// Three targets under the list's empty header.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		View weight = list.getAdapter().getView(1, null, list);
		assertEquals("Weight", text(weight, R.id.txt_title));
		assertEquals("Reach 78 kg", text(weight, R.id.txt_description));
		// `getCreatedFromResId` shows which drawable resource the flag was built from, so the flag
		// colour is checked without reading pixels.
		assertEquals(R.drawable.mini_flag_yellow, Shadows.shadowOf(((ImageView) weight.findViewById(R.id.img_flag)).getDrawable()).getCreatedFromResId());
		View reached = list.getAdapter().getView(3, null, list);
		assertEquals("Below 85 mmHg", text(reached, R.id.txt_description));
		assertEquals(R.drawable.mini_flag_green, Shadows.shadowOf(((ImageView) reached.findViewById(R.id.img_flag)).getDrawable()).getCreatedFromResId());
		Host.screenshot(targets, new File("target/screens/targets.png"));

		// Position 2 is the blood pressure target below 120 mmHg, the one the details assertions
		// expect.
		list.getAdapter().getView(2, null, list).performClick();
		Activity details = Host.next(targets);
		assertTrue(details instanceof TargetDetailsActivity);
		assertEquals("Below 120 mmHg", text(details.findViewById(R.id.lay_content), R.id.txt_target));
		assertEquals("Still above your target: talk to your coach about it.", text(details.findViewById(R.id.lay_content), R.id.txt_status_message));
		assertEquals(30, ((ProgressBar) details.findViewById(R.id.progress)).getProgress());
		assertEquals(R.drawable.mini_flag_red, Shadows.shadowOf(details.findViewById(R.id.img_drop).getBackground()).getCreatedFromResId());
		Host.screenshot(details, new File("target/screens/target_details.png"));
	}
}
