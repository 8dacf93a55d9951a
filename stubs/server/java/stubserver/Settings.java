// The stand-in server for the app: the settings screen and the error log. The seed's
// "settings" are every patient's, a patient's own "settings" override them; "{server}" in an
// address stands for this server's. "notices" holds the pages those addresses name. LOG_ERROR adds
// to "error_log" an entry with the patient_id, e_log_type and log_message.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class Settings {

	static void routes(Server s) {
		s.route("GET", "user_preferences/api/v2/settings/", false, Settings::settings);
		s.route("GET", "notices/(\\w+)/", true, r -> r.html(200, r.data().root().getAsJsonObject("notices").get(r.group(1)).getAsString()));
		// The app's logger posts with the session's cookies but without the csrftoken header.
		s.route("POST", "pha/api/v2/logger/", true, Settings::logError);
	}

	/** GET_SETTINGS: the patient's settings, language included. */
	static void settings(Server.Request r) throws IOException {
		JsonObject settings = r.data().root().getAsJsonObject("settings").deepCopy();
		if (r.patient().has("settings")) {
			for (Map.Entry<String, JsonElement> own : r.patient().getAsJsonObject("settings").entrySet()) {
				settings.add(own.getKey(), own.getValue());
			}
		}
		settings.add("language", r.patient().get("language"));
		r.ok(Home.answer(r, settings));
	}

	static void logError(Server.Request r) throws IOException {
		Server.Session session = r.server.session(r);
		if (session == null) {
			r.json(403, Server.Request.error(null, "Authentication credentials were not provided."));
			return;
		}
		JsonObject entry = new JsonObject();
		entry.add("patient_id", session.patient.get("id"));
		entry.addProperty("e_log_type", Integer.parseInt(r.param("e_log_type")));
		entry.addProperty("log_message", r.param("log_message"));
		r.data().list("error_log").add(entry);
		r.ok(new JsonObject());
	}
}
