/*
 * Checks that a not-found answer and non-JSON text make the parsers throw JSONException instead of
 * returning a partly filled object.
 */
package com.zalmelio.weatherprolivewidget;

import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.Test;

public class JSONWeatherParserTest {

	@Test
	public void badInputThrowsRatherThanGivingNull() {
		// OpenWeatherMap's answer for a city that it does not know
		String notFound = "{\"cod\":\"404\",\"message\":\"city not found\"}";

		assertThrows(JSONException.class, () -> JSONWeatherParser.getWeather(notFound));
		assertThrows(JSONException.class, () -> JSONWeatherParser.getForecastWeather(notFound));
		assertThrows(JSONException.class, () -> JSONWeatherParser.getWeather("<html>"));
	}

}
