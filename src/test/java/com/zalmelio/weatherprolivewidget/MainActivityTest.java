/*
 * Runs MainActivity under Robolectric against the local weather server, with the geocoder replaced
 * by AppDriver.KnownGeocoder. Each test presses a button and waits until the helper's progress
 * dialog closes. It then checks screen texts, toasts, alerts or saved preferences. The expected
 * numbers are the server's Krakow data after the helpers' formatting.
 */
package com.zalmelio.weatherprolivewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.KnownGeocoder.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// startStub keeps the server in a static field, so it starts once per JVM, while each test
		// gets a fresh activity.
		AppDriver.startStub();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void search(String city) throws InterruptedException {
		((EditText) activity.findViewById(R.id.city_input)).setText(city);
		activity.findViewById(R.id.search).performClick();
		// This waits at most 10 s and throws AssertionError if the dialog stays, so a stuck
		// download fails the test instead of hanging it.
		AppDriver.waitForDialog();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheCitysForecastAndCurrentWeather() throws Exception {
		search("Kraków");

		// The screen shows the cleared name without diacritics, while the typed name is what gets
		// saved, as the last assertion checks.
		assertEquals("Krakow", text(R.id.city));
		assertEquals("3°C", text(R.id.temperature));
		assertEquals("1018hpa", text(R.id.pressure));
		// min, max, wind, clouds and rain of today come from the forecast's first day
		assertEquals("-1°C", text(R.id.temp_min));
		assertEquals("5°C", text(R.id.temp_max));
		assertEquals("6km/h", text(R.id.wind));
		assertEquals("80%", text(R.id.clouds));
		assertEquals("1.5mm", text(R.id.precipitation));
		LinearLayout days = activity.findViewById(R.id.days);
		// One inflated row per forecast day in the answer.
		assertEquals(7, days.getChildCount());
		assertEquals(List.of("70", "1009hpa", "0°C", "5°C", "0.6mm", "10km/h"),
				AppDriver.texts(days.getChildAt(6)).subList(0, 6));
		// the last day's night shower-rain icon, "09n", picks the rain animation
		assertEquals(R.drawable.animation_rain_weather, shadowOf(((ImageView) days.getChildAt(6)
				.findViewById(R.id.day_animation)).getDrawable()).getCreatedFromResId());
		// today's "light rain" picks the light-rain animation, not the plain rain one
		int animation = shadowOf(((ImageView) activity.findViewById(R.id.animation)).getDrawable())
				.getCreatedFromResId();
		// Either of the two light-rain animations is accepted.
		assertTrue(animation == R.drawable.animation_rain_and_sun_weather
				|| animation == R.drawable.animation_moonrain);
		assertEquals("Kraków", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("cityFromSearch", null));
	}

	@Test
	public void cityWithLocalCharactersShowsTheAlert() throws Exception {
		search("Łódź");

		// Kraków's ó is cleared to Krakow, but this name ends in the local-characters alert
		// instead of a download.
		assertEquals(activity.getString(R.string.local_characters),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unknownCityShowsLocationNotFound() throws Exception {
		search("Atlantis");

		assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
		// The city label keeps its empty starting text.
		assertEquals("", text(R.id.city));
	}

	@Test
	public void searchWithoutNetworkShowsNoInternet() throws Exception {
		// Removing the active network is enough to get the no-internet toast.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		search("Krakow");

		assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locateShowsTheWeatherOfTheLastKnownPosition() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		AppDriver.knowPosition(50.06, 19.94, "Kraków");

		activity.findViewById(R.id.locate).performClick();
		AppDriver.waitForDialog();
		// The address is reset because it is static, so it would otherwise carry into later tests
		// in the same JVM.
		AppDriver.KnownGeocoder.address = null;

		assertEquals("Krakow", text(R.id.city));
		assertEquals("Kraków", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("cityFromGps", null));
	}

	@Test
	public void royalUnitsBoxIsStoredAndSwitchesTheNextSearch() throws Exception {
		// performClick toggles the box and fires its listener, which commits isRoyalCheckBox.
		activity.findViewById(R.id.royal_units).performClick();
		search("Krakow");

		// These are the same Krakow values in imperial units. A second activity built afterwards
		// proves the box state was saved.
		assertEquals(List.of("38°F", "30°F", "40°F", "4m/h", "0.1in"), List.of(text(R.id.temperature),
				text(R.id.temp_min), text(R.id.temp_max), text(R.id.wind), text(R.id.precipitation)));
		assertTrue(((android.widget.CheckBox) Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.royal_units)).isChecked());

		// Unchecking brings metric back on the next search, so the flag is read for each search,
		// not once.
		activity.findViewById(R.id.royal_units).performClick();
		search("Krakow");

		assertEquals("3°C", text(R.id.temperature));
	}

}
