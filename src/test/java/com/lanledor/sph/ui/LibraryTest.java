/*
 * Tests the library: the category list with its item counts, the empty library, the content rows
 * with their type marks and healthies to earn, and search across the whole library. Each test logs
 * in, opens the library icon, and may then open a category by clicking its row. Rows are found
 * through PlansTest.row, and counts leave out the list's header rows. Some tests change the
 * server's library data before opening the screen, or run searches and wait for the list's adapter
 * to be replaced.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.ui.customviews.FContentItemControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/** From the start: the patient logs in and touches the library icon. */
	static Activity openLibrary(String user) throws Exception {
		Activity home = Host.login(user, "secret12");
		return Host.openHomeIcon(home, EMobileHomeScreenIcons.LIBRARY.GetOrder());
	}

	/** From the start: the patient opens the library, then the category of that name. */
	static Activity openCategory(String user, String name) throws Exception {
		Activity library = openLibrary(user);
		// Clicking the row is expected to start the category's content screen, which Host.next
		// returns.
		PlansTest.row(library, R.id.categories_list, name).performClick();
		return Host.next(library);
	}

	static int shownCount(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// A ListView with headers wraps its adapter, and the count includes the headers; five
		// entries with one header means four items shown.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void categoriesListWithCountsAndOpen() throws Exception {
		Activity library = openLibrary("patient");
		assertTrue(library instanceof LibraryCategoriesListActivity);
		View sleep = PlansTest.row(library, R.id.categories_list, "Sleep");
		assertEquals("3", ((TextView) sleep.findViewById(R.id.content_number)).getText().toString());
		// The empty category shows no count.
		assertEquals(View.GONE, PlansTest.row(library, R.id.categories_list, "Nutrition").findViewById(R.id.content_number).getVisibility());
		assertEquals(View.GONE, library.findViewById(R.id.txt_empty_list).getVisibility());

		PlansTest.row(library, R.id.categories_list, "Movement").performClick();
		Activity movement = Host.next(library);
		assertTrue(movement instanceof LibraryContentListActivity);
		PlansTest.row(movement, R.id.content_list, "Stretches for every morning");
		// Every item in the Movement category is shown: four rows besides the headers.
		assertEquals(4, shownCount(movement, R.id.content_list));
	}

	@Test
	public void emptyLibraryShowsEmptyText() throws Exception {
		Activity home = Host.login("patient", "secret12");
		// The provider takes every category out of its library.
		Host.server().data().root().getAsJsonObject("library").add("categories", new JsonArray());
		Activity library = Host.openHomeIcon(home, EMobileHomeScreenIcons.LIBRARY.GetOrder());
		assertTrue(Host.waitFor(() -> library.findViewById(R.id.txt_empty_list).getVisibility() == View.VISIBLE));
		assertEquals(0, shownCount(library, R.id.categories_list));
	}

	@Test
	public void contentListShowsThumbTypeAndHealthiesToEarn() throws Exception {
		Activity sleep = openCategory("patient", "Sleep");
		View hygiene = PlansTest.row(sleep, R.id.content_list, "Ten habits for a better night");
		assertEquals(3, shownCount(sleep, R.id.content_list));
		FContentItemControl thumb = (FContentItemControl) hygiene.findViewById(R.id.image_thumb);
		// The type mark: the link placeholder behind the server's thumbnail, which arrives.
		assertEquals(R.drawable.placeholder_link, Shadows.shadowOf(thumb.getBackground()).getCreatedFromResId());
		assertTrue(Host.waitFor(() -> thumb.getDrawable() != null));
		// Items still to be watched show the healthies they give.
		assertEquals(View.VISIBLE, hygiene.findViewById(R.id.watching_points).getVisibility());
		assertEquals("+5", ((TextView) hygiene.findViewById(R.id.txt_nr_healthies)).getText().toString());

		View diary = PlansTest.row(sleep, R.id.content_list, "A diary to note how you sleep");
		assertEquals(R.drawable.placeholder_doc,
				Shadows.shadowOf(diary.findViewById(R.id.image_thumb).getBackground()).getCreatedFromResId());
		assertEquals("+10", ((TextView) diary.findViewById(R.id.txt_nr_healthies)).getText().toString());

		// Already watched: nothing left to earn.
		View screens = PlansTest.row(sleep, R.id.content_list, "Why the evening screen");
		// A watched item hides its healthies but keeps its place in the row.
		assertEquals(View.INVISIBLE, screens.findViewById(R.id.watching_points).getVisibility());
	}

	@Test
	public void searchReplacesListAndClearingBringsCategoryBack() throws Exception {
		Activity movement = openCategory("patient", "Movement");
		PlansTest.row(movement, R.id.content_list, "Stretches for every morning");
		EditText search = (EditText) movement.findViewById(R.id.edt_search);
		ListView list = (ListView) movement.findViewById(R.id.content_list);
		// The category's adapter is kept so a search can be seen replacing it.
		Object category = list.getAdapter();

		// One character is not searched: no request, so no progress dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		search.setText("s");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// The server searches the whole library: the sleep items, found in their description.
		search.setText("SLEEP");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Search results come with a new adapter, so the old one being replaced marks the reply.
		assertTrue(Host.waitFor(() -> category != list.getAdapter()));
		// The three Sleep items are found from the Movement screen, so search is not limited to
		// the open category.
		assertEquals(3, shownCount(movement, R.id.content_list));
		PlansTest.row(movement, R.id.content_list, "Ten habits for a better night");
		assertEquals(View.GONE, movement.findViewById(R.id.txt_no_results).getVisibility());

		search.setText("zzz");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with no matches shows the no-results text over an empty list.
		assertTrue(Host.waitFor(() -> movement.findViewById(R.id.txt_no_results).getVisibility() == View.VISIBLE));
		assertEquals(0, shownCount(movement, R.id.content_list));

		// Clearing the field restores the category's four items right away, with no search action
		// and no wait.
		search.setText("");
		assertEquals(View.GONE, movement.findViewById(R.id.txt_no_results).getVisibility());
		assertEquals(4, shownCount(movement, R.id.content_list));
		PlansTest.row(movement, R.id.content_list, "Stretches for every morning");
	}
}
