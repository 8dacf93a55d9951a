/*
 * Robolectric tests of observation input. The flow starts at the Input home icon, moves through
 * its list of groups and the form each group opens, runs the form's checks and warning dialogs,
 * and ends with the values the server stores and the healthies it credits. openInput sets the home
 * and list fields that rows and openGroup then read, so it runs first in every test. Form controls
 * are found by their position in lay_content. Stored observations are read back from the server
 * data, filtered by patient and type. backTo runs the lifecycle steps by hand, so the tests can
 * check that the list and home load their data again.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.managers.HomeScreenManager.HomeIcon;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;
import com.lanledor.sph.modules.observations.controllers.ObservationDataAggregateController;
import com.lanledor.sph.modules.observations.data.ObservationDataNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ObservationsTest {

	/**
	 * The home screen from the latest openInput; backTo(home, input) needs it to return home.
	 */
	private Activity home;
	/**
	 * The Input screen's list; rows and openGroup read it, so they only work after openInput.
	 */
	private ListView list;

	/** Logs in, touches the Input icon and waits for its list of groups. */
	private Activity openInput() throws Exception {
		home = Host.login("patient", "secret12");
		Activity input = Host.openHomeIcon(home, EMobileHomeScreenIcons.INPUT.GetOrder());
		list = (ListView) input.findViewById(R.id.list);
		// The adapter is set only once the groups have loaded, so the test polls for it.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		return input;
	}

	/** The rows' texts (the list has a header and a footer around them). */
	private List<String> rows() {
		Adapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// Position 0 is the header and count - 1 the footer; with a count of 5, only positions 1
		// to 3 are read, giving three names.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			// A null convertView makes the adapter build a new row view, so this reads the text
			// without relying on what is on screen.
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_name)).getText().toString());
		}
		return rows;
	}

	/** Touches the group's row and returns the form it opens. */
	private Activity openGroup(Activity input, String title) {
		// Adds one to turn an index in rows() back into an adapter position past the header; an
		// unknown title gives -1 + 1 = 0, the header.
		int position = rows().indexOf(title) + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return Host.next(input);
	}

	/** The input view of the form's n-th control (each control comes after its label). */
	private static LinearLayout control(Activity form, int n) {
		// lay_content alternates label and control, so control n is child 2n + 1; n = 1 gives
		// child 3, the second of the two Blood pressure inputs.
		return (LinearLayout) ((LinearLayout) form.findViewById(R.id.lay_content)).getChildAt(2 * n + 1);
	}

	/**
	 * For number controls, the EditText is the control's first child.
	 */
	private static void type(Activity form, int n, String text) {
		((EditText) control(form, n).getChildAt(0)).setText(text);
	}

	private static String dialogMessage() {
		// Reads the latest dialog whether or not it is still showing.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString();
	}

	/** The patient's stored observations of a type, oldest first. */
	private static List<JsonObject> observations(int typeId) {
		List<JsonObject> found = new ArrayList<>();
		// Keeps the order of the server's list and only filters it.
		for (JsonElement e : Host.server().data().list("observations")) {
			JsonObject o = e.getAsJsonObject();
			// 101 is the id LoginTest expects the "patient" user to have.
			if (o.get("patient_id").getAsInt() == 101 && o.get("observation_type_id").getAsInt() == typeId) {
				found.add(o);
			}
		}
		return found;
	}

	/** Submits and waits until the server's answer closes the form. */
	private static void submit(Activity form) {
		form.findViewById(R.id.btn_submit).performClick();
		// The form finishes only after the submit's result, so the test polls rather than checking
		// at once.
		assertTrue(Host.waitFor(form::isFinishing));
	}

	/** Back from a closed screen to the one that opened it for a result: its result, then resume. */
	private static void backTo(Activity below, Activity closed) {
		// Delivers RESULT_CANCELED with no data as the closed screen's result, then calls onResume
		// directly, so whatever the lower screen does on resume runs.
		shadowOf(below).receiveResult(closed.getIntent(), Activity.RESULT_CANCELED, null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
	}

	/** What the home's HEALTHIES icon shows. */
	private static String healthiesOnHome() {
		// Searches the static icon list by the HEALTHIES order value; returns null when no icon
		// has it.
		for (HomeIcon icon : HomeScreenManager.icons) {
			if (icon.getIconData().e_home_screen_icon == EMobileHomeScreenIcons.HEALTHIES.GetOrder()) {
				return ((TextView) icon.GetView().findViewById(R.id.txt_healthies_value)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void inputListsTheGroupsAndOpensOne() throws Exception {
		Activity input = openInput();
		assertTrue(input instanceof ObservationListActivity);
		assertEquals(List.of("Weight", "Blood pressure", "Daily check"), rows());

		Activity form = openGroup(input, "Blood pressure");
		assertTrue(form instanceof ObservationDetailsActivity);
		assertEquals("Blood pressure", ((TextView) form.findViewById(R.id.txt_title)).getText().toString());
		LinearLayout content = (LinearLayout) form.findViewById(R.id.lay_content);
		// Two labels and two controls, as control(form, n) expects.
		assertEquals(4, content.getChildCount());
		assertEquals("Systolic pressure (in mmHg):", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("Diastolic pressure (in mmHg):", ((TextView) content.getChildAt(2)).getText().toString());

		// Recreated by the system, e.g. on rotation, the form finds its hand-over read and closes.
		ActivityController<ObservationDetailsActivity> recreated = Robolectric.buildActivity(ObservationDetailsActivity.class).create();
		assertTrue(recreated.get().isFinishing());
		recreated.destroy();
	}

	@Test
	public void dailyCheckTakesEveryControlType() throws Exception {
		Activity form = openGroup(openInput(), "Daily check");
		form.findViewById(R.id.btn_submit).performClick();
		// Submitting with nothing answered stops at the first required control.
		assertEquals("Please answer \"Morning medication\".", dialogMessage());

		control(form, 0).findViewById(R.id.imgbtn_done).performClick();
		((CheckBox) control(form, 1).findViewById(R.id.chk_done)).performClick();
		control(form, 2).findViewById(R.id.imgbtn_good).performClick();
		((EditText) control(form, 3).findViewById(R.id.edt_input)).setText(" Slept well ");
		control(form, 4).findViewById(R.id.imgbtn_yes).performClick();
		control(form, 5).findViewById(R.id.lay_spinner).performClick();
		// Picks the third item (index 2) of the spinner's list dialog; it shows as Good and is
		// stored as 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Good", ((TextView) control(form, 5).findViewById(R.id.txt_group_value)).getText().toString());
		submit(form);

		// One expected value per control, for types 4 to 9 in form order; the text answer is
		// stored without its surrounding spaces.
		String[] expected = { "1", "1", "2", "Slept well", "1", "3" };
		for (int type = 4; type <= 9; type++) {
			assertEquals(expected[type - 4], observations(type).get(0).get("value").getAsString());
		}
	}

	@Test
	public void weightIsStoppedWhenMissingAndConfirmedOutsideTheWarningRange() throws Exception {
		Activity form = openGroup(openInput(), "Weight");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter a value for \"Weight\".", dialogMessage());

		type(form, 0, "400");
		form.findViewById(R.id.btn_submit).performClick();
		// 400 is above the 20.0 to 300.0 range, so it is refused, and the field is cleared.
		assertEquals("The value for \"Weight\" must be between 20.0 and 300.0.", dialogMessage());
		assertEquals("", ((EditText) control(form, 0).getChildAt(0)).getText().toString());

		Dialog refused = ShadowDialog.getLatestDialog();
		type(form, 0, "-");
		form.findViewById(R.id.btn_submit).performClick();
		// A lone "-" also fails the range check and opens a new dialog with the same message.
		assertNotSame(refused, ShadowDialog.getLatestDialog());
		assertEquals("The value for \"Weight\" must be between 20.0 and 300.0.", dialogMessage());

		// The warning limits and the last value keep their decimals.
		type(form, 0, "60.2");
		// 60.2 lies inside the allowed range but still raises the warning that compares it with
		// the last value, 80.2; cancel dismisses it.
		form.findViewById(R.id.btn_submit).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("Your last value was 80.2. Are you sure about the value you entered for Weight?", dialogMessage());
		warning.findViewById(R.id.btn_cancel).performClick();

		type(form, 0, "130");
		form.findViewById(R.id.btn_submit).performClick();
		warning = ShadowDialog.getLatestDialog();
		warning.findViewById(R.id.btn_cancel).performClick();
		type(form, 0, "130");
		form.findViewById(R.id.btn_submit).performClick();
		// Each submit of 130 opens a new warning; one cancelled earlier does not count as
		// confirmed.
		assertNotSame(warning, ShadowDialog.getLatestDialog());
		warning = ShadowDialog.getLatestDialog();
		assertEquals("Your last value was 80.2. Are you sure about the value you entered for Weight?", dialogMessage());
		// No warned value has been sent yet, so the count of stored weights is still 3.
		assertEquals(3, observations(1).size());
		warning.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.waitFor(form::isFinishing));
		// Once the warning is confirmed the form closes, and 130 becomes the fourth stored weight
		// (index 3).
		assertEquals(130, observations(1).get(3).get("value").getAsInt());
	}

	@Test
	public void submitStoresCreditsHealthiesAndRefreshesListAndHome() throws Exception {
		Activity input = openInput();
		// Read before submitting, so the +5 check below compares against the balance at the start.
		int healthies = Host.server().data().patient(101).get("healthies").getAsInt();
		assertEquals(String.valueOf(healthies), healthiesOnHome());
		Activity form = openGroup(input, "Blood pressure");
		type(form, 0, "120");
		type(form, 1, "80");
		submit(form);

		// Index 2, because the patient already has two systolic values; the new one is dated today
		// in ISO form.
		JsonObject systolic = observations(2).get(2);
		assertEquals(120, systolic.get("value").getAsInt());
		assertTrue(systolic.get("date").getAsString().startsWith(LocalDate.now().toString()));
		assertEquals(80, observations(3).get(2).get("value").getAsInt());
		assertEquals(healthies + 5, Host.server().data().patient(101).get("healthies").getAsInt());
		assertEquals("Well done! You earned 5 healthies.", ShadowToast.getTextOfLatestToast());

		// Back on the list, it loads the groups again: the form now knows the new last value.
		Object before = ReflectionHelpers.getField(input, "controllers");
		backTo(input, form);
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(input, "controllers") != before));
		ArrayList<ObservationDataAggregateController> groups = ReflectionHelpers.getField(input, "controllers");
		// Group 1 is Blood pressure (the second row) and its control 0 is systolic, whose last
		// value is now the 120 just sent.
		assertEquals(120, ((ObservationDataNumber) groups.get(1).getObservationControllers().get(0).GetBingingData()).last_observation_value);

		// Cancel leaves without sending.
		Activity weight = openGroup(input, "Weight");
		type(weight, 0, "79");
		// Cancel closes the form, and the weight count stays at 3, so nothing was sent.
		weight.findViewById(R.id.btn_cancel).performClick();
		assertTrue(weight.isFinishing());
		assertEquals(3, observations(1).size());

		// Back home, which loads its screen again.
		input.findViewById(R.id.btn_left).performClick();
		assertTrue(input.isFinishing());
		backTo(home, input);
		// Polls, because home shows the new balance only after its data loads again.
		assertTrue(Host.waitFor(() -> String.valueOf(healthies + 5).equals(healthiesOnHome())));
	}

	@Test
	public void warningOnTheFirstOfTwoValuesGoesOnToTheSecond() throws Exception {
		Activity form = openGroup(openInput(), "Blood pressure");
		type(form, 0, "170");
		type(form, 1, "110");
		form.findViewById(R.id.btn_submit).performClick();
		// 170 differs from the last systolic value, 128, so the first warning names that control.
		assertEquals("Your last value was 128. Are you sure about the value you entered for Systolic pressure?", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Confirming the first warning goes straight on to check the diastolic value against its
		// last value, 82.
		assertEquals("Your last value was 82. Are you sure about the value you entered for Diastolic pressure?", dialogMessage());

		// Fix it clears the value and sends nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertEquals("", ((EditText) control(form, 1).getChildAt(0)).getText().toString());
		assertFalse(form.isFinishing());
		// Nothing was sent: the patient still has only the two earlier systolic values.
		assertEquals(2, observations(2).size());

		// The systolic value, once confirmed, is not asked again.
		type(form, 1, "95");
		// Submitting again asks nothing about the confirmed systolic value and sends both.
		submit(form);
		assertEquals(170, observations(2).get(2).get("value").getAsInt());
		assertEquals(95, observations(3).get(2).get("value").getAsInt());
	}
}
