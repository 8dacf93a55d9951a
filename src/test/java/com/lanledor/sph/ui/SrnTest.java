/*
 * Robolectric tests of the network's groups, topics and replies, seen by an account that is
 * already a member. `open` clicks a list row by its text and returns the started screen. `closed`
 * hands a finished screen's result back to the screen below, because the test environment does not
 * do this by itself. `where` and `network` query the fake server's network data, and `text` and
 * `messages` read the list adapters. Call order matters: `closed` must follow the click that
 * finishes a screen before the screen below is checked.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.service.objects.SrnTopicReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SrnTest {

	/** From the start: the network's member touches its home icon; the groups open. */
	static Activity openGroups() throws Exception {
		Activity home = Host.login("member", "secret12");
		Activity groups = Host.openHomeIcon(home, EMobileHomeScreenIcons.SRN.GetOrder());
		assertTrue(groups instanceof SrnGroupsActivity);
		return groups;
	}

	/** Touches the list's row that shows the text and returns the screen it opens. */
	static Activity open(Activity screen, int listId, String text) {
		View row = PlansTest.row(screen, listId, text);
		ListView list = (ListView) screen.findViewById(listId);
		// The row's position is taken from the list, so the click reaches the item listener as if
		// it had been touched.
		list.performItemClick(row, list.getPositionForView(row), 0);
		return Host.next(screen);
	}

	/** The screen closed (by itself or by its back button): its result goes to the one below, which comes back. */
	static void closed(Activity screen, Activity below) {
		assertTrue(Host.waitFor(screen::isFinishing));
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(below);
		ShadowActivity shadow = Shadows.shadowOf(screen);
		Shadows.shadowOf(below).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		system.callActivityOnResume(below);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static JsonObject network() {
		return Host.server().data().root().getAsJsonObject("network");
	}

	/** The entries of the network's list whose field has the value. */
	static JsonArray where(String list, String field, Object value) {
		JsonArray found = new JsonArray();
		for (JsonElement e : network().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value))) {
				found.add(e);
			}
		}
		return found;
	}

	/**
	 * Builds a fresh view for the position from the adapter instead of reading the list's child
	 * views.
	 */
	static String text(ListView list, int position, int id) {
		return PlansTest.text(list.getAdapter().getView(position, null, list), id);
	}

	/** The messages of the replies the list shows. */
	static List<String> messages(ListView list) {
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof SrnTopicReply) {
				messages.add(((SrnTopicReply) list.getAdapter().getItem(i)).message);
			}
		}
		return messages;
	}

	@Test
	public void groupsShowTheirPictureTitleAndDescriptionAndOpenTheirTopics() throws Exception {
		Activity groups = openGroups();
		View lakes = PlansTest.row(groups, R.id.lv_groups, "Lakes walk");
		assertEquals("Walkers of the lakes challenge", PlansTest.text(lakes, R.id.txt_plan_description));
		// The group picture loads after the row is shown, so the test waits for its drawable.
		assertTrue(Host.waitFor(() -> ((ImageView) lakes.findViewById(R.id.img_srn_group)).getDrawable() != null));
		PlansTest.row(groups, R.id.lv_groups, "Living well with high blood pressure");

		Activity topics = open(groups, R.id.lv_groups, "Healthy heart");
		assertTrue(topics instanceof SrnTopicsActivity);
		assertEquals("Healthy heart", PlansTest.text(topics, R.id.txt_title));
		PlansTest.row(topics, R.id.lv_topics, "Less salt");
	}

	@Test
	public void topicsShowReplyCountsJoinLeaveAndAddTopic() throws Exception {
		Activity groups = openGroups();
		Activity lakes = open(groups, R.id.lv_groups, "Lakes walk");
		ListView list = (ListView) lakes.findViewById(R.id.lv_topics);
		PlansTest.row(lakes, R.id.lv_topics, "Best time to walk");
		// Newest first, after the header; each with its replies counted.
		assertEquals("Walking shoes", text(list, 1, R.id.txt_title));
		assertEquals("0", text(list, 1, R.id.txt_reply_count));
		assertEquals("2", text(list, 2, R.id.txt_reply_count));
		lakes.findViewById(R.id.btn_left).performClick();
		closed(lakes, groups);

		Activity spring = open(groups, R.id.lv_groups, "Spring walk");
		TextView joinLeave = (TextView) spring.findViewById(R.id.btn_join_leave);
		assertEquals("Join group", joinLeave.getText().toString());
		joinLeave.performClick();
		assertTrue(Host.waitFor(() -> "Leave group".equals(joinLeave.getText().toString())));
		// The join is checked on the server's group record, not just in the button text.
		assertTrue(where("groups", "group_id", 32).get(0).getAsJsonObject().getAsJsonArray("member_ids").contains(new JsonPrimitive(1)));
		ListView groupList = (ListView) groups.findViewById(R.id.lv_groups);
		// The adapter object is kept so the test can see that the groups list was rebuilt after
		// the topics screen closed.
		Object before = groupList.getAdapter();
		spring.findViewById(R.id.btn_left).performClick();
		closed(spring, groups);
		assertTrue(Host.waitFor(() -> groupList.getAdapter() != before));
		// The groups follow: opened again, the group knows the patient is in it; leaving takes them out.
		spring = open(groups, R.id.lv_groups, "Spring walk");
		TextView leave = (TextView) spring.findViewById(R.id.btn_join_leave);
		assertEquals("Leave group", leave.getText().toString());
		leave.performClick();
		assertTrue(Host.waitFor(() -> "Join group".equals(leave.getText().toString())));
		assertFalse(where("groups", "group_id", 32).get(0).getAsJsonObject().getAsJsonArray("member_ids").contains(new JsonPrimitive(1)));

		spring.findViewById(R.id.txt_add_topic).performClick();
		Activity add = Host.next(spring);
		assertTrue(add instanceof SrnAddTopicToGroupActivity);
		((EditText) add.findViewById(R.id.edt_title)).setText("Meeting point");
		((EditText) add.findViewById(R.id.edt_message)).setText("Shall we meet at City Hall?");
		add.findViewById(R.id.btn_create).performClick();
		closed(add, spring);
		ListView springTopics = (ListView) spring.findViewById(R.id.lv_topics);
		// The new topic appears at position 1, the newest place right after the header.
		assertEquals("Meeting point", text(springTopics, 1, R.id.txt_title));
		JsonObject topic = where("topics", "title", "Meeting point").get(0).getAsJsonObject();
		assertEquals(32, topic.get("group_id").getAsInt());
		assertEquals("Shall we meet at City Hall?", topic.get("message").getAsString());
	}

	@Test
	public void repliesAddEditAndDeleteOwn() throws Exception {
		Activity lakes = open(openGroups(), R.id.lv_groups, "Lakes walk");
		Activity replies = open(lakes, R.id.lv_topics, "Best time to walk");
		View others = PlansTest.row(replies, R.id.lv_replies, "Before work, at seven.");
		assertEquals("AviM", PlansTest.text(others, R.id.txt_user));
		assertEquals(View.GONE, others.findViewById(R.id.ln_my_user).getVisibility());
		assertEquals(View.VISIBLE, PlansTest.row(replies, R.id.lv_replies, "After dinner").findViewById(R.id.ln_my_user).getVisibility());

		EditText write = (EditText) replies.findViewById(R.id.edt_write_comment);
		write.setText("  Sundays too.  ");
		// The send action posts the reply, and the surrounding spaces are trimmed: the row is
		// found by "Sundays too." and the server stores that text.
		write.onEditorAction(EditorInfo.IME_ACTION_SEND);
		View mine = PlansTest.row(replies, R.id.lv_replies, "Sundays too.");
		assertEquals("TalWalks", PlansTest.text(mine, R.id.txt_user));
		assertEquals("", write.getText().toString());
		assertEquals(1, where("replies", "message", "Sundays too.").size());

		mine.findViewById(R.id.btn_edit).performClick();
		Activity edit = Host.next(replies);
		EditText message = (EditText) edit.findViewById(R.id.edt_message);
		assertEquals("Sundays too.", message.getText().toString());
		message.setText("Sundays and holidays too.");
		edit.findViewById(R.id.btn_create).performClick();
		closed(edit, replies);
		View edited = PlansTest.row(replies, R.id.lv_replies, "Sundays and holidays too.");
		// Among the member's replies in server order, index 1 is the one just added; index 0 is
		// the member's earlier reply.
		assertEquals("Sundays and holidays too.", where("replies", "member_id", 1).get(1).getAsJsonObject().get("message").getAsString());

		edited.findViewById(R.id.btn_delete).performClick();
		ListView list = (ListView) replies.findViewById(R.id.lv_replies);
		// Deletion finishes after the click, so the test waits until the list holds two replies.
		assertTrue(Host.waitFor(() -> messages(list).size() == 2));
		assertEquals(Arrays.asList("Before work, at seven.", "After dinner, with my dog."), messages(list));
		assertEquals(1, where("replies", "member_id", 1).size());
	}
}
