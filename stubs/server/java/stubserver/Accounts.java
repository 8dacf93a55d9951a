// The stand-in server for the app: the server-code lookup, the provider logo, login and its outcomes,
// the password change, the agreements and the registration pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

class Accounts {

	// The codes LoginActivity acts on.
	static final String WRONG_CREDENTIALS = "918581105";
	static final String AGREEMENTS_PENDING = "918581109";
	static final String PASSWORD_MUST_CHANGE = "918581110";
	static final String REGISTRATION_PENDING = "918581111";
	static final String UPDATE_REQUIRED = "918581113";

	static void routes(Server s) {
		s.route("GET", "apis/servers/([^/]+)/", true, Accounts::server);
		s.route("GET", "apis/get_provider_logo/", true, Accounts::logo);
		s.route("POST", "mobile/api/v2/login/", true, Accounts::login);
		s.route("POST", "pha/api/v2/change_password/", false, Accounts::changePassword);
		s.route("GET", "agreements/api/v2/patient_agreements/", false, Accounts::agreements);
		s.route("POST", "agreements/api/v2/patient_agreements/", false, Accounts::acceptAgreement);
		// The registration pages are opened in a WebView without the session's cookies: the
		// patient's registration_key in the path tells who registers.
		s.route("GET", "registration/([^/]+)/", true, Accounts::registrationPage);
		s.route("GET", "registration/([^/]+)/finish/", true, Accounts::finishRegistration);
	}

	/** GET_SERVICE: this server's address (without the slash the app adds) for a known code. */
	static void server(Server.Request r) throws IOException {
		for (JsonElement code : r.data().provider().getAsJsonArray("codes")) {
			if (code.getAsString().equals(r.group(1))) {
				JsonObject answer = new JsonObject();
				answer.addProperty("server", r.server.baseUrl().replaceAll("/$", ""));
				r.ok(answer);
				return;
			}
		}
		r.json(Server.Request.error(null, r.data().message("unknown_server_code")));
	}

	static void logo(Server.Request r) throws IOException {
		BufferedImage image = new BufferedImage(240, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(Integer.parseInt(r.data().provider().get("logo_color").getAsString(), 16)));
		g.fillOval(8, 8, 80, 80);
		g.fillRoundRect(100, 30, 132, 36, 18, 18);
		g.dispose();
		r.png(image);
	}

	/**
	 * LOGIN: checks the password, then the patient's state decides the outcome. Past the password
	 * a session is opened (except for a forced update), so the screens an outcome leads to can call.
	 */
	static void login(Server.Request r) throws IOException {
		Data data = r.data();
		JsonObject patient = data.patient(r.param("username"));
		if (patient == null || !patient.get("password").getAsString().equals(r.param("password"))) {
			r.json(Server.Request.error(WRONG_CREDENTIALS, data.message("wrong_credentials")));
			return;
		}
		if (r.param("application_key") != null) {
			patient.addProperty("gcm_registration_id", r.param("application_key"));
		}
		if (patient.has("min_app_version") && older(r.param("app_version"), patient.get("min_app_version").getAsString())) {
			JsonObject update = Server.Request.error(UPDATE_REQUIRED, data.message("update_required"));
			update.addProperty("url", data.provider().get("market_url").getAsString());
			r.json(update);
			return;
		}
		r.login(patient);
		JsonObject login = loginData(r);
		if (Data.flag(patient, "must_change_password")) {
			r.json(outcome(PASSWORD_MUST_CHANGE, data.message("password_must_change"), login));
		} else if (Data.flag(patient, "registration_pending")) {
			if (!patient.has("registration_key")) {
				patient.addProperty("registration_key", Server.token());
			}
			login.addProperty("redirect_to", "/registration/" + patient.get("registration_key").getAsString() + "/");
			r.json(outcome(REGISTRATION_PENDING, data.message("registration_pending"), login));
		} else if (pendingAgreements(r).size() > 0) {
			r.json(outcome(AGREEMENTS_PENDING, data.message("agreements_pending"), login));
		} else {
			r.ok(login);
		}
	}

