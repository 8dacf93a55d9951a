// The stand-in server for the app: the home screen. Seed lists, each entry with its
// patient_id: "home_icons" (e_home_screen_icon, order, enabled, badge, drop_e_color, display_name,
// url), "transient_targets" (kind accept or commit, as the target dialogs read them) and
// "patient_notifications"; "system_enums" holds the provider's terms and colours. The ticker shows
// the titles of the patient's "updates", the HEALTHIES icon the patient's "healthies" and the
// home's badge the current one (see Plans). "{server}" in a url stands for this server's address.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

class Home {

	static final int HEALTHIES = 9;

	static void routes(Server s) {
		s.route("GET", "mobile/api/v2/mobile_home_screen/", false, Home::homeScreen);
		s.route("GET", "mobile/api/v2/system_enums/", false, r -> r.ok(r.data().root().getAsJsonObject("system_enums")));
		s.route("GET", "targets/api/v2/targets", false, Home::targets);
		s.route("POST", "targets/api/v2/accept_or_commit_target/", false, Home::acceptOrCommit);
		s.route("GET", "notifications/api/v2/patient_notifications/", false, Home::notifications);
		s.route("POST", "notifications/api/v2/dismiss_patient_notification/", false, Home::dismiss);
		s.route("GET", "notifications/images/(\\d+).png", true, Home::image);
		s.route("GET", "notifications/pages/(\\d+)/", true, r -> r.html(200, "<html><body><h1>Notification "
				+ r.group(1) + "</h1><p>More about this notice.</p></body></html>"));
	}

	/** The entries of a seed list that belong to the logged-in patient. */
	static JsonArray mine(Server.Request r, String list) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : r.data().list(list)) {
			if (e.getAsJsonObject().get("patient_id").getAsInt() == r.patient().get("id").getAsInt()) {
				mine.add(e);
			}
		}
		return mine;
	}

	/** The entry as the app gets it: without patient_id, with this server's address in place of {server}. */
	static JsonObject answer(Server.Request r, JsonElement entry) {
		JsonObject copy = JsonParser.parseString(entry.toString().replace("{server}", r.server.baseUrl())).getAsJsonObject();
		copy.remove("patient_id");
		return copy;
	}

	/** GET_HOME_SCREEN: the icons, the updates' titles by id and the current badge. */
	static void homeScreen(Server.Request r) throws IOException {
		JsonObject patient = r.patient();
		JsonArray icons = new JsonArray();
		for (JsonElement e : mine(r, "home_icons")) {
			JsonObject icon = answer(r, e);
			if (icon.get("e_home_screen_icon").getAsInt() == HEALTHIES) {
				icon.addProperty("points", patient.has("healthies") ? patient.get("healthies").getAsInt() : 0);
			}
			if (icon.get("e_home_screen_icon").getAsInt() == Tasks.ICON) {
				icon.addProperty("badge", Tasks.open(r).size());
			}
			icons.add(icon);
		}
		JsonObject updates = new JsonObject();
		for (JsonElement e : mine(r, "updates")) {
			updates.add(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("title"));
		}
		JsonObject home = new JsonObject();
		home.add("icons", icons);
		home.add("updates_list", updates);
		home.add("badge", Plans.currentBadge(r));
		r.ok(home);
	}

	/**
	 * GET_TARGETS: the patient's targets (the seed's "targets" with its patient_id, when a part
	 * keeps them) and the transient targets not yet accepted or committed to.
	 */
	static void targets(Server.Request r) throws IOException {
		JsonObject answer = new JsonObject();
		JsonArray targets = new JsonArray();
		if (r.data().list("targets") != null) {
			for (JsonElement e : mine(r, "targets")) {
				targets.add(answer(r, e));
			}
		}
		answer.add("targets", targets);
		answer.add("accept_targets", new JsonArray());
		answer.add("commit_targets", new JsonArray());
		for (JsonElement e : mine(r, "transient_targets")) {
			JsonObject target = e.getAsJsonObject();
			if (!target.has("done")) {
				answer.getAsJsonArray(target.get("kind").getAsString() + "_targets").add(answer(r, target));
			}
		}
		r.ok(answer);
	}

	/** ACCEPT_OR_COMMIT_TARGET: action 1 accepts, 0 commits to the target; it is offered no more. */
	static void acceptOrCommit(Server.Request r) throws IOException {
		String kind = "1".equals(r.param("action")) ? "accept" : "commit";
		for (JsonElement e : mine(r, "transient_targets")) {
			JsonObject target = e.getAsJsonObject();
			if (target.get("id").getAsString().equals(r.param("target_id")) && target.get("kind").getAsString().equals(kind)
					&& !target.has("done")) {
				target.addProperty("done", kind.equals("accept") ? "accepted" : "committed");
				r.ok(new JsonObject());
				return;
			}
		}
		r.json(Server.Request.error(null, "No such target to " + kind + "."));
	}

	static void notifications(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : mine(r, "patient_notifications")) {
			answer.add(answer(r, e));
		}
		r.json(answer);
	}

	/** DISMISS_PATIENT_NOTIFICATION: the notification is not returned again. */
	static void dismiss(Server.Request r) throws IOException {
		for (JsonElement e : mine(r, "patient_notifications")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(r.param("notification_id"))) {
				r.data().list("patient_notifications").remove(e);
				r.ok(new JsonObject());
				return;
			}
		}
		r.json(Server.Request.error(null, "No such notification."));
	}

	/** A notification's picture: one solid circle, its colour told by the id. */
	static void image(Server.Request r) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(Integer.parseInt(r.group(1)) * 0.17f, 0.6f, 0.85f)));
		g.fillOval(0, 0, 96, 96);
		g.dispose();
		r.png(image);
	}
}
