// The stand-in server for the app: connectivity. Seed lists, each entry with its
// patient_id: "market_apps" (the apps a patient may connect: id, name, excerpts, synced, last_sync)
// and "ideal_life_records" (device readings waiting to be loaded, as "observations" entries). The
// app connects an app through the pages at its sync_url (the WebView, with the session's cookies),
// disconnects it at its unsync_url; the glucose meter's readings and the loaded records go to
// "observations" (see Observations).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

class Connectivity {

	static void routes(Server s) {
		s.route("GET", "connectivity/api/v2/marketplace/", false, Connectivity::apps);
		s.route("GET", "connectivity/logos/(\\d+).png", true, Home::image);
		s.route("GET", "connectivity/apps/(\\d+)/sync/", false, Connectivity::syncPage);
		s.route("GET", "connectivity/apps/(\\d+)/allow/", false, Connectivity::allow);
		s.route("GET", "connectivity/apps/(\\d+)/unsync/", false, r -> {
			app(r).addProperty("synced", false);
			r.ok(new JsonObject());
		});
		s.route("POST", "apis/Observations_secured", false, Connectivity::glucose);
		s.route("GET", "ideallife/load_data_from_ideallife", false, Connectivity::idealLife);
	}

	/** The patient's app of the path's id. */
	static JsonObject app(Server.Request r) {
		for (JsonElement e : Home.mine(r, "market_apps")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(r.group(1))) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("No app " + r.group(1));
	}

	/** GET_APP_LIST: the patient's apps, with their logo and the urls that connect or disconnect them. */
	static void apps(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : Home.mine(r, "market_apps")) {
			JsonObject app = Home.answer(r, e);
			String base = r.server.baseUrl() + "connectivity/";
			String id = app.remove("id").getAsString();
			app.addProperty("logo_full_url", base + "logos/" + id + ".png");
			app.addProperty("sync_url", base + "apps/" + id + "/sync/");
			app.addProperty("unsync_url", base + "apps/" + id + "/unsync/");
			answer.add(app);
		}
		r.json(answer);
	}

	/** The app's page asking the patient to allow it. */
	static void syncPage(Server.Request r) throws IOException {
		String name = app(r).get("name").getAsString();
		r.html(200, "<html><body><h1>Connect " + name + "</h1><p>Allow " + name + " to send its data to your care team.</p>"
				+ "<p><a href=\"" + r.server.baseUrl() + "connectivity/apps/" + r.group(1) + "/allow/\">Allow</a></p></body></html>");
	}

	/** Allowed: the app is connected; the page leads back to the app with the message to show. */
	static void allow(Server.Request r) throws IOException {
		JsonObject app = app(r);
		app.addProperty("synced", true);
		app.addProperty("last_sync", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
		String message = URLEncoder.encode(app.get("name").getAsString() + " is now connected.", StandardCharsets.UTF_8);
		r.html(200, "<html><body><h1>Connected</h1><p><a href=\"" + r.server.baseUrl() + "backtoapp/?message=" + message
				+ "\">Back to the app</a></p></body></html>");
	}

	/**
	 * OBSERVATION_SECURED: a batch of device readings ("Observations", each with its type's name,
	 * value and date as yyyyMMddHHmm...), stored as the patient's observations.
	 */
	static void glucose(Server.Request r) throws IOException {
		JsonObject batch = JsonParser.parseString(r.param("data")).getAsJsonObject();
		for (JsonElement e : batch.getAsJsonArray("Observations")) {
			JsonObject reading = e.getAsJsonObject();
			String date = reading.get("Observation_Date").getAsString();
			JsonObject observation = new JsonObject();
			observation.add("patient_id", r.patient().get("id"));
			observation.add("observation_type_id", r.data().find("observation_types", "name",
					reading.get("Observation_type").getAsString()).get("id"));
			observation.add("value", Observations.number(reading.get("Observation_value").getAsString()));
			observation.addProperty("date", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8)
					+ "T" + date.substring(8, 10) + ":" + date.substring(10, 12) + ":00");
			r.data().list("observations").add(observation);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("result", true);
		r.ok(answer);
	}

	/** CHECK_IDEAL_LIFE_FOR_NEW_DATA: the patient's waiting records become observations; answers how many. */
	static void idealLife(Server.Request r) throws IOException {
		JsonArray records = Home.mine(r, "ideal_life_records");
		for (JsonElement e : records) {
			r.data().list("ideal_life_records").remove(e);
			r.data().list("observations").add(e);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("records_count", records.size());
		r.ok(answer);
	}
}
