// The stand-in server for the app: walking challenges. Seed lists: "challenges" (each
// offered to the patients of patient_ids, with its route by place names: start, waypts, end; its
// milestones, each reached at a number of steps; its participants, patients by patient_id or other
// walkers by display_name, with their steps and show_my_details; its social-network posts) and
// "places" (the addresses the geocoding service knows). It also stands in for the web services the
// app asks outside its server: geocoding, walking directions and street view images.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Challenges {

	/** Steps a walker takes for a mile: distances are the steps over this. */
	static final double STEPS_PER_MILE = 2000;
	/** The segments of a route between two points. */
	static final int ROUTE_SEGMENTS = 5;
	static final String[] PUBLIC_FIELDS = { "id", "name", "image", "description", "rules", "start_date", "end_date",
			"reg_end_date", "signup_healthies", "srn_group_id" };

	static void routes(Server s) {
		s.route("GET", "challenges/api/v2/get_user_active_challenges/", false, Challenges::active);
		s.route("GET", "challenges/api/v2/walk_challenge_by_id/(\\d+)/", false, Challenges::details);
		s.route("POST", "challenges/api/v2/challenge_register/", false, Challenges::register);
		s.route("GET", "challenges/images/(\\d+).png", true, r -> Challenges.image(r, Integer.parseInt(r.group(1))));
		s.route("GET", "maps/api/geocode/json", true, Challenges::geocode);
		s.route("GET", "maps/api/directions/json", true, Challenges::directions);
		s.route("GET", "maps/api/streetview", true, r -> Challenges.image(r, String.valueOf(r.param("location")).hashCode()));
	}

	static int me(Server.Request r) {
		return r.patient().get("id").getAsInt();
	}

	/** The challenge of that id offered to the patient, or null. */
	static JsonObject offered(Server.Request r, String id) {
		JsonObject challenge = r.data().find("challenges", "id", id);
		for (JsonElement p : challenge == null ? new JsonArray() : challenge.getAsJsonArray("patient_ids")) {
			if (p.getAsInt() == me(r)) {
				return challenge;
			}
		}
		return null;
	}

	/** The patient's entry among the challenge's participants, or null. */
	static JsonObject participant(JsonObject challenge, int patientId) {
		for (JsonElement e : challenge.getAsJsonArray("participants")) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("patient_id") && p.get("patient_id").getAsInt() == patientId) {
				return p;
			}
		}
		return null;
	}

	/** GET_USER_ACTIVE_CHALLENGES: the challenges offered to the patient; register_state 2 once registered, else 1. */
	static void active(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : r.data().list("challenges")) {
			JsonObject challenge = offered(r, e.getAsJsonObject().get("id").getAsString());
			if (challenge != null) {
				JsonObject item = new JsonObject();
				for (String field : PUBLIC_FIELDS) {
					item.add(field, challenge.get(field));
				}
				item.addProperty("register_state", participant(challenge, me(r)) != null ? 2 : 1);
				answer.add(item);
			}
		}
		r.json(answer);
	}

	/** REGISTER_TO_CHALLENGE: the patient joins with no steps yet and earns the sign-up healthies. */
	static void register(Server.Request r) throws IOException {
		JsonObject challenge = offered(r, String.valueOf(r.param("challenge_id")));
		if (challenge == null || participant(challenge, me(r)) != null) {
			r.json(Server.Request.error(null, challenge == null ? "This challenge is not open to you." : "You have already joined this challenge."));
			return;
		}
		JsonObject joined = new JsonObject();
		joined.addProperty("patient_id", me(r));
		joined.addProperty("steps", 0);
		joined.addProperty("show_my_details", Boolean.parseBoolean(r.param("show_my_details")));
		joined.addProperty("register_date", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
		challenge.getAsJsonArray("participants").add(joined);
		Plans.credit(r.patient(), challenge.get("signup_healthies").getAsInt());
		r.ok(new JsonObject());
	}

	/**
	 * GET_WALK_CHALLENGE_BY_ID: the challenge as the registered patient sees it: the route, the
	 * patient's, the average and the best steps and distances, the milestones (reached or the
	 * steps to go, the next one), the leaders who show their details and the posts, newest first.
	 */
	static void details(Server.Request r) throws IOException {
		JsonObject challenge = offered(r, r.group(1));
		JsonObject mine = challenge == null ? null : participant(challenge, me(r));
		if (mine == null) {
			r.json(Server.Request.error(null, "You have not joined this challenge."));
			return;
		}
		JsonObject answer = Home.answer(r, challenge);
		for (String field : new String[] { "patient_ids", "participants", "milestones", "id", "name" }) {
			answer.remove(field);
		}
		answer.addProperty("challenge_id", challenge.get("id").getAsInt());
		answer.addProperty("title", challenge.get("name").getAsString());

		List<JsonObject> walkers = new ArrayList<>();
		int total = 0, best = 0;
		for (JsonElement e : challenge.getAsJsonArray("participants")) {
			JsonObject p = e.getAsJsonObject();
			walkers.add(p);
			total += p.get("steps").getAsInt();
			best = Math.max(best, p.get("steps").getAsInt());
		}
		int steps = mine.get("steps").getAsInt();
		int average = total / walkers.size();
		answer.addProperty("consumer_steps", steps);
		answer.addProperty("consumer_distance", steps / STEPS_PER_MILE);
		answer.addProperty("average_steps", average);
		answer.addProperty("average_distance", average / STEPS_PER_MILE);
		answer.addProperty("best_steps", best);
		answer.addProperty("best_distance", best / STEPS_PER_MILE);
		answer.addProperty("total_steps", total);
		answer.addProperty("cumulated_steps", total);

		JsonArray milestones = new JsonArray();
		JsonObject next = null;
		int last = 0;
		for (JsonElement e : challenge.getAsJsonArray("milestones")) {
			JsonObject m = Home.answer(r, e);
			int at = m.remove("steps").getAsInt();
			last = Math.max(last, at);
			m.addProperty("walking_challenge_id", challenge.get("id").getAsInt());
			m.addProperty("image", r.server.baseUrl() + "challenges/images/" + m.get("id").getAsInt() + ".png");
			m.addProperty("distance", at / STEPS_PER_MILE);
			m.addProperty("arrived", steps >= at);
			m.addProperty("steps_to", Math.max(0, at - steps));
			m.addProperty("distance_to", Math.max(0, at - steps) / STEPS_PER_MILE);
			if (next == null && steps < at) {
				next = m;
			}
			milestones.add(m);
		}
		answer.add("milestones", milestones);
		if (next != null) {
			answer.add("milestone", next);
		}
		answer.addProperty("consumer_arrived", steps >= last);

		walkers.sort(Comparator.comparingInt((JsonObject p) -> p.get("steps").getAsInt()).reversed());
		JsonArray leaders = new JsonArray();
		int arrived = 0;
		for (JsonObject p : walkers) {
			arrived += p.get("steps").getAsInt() >= last ? 1 : 0;
			if (p.get("show_my_details").getAsBoolean()) {
				JsonObject leader = p.deepCopy();
				int userId = p.has("patient_id") ? p.get("patient_id").getAsInt() : p.get("user_id").getAsInt();
				if (p.has("patient_id")) {
					JsonObject patient = r.data().patient(userId);
					leader.addProperty("display_name", patient.get("first_name").getAsString() + " "
							+ patient.get("last_name").getAsString().charAt(0) + ".");
				}
				leader.addProperty("user_id", userId);
				leader.addProperty("challenge_id", challenge.get("id").getAsInt());
				leader.addProperty("arrived", p.get("steps").getAsInt() >= last);
				leader.addProperty("is_active", true);
				leader.addProperty("photo_url", r.server.baseUrl() + "challenges/images/" + userId + ".png");
				leaders.add(leader);
			}
		}
		answer.add("top_patients", leaders);
		answer.addProperty("total_arrived", arrived);

		List<JsonElement> posts = new ArrayList<>();
		answer.getAsJsonArray("srn_posts").forEach(posts::add);
		posts.sort(Comparator.comparing((JsonElement p) -> p.getAsJsonObject().get("date").getAsString()).reversed());
		JsonArray newestFirst = new JsonArray();
		posts.forEach(newestFirst::add);
		answer.add("srn_posts", newestFirst);
		answer.addProperty("is_in_group", Data.flag(r.patient(), "joined_srn"));
		r.ok(answer);
	}

	/** The geocoding service: the place of a known address, or ZERO_RESULTS. */
	static void geocode(Server.Request r) throws IOException {
		JsonObject answer = new JsonObject();
		JsonArray results = new JsonArray();
		for (JsonElement e : r.data().list("places")) {
			JsonObject place = e.getAsJsonObject();
			if (place.get("address").getAsString().equalsIgnoreCase(String.valueOf(r.param("address")).trim())) {
				results.add(JsonParser.parseString("{\"formatted_address\": " + place.get("address") + ", \"geometry\": {\"location\": {\"lat\": "
						+ place.get("lat") + ", \"lng\": " + place.get("lng") + "}}}"));
			}
		}
		answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
		answer.add("results", results);
		r.json(answer);
	}

	/**
	 * The walking directions service: a route from origin to destination ("lat,lng" each) along
	 * ROUTE_SEGMENTS equal straight steps, as an encoded polyline; INVALID_REQUEST without them.
	 */
	static void directions(Server.Request r) throws IOException {
		double[] from, to;
		try {
			from = point(r.param("origin"));
			to = point(r.param("destination"));
		} catch (RuntimeException e) {
			r.json(JsonParser.parseString("{\"status\": \"INVALID_REQUEST\", \"routes\": []}"));
			return;
		}
		StringBuilder line = new StringBuilder();
		long lat = 0, lng = 0;
		for (int i = 0; i <= ROUTE_SEGMENTS; i++) {
			long nextLat = Math.round((from[0] + (to[0] - from[0]) * i / ROUTE_SEGMENTS) * 1e5);
			long nextLng = Math.round((from[1] + (to[1] - from[1]) * i / ROUTE_SEGMENTS) * 1e5);
			encode(line, nextLat - lat);
			encode(line, nextLng - lng);
			lat = nextLat;
			lng = nextLng;
		}
		String points = Server.GSON.toJson(line.toString());
		r.json(JsonParser.parseString("{\"status\": \"OK\", \"routes\": [{\"legs\": [{\"steps\": [{\"polyline\": {\"points\": "
				+ points + "}}]}], \"overview_polyline\": {\"points\": " + points + "}}]}"));
	}

	static double[] point(String latLng) {
		String[] parts = latLng.split(",");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
	}

	/** One value of an encoded polyline: shifted left, inverted when negative, in 5-bit chunks plus 63. */
	static void encode(StringBuilder out, long value) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	/** A picture (challenge, milestone, walker or street view): one solid square, its colour told by the key. */
	static void image(Server.Request r, int key) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(Math.floorMod(key, 360) / 360f, 0.6f, 0.8f)));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		r.png(image);
	}
}
