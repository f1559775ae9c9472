/*
 * Downloads current weather or a forecast for a city on background threads and passes each result
 * to receive methods on a newly created MainActivity. getForecast stores the context and flags in
 * static fields, then starts the forecast task from the activity's UI thread, because that task's
 * onPreExecute builds a progress dialog from the context. The context must therefore be an
 * Activity. Both tasks read and write the same static fields, so a later call replaces the
 * context, flags and display city seen by a task that is still running.
 */
package com.zalmelio.weatherprolivewidget;

import ValleBex.Weather;
import ValleBex.WeatherForecast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;

public class HelperGetWeather {

	// **************************************************************************
	// variables definitions

	public static ProgressDialog pDialog;

	static Weather weather;
	static WeatherForecast forecast;
	/**
	 * Set only after a successful download, to the requested name, so receivers see the last city
	 * that succeeded.
	 */
	public static String cityForDisplay;
	public static boolean fromButton, isFromSearchGPSStatic;

	public static Context context;

	// ****************************************************************************

	public void getWeather(String city, Context context) {
		// The task reads the static context, so it needs an earlier getForecast call to have set
		// it.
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

		// start showing processDialog

		Activity activity = (Activity) context;
		// execute and onPreExecute run on the thread that calls execute, so launching from the UI
		// thread lets the progress dialog be shown.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Log.w("tester2", "tester2");

				new GetForecastForMainScreen().execute(cityName);

			}
		});

	}

	// ****************************************************************************

	public class GetWeatherForMainScreen extends AsyncTask<String, Void, Weather> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Weather weather) {

			// Closes the progress dialog opened by the forecast task, if one exists.
			if (pDialog != null) {
				pDialog.dismiss();
			}

			Log.w("onPostExecute", "szlodomain");

			MainActivity mainActivity = new MainActivity();
			mainActivity.receiveWeather(weather, cityForDisplay, context);
		}

		@Override
		protected Weather doInBackground(String... params) {

			Log.w("74doInBackgroundGetWeather", "szlodomain");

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

					// A second request fetches the image for the parsed icon code.
					weather.iconData = (new WeatherHttpClient())
							.getImage(weather.currentCondition.getIcon());

					Log.w("koniectry", "szlodomain");

					if (weather != null)
						Log.w(weather.currentCondition.getDescr(), "szlodomain");

				} catch (JSONException e) {
					Log.w("exception", "szlodomain");
					e.printStackTrace();
				}

			}

			Log.w("101", "szlodomain");

			Log.w("107", "szlodomain");

			if (weather != null) {

				// The button flag is cleared only after a successful download, so a failed attempt
				// keeps it set.
				if (fromButton) {
					fromButton = false;
				}

				cityForDisplay = cityName;

			} else {
				Log.w("weathernull", "szlodomain");
			}

			Log.w("przedreturn", "szlodomain");
			return weather;

		}

	}

	// ****************************************************************************

	public class GetForecastForMainScreen extends
			AsyncTask<String, Void, WeatherForecast> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(context);
			pDialog.setTitle(R.string.msg_connecting);
			pDialog.setMessage(context.getString(R.string.msg_connecting_long));
			pDialog.setIndeterminate(false);
			// Cancel only dismisses the dialog, and the download keeps running.
			pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			pDialog.setCancelable(false);

			pDialog.show();

		}

		@Override
		protected void onPostExecute(WeatherForecast forecast) {

			if (forecast != null) {

				MainActivity mainActivity = new MainActivity();
				mainActivity.receiveForecast(forecast, context, cityForDisplay);

			} else {

				// On failure the dialog is closed here and a "location not found" toast is shown.
				if (pDialog != null) {
					pDialog.dismiss();
				}

				Activity act = (Activity) context;
				act.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, R.string.location_not_found,
								Toast.LENGTH_LONG).show();
					}
				});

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
					// Catching every Exception means any parse failure returns null, and the user
					// then gets the "location not found" toast.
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
