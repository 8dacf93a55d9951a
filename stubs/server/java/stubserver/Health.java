// The stand-in server for the app: the patient's health indexes, worked out from the
// observations held in "observations" (seeded and entered through INPUT). Seed: "health_profiles"
// (per patient: id, name, title), "health_measures" (per profile: the observation type it follows,
// its target, visual range, coloured ranges with their conclusions and the explanation texts; a
// measure without ranges has no gauge) and "health_scale" (the ranges of a profile's score).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class Health {

	static final String[] COLOR_NAMES = { "Red", "Green", "Yellow" };

	static void routes(Server s) {
		s.route("GET", "interpretation/api/v2/patient_profiles/", false, Health::profiles);
		s.route("GET", "interpretation/api/v2/patient_profile_details/(\\d+)/", false, Health::profileDetails);
		s.route("GET", "interpretation/api/v2/patient_index_details/(\\d+)/", false, Health::indexDetails);
	}

	/**
	 * GET_PATIENT_PROFILES: each profile's score is the mean of its measures' latest values (green
	 * 100, yellow 50, red 0); a profile none of whose measures has a value has no gauge (greyed).
	 */
	static void profiles(Server.Request r) throws IOException {
		JsonObject scale = r.data().root().getAsJsonObject("health_scale");
		JsonArray answer = new JsonArray();
		for (JsonElement e : r.data().list("health_profiles")) {
			JsonObject profile = e.getAsJsonObject();
			if (!profile.get("patient_id").equals(r.patient().get("id"))) {
				continue;
			}
			double sum = 0;
			int counted = 0;
			for (JsonObject measure : measures(r, profile.get("id").getAsInt())) {
				List<JsonObject> values = observations(r, measure);
				if (measure.has("ranges") && !values.isEmpty()) {
					int color = range(measure, last(values)).get("e_color").getAsInt();
					sum += color == 1 ? 100 : color == 2 ? 50 : 0;
					counted++;
				}
			}
			JsonObject item = new JsonObject();
			item.add("id", profile.get("id"));
			item.add("name", profile.get("name"));
			item.add("title", profile.get("title"));
			if (counted == 0) {
				item.add("trend_change_message", scale.get("no_data"));
				item.addProperty("conclusion_text", "");
			} else {
				double score = Math.round(sum / counted);
				item.addProperty("trend_change_message", String.format(scale.get("based_on").getAsString(), counted));
				item.add("conclusion_text", range(scale, score).get("conclusion"));
				item.addProperty("current_value", score);
				item.addProperty("visual_value", score);
				item.add("observations_range", visualRange(scale));
				item.add("gauge", gauge(scale));
			}
			answer.add(item);
		}
		r.json(answer);
	}

	/**
	 * PATIENT_PROFILE_DETAILS: the profile's measures, each with its latest value, target, trend and
	 * gauge; a measure without ranges or values comes without a gauge.
	 */
	static void profileDetails(Server.Request r) throws IOException {
		JsonObject profile = r.data().find("health_profiles", "id", r.group(1));
		if (profile == null || !profile.get("patient_id").equals(r.patient().get("id"))) {
			r.json(Server.Request.error(null, r.data().message("unknown_health_index")));
			return;
		}
		JsonArray answer = new JsonArray();
		for (JsonObject measure : measures(r, profile.get("id").getAsInt())) {
			List<JsonObject> values = observations(r, measure);
			JsonObject item = summary(r, measure, values);
			item.addProperty("display_value", true);
			if (measure.has("ranges") && !values.isEmpty()) {
				item.add("gauge", gauge(measure));
				item.add("latest_observations", latest(measure, values));
			}
			answer.add(item);
		}
		r.json(answer);
	}

	/** PATIENT_PROFILE_INDEX_DETAILS: one measure's values for the graph and its explanation. */
	static void indexDetails(Server.Request r) throws IOException {
		JsonObject measure = r.data().find("health_measures", "id", r.group(1));
		JsonObject profile = measure == null ? null : r.data().find("health_profiles", "id", measure.get("profile_id").getAsString());
		if (profile == null || !profile.get("patient_id").equals(r.patient().get("id"))) {
			r.json(Server.Request.error(null, r.data().message("unknown_health_index")));
			return;
		}
		List<JsonObject> values = observations(r, measure);
		if (values.isEmpty()) {
			r.json(Server.Request.error(null, r.data().message("health_no_values")));
			return;
		}
		JsonObject data = summary(r, measure, values);
		if (!data.has("target")) {
			data.add("target", JsonNull.INSTANCE);
			data.add("target_text", JsonNull.INSTANCE);
		}
		data.addProperty("trend_change_message", data.get("trend_text").getAsString());
		data.add("unit_display_title", measure.get("unit"));
		data.add("trend_begin_date", values.get(0).get("date"));
		data.add("latest_observations", latest(measure, values));
		data.add("observations_range", visualRange(measure));
		JsonObject answer = new JsonObject();
		answer.add("id", measure.get("id"));
		answer.add("index_state_text", data.get("conclusion_text"));
		answer.addProperty("what_happened_title", r.data().message("health_what_happened_title"));
		answer.addProperty("what_happened_text", String.format(r.data().message("health_what_happened"),
				data.get("current_value_text").getAsString(), values.get(values.size() - 1).get("date").getAsString().split("T")[0],
				data.get("conclusion_text").getAsString()));
		for (String text : new String[] { "in_simple_words_title", "in_simple_words_text", "what_can_be_done_title", "what_can_be_done_text" }) {
			answer.add(text, measure.get(text));
		}
		answer.add("data", data);
		r.ok(answer);
	}

	/** The fields a measure's row and graph share: values, target, trend and conclusion. */
	static JsonObject summary(Server.Request r, JsonObject measure, List<JsonObject> values) {
		JsonObject item = new JsonObject();
		item.add("id", measure.get("id"));
		item.add("name", measure.get("name"));
		item.add("title", measure.get("title"));
		if (measure.has("target")) {
			item.add("target", measure.get("target"));
			item.add("target_text", text(measure, measure.get("target").getAsDouble()));
		}
		if (values.isEmpty()) {
			item.addProperty("trend_text", "");
			item.addProperty("e_trend", "none");
			item.addProperty("conclusion_text", r.data().message("health_no_values"));
			return item;
		}
		double now = last(values);
		double before = values.size() > 1 ? values.get(values.size() - 2).get("value").getAsDouble() : now;
		item.addProperty("current_value", now);
		item.addProperty("current_value_text", text(measure, now).getAsString());
		item.addProperty("visual_value", !measure.has("ranges") ? now
				: Math.max(measure.get("visual_min").getAsDouble(), Math.min(measure.get("visual_max").getAsDouble(), now)));
		item.addProperty("e_trend", now > before ? "up" : now < before ? "down" : "none");
		item.addProperty("trend_text", String.format(r.data().message("health_trend_" + item.get("e_trend").getAsString()),
				text(measure, before).getAsString()));
		item.add("conclusion_text", measure.has("ranges") ? range(measure, now).get("conclusion") : item.get("current_value_text"));
		item.add("index_details", new JsonObject());
		item.getAsJsonObject("index_details").addProperty("show_state", measure.has("ranges"));
		return item;
	}

	/** The profile's measures, as the seed orders them. */
	static List<JsonObject> measures(Server.Request r, int profileId) {
		List<JsonObject> measures = new ArrayList<>();
		for (JsonElement e : r.data().list("health_measures")) {
			if (e.getAsJsonObject().get("profile_id").getAsInt() == profileId) {
				measures.add(e.getAsJsonObject());
			}
		}
		return measures;
	}

	/** The patient's observations of the measure's type, oldest first. */
	static List<JsonObject> observations(Server.Request r, JsonObject measure) {
		List<JsonObject> values = new ArrayList<>();
		for (JsonElement e : r.data().list("observations")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("patient_id").equals(r.patient().get("id")) && o.get("observation_type_id").equals(measure.get("observation_type_id"))) {
				values.add(o);
			}
		}
		values.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
		return values;
	}

	static double last(List<JsonObject> values) {
		return values.get(values.size() - 1).get("value").getAsDouble();
	}

	/** The range holding the value; below the first or above the last, that range. */
	static JsonObject range(JsonObject measure, double value) {
		JsonArray ranges = measure.getAsJsonArray("ranges");
		for (JsonElement e : ranges) {
			if (value <= e.getAsJsonObject().get("end").getAsDouble()) {
				return e.getAsJsonObject();
			}
		}
		return ranges.get(ranges.size() - 1).getAsJsonObject();
	}

	static JsonObject visualRange(JsonObject measure) {
		JsonObject range = new JsonObject();
		range.add("visual_min", measure.get("visual_min"));
		range.add("visual_max", measure.get("visual_max"));
		return range;
	}

	static JsonObject gauge(JsonObject measure) {
		JsonArray ranges = new JsonArray();
		for (JsonElement e : measure.getAsJsonArray("ranges")) {
			JsonObject range = e.getAsJsonObject().deepCopy();
			range.remove("conclusion");
			ranges.add(range);
		}
		JsonObject gauge = new JsonObject();
		gauge.add("range", visualRange(measure));
		gauge.add("visual_ranges", ranges);
		return gauge;
	}

	/** The measure's last values (five at most, as the graph shows), coloured by their range. */
	static JsonArray latest(JsonObject measure, List<JsonObject> values) {
		JsonArray latest = new JsonArray();
		for (JsonObject o : values.subList(Math.max(0, values.size() - 5), values.size())) {
			double value = o.get("value").getAsDouble();
			int color = range(measure, value).get("e_color").getAsInt();
			JsonObject item = new JsonObject();
			item.addProperty("color", COLOR_NAMES[color]);
			item.addProperty("e_color", color);
			item.addProperty("value", value);
			item.add("value_text", text(measure, value));
			item.add("measurement_date", o.get("date"));
			latest.add(item);
		}
		return latest;
	}

	/** e.g. "80.2 kg": the value as typed, with the measure's unit. */
	static JsonElement text(JsonObject measure, double value) {
		String number = new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
		return new JsonPrimitive(measure.has("unit") ? number + " " + measure.get("unit").getAsString() : number);
	}
}
