package com.zalmelio.weatherprolivewidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.WeatherStubServer;

/**
 * Runs the app under Robolectric for the tests and the start example: the OpenWeatherMap stand-in
 * from stubs/, and the waiting and reading that a person at the screen or the home screen does.
 */
public class AppDriver {

	private static WeatherStubServer stub;

	/** The service that the last runWidget started. */
	public static WeatherService widgetService;

	/** Starts the stand-in once and points WeatherHttpClient at it. */
	public static void startStub() throws IOException {
		if (stub == null) {
			stub = new WeatherStubServer(0, Paths.get("stubs/cities.txt"));
			String host = "http://localhost:" + stub.getPort();
			// WeatherHttpClient reads these on every request, so setting them before the first
			// download is enough.
			System.setProperty("weather.base.url", host + "/data/2.5/");
			System.setProperty("weather.img.url", host + "/img/w/");
		}
	}

	/** Runs the main looper while the download tasks work, until done says so or 10 s pass. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s. idle runs the main-looper tasks posted by the
		// background downloads, and the sleep gives those downloads time.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Waits until the main screen's progress dialog is gone. */
	public static void waitForDialog() throws InterruptedException {
		// A null pDialog counts as gone, as for a run that never showed one.
		if (!waitFor(() -> HelperGetWeather.pDialog == null || !HelperGetWeather.pDialog.isShowing())) {
			throw new AssertionError("the progress dialog stays");
		}
	}

	/**
	 * Does the home screen's part: adds a widget and runs the service that it starts, until the
	 * service stops itself or the wait ends; gives the widget's view.
	 */
	public static View runWidget() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget calls onUpdate, which starts WeatherService. getNextStartedService
		// takes that intent.
		int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget);
		widgetService = Robolectric.buildService(WeatherService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// The result is ignored: the view is returned even if the service never stopped, and the
		// tests check isStoppedBySelf themselves.
		waitFor(() -> shadowOf(widgetService).isStoppedBySelf());
		return widgets.getViewFor(id);
	}

	/** Makes a position the last known one, and its locality the geocoder's answer. */
	public static void knowPosition(double latitude, double longitude, String locality) {
		Location position = new Location(LocationManager.NETWORK_PROVIDER);
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
		// Static and shared by every test of the JVM, so a test that sets it must reset it.
		KnownGeocoder.address = new Address(Locale.ENGLISH);
		KnownGeocoder.address.setLocality(locality);
	}

	/** Every text that a view and its children show. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Depth first, a parent's text before its children's.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** The host's geocoder: answers every position with the address that a run sets. */
	@Implements(Geocoder.class)
	public static class KnownGeocoder {

		public static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// maxResults and the position are ignored: one address, or none while it is null.
			return address == null ? new ArrayList<>() : List.of(address);
		}
	}

}
