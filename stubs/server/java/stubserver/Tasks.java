// The stand-in server for the app: the patient's tasks. Seed list "tasks", each with its
// patient_id; its due day is "due_in_days" from today (at "due_time", the day's end without one) and
// it expires "valid_days" later; "content_ids" name library items; "units" are the reporting methods
// a task with can_select_units offers, each with its task_controls, "selected_unit" the chosen one.
// A report goes to the seed list "task_reports"; a reported task is open no more.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

class Tasks {

	/** The TASKS home icon, whose badge counts the open tasks. */
	static final int ICON = 1;

	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	/** Keeps null fields: the app reads questionnaire_id and depends_on even when null. */
	static final Gson NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	static void routes(Server s) {
		s.route("GET", "tasks/api/v2/patient_tasks/", false, Tasks::list);
		s.route("GET", "tasks/api/v2/patient_task_details/(\\d+)/", false, Tasks::details);
		s.route("POST", "tasks/api/v2/patient_task_details/(\\d+)/", false, Tasks::report);
		s.route("GET", "tasks/images/(\\d+).png", true, Library::thumb);
	}

	/** The patient's tasks not reported yet. */
	static JsonArray open(Server.Request r) {
		JsonArray open = new JsonArray();
		for (JsonElement e : Home.mine(r, "tasks")) {
			if (!reported(r.data(), e.getAsJsonObject().get("id").getAsInt())) {
				open.add(e);
			}
		}
		return open;
	}

