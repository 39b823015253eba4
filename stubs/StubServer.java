/*
 * Stand-in for the app's server: serves its four urls at R.string.ip, computing each answer from the posted
 * form and data.txt. Start it in the project folder: java stubs/StubServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
	static final int PORT = 8089;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server on 127.0.0.1:" + PORT);
	}

	/** Starts the server unless one already listens on the port. */
	public static void start() throws IOException {
		final List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/data.txt"), StandardCharsets.UTF_8)) {
			rows.add(line.split("\\|", -1));
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String answer = answer(exchange.getRequestURI().getPath().substring(1), form, rows);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	static String answer(String url, Map<String, String> form, List<String[]> rows) {
		List<String[]> found = new ArrayList<>();
		if (url.equals("getCityAreaList")) {
			for (String[] row : rows) {
				if (row[0].equals("area") && row[1].equals(form.get("id"))) {
					found.add(new String[] { "id", row[2], "name", row[3] });
				}
			}
			return "{\"getCityAreaList\":" + array(found) + "}";
		}
		if (url.equals("enterprise_subbranch_list")) {
			String city = form.get("city");
			for (String[] row : rows) {
				if (row[0].equals("merchant") && (city == null || city.isEmpty() || row[2].equals(city))) {
					found.add(row);
				}
			}
			String[] at = form.containsKey("coordinates") ? form.get("coordinates").split(",") : new String[0];
			if ("1".equals(form.get("order"))) {
				found.sort(Comparator.comparingInt((String[] row) -> -Integer.parseInt(row[7])));
			} else if (at.length == 2) {
				final double lon = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
				found.sort(Comparator.comparingDouble((String[] row) -> Math.pow(Double.parseDouble(row[5]) - lon, 2) + Math.pow(Double.parseDouble(row[6]) - lat, 2)));
			}
			int size = Integer.parseInt(form.getOrDefault("page_num", "10"));
			int from = Math.min(found.size(), Integer.parseInt(form.getOrDefault("now_page", "0")) * size);
			List<String[]> page = new ArrayList<>();
			for (String[] row : found.subList(from, Math.min(found.size(), from + size))) {
				page.add(new String[] { "id", row[1], "name", row[3], "address", row[4] });
			}
			return "{\"data\":" + array(page) + "}";
		}
		for (String[] row : rows) {
			if (row[0].equals("goods") && row[3].equals(form.get("type"))
					&& (url.equals("goods_list") ? row[2].equals(form.get("e_uid")) : row[1].equals(form.get("goods_id")))) {
				found.add(new String[] { "id", row[1], "name", row[4], "price", row[5] });
			}
		}
		if (url.equals("goods_list")) {
			return "{\"data\":" + array(found) + "}";
		}
		return "{\"data\":" + (found.isEmpty() ? "null" : object(found.get(0))) + "}";
	}

	static String array(List<String[]> items) {
		StringBuilder json = new StringBuilder("[");
		for (String[] item : items) {
			json.append(json.length() > 1 ? "," : "").append(object(item));
		}
		return json.append("]").toString();
	}

	static String object(String[] keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.append(i > 0 ? "," : "").append('"').append(keysAndValues[i]).append("\":\"").append(keysAndValues[i + 1]).append('"');
		}
		return json.append("}").toString();
	}
}
