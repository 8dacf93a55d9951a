// The stand-in server for the app: the questionnaires. seed.json holds them under
// "questionnaires": each question is [question, options] as the app reads it (yes/no questions list
// theirs too, for the texts of the summary), and a scored question also names its good answer
// ("good", a value) and its "points", which are not sent. A run
// ("quiz_runs") is opened per answering; the answers posted to it are kept there and scored.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Map;

class Quiz {

	static void routes(Server s) {
		s.route("GET", "questionnaire/api/v2/quiz_run/(\\d+)/", false, Quiz::run);
		s.route("GET", "questionnaire/api/v2/quiz_questions/(\\w+)/", false, Quiz::questions);
		s.route("POST", "questionnaire/api/v2/quiz_questions/(\\w+)/", false, Quiz::submit);
		// The options' images: a disc of the colour the name gives (RRGGBB).
		s.route("GET", "questionnaire/images/([0-9A-Fa-f]{6}).png", true, Quiz::image);
	}

	/** QUIZ_RUN: opens a run of the questionnaire for the patient; its code comes as a bare JSON string. */
	static void run(Server.Request r) throws IOException {
		if (r.data().find("questionnaires", "id", r.group(1)) == null) {
			JsonObject error = Server.Request.error(null, r.data().message("unknown_questionnaire"));
			error.addProperty("friendly_message", r.data().message("unknown_questionnaire"));
			r.json(error);
			return;
		}
		JsonObject run = new JsonObject();
		run.addProperty("code", Server.token());
		run.addProperty("questionnaire_id", Integer.parseInt(r.group(1)));
		run.add("patient_id", r.patient().get("id"));
		r.data().list("quiz_runs").add(run);
		r.json(new JsonPrimitive(run.get("code").getAsString()));
	}

	/** The patient's run with the code of the path, or null. */
	static JsonObject runOf(Server.Request r) {
		JsonObject run = r.data().find("quiz_runs", "code", r.group(1));
		return run != null && run.get("patient_id").equals(r.patient().get("id")) ? run : null;
	}

	/** GET_QUIZ_QUESTIONS: [options, [[question, options], ...]] without the good answers. */
	static void questions(Server.Request r) throws IOException {
		JsonObject run = runOf(r);
		if (run == null) {
			r.json(Server.Request.error(null, r.data().message("unknown_quiz_run")));
			return;
		}
		JsonObject quiz = r.data().find("questionnaires", "id", run.get("questionnaire_id").getAsString());
		JsonObject options = new JsonObject();
		options.add("name", quiz.get("name"));
		options.add("display_question_numbers", quiz.get("display_question_numbers"));
		JsonArray questions = new JsonArray();
		for (JsonElement q : quiz.getAsJsonArray("questions")) {
			JsonArray question = q.getAsJsonArray().deepCopy();
			question.get(0).getAsJsonObject().remove("good");
			question.get(0).getAsJsonObject().remove("points");
			questions.add(question);
		}
		JsonArray answer = new JsonArray();
		answer.add(options);
		answer.add(questions);
		r.json(answer);
	}

	/**
	 * SUBMIT_QUIZ_ANSWERS: keeps the posted fields (question_<number>...) on the run, scores the
	 * scored questions, credits the questionnaire's healthies to the patient and closes the task
	 * that asked for it. The answers list
	 * (each scored answer against the good one) is left out for a questionnaire without show_answers.
	 */
	static void submit(Server.Request r) throws IOException {
		JsonObject run = runOf(r);
		if (run == null) {
			r.json(Server.Request.error(null, r.data().message("unknown_quiz_run")));
			return;
		}
		JsonObject quiz = r.data().find("questionnaires", "id", run.get("questionnaire_id").getAsString());
		JsonObject answers = new JsonObject();
		for (Map.Entry<String, String> field : r.params().entrySet()) {
			answers.addProperty(field.getKey(), field.getValue());
		}
		JsonArray list = new JsonArray();
		int score = 0;
		for (JsonElement q : quiz.getAsJsonArray("questions")) {
			JsonObject question = q.getAsJsonArray().get(0).getAsJsonObject();
			if (!question.has("good")) {
				continue;
			}
			String number = question.get("number").getAsString();
			String given = r.param("question_" + number), good = question.get("good").getAsString();
			boolean isGood = good.equals(given);
			JsonObject answer = new JsonObject();
			answer.addProperty("question_number", Integer.parseInt(number.replaceAll("\\D", "")));
			answer.add("question", question.get("text"));
			answer.addProperty("user_answer", text(q.getAsJsonArray(), given));
			answer.addProperty("good_answer", text(q.getAsJsonArray(), good));
			answer.addProperty("answer_score", isGood ? question.get("points").getAsInt() : 0);
			answer.addProperty("is_good", isGood);
			score += answer.get("answer_score").getAsInt();
			list.add(answer);
		}
		int healthies = quiz.get("healthies").getAsInt();
		JsonObject patient = r.patient();
		patient.addProperty("healthies", (patient.has("healthies") ? patient.get("healthies").getAsInt() : 0) + healthies);
		// The patient's open task that asks for this questionnaire (type 7) is done with it.
		for (JsonElement task : Tasks.open(r)) {
			if (quiz.get("id").equals(task.getAsJsonObject().get("questionnaire_id"))) {
				JsonObject report = new JsonObject();
				report.add("task_id", task.getAsJsonObject().get("id"));
				report.add("patient_id", patient.get("id"));
				report.addProperty("questionnaire_run", run.get("code").getAsString());
				report.addProperty("reported_at", LocalDateTime.now().format(Tasks.DATE_TIME));
				r.data().list("task_reports").add(report);
			}
		}
		run.add("answers", answers);
		run.addProperty("score", score);
		run.addProperty("received_points", healthies);
		JsonObject result = new JsonObject();
		result.addProperty("score", score);
		result.addProperty("received_points", healthies);
		if (Data.flag(quiz, "show_answers")) {
			result.add("answerslist", list);
		}
		r.ok(result);
	}

	/** The text of the question's option with that value, or the value itself ("" for none). */
	static String text(JsonArray question, String value) {
		if (question.size() > 1) {
			for (JsonElement option : question.get(1).getAsJsonArray()) {
				if (option.getAsJsonObject().get("value").getAsString().equals(value)) {
					return option.getAsJsonObject().get("text").getAsString();
				}
			}
		}
		return value == null ? "" : value;
	}

	static void image(Server.Request r) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(r.group(1), 16)));
		g.fillOval(0, 0, 64, 64);
		g.dispose();
		r.png(image);
	}
}
