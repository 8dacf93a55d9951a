// The stand-in server for the app: its data, loaded once from seed.json and changed in memory by
// the calls, so later answers show the changes. Tests read and change it through these getters.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Data {

	private final Path seed;
	private JsonObject root;

	Data(Path seed) throws IOException {
		this.seed = seed;
		reload();
	}

	/** Drops every change: the data is the seed's again. */
	void reload() throws IOException {
		root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The whole data, as seed.json lays it out. */
	public JsonObject root() {
		return root;
	}

	/** The provider this server stands for: its server codes, logo colour, market url. */
	public JsonObject provider() {
		return root.getAsJsonObject("provider");
	}

	/** A top-level list of the seed, e.g. "patients" or "agreements". */
	public JsonArray list(String name) {
		return root.getAsJsonArray(name);
	}

	/** The item of the list whose field has the value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement item : list(list)) {
			JsonElement v = item.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject patient(String username) {
		return find("patients", "username", username);
	}

	public JsonObject patient(int id) {
		return find("patients", "id", String.valueOf(id));
	}

	/** The user-facing text the seed gives for a message name. */
	public String message(String name) {
		return root.getAsJsonObject("messages").get(name).getAsString();
	}

	static boolean flag(JsonObject o, String field) {
		return o.has(field) && o.get(field).getAsBoolean();
	}
}
