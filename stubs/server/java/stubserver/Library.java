// The stand-in server for the app: the content library. The provider's categories and
// content items are in seed.json under "library"; each patient's watched items and healthies are
// kept on the patient ("watched_content", "healthies").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;

class Library {

	static void routes(Server s) {
		s.route("GET", "content/api/v2/library_categories/", false, Library::categories);
		s.route("GET", "content/api/v2/content_by_category/(\\d+)/(-?\\d+)/", false, Library::byCategory);
		s.route("GET", "content/api/v2/library_search/", false, Library::search);
		s.route("POST", "content/api/v2/patient_content_watched/", false, Library::watched);
		// What the app loads outside its API calls: thumbnails, the items' pages and documents
		// (through the document viewer the app's setting names).
		s.route("GET", "library/thumbs/(\\d+).png", true, Library::thumb);
		s.route("GET", "library/files/(.+)", true, Library::file);
		s.route("GET", "library/viewer/", true, Library::viewer);
	}

	static JsonArray contents(Data data) {
		return data.root().getAsJsonObject("library").getAsJsonArray("contents");
	}

	/** LIBRARY_CATEGORIES_LIST: a bare array of the categories, each with its number of items. */
	static void categories(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement c : r.data().root().getAsJsonObject("library").getAsJsonArray("categories")) {
			JsonObject category = c.getAsJsonObject().deepCopy();
			int num = 0;
			for (JsonElement item : contents(r.data())) {
				if (item.getAsJsonObject().get("category").getAsInt() == category.get("id").getAsInt()) {
					num++;
				}
			}
			category.addProperty("content_num", num);
			answer.add(category);
		}
		r.json(answer);
	}

	/** LIBRARY_CONTENT_BY_CATEGORY: the items of the category with that id and e_category_type. */
	static void byCategory(Server.Request r) throws IOException {
		boolean known = false;
		for (JsonElement c : r.data().root().getAsJsonObject("library").getAsJsonArray("categories")) {
			known |= c.getAsJsonObject().get("id").getAsString().equals(r.group(1))
					&& c.getAsJsonObject().get("e_category_type").getAsString().equals(r.group(2));
		}
		if (!known) {
			r.json(Server.Request.error(null, "No such category."));
			return;
		}
		JsonArray list = new JsonArray();
		for (JsonElement item : contents(r.data())) {
			if (item.getAsJsonObject().get("category").getAsString().equals(r.group(1))) {
				list.add(forPatient(r, item.getAsJsonObject()));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("contents", list);
		r.ok(answer);
	}

	/** SEARCH_LIBRARY: the items whose title or description holds the term, whatever the case. */
	static void search(Server.Request r) throws IOException {
		String term = String.valueOf(r.param("term")).toLowerCase(Locale.ROOT);
		JsonArray results = new JsonArray();
		for (JsonElement e : contents(r.data())) {
			JsonObject item = e.getAsJsonObject();
			if ((item.get("text").getAsString() + "\n" + item.get("description").getAsString()).toLowerCase(Locale.ROOT).contains(term)) {
				results.add(forPatient(r, item));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("results", results);
		r.ok(answer);
	}

	/**
	 * LIBRARY_CONTENT_WATCHED: marks the item watched for the patient and credits its healthies, the
	 * first time only; answers the healthies earned.
	 */
	static void watched(Server.Request r) throws IOException {
		JsonObject item = item(r.data(), r.param("content_id"));
		if (item == null) {
			r.json(Server.Request.error(null, "No such content."));
			return;
		}
		JsonObject patient = r.patient();
		if (!patient.has("watched_content")) {
			patient.add("watched_content", new JsonArray());
		}
		int healthies = 0;
		JsonArray watched = patient.getAsJsonArray("watched_content");
		if (!watched.contains(item.get("id"))) {
			watched.add(item.get("id"));
			healthies = item.get("watching_points").getAsInt();
			patient.addProperty("healthies", (patient.has("healthies") ? patient.get("healthies").getAsInt() : 0) + healthies);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("healthies", healthies);
		r.ok(answer);
	}

	static JsonObject item(Data data, String id) {
		for (JsonElement item : contents(data)) {
			if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/** The item as the patient gets it: whether watched, and the embed code with this server's address. */
	static JsonObject forPatient(Server.Request r, JsonObject item) {
		JsonObject copy = item.deepCopy();
		copy.remove("category");
		JsonArray watched = r.patient().getAsJsonArray("watched_content");
		copy.addProperty("watched", watched != null && watched.contains(item.get("id")));
		if (copy.has("embed_code")) {
			copy.addProperty("embed_code", copy.get("embed_code").getAsString().replace("{server}", r.server.baseUrl()));
		}
		return copy;
	}

	/** A thumbnail: one solid square, its colour told by the item's id. */
	static void thumb(Server.Request r) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(Integer.parseInt(r.group(1)) * 0.13f, 0.5f, 0.85f)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		r.png(image);
	}

	/** An item's page or document, shown as a page with its title and description. */
	static void file(Server.Request r) throws IOException {
		for (JsonElement e : contents(r.data())) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("url").getAsString().equals("library/files/" + r.group(1))) {
				r.html(200, "<html><body><h2>" + item.get("text").getAsString() + "</h2><p>"
						+ item.get("description").getAsString() + "</p></body></html>");
				return;
			}
		}
		r.html(404, "<html><body>Not found</body></html>");
	}

	/** The document viewer: shows the document it is given. */
	static void viewer(Server.Request r) throws IOException {
		r.exchange.getResponseHeaders().set("Location", r.param("url"));
		r.send(302, "text/plain", new byte[0]);
	}
}
