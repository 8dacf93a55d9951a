// The stand-in server for the app: the JDK's HTTP server answering the paths of EServerRequest with
// the JSON that ServiceParser reads, from the data of seed.json held in memory (see Data).
// Each part of the app adds its paths to the table in the constructor: method + path pattern -> handler.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Server {

	/**
	 * The seed file, relative to the working directory (the project root) unless the system
	 * property stubserver.seed names another one.
	 */
	public static final String SEED = "stubs/server/seed.json";

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Answers one request. */
	public interface Handler {
		void handle(Request r) throws IOException;
	}

	/** A logged-in patient, known by the sessionid cookie; csrftoken must come back as X-CSRFToken. */
	public static class Session {
		public final String id = token();
		public final String csrftoken = token();
		public final JsonObject patient;

		Session(JsonObject patient) {
			this.patient = patient;
		}
	}

	private static class Route {
		final String method;
		final Pattern path;
		/** Open routes answer without a session. */
		final boolean open;
		final Handler handler;

		Route(String method, String path, boolean open, Handler handler) {
			this.method = method;
			// A trailing slash is optional, as the app's paths come with and without one.
			this.path = Pattern.compile(path.replaceAll("/$", "") + "/?");
			this.open = open;
			this.handler = handler;
		}
	}

	private final HttpServer http;
	private final Data data;
	private final List<Route> routes = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();

	private Server(int port, Data data) throws IOException {
		this.data = data;
		Accounts.routes(this);
		Home.routes(this);
		Tasks.routes(this);
		Plans.routes(this);
		Library.routes(this);
		Observations.routes(this);
		Health.routes(this);
		Quiz.routes(this);
		Challenges.routes(this);
		Coaches.routes(this);
		Connectivity.routes(this);
		Srn.routes(this);
		Settings.routes(this);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::dispatch);
		http.start();
	}

	/**
	 * Starts a server on the port (0 = any free port) with a fresh copy of the seed data.
	 */
	public static Server start(int port) {
		try {
			Path seed = Paths.get(System.getProperty("stubserver.seed", SEED));
			return new Server(port, new Data(seed));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in server running at " + server.baseUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** e.g. "http://127.0.0.1:8765/" */
	public String baseUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
	}

	public Data data() {
		return data;
	}

	/** Back to the seed data, with no session open. */
	public void reset() {
		synchronized (data) {
			try {
				data.reload();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			sessions.clear();
		}
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Adds a path to the table. The path is a regular expression without the leading slash, e.g.
	 * "tasks/api/v2/patient_task_details/(\\d+)/"; its groups come to the handler as r.group(n).
	 */
	public void route(String method, String path, boolean open, Handler handler) {
		routes.add(new Route(method, path, open, handler));
	}

	Session openSession(JsonObject patient) {
		Session session = new Session(patient);
		sessions.put(session.id, session);
		return session;
	}

	/** The session of the request's sessionid cookie, or null: for open routes that still need one. */
	Session session(Request r) {
		return sessions.get(r.cookie("sessionid"));
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			String method = ex.getRequestMethod();
			Route found = null;
			Matcher match = null;
			boolean pathKnown = false;
			for (Route route : routes) {
				Matcher m = route.path.matcher(path);
				if (m.matches()) {
					pathKnown = true;
					if (route.method.equals(method)) {
						found = route;
						match = m;
						break;
					}
				}
			}
			Request r = new Request(this, ex, match);
			if (found == null) {
				r.json(pathKnown ? 405 : 404, Request.error(null, "No " + method + " for /" + path));
				return;
			}
			if (!found.open) {
				r.session = sessions.get(r.cookie("sessionid"));
				// Like the original's framework: a session, and for changes its csrftoken echoed in
				// the X-CSRFToken header.
				if (r.session == null || (!method.equals("GET")
						&& !r.session.csrftoken.equals(ex.getRequestHeaders().getFirst("X-CSRFToken")))) {
					r.json(403, Request.error(null, "Authentication credentials were not provided."));
					return;
				}
			}
			synchronized (data) {
				found.handler.handle(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			byte[] body = Request.error(null, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(500, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	/** One request: its parameters, cookies and session, and the ways to answer it. */
	public static class Request {
		public final Server server;
		public final HttpExchange exchange;
		private final Matcher match;
		private final Map<String, String> params = new HashMap<>();
		private final Map<String, String> cookies = new HashMap<>();
		Session session;

		Request(Server server, HttpExchange exchange, Matcher match) throws IOException {
			this.server = server;
			this.exchange = exchange;
			this.match = match;
			parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				// Form bodies come in ISO-8859-1 unless the type names another charset.
				Matcher charset = Pattern.compile("charset=([^;\\s]+)").matcher(type);
				byte[] body = exchange.getRequestBody().readAllBytes();
				Charset cs = charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.ISO_8859_1;
				parse(new String(body, StandardCharsets.ISO_8859_1), cs);
			}
			List<String> headers = exchange.getRequestHeaders().get("Cookie");
			if (headers != null) {
				for (String header : headers) {
					for (String pair : header.split("[;,]")) {
						int eq = pair.indexOf('=');
						String name = eq < 0 ? "" : pair.substring(0, eq).trim();
						if (!name.isEmpty() && !name.startsWith("$")) {
							cookies.put(name, pair.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
						}
					}
				}
			}
		}

		private void parse(String encoded, Charset charset) {
			if (encoded == null || encoded.isEmpty()) {
				return;
			}
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
			}
		}

		public Data data() {
			return server.data;
		}

		/** A form or query parameter, or null. */
		public String param(String name) {
			return params.get(name);
		}

		/** Every form and query parameter, by name. */
		public Map<String, String> params() {
			return params;
		}

		public String group(int n) {
			return match.group(n);
		}

		public String cookie(String name) {
			return cookies.get(name);
		}

		/** The logged-in patient (null on open routes). */
		public JsonObject patient() {
			return session == null ? null : session.patient;
		}

		/** Opens a session for the patient and sets its cookies on this answer. */
		public Session login(JsonObject patient) {
			session = server.openSession(patient);
			exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session.id + "; Path=/; HttpOnly");
			exchange.getResponseHeaders().add("Set-Cookie", "csrftoken=" + session.csrftoken + "; Path=/");
			return session;
		}

		/** {"status":"error", "code":..., "user_friendly_error":...}; code may be null. */
		public static JsonObject error(String code, String message) {
			JsonObject error = new JsonObject();
			error.addProperty("status", "error");
			if (code != null) {
				error.addProperty("code", code);
			}
			error.addProperty("user_friendly_error", message);
			return error;
		}

		/** Answers the fields with "status":"success" added. */
		public void ok(JsonObject fields) throws IOException {
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "success");
			for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
				answer.add(field.getKey(), field.getValue());
			}
			json(200, answer);
		}

		public void json(JsonElement body) throws IOException {
			json(200, body);
		}

		public void json(int status, JsonElement body) throws IOException {
			send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
		}

		public void html(int status, String page) throws IOException {
			send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}

		/** Answers the image as a PNG. */
		public void png(BufferedImage image) throws IOException {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(200, "image/png", png.toByteArray());
		}

		public void send(int status, String type, byte[] body) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		}
	}
}
