// The stand-in server for the app: the patients' social network, SRN. seed.json's "network"
// holds its terms, the healthies a content post earns, its "members" (a patient of this server has
// patient_id; the others are patients elsewhere), "groups" (with the member_ids of those in them),
// "topics" of a group and "replies" to a topic, each by a member. A patient in the network has
// joined_srn; posting an update or a content item is kept on the patient ("srn_posted").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class Srn {

	static final String API = "network/api/v2/";
	static final int ALERT = 0, CONTENT = 1;

	static void routes(Server s) {
		s.route("POST", API + "username_available/", false, Srn::available);
		s.route("POST", API + "join/", false, Srn::join);
		s.route("GET", API + "terms_and_conditions/", false, r -> {
			JsonObject answer = new JsonObject();
			answer.add("terms_and_conditions", network(r).get("terms_and_conditions"));
			r.ok(answer);
		});
		s.route("GET", API + "srn_groups/", false, Srn::groups);
		s.route("GET", API + "srn_group/(\\d+)/topics/", false, Srn::topics);
		s.route("POST", API + "srn_group/(\\d+)/topics/", false, Srn::addTopic);
		s.route("GET", API + "srn_group/(\\d+)/(join|leave)", false, Srn::joinOrLeave);
		s.route("GET", API + "srn_topic/(\\d+)/replies/", false, Srn::replies);
		s.route("POST", API + "srn_topic/(\\d+)/replies/", false, Srn::addReply);
		s.route("PUT", API + "srn_reply/(\\d+)/", false, Srn::editReply);
		s.route("DELETE", API + "srn_reply/(\\d+)/", false, Srn::deleteReply);
		s.route("GET", API + "post_topic/(\\d+)/(\\d+)/", false, Srn::getTopic);
		s.route("POST", API + "post_topic/(\\d+)/(\\d+)/", false, Srn::postTopic);
		s.route("GET", "network/images/(\\w+).png", true, Plans::image);
	}

	static JsonObject network(Server.Request r) {
		return r.data().root().getAsJsonObject("network");
	}

	/** The entry of the network's list whose field has the value, or null. */
	static JsonObject find(Server.Request r, String list, String field, Object value) {
		for (JsonElement e : network(r).getAsJsonArray(list)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && v.getAsString().equals(String.valueOf(value))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The logged-in patient as a member of the network; answers an error and null when not one. */
	static JsonObject me(Server.Request r) throws IOException {
		JsonObject member = Data.flag(r.patient(), "joined_srn") ? find(r, "members", "patient_id", r.patient().get("id")) : null;
		if (member == null) {
			r.json(Server.Request.error(null, "Please join the community first."));
		}
		return member;
	}

	static int nextId(Server.Request r, String list, String field) {
		int max = 0;
		for (JsonElement e : network(r).getAsJsonArray(list)) {
			max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}

	static boolean taken(Server.Request r, String name) {
		for (JsonElement e : network(r).getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** USERNAME_AVAILABLE: whether no member has the name yet, whatever the case. */
	static void available(Server.Request r) throws IOException {
		String name = String.valueOf(r.param("srn_username"));
		boolean free = !taken(r, name);
		JsonObject extra = new JsonObject();
		extra.addProperty("username", name);
		extra.addProperty("is_available", free);
		JsonObject answer = new JsonObject();
		answer.addProperty("friendly_message", free ? name + " is available" : name + " is already taken");
		answer.add("extra_data", extra);
		r.ok(answer);
	}

	/** JOIN_SRN: the patient becomes a member under a free name; answers the network's address. */
	static void join(Server.Request r) throws IOException {
		String name = r.param("srn_username");
		if (Data.flag(r.patient(), "joined_srn") || name == null || taken(r, name)) {
			r.json(Server.Request.error(null, name + " is already taken"));
			return;
		}
		JsonObject member = new JsonObject();
		member.addProperty("member_id", nextId(r, "members", "member_id"));
		member.add("patient_id", r.patient().get("id"));
		member.addProperty("username", name);
		member.addProperty("badge_id", 1);
		network(r).getAsJsonArray("members").add(member);
		r.patient().addProperty("joined_srn", true);
		JsonObject extra = new JsonObject();
		extra.addProperty("url", r.server.baseUrl() + "srn/");
		JsonObject answer = new JsonObject();
		answer.add("extra_data", extra);
		r.ok(answer);
	}

	/** GET_SRN_GROUPS: a bare array of the groups, with whether the patient is in each. */
	static void groups(Server.Request r) throws IOException {
		JsonObject me = me(r);
		if (me == null) {
			return;
		}
		JsonArray answer = new JsonArray();
		for (JsonElement e : network(r).getAsJsonArray("groups")) {
			JsonObject group = e.getAsJsonObject().deepCopy();
			group.addProperty("is_member", group.remove("member_ids").getAsJsonArray().contains(me.get("member_id")));
			group.addProperty("thumb_url", r.server.baseUrl() + "network/images/group" + group.get("group_id") + ".png");
			answer.add(group);
		}
		r.json(answer);
	}

	static JsonObject group(Server.Request r) throws IOException {
		JsonObject group = find(r, "groups", "group_id", r.group(1));
		if (group == null) {
			r.json(Server.Request.error(null, "No such group."));
		}
		return group;
	}

	static JsonObject topicAnswer(Server.Request r, JsonObject topic) {
		JsonObject answer = topic.deepCopy();
		answer.remove("group_id");
		answer.remove("member_id");
		int count = 0;
		for (JsonElement e : network(r).getAsJsonArray("replies")) {
			count += e.getAsJsonObject().get("topic_id").equals(topic.get("topic_id")) ? 1 : 0;
		}
		answer.addProperty("replies_count", count);
		if (!answer.has("is_sticky")) {
			answer.addProperty("is_sticky", false);
		}
		return answer;
	}

	/** GET_SRN_TOPICS: a bare array of the group's topics, newest first, with their reply counts. */
	static void topics(Server.Request r) throws IOException {
		if (me(r) == null || group(r) == null) {
			return;
		}
		JsonArray all = network(r).getAsJsonArray("topics");
		JsonArray answer = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).getAsJsonObject().get("group_id").getAsString().equals(r.group(1))) {
				answer.add(topicAnswer(r, all.get(i).getAsJsonObject()));
			}
		}
		r.json(answer);
	}

	/** ADD_SRN_TOPIC_TO_GROUP: the patient's new topic in the group; answers it. */
	static void addTopic(Server.Request r) throws IOException {
		JsonObject me = me(r);
		if (me == null || group(r) == null) {
			return;
		}
		r.ok(topicAnswer(r, addTopic(r, Integer.parseInt(r.group(1)), me, r.param("title"), r.param("message"))));
	}

	static JsonObject addTopic(Server.Request r, int groupId, JsonObject me, String title, String message) {
		JsonObject topic = new JsonObject();
		topic.addProperty("topic_id", nextId(r, "topics", "topic_id"));
		topic.addProperty("group_id", groupId);
		topic.add("member_id", me.get("member_id"));
		topic.addProperty("title", title);
		topic.addProperty("message", message);
		network(r).getAsJsonArray("topics").add(topic);
		return topic;
	}

	/** GET_SRN_GROUP_JOIN / LEAVE: the patient is in the group, or no more. */
	static void joinOrLeave(Server.Request r) throws IOException {
		JsonObject me = me(r);
		JsonObject group = me == null ? null : group(r);
		if (group == null) {
			return;
		}
		JsonArray ids = group.getAsJsonArray("member_ids");
		ids.remove(me.get("member_id"));
		if (r.group(2).equals("join")) {
			ids.add(me.get("member_id"));
		}
		r.ok(new JsonObject());
	}

	static JsonObject replyAnswer(Server.Request r, JsonObject reply, JsonObject me) {
		JsonObject by = find(r, "members", "member_id", reply.get("member_id"));
		JsonObject answer = new JsonObject();
		answer.add("reply_id", reply.get("reply_id"));
		answer.addProperty("is_owner", by == me);
		answer.add("user", by.get("username"));
		answer.add("date", reply.get("date"));
		answer.add("message", reply.get("message"));
		answer.addProperty("thumb_url", r.server.baseUrl() + "network/images/member" + by.get("member_id") + ".png");
		answer.addProperty("badge_url", r.server.baseUrl() + "plans/images/badge" + by.get("badge_id") + ".png");
		return answer;
	}

	/** GET_SRN_TOPIC_REPLIES: a bare array of the topic's replies, oldest first. */
	static void replies(Server.Request r) throws IOException {
		JsonObject me = me(r);
		if (me == null) {
			return;
		}
		JsonArray answer = new JsonArray();
		for (JsonElement e : network(r).getAsJsonArray("replies")) {
			if (e.getAsJsonObject().get("topic_id").getAsString().equals(r.group(1))) {
				answer.add(replyAnswer(r, e.getAsJsonObject(), me));
			}
		}
		r.json(answer);
	}

	/** ADD_SRN_TOPIC_REPLY: the patient's reply to the topic, dated now; answers it. */
	static void addReply(Server.Request r) throws IOException {
		JsonObject me = me(r);
		if (me == null) {
			return;
		}
		if (find(r, "topics", "topic_id", r.group(1)) == null) {
			r.json(Server.Request.error(null, "No such topic."));
			return;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("reply_id", nextId(r, "replies", "reply_id"));
		reply.addProperty("topic_id", Integer.parseInt(r.group(1)));
		reply.add("member_id", me.get("member_id"));
		reply.addProperty("message", r.param("message"));
		reply.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm", Locale.ENGLISH)));
		network(r).getAsJsonArray("replies").add(reply);
		r.ok(replyAnswer(r, reply, me));
	}

	/** The patient's own reply with the path's id; answers an error and null for another's. */
	static JsonObject myReply(Server.Request r) throws IOException {
		JsonObject me = me(r);
		JsonObject reply = me == null ? null : find(r, "replies", "reply_id", r.group(1));
		if (me != null && (reply == null || !reply.get("member_id").equals(me.get("member_id")))) {
			r.json(Server.Request.error(null, "This reply is not yours."));
			return null;
		}
		return reply;
	}

	/** EDIT_SRN_TOPIC_REPLY (PUT): the reply's new message. */
	static void editReply(Server.Request r) throws IOException {
		JsonObject reply = myReply(r);
		if (reply == null) {
			return;
		}
		reply.addProperty("message", r.param("message"));
		r.ok(new JsonObject());
	}

	/** DELETE_SRN_TOPIC_REPLY: the reply is gone. */
	static void deleteReply(Server.Request r) throws IOException {
		JsonObject reply = myReply(r);
		if (reply != null) {
			network(r).getAsJsonArray("replies").remove(reply);
			r.ok(new JsonObject());
		}
	}

	/** The update (type ALERT) or content item (CONTENT) the patient may post; null after an error answer. */
	static JsonObject postable(Server.Request r) throws IOException {
		JsonObject item = null;
		if (r.group(1).equals(String.valueOf(ALERT))) {
			item = r.data().find("updates", "id", r.group(2));
			if (item != null && !(item.get("patient_id").equals(r.patient().get("id")) && Data.flag(item, "can_post_to_srn"))) {
				item = null;
			}
		} else if (r.group(1).equals(String.valueOf(CONTENT))) {
			item = Library.item(r.data(), r.group(2));
		}
		if (item == null) {
			r.json(Server.Request.error(null, "This item cannot be posted."));
		}
		return item;
	}

	/** GET_TOPIC: the title and message to post the item with, and the patient's groups to post it to. */
	static void getTopic(Server.Request r) throws IOException {
		JsonObject me = me(r);
		JsonObject item = me == null ? null : postable(r);
		if (item == null) {
			return;
		}
		boolean alert = r.group(1).equals(String.valueOf(ALERT));
		JsonObject answer = new JsonObject();
		answer.add("id", item.get("id"));
		answer.add("title", item.get(alert ? "title" : "text"));
		answer.add("message", item.get("description"));
		JsonObject groups = new JsonObject();
		for (JsonElement e : network(r).getAsJsonArray("groups")) {
			JsonObject group = e.getAsJsonObject();
			if (group.getAsJsonArray("member_ids").contains(me.get("member_id"))) {
				groups.add(group.get("group_id").getAsString(), group.get("title"));
			}
		}
		answer.add("groups", groups);
		r.ok(answer);
	}

	/**
	 * POST_TOPIC: the item becomes a topic of one of the patient's groups; its healthies (the
	 * update's points, or the network's for content) are credited the first time only. An update
	 * posted can be posted no more. Answers the healthies earned.
	 */
	static void postTopic(Server.Request r) throws IOException {
		JsonObject me = me(r);
		JsonObject item = me == null ? null : postable(r);
		if (item == null) {
			return;
		}
		JsonObject group = find(r, "groups", "group_id", r.param("group_id"));
		if (group == null || !group.getAsJsonArray("member_ids").contains(me.get("member_id"))) {
			r.json(Server.Request.error(null, "Please choose one of your groups."));
			return;
		}
		addTopic(r, group.get("group_id").getAsInt(), me, r.param("title"), r.param("message"));
		boolean alert = r.group(1).equals(String.valueOf(ALERT));
		if (!r.patient().has("srn_posted")) {
			r.patient().add("srn_posted", new JsonArray());
		}
		JsonPrimitive posted = new JsonPrimitive(r.group(1) + "/" + r.group(2));
		int healthies = 0;
		if (!r.patient().getAsJsonArray("srn_posted").contains(posted)) {
			r.patient().getAsJsonArray("srn_posted").add(posted);
			healthies = alert ? item.get("points").getAsInt() : network(r).get("content_post_healthies").getAsInt();
			Plans.credit(r.patient(), healthies);
		}
		if (alert) {
			item.addProperty("can_post_to_srn", false);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("healthies", healthies);
		r.ok(answer);
	}
}
