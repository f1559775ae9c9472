/*
 * Prepares a city name for a weather request and reverse-geocodes locations into city names. A
 * typed or found name first has its accents stripped. A name that still contains any character
 * from the dia1 to dia8 resources is rejected with a message. Otherwise, if a network is
 * connected, the name goes to the service fetch helper when the context is a Service and to the
 * activity fetch helper for any other context. Reverse geocoding asks for one English-language
 * address and returns its locality, or an empty string.
 */
package com.zalmelio.weatherprolivewidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.IOException;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

public class HelperCity {

	// **************************************************************************
	// variables definition

	boolean isFromButton = false;

	// **************************************************************************

	// method clearing accents from the city name and starting the weather
	// download

	public static void getClearedCity(String cityName, Context context,
			boolean isFromBtn) {

		String city = clearAccent(cityName);

		// *******************************************
		// starting method retrieving weather and forecast

		HelperGetWeather wHelper = new HelperGetWeather();
		HelperGetWeatherService wHelperService = new HelperGetWeatherService();

		boolean isLocalChar = false;

		// Characters that survive accent removal and match one of these resource strings cannot be
		// sent, so the user is told instead.
		if (city.contains(context.getText(R.string.dia1))
				|| city.contains(context.getText(R.string.dia2))
				|| city.contains(context.getText(R.string.dia3))
				|| city.contains(context.getText(R.string.dia4))
				|| city.contains(context.getText(R.string.dia5))
				|| city.contains(context.getText(R.string.dia6))
				|| city.contains(context.getText(R.string.dia7))
				|| city.contains(context.getText(R.string.dia8))) {

			isLocalChar = true;
		}

		if (!isLocalChar) {

			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			// if internet connection available, start getting weather, if not,
			// display toast message

			if (networkInfo != null && networkInfo.isConnected()) {
				// A Service context gets the helper that never shows dialogs. Any other context is
				// later cast to Activity by HelperGetWeather, so it must be one.
				if (context instanceof Service) {
					wHelperService.getForecast(city, context, isFromBtn, true);
				} else {

					wHelper.getForecast(city, context, isFromBtn, true);
				}

			} else {

				// The application context is used so the toast does not depend on the calling
				// component.
				Toast.makeText(context.getApplicationContext(),
						R.string.no_internet, Toast.LENGTH_LONG).show();
			}

		} else if (context instanceof Service) {

			// A Service has no window for the dialog, so it gets the message as a toast.
			Toast.makeText(context.getApplicationContext(),
					R.string.local_characters, Toast.LENGTH_LONG).show();

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getText(R.string.local_characters))
					.setCancelable(false)

					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						// OK only closes the dialog. Because the dialog is not cancelable, this
						// button is the only way to close it.
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	// ****************************************************************************

	// method clears accents (combining diacritical marks) from the text

	public static String clearAccent(String text) {
		if (text == null)
			return null;
		// NFD splits each accented letter into a base letter and a combining mark, and the marks
		// are then removed, so "Kraków" becomes "Krakow".
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll(
				"\\p{InCombiningDiacriticalMarks}+", "");
	}

	// ****************************************************************************

	// method to get city based on the Latitude and Longitude retrieved by GPS
	// sensor

	public static String getRawCityName(Location location, Context context,
			Activity activity) {

		List<Address> cityNames = null;
		String cityName = "";

		if (location != null) {

			double lat = location.getLatitude();
			double lon = location.getLongitude();

			// The English locale makes the geocoder return place names in English.
			Geocoder gcd = new Geocoder(context, Locale.ENGLISH);

			try {

				// Asks for at most one address, and only the first locality is used.
				cityNames = gcd.getFromLocation(lat, lon, 1);
				if (cityNames != null && cityNames.size() != 0) {
					Address address = cityNames.get(0);
					cityName = address.getLocality();
				}

			} catch (IOException e) {

				e.printStackTrace();

				// Only IOExceptions whose message contains "Service" produce a toast. The toast is
				// posted through the activity's UI thread.
				if (e.getMessage().contains("Service")) {
					activity.runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(context,
									R.string.problem_with_geocoder,
									Toast.LENGTH_LONG).show();
						}
					});
				}

			}

		}

		// getLocality can give null, and it is turned into an empty string so callers always get a
		// String.
		if (cityName == null) {
			cityName = "";
		}
		return cityName;
	}

} // end class