	static boolean reported(Data data, int id) {
		for (JsonElement e : data.list("task_reports")) {
			if (e.getAsJsonObject().get("task_id").getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	/** Copies the fields the task has. */
	static void copy(JsonObject task, JsonObject to, String... fields) {
		for (String field : fields) {
			if (task.has(field)) {
				to.add(field, task.get(field));
			}
		}
	}

	static JsonObject task(Server.Request r) {
		for (JsonElement e : open(r)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(r.group(1))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The task's picture: one solid square (the library's thumbnails). */
	static String image(Server.Request r, JsonObject task) {
		return r.server.baseUrl() + "tasks/images/" + task.get("id").getAsString() + ".png";
	}

	static LocalDateTime due(JsonObject task) {
		LocalTime time = task.has("due_time") ? LocalTime.parse(task.get("due_time").getAsString()) : LocalTime.of(23, 59);
		return LocalDate.now().plusDays(task.get("due_in_days").getAsInt()).atTime(time);
	}

	static String expiration(JsonObject task) {
		int valid = task.has("valid_days") ? task.get("valid_days").getAsInt() : 0;
		return due(task).toLocalDate().plusDays(valid).atTime(23, 59, 59).format(DATE_TIME);
	}

	/** GET_TASKS: a bare array of the open tasks, their dates told from today. */
	static void list(Server.Request r) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : open(r)) {
			JsonObject task = e.getAsJsonObject(), item = new JsonObject();
			copy(task, item, "id", "name", "type", "description", "healthies", "due_time_name");
			item.addProperty("image", image(r, task));
			item.addProperty("enabled", !task.has("enabled") || task.get("enabled").getAsBoolean());
			item.addProperty("is_optional", Data.flag(task, "is_optional"));
			item.addProperty("is_expired", Data.flag(task, "is_expired"));
			item.addProperty("due_date", due(task).toLocalDate().toString());
			item.addProperty("due_datetime", due(task).format(DATE_TIME));
			item.addProperty("expiration_date", expiration(task));
			answer.add(item);
		}
		r.json(answer);
	}

	/** The task's details as ServiceParser reads them, with the chosen unit's controls. */
	static JsonObject detailsOf(Server.Request r, JsonObject task) {
		JsonObject details = new JsonObject();
		copy(task, details, "id", "type", "name", "description", "healthies", "controls_title");
		details.addProperty("image", image(r, task));
		details.addProperty("submit_btn_text", task.has("submit_btn_text") ? task.get("submit_btn_text").getAsString() : "Submit");
		details.addProperty("show_quality_help_icon", Data.flag(task, "show_quality_help_icon"));
		details.addProperty("is_content_mandatory", Data.flag(task, "is_content_mandatory"));
		details.addProperty("content_text", task.has("content_text") ? task.get("content_text").getAsString() : "");
		details.addProperty("can_select_units", task.has("units"));
		details.addProperty("has_selected_unit", task.has("selected_unit"));
		details.addProperty("expiration_date", expiration(task));
		details.add("questionnaire_id", task.get("questionnaire_id"));
		details.add("depends_on", null);
		JsonArray content = new JsonArray();
		if (task.has("content_ids")) {
			for (JsonElement id : task.getAsJsonArray("content_ids")) {
				content.add(Library.forPatient(r, Library.item(r.data(), id.getAsString())));
			}
		}
		details.add("task_content", content);
		JsonObject controls = task.has("selected_unit") ? unit(task, task.get("selected_unit").getAsString()) : task;
		details.add("task_controls", controls.has("task_controls") ? controls.get("task_controls") : new JsonArray());
		return details;
	}

	static JsonObject unit(JsonObject task, String unitTypeId) {
		if (task.has("units")) {
			for (JsonElement u : task.getAsJsonArray("units")) {
				if (u.getAsJsonObject().get("unit_type_id").getAsString().equals(unitTypeId)) {
					return u.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Answers the details with "status":"success", their null fields kept. */
	static void ok(Server.Request r, JsonObject details) throws IOException {
		details.addProperty("status", "success");
		r.send(200, "application/json; charset=utf-8", NULLS.toJson(details).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * GET_TASK_DETAILS: the task; with change_units=true, or while a task with units has none
	 * chosen, wrapped with the unit choices.
	 */
	static void details(Server.Request r) throws IOException {
		JsonObject task = task(r);
		if (task == null) {
			r.json(Server.Request.error(null, r.data().message("task_not_open")));
			return;
		}
		JsonObject details = detailsOf(r, task);
		if (task.has("units") && ("true".equals(r.param("change_units")) || !task.has("selected_unit"))) {
			JsonObject wrapper = new JsonObject();
			wrapper.add("unit_group_id", task.get("unit_group_id"));
			JsonArray units = new JsonArray();
			for (JsonElement u : task.getAsJsonArray("units")) {
				JsonObject unit = u.getAsJsonObject().deepCopy();
				unit.remove("task_controls");
				units.add(unit);
			}
			wrapper.add("units", units);
			wrapper.add("task", details);
			details = wrapper;
		}
		ok(r, details);
	}

	/**
	 * SUBMIT_TASK_DETAILS (data): stores the report and credits the task's healthies, answered;
	 * TASK_REPORT (set_units): chooses the reporting method, answered with the task's details.
	 */
	static void report(Server.Request r) throws IOException {
		JsonObject task = task(r);
		if (task == null) {
			r.json(Server.Request.error(null, r.data().message("task_not_open")));
		} else if (r.param("data") != null) {
			JsonObject data = JsonParser.parseString(r.param("data")).getAsJsonObject();
			for (JsonElement control : detailsOf(r, task).getAsJsonArray("task_controls")) {
				JsonObject c = control.getAsJsonObject();
				if (Data.flag(c, "required") && !data.has(c.get("id").getAsString())) {
					r.json(Server.Request.error(null, String.format(r.data().message("task_answer_missing"), c.get("title").getAsString())));
					return;
				}
			}
			JsonObject report = new JsonObject();
			report.add("task_id", task.get("id"));
			report.add("patient_id", task.get("patient_id"));
			report.add("data", data);
			report.addProperty("reported_at", LocalDateTime.now().format(DATE_TIME));
			r.data().list("task_reports").add(report);
			JsonObject patient = r.patient();
			int healthies = task.get("healthies").getAsInt();
			patient.addProperty("healthies", (patient.has("healthies") ? patient.get("healthies").getAsInt() : 0) + healthies);
			JsonObject answer = new JsonObject();
			answer.addProperty("healthies", healthies);
			r.ok(answer);
		} else if (task.has("units") && task.get("unit_group_id").getAsString().equals(r.param("unit_group_id"))
				&& unit(task, r.param("unit_type_id")) != null) {
			task.addProperty("selected_unit", Integer.parseInt(r.param("unit_type_id")));
			ok(r, detailsOf(r, task));
		} else {
			r.json(Server.Request.error(null, r.data().message("task_unit_unknown")));
		}
	}
}
