/*
 * Turns a downloaded forecast into display strings in the units the user chose. It reads three
 * unit switches from default shared preferences, using different keys and meanings by API level,
 * then walks the first seven days of the forecast. For each day it builds text for the icon, cloud
 * cover, pressure, min and max temperature, precipitation, wind and description. It then formats
 * fourteen consecutive dates, starting today, in a language picked from the device locale's
 * display name. The static fields are shared by every instance and call.
 */
package com.zalmelio.weatherprolivewidget;

import ValleBex.DayForecast;
import ValleBex.Weather;
import ValleBex.WeatherForecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HelperCalculations {

	// *************************************************************************
	// variables definitions

	SharedPreferences sharedPrefs;

	/**
	 * Equals 86,400,000 ms. Products with it are computed in int before being added to a long
	 * time, so multiples up to 24 fit and 25 or more overflow; the largest used here, 13, gives
	 * 1,123,200,000.
	 */
	static final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
	/**
	 * The literal "empty" marks that no city is set, and the capitalizing block below skips a name
	 * equal to it.
	 */
	static String cityFromGps = "empty";
	static String cityFromPrefs = "empty";

	/**
	 * Overwritten on every call with the display name of the current configuration's locale.
	 */
	private static String locale;

	// *************************************************************************

	// method formatting the daily forecast values according to the unit
	// settings

	public void getDayWeather(Weather weather, WeatherForecast forecast,
			Context context, Boolean isUpdateFromPrefListener,
			Boolean isFromButton) {

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());

		locale = context.getResources().getConfiguration().locale
				.getDisplayName();

		// Runs only when neither the preference listener nor the button triggered the call. It
		// capitalizes the first letter of the GPS city, or else the stored city, so "london"
		// becomes "London".
		if (!isUpdateFromPrefListener && !isFromButton) {

			Log.d("isUpdateFromPrefListener = false and isFromButton = false",
					String.format("tester"));
			if (!cityFromGps.equals("empty")) {
				String strTempGps = cityFromGps.substring(0, 1).toUpperCase()
						+ cityFromGps.substring(1);

			} else if (!cityFromPrefs.equals("empty")) {
				String strTempPrefs = cityFromPrefs.substring(0, 1)
						.toUpperCase() + cityFromPrefs.substring(1);

			}
		}

		Boolean isProPack = false;

		// Exactly seven days are read, so the forecast must supply indices 0 to 6.
		int barDaysNo = 7;

		List<DayForecast> listOfDayForecasts = new ArrayList<DayForecast>();

		for (int i = 0; i < barDaysNo; i++) {
			DayForecast oneDayForecast = forecast.getForecast(i);
			listOfDayForecasts.add(oneDayForecast);
		}

		int currentapiVersion = Build.VERSION.SDK_INT;

		boolean isCel, isMm, isKm;
		double mTemp = 1, mSpeed = 1, mPrecip = 1;
		int add = 0;

		Log.d("linia 617 ", String.format("tester"));

		// reading settings from preferences and writing their values to boolean
		// status

		if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// On API 14 and above the switch keys default to true, which means metric units.
			isCel = sharedPrefs.getBoolean("switch_temp", true);
			isMm = sharedPrefs.getBoolean("switch_precip", true);
			isKm = sharedPrefs.getBoolean("switch_speed", true);

		} else {

			// Older devices store checkboxes whose checked state means imperial, so each value is
			// inverted below; an unset checkbox reads false and ends up metric.
			isCel = sharedPrefs.getBoolean("checkboxTemp", false);
			isMm = sharedPrefs.getBoolean("checkboxPrecip", false);
			isKm = sharedPrefs.getBoolean("checkboxSpeed", false);

			if (isCel) {
				isCel = false;
			} else {
				isCel = true;
			}

			if (isMm) {
				isMm = false;
			} else {
				isMm = true;
			}

			if (isKm) {
				isKm = false;
			} else {
				isKm = true;
			}

		}

		Log.d("linia 635 ", String.format("tester"));

		// Shows precipitation with one decimal, e.g. 2.54 becomes "2.5".
		DecimalFormat df = new DecimalFormat("0.0");

		String sTemp, sPrecip, sSpeed;

		if (isCel) {
			sTemp = "°C";
		} else {
			sTemp = "°F";

		}

		if (isKm) {

			sSpeed = "km/h";
		} else {
			// With "m/h" the speed multiplier stays 1, so the raw value is shown.
			sSpeed = "m/h";
		}

		if (isMm) {
			sPrecip = "mm";
		} else {

			sPrecip = "in";
		}

		// Fahrenheit is value * 1.8 + 32, rounded after the conversion, e.g. 20 gives 68.
		if (!isCel) {
			mTemp = 1.8;
			add = 32;
		}

		if (!isMm) {

			// Converts millimetres to inches: 10 mm times 0.03937 gives 0.3937, shown as "0.4in".
			mPrecip = 0.03937;
		}

		// Wind is scaled by 1.6 for km/h and shown unscaled for "m/h".
		if (isKm) {
			mSpeed = 1.6;
		}

		// Each of these arrays holds one formatted value per day, in forecast order.
		String flag[] = new String[barDaysNo];
		String tempMin[] = new String[barDaysNo];
		String tempMax[] = new String[barDaysNo];
		String precip[] = new String[barDaysNo];
		String cloudCover[] = new String[barDaysNo];
		String pressure[] = new String[barDaysNo];
		String wind[] = new String[barDaysNo];
		String desc[] = new String[barDaysNo];

		for (int d = 0; d < barDaysNo; d++) {

			flag[d] = listOfDayForecasts.get(d).weather.currentCondition
					.getIcon();

			cloudCover[d] = String.valueOf(listOfDayForecasts.get(d).weather.clouds
					.getPerc());
			pressure[d] = String.valueOf(listOfDayForecasts.get(d).weather.currentCondition
					.getPressure());
			// Rounded after the conversion, so 20.4 gives 20 in Celsius and 69 (68.72) in
			// Fahrenheit.
			tempMin[d] = String
					.valueOf((int) Math
							.round(listOfDayForecasts.get(d).forecastTemp.min
							* mTemp + add))
					+ sTemp;
			tempMax[d] = String
					.valueOf((int) Math
							.round(listOfDayForecasts.get(d).forecastTemp.max
							* mTemp + add))
					+ sTemp;
			precip[d] = String.valueOf(df.format(listOfDayForecasts.get(d).weather.rain
					.getAmmount() * mPrecip))
					+ sPrecip;
			// Wind is rounded to a whole number after scaling, e.g. 5 times 1.6 gives "8km/h".
			wind[d] = String.valueOf((int) Math
					.round(listOfDayForecasts.get(d).weather.wind.getSpeed()
							* mSpeed))
					+ sSpeed;
			desc[d] = String.valueOf(listOfDayForecasts.get(d).weather.currentCondition
					.getDescr());

		}

		Log.d("linia 670 ", String.format("tester"));

		// Stays the English fallback unless one of the substring checks below matches.
		Locale uniLocale = new Locale("en", "En");

		// Matches the device locale's display name, which is in the device's own language; an
		// unmatched one falls through to the English default.
		if (locale.contains("Polska")) {
			uniLocale = new Locale("pl", "PL");
		} else if (locale.contains("Deutsch")) {
			uniLocale = new Locale("de", "De");
		} else if (locale.contains("espa")) {
			uniLocale = new Locale("es", "Es");
		} else if (locale.contains("fran")) {
			uniLocale = new Locale("fr", "FR");
		} else if (locale.contains("ital")) {
			uniLocale = new Locale("it", "IT");
		}

		Date now = new Date();

		// Gives day.month and the short weekday name in the chosen language, e.g. "05.03, Tue" in
		// English.
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM, EEE", uniLocale);

		// day1 is today, and each following string adds one more 24-hour step, so day14 is 13 days
		// ahead.
		String day1 = formatter.format(now);
		String day2 = formatter.format(now.getTime() + MILLIS_IN_DAY * 1);
		String day3 = formatter.format(now.getTime() + MILLIS_IN_DAY * 2);
		String day4 = formatter.format(now.getTime() + MILLIS_IN_DAY * 3);
		String day5 = formatter.format(now.getTime() + MILLIS_IN_DAY * 4);
		String day6 = formatter.format(now.getTime() + MILLIS_IN_DAY * 5);
		String day7 = formatter.format(now.getTime() + MILLIS_IN_DAY * 6);

		String day8 = formatter.format(now.getTime() + MILLIS_IN_DAY * 7);
		String day9 = formatter.format(now.getTime() + MILLIS_IN_DAY * 8);
		String day10 = formatter.format(now.getTime() + MILLIS_IN_DAY * 9);
		String day11 = formatter.format(now.getTime() + MILLIS_IN_DAY * 10);
		String day12 = formatter.format(now.getTime() + MILLIS_IN_DAY * 11);
		String day13 = formatter.format(now.getTime() + MILLIS_IN_DAY * 12);
		String day14 = formatter.format(now.getTime() + MILLIS_IN_DAY * 13);

	} // end getDayWeather

} // end HelperCalculations class
