/*
 * Turns weather model objects into ready-to-display strings for a widget, with units and labels
 * set by one shared preference. The forecast overload builds seven parallel string arrays, one
 * slot per day, returns them in a fixed order, and copies day 0's values into static fields. The
 * current-weather overload formats the live temperature, pressure, date and sun times. It reads
 * those static fields for wind, min/max, clouds and precipitation, and widens the cached min/max
 * to include the live temperature, so it expects the forecast overload to have run first.
 * checkIconAnimation picks an animation drawable id from an icon code, a description and whether
 * it is night.
 */
package com.zalmelio.weatherprolivewidget;

import ValleBex.DayForecast;
import ValleBex.Weather;
import ValleBex.WeatherForecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HelperPrepareData {

    /**
     * Fixed 24-hour step used to derive the next six dates; six steps (518400000) still fit in an
     * int, and each sum is done in long because getTime() is long.
     */
    static final int MILLIS_IN_DAY = 86400000;
    /**
     * Reassigned from the given context on every call of either overload.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Day 0 description from the last forecast call; stays "empty" until then, and the
     * current-weather overload passes it to checkIconAnimation.
     */
    private static String description = "empty";
    /**
     * Static day 0 strings written by the forecast overload and read by the current-weather
     * overload; before any forecast call windSpeed is "" and the others are null.
     */
    private static String windSpeed = "";
    private static String temperatureMin;
    private static String temperatureMax;
    private static String cloudCov;
    private static String precipitation;
    /**
     * Display name of the device locale, kept from the last forecast call.
     */
    private static String locale;
    /**
     * When either flag is true, both overloads skip all formatting and return an empty list.
     */
    private static boolean isUpdateFromPrefListener;
    private static boolean isFromButton;
    private Weather current;

    /**
     * Returns eight arrays of seven strings, indexed by day (0 is today): animation id, cloud %,
     * pressure, min temp, max temp, precipitation, wind, date; returns an empty list when weather
     * is null or a skip flag is set.
     */
    public static List<String[]> getFormattedWeather(WeatherForecast weather, Context context) {
        List<String[]> forecastList = new ArrayList<String[]>();

        if (weather != null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (!isUpdateFromPrefListener && !isFromButton) {
                int barDaysNo = 7;
                List<DayForecast> listOfDayForecasts = new ArrayList<DayForecast>();
                // Expects the forecast to hold at least seven days, as getForecast is asked for
                // indices 0 to 6.
                for (int i = 0; i < barDaysNo; i++) {
                    listOfDayForecasts.add(weather.getForecast(i));
                }

                double tempConverter = 1;
                double speedConverter = 1;
                double precipitationConverter = 1;
                int tempAdder = 0;
                Log.d("linia 617 ", String.format("tester"));


                // The preference inverts into the unit flags: false (also the default) gives
                // Celsius, mm and km/h; true gives Fahrenheit, inches and "m/h". All three flags
                // always hold the same value.
                boolean isCelchecked = sharedPrefs.getBoolean("isRoyalCheckBox", false);
                boolean isMmchecked = isCelchecked;
                boolean isKmhchecked = isCelchecked;
                if (!isCelchecked) {
                    isCelchecked = true;
                    isMmchecked = isCelchecked;
                    isKmhchecked = isCelchecked;
                } else {
                    isCelchecked = false;
                    isMmchecked = false;
                    isKmhchecked = false;
                }
                Log.d("linia 635 ", String.format("tester"));

                DecimalFormat decimalFormat = new DecimalFormat("0.0");

                String temperatureUnit;
                String windUnit;
                String precipitationUnit;

                if (isCelchecked) {
                    temperatureUnit = "°C";
                } else {
                    temperatureUnit = "°F";
                }

                if (isKmhchecked) {
                    windUnit = "km/h";
                } else {
                    windUnit = "m/h";
                }

                if (isMmchecked) {
                    precipitationUnit = "mm";
                } else {
                    precipitationUnit = "in";
                }
                // Fahrenheit = Celsius * 1.8 + 32, so 20 becomes 68.
                if (!isCelchecked) {
                    tempConverter = 1.8;
                    tempAdder = 32;

                }
                // Inches = mm * 0.03937; for example 5.0 gives 0.19685, printed as "0.2in" by the
                // "0.0" format.
                if (!isMmchecked) {
                    precipitationConverter = 0.03937;
                }
                // The metric branch multiplies the raw wind value by 1.6 and labels it km/h, so 10
                // shows as "16km/h"; the other branch keeps the raw value and labels it "m/h".
                if (isKmhchecked) {
                    speedConverter = 1.6;
                }

                String[] description = new String[barDaysNo];
                String[] temperatureMin = new String[barDaysNo];
                String[] temperatureMax = new String[barDaysNo];
                String[] precipitation = new String[barDaysNo];
                String[] daysAnimation = new String[barDaysNo];

                String[] cloudCoverage = new String[barDaysNo];
                String[] pressure = new String[barDaysNo];
                String[] windSpeed = new String[barDaysNo];
                String[] dates = new String[barDaysNo];

                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat df = new SimpleDateFormat("d MMM, yyyy");
                df.format(cal.getTime());

                // Chooses the language for month names by matching parts of the locale's display
                // name; the first match wins, and English is the fallback.
                Locale forecastLocal = new Locale("en", "En");
                locale = context.getResources().getConfiguration().locale.getDisplayName();


                if (locale.contains("Polska")) {
                    forecastLocal = new Locale("pl", "PL");
                } else if (locale.contains("Deutsch")) {
                    forecastLocal = new Locale("de", "De");
                } else if (locale.contains("espa")) {
                    forecastLocal = new Locale("es", "Es");
                } else if (locale.contains("fran")) {
                    forecastLocal = new Locale("fr", "FR");
                } else if (locale.contains("ital")) {
                    forecastLocal = new Locale("it", "IT");
                }


                Date d = new Date();
                // Each date shows the day number, the short month name in the chosen language and
                // the year.
                SimpleDateFormat forecastDateFormat = new SimpleDateFormat("d MMM, yyyy", forecastLocal);
                String firstDayDate = forecastDateFormat.format(d);
                String secondDayDate = forecastDateFormat.format(d.getTime() + MILLIS_IN_DAY);
                String thirdDayDate = forecastDateFormat.format(d.getTime() + (MILLIS_IN_DAY * 2));
                String fourthDayDate = forecastDateFormat.format(d.getTime() + (MILLIS_IN_DAY * 3));
                String fifthDayDate = forecastDateFormat.format(d.getTime() + (MILLIS_IN_DAY * 4));
                String sixthDayDate = forecastDateFormat.format(d.getTime() + (MILLIS_IN_DAY * 5));
                String seventhDayDate = forecastDateFormat.format(d.getTime() + (MILLIS_IN_DAY * 6));

                dates[0] = firstDayDate;
                dates[1] = secondDayDate;
                dates[2] = thirdDayDate;
                dates[3] = fourthDayDate;
                dates[4] = fifthDayDate;
                dates[5] = sixthDayDate;
                dates[6] = seventhDayDate;
                Log.d(firstDayDate, String.format("daty"));
                Log.d(secondDayDate, String.format("daty"));
                Log.d(thirdDayDate, String.format("daty"));
                Log.d(fourthDayDate, String.format("daty"));


                Log.d("linia 617 ", String.format("tester"));

                Log.d("linia 617 ", String.format("tester"));
                Log.d("linia 617 ", String.format("tester"));
                for (int i = 0; i < barDaysNo; i++) {
                    // Passes isNow = false, so forecast days never get the moon variants; the
                    // drawable id is stored as text.
                    daysAnimation[i] = String.valueOf(checkIconAnimation(false, listOfDayForecasts.get(i).weather.currentCondition.getIcon(), String.valueOf(listOfDayForecasts.get(i).weather.currentCondition.getDescr())));

                    cloudCoverage[i] = String.valueOf(listOfDayForecasts.get(i).weather.clouds.getPerc());
                    pressure[i] = String.valueOf((Math.round(listOfDayForecasts.get(i).weather.currentCondition.getPressure()))) + "hpa";

                    // Rounded after the conversion, as the current temperature is. Example: a min
                    // of 21.6 gives 21.6 * 1.8 + 32 = 70.88, shown as "71°F".
                    temperatureMin[i] = String.valueOf((int) Math.round(listOfDayForecasts.get(i).forecastTemp.min * tempConverter + tempAdder)) + temperatureUnit;
                    temperatureMax[i] = String.valueOf((int) Math.round(listOfDayForecasts.get(i).forecastTemp.max * tempConverter + tempAdder)) + temperatureUnit;
                    // The converted amount is formatted to one decimal place before the unit is
                    // appended.
                    precipitation[i] = String.valueOf(decimalFormat.format(listOfDayForecasts.get(i).weather.rain.getAmmount() * precipitationConverter)) + precipitationUnit;
                    windSpeed[i] = String.valueOf((int) Math.round(listOfDayForecasts.get(i).weather.wind.getSpeed() * speedConverter)) + windUnit;
                    description[i] = listOfDayForecasts.get(i).weather.currentCondition.getDescr();
                }
                // The order of these adds is the index contract callers read by, and the
                // description array is not part of it.
                forecastList.add(daysAnimation);
                forecastList.add(cloudCoverage);
                forecastList.add(pressure);
                forecastList.add(temperatureMin);
                forecastList.add(temperatureMax);
                forecastList.add(precipitation);
                forecastList.add(windSpeed);
                forecastList.add(dates);

                // Day 0 values are cached in static fields so the current-weather overload can
                // reuse them.
                HelperPrepareData.description = description[0];
                HelperPrepareData.windSpeed = windSpeed[0];
                HelperPrepareData.temperatureMin = temperatureMin[0];
                HelperPrepareData.temperatureMax = temperatureMax[0];
                // The "%" sign is added only to the cached value, not to the cloudCoverage array.
                HelperPrepareData.cloudCov = cloudCoverage[0] + "%";
                HelperPrepareData.precipitation = precipitation[0];
            }

        }

        return forecastList;
    }

    /**
     * Returns eleven strings: animation id, temperature, pressure, wind, min, max, clouds,
     * precipitation, date, sunrise and sunset. Five of them come from the day 0 cache; the list is
     * empty when weather is null or a skip flag is set.
     */
    public static List<String> getFormattedWeather(Weather weather, Context context) {
        List<String> curWeatherList = new ArrayList<String>();

        if (weather != null) {

            // Unlike the forecast overload, this reads preferences through the given context
            // directly.
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


            if (!isUpdateFromPrefListener && !isFromButton) {
                double tempConverter = 1;
                int tempAdder = 0;
                Log.d("linia 617 ", String.format("tester"));


                // Same inversion as the forecast overload: a false preference means Celsius.
                boolean isCelchecked = sharedPrefs.getBoolean("isRoyalCheckBox", false);
                boolean isMmchecked = isCelchecked;
                boolean isKmhchecked = isCelchecked;
                if (!isCelchecked) {
                    isCelchecked = true;
                    isMmchecked = isCelchecked;
                    isKmhchecked = isCelchecked;
                } else {
                    isCelchecked = false;
                    isMmchecked = false;
                    isKmhchecked = false;
                }
                Log.d("linia 635 ", String.format("tester"));

                DecimalFormat decimalFormat = new DecimalFormat("0.0");

                String temperatureUnit;

                if (isCelchecked) {
                    temperatureUnit = "°C";
                } else {
                    temperatureUnit = "°F";
                }


                if (!isCelchecked) {
                    tempConverter = 1.8;
                    tempAdder = 32;

                }


                // Despite the names, "hh:mm" is the 12-hour form with no AM/PM marker and "HH:mm"
                // is the 24-hour form; both sun times are formatted with each.
                final SimpleDateFormat dfSunrise = new SimpleDateFormat("hh:mm");
                final SimpleDateFormat dfSunset = new SimpleDateFormat("HH:mm");
                // Sun times are epoch seconds; the 1000L keeps the product in long, since any
                // value past about 2,147,483 seconds would overflow int when scaled.
                Date resultdateSunRise = new Date(weather.location.getSunrise() * 1000L);
                Date resultdateSunset = new Date(weather.location.getSunset() * 1000L);
                String sunriseTime = dfSunrise.format(resultdateSunRise);
                String sunsetTime = dfSunrise.format(resultdateSunset);


                String sunriseTime24 = dfSunset.format(resultdateSunRise);
                String sunsetTime24 = dfSunset.format(resultdateSunset);

                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat df = new SimpleDateFormat("d MMM, yyyy");
                String formattedDate = df.format(cal.getTime());


                // Rounded after conversion, for example 21.6 gives "22°C", so the text always
                // parses as a whole number below.
                String temperature = String.valueOf((int) Math.round(weather.temperature.getTemp() * tempConverter + tempAdder)) + temperatureUnit;

                // Uses the cached day 0 description, not the current condition's own description.
                int dayAnimation = checkIconAnimation(true, weather.currentCondition.getIcon(), description);

                String pressure = String.valueOf((Math.round(weather.currentCondition.getPressure()))) + "hpa";


                // Widen today's min/max range so it always contains the current temperature
                if (HelperPrepareData.temperatureMax != null) {

                    // Strips "C", "F" and "°" to leave integer text, for example "-3°C" becomes
                    // "-3"; the minus sign stays. This parses because the cached min/max were
                    // built from rounded ints.
                    String curTemp1 = temperature.replaceAll("C", "");
                    String curTemp2 = curTemp1.replaceAll("F", "");
                    String curTemp3 = curTemp2.replaceAll("°", "");
                    String maxTemp1 = HelperPrepareData.temperatureMax.replaceAll("C", "");
                    String maxTemp2 = maxTemp1.replaceAll("F", "");
                    String maxTemp3 = maxTemp2.replaceAll("°", "");
                    // temperatureMin is set together with temperatureMax by the forecast overload,
                    // so it is non-null here.
                    String minTemp1 = HelperPrepareData.temperatureMin.replaceAll("C", "");
                    String minTemp2 = minTemp1.replaceAll("F", "");
                    String minTemp3 = minTemp2.replaceAll("°", "");

                    int temp = Integer.parseInt(curTemp3);
                    int tempMax = Integer.parseInt(maxTemp3);
                    int tempMin = Integer.parseInt(minTemp3);

                    // Example: live 25 with cached max "23°C" replaces the max with "25°C".
                    if (temp > tempMax) {
                        HelperPrepareData.temperatureMax = temperature;
                    }
                    if (temp < tempMin) {
                        HelperPrepareData.temperatureMin = temperature;
                    }
                    // Compares the parsed values from before the two updates above; if the cached
                    // min was above the cached max, the min is set to the max string.
                    if (tempMin > tempMax) {
                        HelperPrepareData.temperatureMin = HelperPrepareData.temperatureMax;
                    }
                }

                // The display language is given in the default locale, so the 12-hour times are
                // chosen only when it reads exactly "English".
                String language = Locale.getDefault().getDisplayLanguage();
                curWeatherList.add(String.valueOf(dayAnimation));
                curWeatherList.add(temperature);
                curWeatherList.add(pressure);
                // These five entries come from the static cache, so they reflect the last forecast
                // call.
                curWeatherList.add(HelperPrepareData.windSpeed);
                curWeatherList.add(HelperPrepareData.temperatureMin);
                curWeatherList.add(HelperPrepareData.temperatureMax);
                curWeatherList.add(HelperPrepareData.cloudCov);
                curWeatherList.add(HelperPrepareData.precipitation);
                curWeatherList.add(formattedDate);


                if (language.equals("English")) {
                    curWeatherList.add(sunriseTime);
                    curWeatherList.add(sunsetTime);
                } else {
                    curWeatherList.add(sunriseTime24);
                    curWeatherList.add(sunsetTime24);
                }

            }
        }

        return curWeatherList;
    }


    // Maps an OpenWeatherMap icon code (and description) to an animation drawable
    private static int checkIconAnimation(boolean isNow, String icon, String description) {


        // The fallback for a null icon or any code not listed below, such as "50d".
        int dayAnimation = R.drawable.animation_sunnycloudy;
        boolean isNight = Helper.isNight();
        // A null description becomes "" so the equals checks below cannot throw.
        if (description == null) {
            description = "";

        }
        if (icon != null) {
            // The moon shows only when both isNow and isNight are true; forecast days always get
            // the sun.
            if (icon.equals("01d")) {
                if (isNight) {
                    if(isNow){
                        dayAnimation = R.drawable.animation_moon;
                    }else {
                        dayAnimation = R.drawable.animation_sunny_weather;
                    }
                } else {
                    dayAnimation = R.drawable.animation_sunny_weather;
                }


            } else if (icon.equals("10d") || icon.equals("10n") || icon.equals("09n") || icon.equals("11d") || icon.equals("11n")) {
                if (description.equals("light rain")) {
                    if (isNight) {
                        if(isNow){ dayAnimation = R.drawable.animation_moonrain;}else {
                            dayAnimation = R.drawable.animation_rain_and_sun_weather; }
                    } else {
                        dayAnimation = R.drawable.animation_rain_and_sun_weather;
                    }
                } else {
                    dayAnimation = R.drawable.animation_rain_weather;
                }
            } else if (icon.equals("09d")) {
                // "09d" always maps to rain with sun, whatever the description or time.
                dayAnimation = R.drawable.animation_rain_and_sun_weather;
            } else if (icon.equals("04d") || icon.equals("04n")) {
                dayAnimation = R.drawable.animation_cloudly_weather;
            } else if (icon.equals("02d") || icon.equals("03d")) {
                if (isNight) {
                    if(isNow){
                        dayAnimation = R.drawable.animation_mooncloudly;
                    }else {
                        dayAnimation = R.drawable.animation_sunnycloudy;
                    }
                } else {
                    dayAnimation = R.drawable.animation_sunnycloudy;
                }

            } else if (icon.equals("01n")) {
                if (isNight) {
                    if(isNow){ dayAnimation = R.drawable.animation_moon;}else {
                        dayAnimation = R.drawable.animation_sunny_weather; }
                } else {
                    dayAnimation = R.drawable.animation_sunny_weather;
                }


            } else if (icon.equals("02n") || icon.equals("03n")) {
                if (isNight) {
                    if(isNow) { dayAnimation = R.drawable.animation_mooncloudly; }else {
                        dayAnimation = R.drawable.animation_sunnycloudy; }
                } else {
                    dayAnimation = R.drawable.animation_sunnycloudy;
                }


            } else if (icon.equals("13d")) {
                // Only "light snow" or "shower snow" get the mixed animation; any other
                // description shows plain snow.
                if (description.equals("light snow") || description.equals("shower snow")) {
                    dayAnimation = R.drawable.animation_snow_and_sun;
                } else {
                    dayAnimation = R.drawable.animation_snow;
                }

            } else if (icon.equals("13n")) {
                if (description.equals("light snow") || description.equals("shower snow")) {
                    // Under "13n", light snow shows snow with moon whatever isNight and isNow are.
                    dayAnimation = R.drawable.animation_snow_and_moon;
                } else {
                    dayAnimation = R.drawable.animation_snow;
                }
            }
        }

        return dayAnimation;
    }
}
