package com.zalmelio.weatherprolivewidget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: runs the app in Robolectric against the OpenWeatherMap stand-in in stubs/.
 * It opens the launcher activity, checks the units box when -Droyal=true, then types -Dcity and
 * presses search, or with -Dlocate=LAT,LON,LOCALITY (none: no position) grants the location
 * permission and presses locate; it waits until the dialog is gone and prints every text of the
 * screen, toasts and alerts. Then it does the home screen's part for the widget and prints the
 * widget's texts. Plain test runs leave it out, as its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.KnownGeocoder.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		AppDriver.startStub();
		Application app = RuntimeEnvironment.getApplication();
		// The class comes from the manifest's launcher entry, not from a fixed name.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent()
				.getClassName()).asSubclass(Activity.class), launcher).setup().get();
		String city = System.getProperty("city");
		String locate = System.getProperty("locate");

		// True only when the property is "true", in any case.
		if (Boolean.getBoolean("royal")) {
			activity.findViewById(R.id.royal_units).performClick();
		}
		// Without -Dcity the field gets null and the search runs with empty text.
		if (locate == null) {
			((EditText) activity.findViewById(R.id.city_input)).setText(city);
			activity.findViewById(R.id.search).performClick();
		} else {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
			// "none" sets no last known position, so locate gets a null location.
			if (!locate.equals("none")) {
				// The limit of 3 keeps commas inside the locality, e.g. "50.06,19.94,Kraków,
				// Poland" gives "Kraków, Poland".
				String[] where = locate.split(",", 3);
				AppDriver.knowPosition(Double.parseDouble(where[0]), Double.parseDouble(where[1]), where[2]);
			}
			activity.findViewById(R.id.locate).performClick();
		}
		AppDriver.waitForDialog();

		System.out.println("== screen");
		AppDriver.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
		// Only the latest toast is printed.
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// An alert that was shown and closed is left out.
		if (alert != null && alert.isShowing()) {
			System.out.println("== alert: " + shadowOf(alert).getMessage());
		}

		// Saves -Dcity for the widget also after a locate, and a searched city wins over the
		// located one in the service.
		if (city != null) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("cityFromSearch", city).commit();
		}
		System.out.println("== widget");
		AppDriver.texts(AppDriver.runWidget()).forEach(System.out::println);
	}

}
