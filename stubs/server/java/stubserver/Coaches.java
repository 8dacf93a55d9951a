// The stand-in server for the app: coaches and the provider's contacts. Seed list
// "supervisors", each with its patient_id, the patient's coaches (photo at image_url, bio in HTML);
// "organizations_contacts", the provider's contacts in the order listed. "{server}" in a url stands
// for this server's address.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class Coaches {

	static void routes(Server s) {
		s.route("GET", "supervision/api/v2/patient_supervisors/", false, Coaches::supervisors);
		s.route("GET", "supervision/photos/(\\d+).png", true, Home::image);
		s.route("GET", "employer/api/v2/organizations_contacts/", false, r -> r.json(r.data().list("organizations_contacts")));
	}

	/** GET_SUPERVISORS: the patient's coaches under the provider's term for them. */
	static void supervisors(Server.Request r) throws IOException {
		JsonArray supervisors = new JsonArray();
		for (JsonElement e : Home.mine(r, "supervisors")) {
			supervisors.add(Home.answer(r, e));
		}
		JsonObject answer = new JsonObject();
		answer.add("coaches_term", r.data().root().getAsJsonObject("system_enums").getAsJsonObject("TERMS").get("COACHES"));
		answer.add("supervisors", supervisors);
		r.ok(answer);
	}
}
