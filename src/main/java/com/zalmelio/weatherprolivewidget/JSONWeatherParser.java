/*
 * Turns OpenWeatherMap JSON text into the ValleBex model. getWeather fills one Weather from the
 * current-weather answer, and getForecastWeather builds a WeatherForecast with one DayForecast per
 * list entry. Both use readCondition to copy the first weather element's description and icon.
 * Required keys are read with getX, so a missing key or non-JSON text throws JSONException rather
 * than giving a half-filled object; rain is the only optional key.
 */
package com.zalmelio.weatherprolivewidget;

import ValleBex.DayForecast;
import ValleBex.Weather;
import ValleBex.WeatherForecast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWeatherParser {

	// **************************************************************************

	// reads OpenWeatherMap's current weather JSON

	public static Weather getWeather(String data) throws JSONException {
		Weather weather = new Weather();
		JSONObject jObj = new JSONObject(data);

		JSONObject sysObj = jObj.getJSONObject("sys");
		weather.location.setSunrise(sysObj.getLong("sunrise"));
		weather.location.setSunset(sysObj.getLong("sunset"));

		// Only the first element of the weather array is used; an empty array throws
		// JSONException.
		readCondition(jObj.getJSONArray("weather").getJSONObject(0), weather);

		JSONObject mainObj = jObj.getJSONObject("main");
		// Doubles are narrowed to float; the current answer sets no rain, so weather.rain keeps
		// its default of 0.
		weather.currentCondition.setPressure((float) mainObj.getDouble("pressure"));
		weather.temperature.setTemp((float) mainObj.getDouble("temp"));

		weather.wind.setSpeed((float) jObj.getJSONObject("wind").getDouble("speed"));
		weather.clouds.setPerc(jObj.getJSONObject("clouds").getInt("all"));

		return weather;
	}

	// ****************************************************************************

	// reads OpenWeatherMap's daily forecast JSON, the days in order

	public static WeatherForecast getForecastWeather(String data)
			throws JSONException {
		WeatherForecast forecast = new WeatherForecast();
		// A not-found body such as {"cod":"404",...} has no list, so this line throws.
		JSONArray jArr = new JSONObject(data).getJSONArray("list");

		// Entries are added in array order, so index i of the result is the answer's day i.
		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jDayForecast = jArr.getJSONObject(i);
			DayForecast df = new DayForecast();

			// "dt" is in Unix seconds, the timestamp in milliseconds
			df.timestamp = jDayForecast.getLong("dt") * 1000L;

			JSONObject jTempObj = jDayForecast.getJSONObject("temp");
			// The daily answer nests the temperatures in a temp object; its morn key fills the
			// morning field.
			df.forecastTemp.day = (float) jTempObj.getDouble("day");
			df.forecastTemp.min = (float) jTempObj.getDouble("min");
			df.forecastTemp.max = (float) jTempObj.getDouble("max");
			df.forecastTemp.night = (float) jTempObj.getDouble("night");
			df.forecastTemp.eve = (float) jTempObj.getDouble("eve");
			df.forecastTemp.morning = (float) jTempObj.getDouble("morn");

			// Unlike the current answer, a daily entry gives pressure, speed and clouds as plain
			// top-level numbers, not as nested objects.
			df.weather.currentCondition.setPressure((float) jDayForecast.getDouble("pressure"));
			df.weather.wind.setSpeed((float) jDayForecast.getDouble("speed"));
			df.weather.clouds.setPerc(jDayForecast.getInt("clouds"));
			// a dry day has no "rain"
			df.weather.rain.setAmmount((float) jDayForecast.optDouble("rain", 0));

			readCondition(jDayForecast.getJSONArray("weather").getJSONObject(0), df.weather);

			forecast.addForecast(df);
		}

		return forecast;
	}

	// ****************************************************************************

	private static void readCondition(JSONObject jWeather, Weather weather)
			throws JSONException {
		// Sets only description and icon, so the caller's other condition fields are left as they
		// are.
		weather.currentCondition.setDescr(jWeather.getString("description"));
		weather.currentCondition.setIcon(jWeather.getString("icon"));
	}

}
