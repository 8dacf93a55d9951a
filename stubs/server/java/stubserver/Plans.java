// The stand-in server for the app: the patient's plans, the healthies badges and the updates.
// Seed lists: "plans" (per patient: its stages, the current one as real_stage, recommendations each of
// a stage, read or not and worth some healthies, and content_ids naming library items), "badges" (the
// provider's, each reached at badge_healthies) and "updates" (per patient, read or not; the home's
// ticker shows the same ones). The patient's healthies are kept on the patient ("healthies").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

class Plans {

	/** The fields ServiceParser requires of a plan and of a stage that the seed leaves out. */
	static final String[] PLAN_FIELDS = { "adherence_score_text", "plan_points", "adherence_status_message", "attachment",
			"primary_type_text", "start_time", "assignment_time", "e_period_text", "freq", "endorsers", "e_status_text", "e_primary_type" };
	static final String[] STAGE_FIELDS = { "update_time", "incentive_points", "creation_time", "created_by", "transition_by_stage",
			"last_modified_by", "e_stage_transition_period", "stage_transition_value", "adherence_val_for_stage_transition" };

	static void routes(Server s) {
		s.route("GET", "plans/api/v2/patient_plans/", false, Plans::plans);
		s.route("GET", "plans/api/v2/patient_plan_details/(\\d+)/", false, Plans::details);
		s.route("POST", "recommendations/api/v2/patient_recommendation_read/", false, Plans::recommendationRead);
		s.route("GET", "badges/api/v2/patient_badges/", false, Plans::badges);
		s.route("GET", "alerts/api/v2/patient_updates/", false, Plans::updates);
		s.route("POST", "alerts/api/v2/patient_update_read/", false, Plans::updateRead);
		s.route("GET", "plans/images/(\\w+).png", true, Plans::image);
	}

