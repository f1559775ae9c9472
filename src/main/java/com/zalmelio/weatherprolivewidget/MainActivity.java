/*
 * Drives the main screen and is the target of the download helpers' callbacks. A search or locate
 * saves the city to shared preferences and passes it to HelperCity. The forecast returns in
 * receiveForecast, which then requests the current weather, and that arrives in receiveWeather.
 * Both callbacks branch on the context: a Service takes the widget path, which ends with the
 * service stopping itself, while an Activity gets its views filled. WeatherService also reads the
 * cityFromSearch and cityFromGps keys.
 */
package com.zalmelio.weatherprolivewidget;

import ValleBex.Weather;
import ValleBex.WeatherForecast;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends Activity {

	// **************************************************************************
	// the current weather's texts, in the order of
	// HelperPrepareData.getFormattedWeather(Weather, ...) after the animation

	private static final int[] WEATHER_VIEWS = { R.id.temperature,
			R.id.pressure, R.id.wind, R.id.temp_min, R.id.temp_max,
			R.id.clouds, R.id.precipitation, R.id.date, R.id.sunrise,
			R.id.sunset };

	// a forecast day's texts, in the order of the lists of
	// HelperPrepareData.getFormattedWeather(WeatherForecast, ...) after the
	// animation

	private static final int[] DAY_VIEWS = { R.id.day_clouds,
			R.id.day_pressure, R.id.day_min, R.id.day_max,
			R.id.day_precipitation, R.id.day_wind, R.id.day_date };

	// ****************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		final EditText cityInput = findViewById(R.id.city_input);

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String city = cityInput.getText().toString();
				// commit() writes synchronously, so the city is stored before HelperCity starts.
				// WeatherService prefers this key over cityFromGps.
				sharedPrefs.edit().putString("cityFromSearch", city).commit();
				HelperCity.getClearedCity(city, MainActivity.this, true);
			}
		});

		findViewById(R.id.locate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				locate();
			}
		});

		CheckBox royalCheckBox = findViewById(R.id.royal_units);
		// The box starts from the saved value, false if it was never set. Each change is committed
		// at once, so a newly built MainActivity shows the box checked.
		royalCheckBox.setChecked(sharedPrefs.getBoolean("isRoyalCheckBox", false));
		royalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				sharedPrefs.edit().putBoolean("isRoyalCheckBox", isChecked).commit();
			}
		});
	}

	// ****************************************************************************

	// method finding the city from the last known position and starting its
	// weather download

	private void locate() {

		// Without the permission this only asks for it and returns. Nothing in this class retries,
		// so locate must be pressed again once the permission is granted.
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
			return;
		}

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// The raw name with its accents is saved, and HelperCity clears it afterwards. That is why
		// the test finds Kraków in cityFromGps while the screen shows Krakow.
		String city = HelperCity.getRawCityName(location, this, this);
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("cityFromGps", city).commit();
		HelperCity.getClearedCity(city, this, false);
	}

	// ****************************************************************************

	// method showing the forecast and asking for the current weather; it works
	// on the context handed in, since the helpers call it on a new MainActivity

	public void receiveForecast(WeatherForecast forecast, Context context,
			String city) {

		// formatting the forecast also keeps today's values that the current
		// weather reads, for the widget too
		List<String[]> days = HelperPrepareData.getFormattedWeather(forecast,
				context);

		// For a service, the forecast is formatted only for the values it keeps for the current
		// weather. The service downloader is then asked for the current weather, and no views are
		// touched.
		if (context instanceof Service) {
			new HelperGetWeatherService().getWeather(city, context);
			return;
		}

		// Any context that is not a Service is cast to Activity, so callers must pass one or the
		// other.
		Activity activity = (Activity) context;
		LinearLayout daysView = activity.findViewById(R.id.days);
		// Clearing first keeps a repeated search from stacking rows; after one search the test
		// expects exactly 7 children.
		daysView.removeAllViews();

		// Row 0 of days holds the animation resource ids as text, one per day, and its length sets
		// the number of days. Row v+1 feeds DAY_VIEWS[v]. For example, the last of 7 days, i = 6,
		// shows 70, 1009hpa, 0°C, 5°C, 0.6mm and 10km/h.
		for (int i = 0; i < days.get(0).length; i++) {
			View day = activity.getLayoutInflater().inflate(R.layout.day,
					daysView, false);
			((ImageView) day.findViewById(R.id.day_animation))
					.setImageResource(Integer.parseInt(days.get(0)[i]));
			for (int v = 0; v < DAY_VIEWS.length; v++) {
				((TextView) day.findViewById(DAY_VIEWS[v])).setText(days.get(v + 1)[i]);
			}
			daysView.addView(day);
		}

		// The current weather is requested only after the forecast is formatted. Its min, max,
		// wind, clouds and rain come from the forecast's first day.
		new HelperGetWeather().getWeather(city, context);
	}

	// ****************************************************************************

	// method showing the current weather on the main screen, or on the
	// widgets when the context is the service

	public void receiveWeather(Weather weather, String city, Context context) {

		// When the list is empty, both branches skip every view update, so the screen or widget
		// keeps its earlier texts.
		List<String> now = HelperPrepareData.getFormattedWeather(weather,
				context);

		if (context instanceof Service) {
			if (!now.isEmpty()) {
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget);
				views.setTextViewText(R.id.widget_city, city);
				// Index 0 is the animation resource id as text and index 1 the temperature, the
				// same slot that WEATHER_VIEWS[0] reads on the screen.
				views.setTextViewText(R.id.widget_temperature, now.get(1));
				views.setImageViewResource(R.id.widget_animation,
						Integer.parseInt(now.get(0)));
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				// Every widget of this provider gets the same views, so all of them show one city.
				manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(
						context, WeatherWidgetProvider.class)), views);
			}
			((Service) context).stopSelf();
			// The service stops itself here whether or not anything was shown; the widget tests
			// wait for that stop.
			return;
		}

		if (!now.isEmpty()) {
			Activity activity = (Activity) context;
			((TextView) activity.findViewById(R.id.city)).setText(city);
			((ImageView) activity.findViewById(R.id.animation))
					.setImageResource(Integer.parseInt(now.get(0)));
			// now.get(v + 1) fills WEATHER_VIEWS[v], so a non-empty list must hold at least 11
			// entries.
			for (int v = 0; v < WEATHER_VIEWS.length; v++) {
				((TextView) activity.findViewById(WEATHER_VIEWS[v])).setText(now.get(v + 1));
			}
		}
	}

} // end class
