// Stand-in for OpenWeatherMap's 2.5 API, which can't be reached here. It answers the three requests
// that WeatherHttpClient makes (current weather, daily forecast, icon) from a data file of cities
// read at start. Run alone: java stubs/WeatherStubServer.java PORT DATA_FILE
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class WeatherStubServer {

	private static final String NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

	// data file lines, by city in lower case:
	// now;city;temp;pressure;wind;clouds;icon;description;sunrise;sunset
	// day;city;dt;min;max;day;night;eve;morn;pressure;wind;clouds;rain;icon;description
	private final Map<String, String[]> now = new HashMap<>();
	private final Map<String, List<String[]>> days = new HashMap<>();
	private final HttpServer server;

	public WeatherStubServer(int port, Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";");
			String city = f[1].toLowerCase(Locale.ROOT);
			if (f[0].equals("now")) {
				now.put(city, f);
			} else {
				days.computeIfAbsent(city, k -> new ArrayList<>()).add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/data/2.5/weather", ex -> answer(ex, weather(query(ex))));
		server.createContext("/data/2.5/forecast/daily", ex -> answer(ex, forecast(query(ex))));
		server.createContext("/img/w/", this::icon);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		WeatherStubServer stub = new WeatherStubServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("OpenWeatherMap stand-in on http://localhost:" + stub.getPort() + "/");
	}

	private String weather(Map<String, String> query) {
		// Only q is read here. lang and units are ignored, and values come back as the data file
		// holds them, unlike OpenWeatherMap, which translates the description for lang and
		// converts values for units.
		String[] f = now.get(query.getOrDefault("q", "").toLowerCase(Locale.ROOT));
		if (f == null) {
			return null;
		}
		return String.format("{\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],"
				+ "\"main\":{\"temp\":%s,\"pressure\":%s},\"wind\":{\"speed\":%s},"
				+ "\"clouds\":{\"all\":%s},\"sys\":{\"sunrise\":%s,\"sunset\":%s},"
				+ "\"name\":\"%s\",\"cod\":200}", f[7], f[6], f[2], f[3], f[4], f[5], f[8], f[9], f[1]);
	}

	private String forecast(Map<String, String> query) {
		List<String[]> list = days.get(query.getOrDefault("q", "").toLowerCase(Locale.ROOT));
		if (list == null) {
			return null;
		}
		int cnt = Math.min(list.size(), Integer.parseInt(query.getOrDefault("cnt", "7")));
		StringBuilder json = new StringBuilder();
		for (String[] f : list.subList(0, cnt)) {
			// a dry day has no "rain", as in OpenWeatherMap's answers
			String rain = Double.parseDouble(f[12]) == 0 ? "" : ",\"rain\":" + f[12];
			json.append(json.length() == 0 ? "" : ",").append(String.format("{\"dt\":%s,"
					+ "\"temp\":{\"min\":%s,\"max\":%s,\"day\":%s,\"night\":%s,\"eve\":%s,\"morn\":%s},"
					+ "\"pressure\":%s,\"speed\":%s,\"clouds\":%s%s,"
					+ "\"weather\":[{\"icon\":\"%s\",\"description\":\"%s\"}]}",
					f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], rain, f[13], f[14]));
		}
		return "{\"city\":{\"name\":\"" + list.get(0)[1] + "\"},\"cod\":\"200\",\"cnt\":" + cnt
				+ ",\"list\":[" + json + "]}";
	}

	// a 16 x 16 PNG of one colour made from the icon's code, e.g. /img/w/10d.png
	private void icon(HttpExchange ex) throws IOException {
		String code = ex.getRequestURI().getPath().substring("/img/w/".length()).replace(".png", "");
		if (!code.matches("\\d\\d[dn]")) {
			answer(ex, null);
			return;
		}
		// Every icon is a flat square of one colour, unlike OpenWeatherMap, which serves the drawn
		// weather symbol for the code.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(code.hashCode() * 40503 & 0xFFFFFF));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		send(ex, json == null ? 404 : 200, "application/json; charset=utf-8",
				(json == null ? NOT_FOUND : json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

}
