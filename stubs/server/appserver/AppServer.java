// Stand-in for the app's server, which can't be had here: a small working replacement, JDK only.
// It keeps users, sites, checklist items and duty times from its seed file (stubs/server/seed.txt),
// answers every call the app makes from that data, and stores what the app sends: each record as a
// line of records.txt and each file under files/ of its data folder, from where /files/ serves it.
// Run: java stubs/server/appserver/AppServer.java [seed file] [data folder]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
	public static final int PORT = 9003;
	public static final String BASE = "http://api.example:" + PORT;

	String[] duty;
	final List<String[]> users = new ArrayList<>(), sites = new ArrayList<>(), items = new ArrayList<>();
	/** Each record the app sent: "call" (the path) and its fields; a file field holds the stored file's path. */
	public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
	/** "METHOD /path" of every request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	final Path data;
	HttpServer server;

	public AppServer(Path seed, Path data) throws IOException {
		this.data = data;
		for (String line : Files.readAllLines(seed)) {
			if (line.startsWith("#") || line.isBlank()) {
				continue;
			}
			String[] f = line.split("\t", -1);
			String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "duty": duty = rest; break;
			case "user": users.add(rest); break;
			case "site": sites.add(rest); break;
			case "item": items.add(rest); break;
			default: throw new IOException("unknown seed line: " + line);
			}
		}
		Files.createDirectories(data.resolve("files"));
	}

	public AppServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.txt");
		Path data = Paths.get(args.length > 1 ? args[1] : "target/server-data");
		new AppServer(seed, data).start();
		System.out.println("App server stand-in on 127.0.0.1:" + PORT + ", storing in " + data.toAbsolutePath());
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + path);
		try {
			if (path.startsWith("/files/")) {
				Path file = data.resolve("files").resolve(Paths.get(path.substring(7)).getFileName());
				if (Files.isRegularFile(file)) {
					reply(ex, 200, Files.readAllBytes(file));
				} else {
					reply(ex, 404, "Not found".getBytes());
				}
				return;
			}
			String body = answer(path, ex);
			reply(ex, body == null ? 404 : 200, (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	String answer(String path, HttpExchange ex) throws IOException {
		switch (path) {
		case "/api/user": {
			Map<String, String> form = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			String[] u = user(0, form.get("username"));
			if (u == null || !u[1].equals(form.get("password"))) {
				return json("status", "Failure", "data", "", "customerid", "", "image", "");
			}
			return json("status", "Success", "data", u[2], "customerid", u[3], "image", u[4]);
		}
		case "/api/syncfromserver": {
			StringBuilder datas = new StringBuilder();
			for (String[] s : sites) {
				if (s[0].equals(ex.getRequestHeaders().getFirst("userid"))) {
					datas.append(datas.length() == 0 ? "" : ",").append(json("siteid", s[1], "sitename", s[2], "location", s[3],
							"site_latitude", s[4], "site_longitude", s[5], "owner_name", s[6], "contact_no", s[7], "radius", s[8]));
				}
			}
			String data1 = json("duty_starttime", duty[0], "duty_endtime", duty[1], "tracking_interval", duty[2], "fence_duration", duty[3]);
			return "{\"datas\":[" + datas + "],\"data1\":[" + data1 + "]}\n";
		}
		case "/api/syncitem": {
			StringBuilder datas = new StringBuilder();
			for (String[] i : items) {
				if (i[0].equals(ex.getRequestHeaders().getFirst("customerid"))) {
					datas.append(datas.length() == 0 ? "" : ",").append(json("item_id", i[1], "item_name", i[2], "img_title_name", i[3]));
				}
			}
			return "{\"datas\":[" + datas + "]}\n";
		}
		case "/api/trackinfo":
		case "/api/android":
		case "/api/updateimage":
			store(path, multipart(ex));
			return "Success";
		case "/api/updatesite": {
			Map<String, String> f = multipart(ex);
			for (String[] s : sites) {
				if (s[1].equals(f.get("siteid"))) {
					s[4] = f.get("latitude");
					s[5] = f.get("longitude");
					store(path, f);
					return "Success";
				}
			}
			return "Failure";
		}
		case "/api/profileimage": {
			Map<String, String> f = multipart(ex);
			String[] u = user(2, f.get("userid"));
			if (u == null || f.get("image") == null) {
				return "Failure";
			}
			u[4] = BASE + "/files/" + Paths.get(f.get("image")).getFileName();
			store(path, f);
			return "Success";
		}
		default:
			return null;
		}
	}

	String[] user(int column, String value) {
		for (String[] u : users) {
			if (u[column].equals(value)) {
				return u;
			}
		}
		return null;
	}

	void store(String call, Map<String, String> fields) throws IOException {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("call", call);
		record.putAll(fields);
		records.add(record);
		Files.writeString(data.resolve("records.txt"), record + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static Map<String, String> form(String body) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	// Text parts become fields; a file part is saved under files/ and its field holds the saved path.
	Map<String, String> multipart(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return map;
		}
		byte[] body = readAll(ex.getRequestBody());
		byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int end = indexOf(body, boundary, headersStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(), headersStart);
			if (end < 0 || headersEnd < 0 || headersEnd > end) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end - 2);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename != null) {
				Path file = data.resolve("files").resolve(System.nanoTime() + "_" + Paths.get(filename).getFileName());
				Files.write(file, content);
				map.put(name, file.toString());
			} else if (name != null) {
				map.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = end;
		}
		return map;
	}

	static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static String json(String... keyValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote(keyValues[i])).append(':').append(quote(keyValues[i + 1]));
		}
		return sb.append('}').toString();
	}

	static String quote(String s) {
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