	static JsonObject plan(Server.Request r, String id) {
		for (JsonElement e : Home.mine(r, "plans")) {
			if (e.getAsJsonObject().get("plan_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The position of the plan's current stage in its stages. */
	static int current(JsonObject plan) {
		JsonArray stages = plan.getAsJsonArray("stages");
		for (int i = 0; i < stages.size(); i++) {
			if (stages.get(i).getAsJsonObject().get("id").equals(plan.get("real_stage"))) {
				return i;
			}
		}
		return -1;
	}

	/** The position of a recommendation's stage: it is shown once its stage is reached. */
	static int stageOf(JsonObject plan, JsonObject recommendation) {
		JsonArray stages = plan.getAsJsonArray("stages");
		for (int i = 0; i < stages.size(); i++) {
			if (stages.get(i).getAsJsonObject().get("id").equals(recommendation.get("plan_stage_id"))) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}

	static void fill(JsonObject o, String[] fields) {
		for (String field : fields) {
			if (!o.has(field)) {
				o.addProperty(field, "");
			}
		}
	}

	/** GET_PLANS: a bare array of the patient's plans, each with its number of unread recommendations. */
	static void plans(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : Home.mine(r, "plans")) {
			JsonObject plan = e.getAsJsonObject(), item = plan.deepCopy();
			for (String inner : new String[] { "patient_id", "stages", "recommendations", "content_ids", "real_stage" }) {
				item.remove(inner);
			}
			int unread = 0;
			for (JsonElement rec : plan.getAsJsonArray("recommendations")) {
				if (stageOf(plan, rec.getAsJsonObject()) <= current(plan) && !Data.flag(rec.getAsJsonObject(), "is_watched")) {
					unread++;
				}
			}
			item.addProperty("unread_recommendations", String.valueOf(unread));
			item.add("user_id", r.patient().get("id"));
			fill(item, PLAN_FIELDS);
			answer.add(item);
		}
		r.json(answer);
	}

	static JsonObject stage(JsonObject plan, JsonElement stage) {
		JsonObject item = stage.getAsJsonObject().deepCopy();
		item.addProperty("plan_id", plan.get("plan_id").getAsString());
		fill(item, STAGE_FIELDS);
		return item;
	}

	/**
	 * GET_PLANS_DETAILS: the stages with the current one, the recommendations of the current stage
	 * (recommendations_new) and of the earlier ones, and the library items the plan names.
	 */
	static void details(Server.Request r) throws IOException {
		JsonObject plan = plan(r, r.group(1));
		if (plan == null) {
			r.json(Server.Request.error(null, "No such plan."));
			return;
		}
		JsonObject details = new JsonObject();
		JsonArray stages = new JsonArray(), earlier = new JsonArray(), fresh = new JsonArray(), content = new JsonArray();
		for (JsonElement stage : plan.getAsJsonArray("stages")) {
			stages.add(stage(plan, stage));
		}
		details.add("real_stage", plan.get("real_stage"));
		details.add("curr_stage", stages.get(current(plan)));
		details.add("stages", stages);
		for (JsonElement e : plan.getAsJsonArray("recommendations")) {
			JsonObject rec = e.getAsJsonObject().deepCopy();
			int stage = stageOf(plan, rec);
			rec.remove("healthies");
			rec.add("plan_id", plan.get("plan_id"));
			rec.add("plan_name", plan.get("name"));
			rec.add("name", rec.get("display_name"));
			rec.addProperty("weight", 1);
			rec.addProperty("details", "");
			rec.addProperty("is_outside_period", false);
			rec.addProperty("e_recommendation_icon", 0);
			if (stage == current(plan)) {
				fresh.add(rec);
			} else if (stage < current(plan)) {
				earlier.add(rec);
			}
		}
		details.add("recommendations", earlier);
		details.add("recommendations_new", fresh);
		for (JsonElement id : plan.getAsJsonArray("content_ids")) {
			content.add(Library.forPatient(r, Library.item(r.data(), id.getAsString())));
		}
		JsonObject answer = new JsonObject();
		answer.add("plan_details", details);
		answer.add("content_list", content);
		r.ok(answer);
	}

	static void credit(JsonObject patient, int healthies) {
		patient.addProperty("healthies", (patient.has("healthies") ? patient.get("healthies").getAsInt() : 0) + healthies);
	}

	/**
	 * RECOMMENDATION_VIEWED: marks one of the patient's recommendations read and credits its
	 * healthies, the first time only; answers the healthies earned.
	 */
	static void recommendationRead(Server.Request r) throws IOException {
		for (JsonElement plan : Home.mine(r, "plans")) {
			for (JsonElement e : plan.getAsJsonObject().getAsJsonArray("recommendations")) {
				JsonObject rec = e.getAsJsonObject();
				if (rec.get("id").getAsString().equals(r.param("recommendation_id"))) {
					int healthies = Data.flag(rec, "is_watched") ? 0 : rec.get("healthies").getAsInt();
					rec.addProperty("is_watched", true);
					credit(r.patient(), healthies);
					JsonObject answer = new JsonObject();
					answer.addProperty("healthies", healthies);
					r.ok(answer);
					return;
				}
			}
		}
		r.json(Server.Request.error(null, "No such recommendation."));
	}

	/**
	 * The provider's badges as the patient has them: done once the patient's healthies reach the
	 * badge's, the healthies still to go, and "text" marking the patient's current badge (the
	 * highest done).
	 */
	static JsonArray badgeList(Server.Request r) {
		JsonObject patient = r.patient();
		int healthies = patient.has("healthies") ? patient.get("healthies").getAsInt() : 0;
		JsonArray answer = new JsonArray();
		JsonObject current = null;
		for (JsonElement e : r.data().list("badges")) {
			JsonObject badge = e.getAsJsonObject().deepCopy();
			int needed = badge.get("badge_healthies").getAsInt();
			String image = "plans/images/badge" + badge.get("id").getAsString() + ".png";
			badge.addProperty("done", healthies >= needed);
			badge.addProperty("points_to_end", Math.max(0, needed - healthies));
			badge.addProperty("text", "");
			badge.addProperty("img_url", "/" + image);
			badge.addProperty("badge_img", r.server.baseUrl() + image);
			badge.addProperty("badge_img_small", r.server.baseUrl() + image);
			if (healthies >= needed && (current == null || needed >= current.get("badge_healthies").getAsInt())) {
				current = badge;
			}
			answer.add(badge);
		}
		if (current != null) {
			current.addProperty("text", r.data().message("current_badge"));
		}
		return answer;
	}

	/** The patient's current badge, as the home data gives it (null before the first badge). */
	static JsonObject currentBadge(Server.Request r) {
		for (JsonElement badge : badgeList(r)) {
			if (!badge.getAsJsonObject().get("text").getAsString().isEmpty()) {
				return badge.getAsJsonObject();
			}
		}
		return null;
	}

	/** GET_BADGES_LIST: a bare array of the badges. */
	static void badges(Server.Request r) throws IOException {
		r.json(badgeList(r));
	}

	/** The patient's updates as GET_UPDATES gives them; the home's ticker shows the same ones. */
	static JsonArray updateList(Server.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : Home.mine(r, "updates")) {
			JsonObject update = e.getAsJsonObject().deepCopy();
			update.remove("patient_id");
			list.add(update);
		}
		return list;
	}

	static void updates(Server.Request r) throws IOException {
		JsonObject answer = new JsonObject();
		answer.add("updates", updateList(r));
		r.ok(answer);
	}

	/** SET_UPDATE_STATUS: marks one of the patient's updates read. */
	static void updateRead(Server.Request r) throws IOException {
		for (JsonElement e : Home.mine(r, "updates")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(r.param("alert_id"))) {
				e.getAsJsonObject().addProperty("was_read_by_user", true);
				r.ok(new JsonObject());
				return;
			}
		}
		r.json(Server.Request.error(null, "No such update."));
	}

	/** A plan's or a badge's picture: one solid circle, its colour told by the name. */
	static void image(Server.Request r) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((r.group(1).hashCode() & 0xffff) * 0.37f, 0.6f, 0.85f)));
		g.fillOval(0, 0, 96, 96);
		g.dispose();
		r.png(image);
	}
}
