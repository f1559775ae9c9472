package com.zalmelio.weatherprolivewidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WeatherHttpClient {

	// **************************************************************************
	// OpenWeatherMap's addresses; the system properties weather.base.url and
	// weather.img.url point them elsewhere, such as the stand-in in stubs/

	private static final String BASE_URL = "http://api.openweathermap.org/data/2.5/";
	private static final String IMG_URL = "http://openweathermap.org/img/w/";

	// ****************************************************************************

	// current weather JSON of the city, or null when the request fails

	public String getWeatherData(String location, String lang) {
		// Only the city is URL-encoded, and lang goes in as given. Units are always metric.
		return readText(baseUrl() + "weather?q=" + encode(location)
				+ "&lang=" + lang + "&units=metric");
	}

	// daily forecast JSON of the city for the given number of days, or null

	public String getForecastWeatherData(String location, String lang,
			String sForecastDayNum) {
		return readText(baseUrl() + "forecast/daily?q=" + encode(location)
				+ "&lang=" + lang + "&cnt=" + sForecastDayNum + "&units=metric");
	}

	// bytes of the icon's PNG, or null

	public byte[] getImage(String code) {
		return read(System.getProperty("weather.img.url", IMG_URL) + code + ".png");
	}

	// ****************************************************************************

	private static String baseUrl() {
		return System.getProperty("weather.base.url", BASE_URL);
	}

	/**
	 * UTF-8 is always supported in Java, so the catch is not reached in practice.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readText(String address) {
		byte[] data = read(address);
		// The body is decoded as UTF-8 whatever the answer's header says.
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Any IOException gives null, and so does an HTTP error status, as getInputStream throws then.
	 * OpenWeatherMap's 404 JSON body is never handed back.
	 */
	private static byte[] read(String address) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(address).openConnection();
			InputStream is = con.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Reads in 4096-byte chunks until read gives -1 at the end of the stream.
			for (int n; (n = is.read(chunk)) != -1;) {
				buffer.write(chunk, 0, n);
			}
			is.close();
			return buffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on failure alike.
			if (con != null) {
				con.disconnect();
			}
		}
	}

}