	/** The session fields ServiceParser's login parsing reads. */
	static JsonObject loginData(Server.Request r) {
		JsonObject patient = r.patient();
		JsonObject login = new JsonObject();
		// A patient's own keep-alive overrides the provider's.
		login.add("session_keep_alive_seconds", (patient.has("session_keep_alive_seconds") ? patient : r.data().root()).get("session_keep_alive_seconds"));
		for (String field : new String[] { "id", "first_name", "language", "joined_srn", "suspended" }) {
			login.add(field, patient.get(field));
		}
		return login;
	}

	/** An error whose extra_data carries the login fields (and redirect_to), read even on error. */
	static JsonObject outcome(String code, String message, JsonObject login) {
		JsonObject error = Server.Request.error(code, message);
		error.add("extra_data", login);
		return error;
	}

	/** Compares dotted version numbers; a missing version counts as older. */
	static boolean older(String version, String min) {
		if (version == null) {
			return true;
		}
		String[] a = version.split("\\."), b = min.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** RESET_PASSWORD: answers the login fields, as the app reads it like a login. */
	static void changePassword(Server.Request r) throws IOException {
		JsonObject patient = r.patient();
		String fresh = r.param("new_password");
		if (!patient.get("password").getAsString().equals(r.param("current_password"))) {
			r.json(Server.Request.error(null, r.data().message("wrong_current_password")));
		} else if (fresh == null || fresh.isEmpty() || !fresh.equals(r.param("new_password_retyped"))) {
			r.json(Server.Request.error(null, r.data().message("passwords_do_not_match")));
		} else {
			patient.addProperty("password", fresh);
			patient.addProperty("must_change_password", false);
			r.ok(loginData(r));
		}
	}

	/** The agreements (as the seed lists them) the patient has not accepted yet. */
	static JsonArray pendingAgreements(Server.Request r) {
		JsonObject patient = r.patient();
		if (!patient.has("accepted_agreements")) {
			patient.add("accepted_agreements", new JsonArray());
		}
		JsonArray accepted = patient.getAsJsonArray("accepted_agreements");
		JsonArray pending = new JsonArray();
		for (JsonElement agreement : r.data().list("agreements")) {
			if (!accepted.contains(agreement.getAsJsonObject().get("id"))) {
				pending.add(agreement.deepCopy());
			}
		}
		return pending;
	}

	static void agreements(Server.Request r) throws IOException {
		r.json(pendingAgreements(r));
	}

	/** POST_AGREEMENT: accepts the agreement (revision) by id. */
	static void acceptAgreement(Server.Request r) throws IOException {
		for (JsonElement agreement : pendingAgreements(r)) {
			JsonElement id = agreement.getAsJsonObject().get("id");
			if (id.getAsString().equals(r.param("agreement_revision_id"))) {
				r.patient().getAsJsonArray("accepted_agreements").add(id);
				r.ok(new JsonObject());
				return;
			}
		}
		r.json(Server.Request.error(null, r.data().message("unknown_agreement")));
	}

	static void registrationPage(Server.Request r) throws IOException {
		JsonObject patient = r.data().find("patients", "registration_key", r.group(1));
		if (patient == null) {
			r.html(404, "<html><body><p>Unknown registration.</p></body></html>");
			return;
		}
		String base = r.server.baseUrl() + "registration/" + r.group(1) + "/";
		r.html(200, "<html><body><h1>Registration</h1><p>Welcome, " + patient.get("first_name").getAsString()
				+ ". Confirm your details to finish.</p><p><a href=\"" + base + "finish/\">Finish registration</a></p></body></html>");
	}

	/** Finishing clears the registration state; the page links back to the app ("backtoapp"). */
	static void finishRegistration(Server.Request r) throws IOException {
		JsonObject patient = r.data().find("patients", "registration_key", r.group(1));
		if (patient == null) {
			r.html(404, "<html><body><p>Unknown registration.</p></body></html>");
			return;
		}
		patient.addProperty("registration_pending", false);
		String base = r.server.baseUrl() + "registration/" + r.group(1) + "/";
		r.html(200, "<html><body><h1>Registration complete</h1><p><a href=\"" + base
				+ "backtoapp/\">Back to the app</a></p></body></html>");
	}
}
