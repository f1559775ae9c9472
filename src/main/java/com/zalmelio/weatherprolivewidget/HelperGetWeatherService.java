/*
 * Works like the activity fetch helper, with the same two background tasks and static shared
 * state, but it shows no progress dialog and needs no Activity. getForecast starts the forecast
 * task directly on the calling thread. After a successful current-weather download it also saves
 * the city in default shared preferences: under cityFromSearch when the button flag is set,
 * otherwise under cityFromGps unless the GPS-search flag is set. Forecast failures are dropped
 * without a message.
 */
package com.zalmelio.weatherprolivewidget;

import ValleBex.Weather;
import ValleBex.WeatherForecast;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;

public class HelperGetWeatherService {

	// **************************************************************************
	// variables definitions

	public static ProgressDialog pDialog;

	static Weather weather;
	static WeatherForecast forecast;
	public static String cityForDisplay;
	public static boolean fromButton, isFromSearchGPSStatic;

	public static Context context;

	// ****************************************************************************

	public void getWeather(String city, Context context) {
		// The task needs the static context set by an earlier getForecast call, because it reads
		// preferences from that context.
		new GetWeatherForMainScreen().execute(city);

	}

	// **********************************************************************************

	// method executes async tasks for retrieving weather and forecast info from
	// internet

	public void getForecast(final String cityName, Context conte,
			boolean isFromButton, boolean isFromSearchGPS) {

		context = conte;
		isFromSearchGPSStatic = isFromSearchGPS;
		fromButton = isFromButton;

		Log.w("tester2", "tester2");

		// Nothing is shown before the download, so the task is started straight from the caller's
		// thread.
		new GetForecastForMainScreen().execute(cityName);

	}

	// ****************************************************************************

	public class GetWeatherForMainScreen extends AsyncTask<String, Void, Weather> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Weather weather) {

			Log.w("136onPostWeather ", "szlodomain");

			MainActivity mainActivity = new MainActivity();
			mainActivity.receiveWeather(weather, cityForDisplay, context);

			// Nothing in this class creates the dialog, so it is closed only if one was assigned
			// elsewhere.
			if (pDialog != null) {
				pDialog.dismiss();
			}

		}

		@Override
		protected Weather doInBackground(String... params) {

			Log.w("69doInBackgroundWeather ", "szlodomain");

			String cityName = "";

			Weather weather = null;

			if (params != null) {
				cityName = params[0];
			}

			String data = ((new WeatherHttpClient()).getWeatherData(cityName,
					"en"));

			if (data != null) {

				try {

					weather = JSONWeatherParser.getWeather(data);

					weather.iconData = (new WeatherHttpClient())
							.getImage(weather.currentCondition.getIcon());

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (weather != null) {

				Log.w("103weatherNotNull ", "szlodomain");

				if (fromButton) {
					// commit writes synchronously, which is acceptable here because this runs on
					// the background thread.
					sharedPrefs.edit().putString("cityFromSearch", cityName)
							.commit();
					fromButton = false;
				} else if (!isFromSearchGPSStatic) {
					sharedPrefs.edit().putString("cityFromGps", cityName)
							.commit();
				}

				cityForDisplay = cityName;

			} else {
				Log.w("125weatherNull ", "szlodomain");
			}

			return weather;

		}

	}

	// ****************************************************************************

	public class GetForecastForMainScreen extends
			AsyncTask<String, Void, WeatherForecast> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(WeatherForecast forecast) {

			Log.w("onPostForecast ", "szlodomain");

			// A null forecast is dropped here without any toast.
			if (forecast != null) {

				MainActivity mainActivity = new MainActivity();
				mainActivity.receiveForecast(forecast, context, cityForDisplay);

			}

		}

		@Override
		protected WeatherForecast doInBackground(String... params) {

			WeatherForecast forecast = null;
			String cityName = "";

			if (params != null)
				cityName = params[0];

			String forecastData = (new WeatherHttpClient())
					.getForecastWeatherData(cityName, "en", "14");

			if (forecastData != null) {

				try {
					forecast = JSONWeatherParser
							.getForecastWeather(forecastData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (forecast != null) {
				cityForDisplay = cityName;
			}

			return forecast;

		}
	}

}
