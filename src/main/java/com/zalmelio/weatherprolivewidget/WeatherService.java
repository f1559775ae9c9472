package com.zalmelio.weatherprolivewidget;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class WeatherService extends Service {

	// **************************************************************************

	// method starting the weather download of the saved city; the widgets are
	// updated and the service stopped in MainActivity.receiveWeather

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A searched city wins over the located one. With neither saved, city is null.
		String city = sharedPrefs.getString("cityFromSearch",
				sharedPrefs.getString("cityFromGps", null));

		// With nothing to download the service stops at once and the widgets keep their layout.
		if (city == null) {
			stopSelf();
		} else {
			HelperCity.getClearedCity(city, this, false);
		}

		// If the process is killed, the system does not start the service again on its own.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
