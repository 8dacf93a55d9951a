// The stand-in server for the app: the patient's observation forms and the observations entered.
// Seed lists: "observation_types" (one measured thing each: its control's e_type, name,
// title, unit, bounds), "observation_forms" (per patient: title, leading type, its types, healthies
// per submission) and "observations" (patient_id, observation_type_id, value, date), which other
// parts (health indexes) read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

class Observations {

	static void routes(Server s) {
		s.route("GET", "observations/api/v2/user_add_observations/", false, Observations::forms);
		s.route("POST", "observations/api/v2/user_add_observations/", false, Observations::submit);
	}

	/** GET_OBSERVATIONS: the patient's forms, each with the controls of its observation types. */
	static void forms(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : r.data().list("observation_forms")) {
			JsonObject form = e.getAsJsonObject();
			if (form.get("patient_id").getAsInt() != r.patient().get("id").getAsInt()) {
				continue;
			}
			JsonArray controls = new JsonArray();
			for (JsonElement id : form.getAsJsonArray("observation_type_ids")) {
				controls.add(control(r, r.data().find("observation_types", "id", id.getAsString())));
			}
			JsonObject item = new JsonObject();
			item.add("title", form.get("title"));
			item.add("leading_observation_type_id", form.get("leading_observation_type_id"));
			item.add("controls", controls);
			answer.add(item);
		}
		r.json(answer);
	}

	/**
	 * One control as the observation factory reads it: the type's fields, -1 for a bound it lacks
	 * (the app reads an absent bound as 0), and the patient's last value and date of that type.
	 */
	static JsonObject control(Server.Request r, JsonObject type) {
		JsonObject control = type.deepCopy();
		int eType = type.get("e_type").getAsInt();
		if (eType == 5 || eType == 6) {
			for (String bound : new String[] { "min_value", "max_value", "warning_value_min", "warning_value_max" }) {
				if (!control.has(bound)) {
					control.addProperty(bound, -1);
				}
			}
		}
		JsonObject last = null;
		for (JsonElement e : r.data().list("observations")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("patient_id").getAsInt() == r.patient().get("id").getAsInt()
					&& o.get("observation_type_id").equals(type.get("id"))
					&& (last == null || o.get("date").getAsString().compareTo(last.get("date").getAsString()) >= 0)) {
				last = o;
			}
		}
		if (last != null) {
			control.add("last_observation_value", last.get("value"));
			control.add("last_observation_date", last.get("date"));
		}
		return control;
	}

	/**
	 * SUBMIT_OBSERVATIONS: data holds one value per control name ("" for none). Stores each value
	 * given, credits the form's healthies to the patient and answers them.
	 */
	static void submit(Server.Request r) throws IOException {
		JsonObject patient = r.patient();
		JsonObject form = null;
		for (JsonElement e : r.data().list("observation_forms")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("patient_id").equals(patient.get("id"))
					&& f.get("leading_observation_type_id").getAsString().equals(r.param("leading_observation_type_id"))) {
				form = f;
			}
		}
		if (form == null) {
			r.json(Server.Request.error(null, r.data().message("unknown_observation_form")));
			return;
		}
		JsonObject data = JsonParser.parseString(r.param("data")).getAsJsonObject();
		JsonArray stored = new JsonArray();
		String date = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		for (JsonElement id : form.getAsJsonArray("observation_type_ids")) {
			JsonObject type = r.data().find("observation_types", "id", id.getAsString());
			JsonElement value = data.get(type.get("name").getAsString());
			if (value == null || value.getAsString().isEmpty()) {
				continue;
			}
			JsonPrimitive number = number(value.getAsString());
			if (number != null && type.has("max_value") && (number.getAsDouble() > type.get("max_value").getAsDouble()
					|| number.getAsDouble() < type.get("min_value").getAsDouble())) {
				r.json(Server.Request.error(null, String.format(r.data().message("observation_out_of_range"),
						type.get("title").getAsString())));
				return;
			}
			JsonObject observation = new JsonObject();
			observation.add("patient_id", patient.get("id"));
			observation.add("observation_type_id", type.get("id"));
			observation.add("value", type.get("e_type").getAsInt() == 4 || number == null ? value : number);
			observation.addProperty("date", date);
			stored.add(observation);
		}
		r.data().list("observations").addAll(stored);
		int healthies = form.get("healthies").getAsInt();
		patient.addProperty("healthies", (patient.has("healthies") ? patient.get("healthies").getAsInt() : 0) + healthies);
		JsonObject answer = new JsonObject();
		answer.addProperty("healthies", String.valueOf(healthies));
		r.ok(answer);
	}

	/** The value as a JSON number as typed (e.g. 82.5), or null when it is no number. */
	static JsonPrimitive number(String value) {
		try {
			return new JsonPrimitive(new BigDecimal(value.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
