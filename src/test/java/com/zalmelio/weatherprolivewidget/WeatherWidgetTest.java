/*
 * Runs the widget path from end to end: AppDriver.runWidget adds a widget, runs the WeatherService
 * it starts and returns the widget's view. The tests cover a saved city, no saved city and a city
 * with local characters. Each checks what is shown or that the service stopped itself.
 */
package com.zalmelio.weatherprolivewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

	@Before
	public void setUp() throws Exception {
		// No geocoder shadow is configured, as these tests never locate.
		AppDriver.startStub();
	}

	@Test
	public void widgetShowsTheSavedCitysCurrentTemperature() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("cityFromSearch", "Krakow").commit();

		// receiveWeather puts only the city and the temperature into the widget.
		assertEquals(List.of("Krakow", "3°C"), AppDriver.texts(AppDriver.runWidget()));
		assertTrue(shadowOf(AppDriver.widgetService).isStoppedBySelf());
	}

	@Test
	public void withNoSavedCityTheServiceStopsAndTheWidgetKeepsItsLayout() throws Exception {
		// With no city the service stops at once, so the layout's starting texts remain: the app
		// name and an empty temperature.
		assertEquals(List.of(RuntimeEnvironment.getApplication().getString(R.string.app_name), ""),
				AppDriver.texts(AppDriver.runWidget()));
		assertTrue(shadowOf(AppDriver.widgetService).isStoppedBySelf());
	}

	@Test
	public void aSavedCityWithLocalCharactersGivesTheServiceAToastAndNoDialog() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("cityFromSearch", "Łódź").commit();

		// Started directly, not through runWidget. From the service, the local-characters message
		// comes as a toast, where a search on the screen shows an alert.
		Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.local_characters),
				ShadowToast.getTextOfLatestToast());
	}

}
