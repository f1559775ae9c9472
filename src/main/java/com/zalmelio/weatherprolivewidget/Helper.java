/*
 * Reports whether the device's current local hour lies outside 6 to 20 inclusive.
 */
package com.zalmelio.weatherprolivewidget;

import java.util.Calendar;

public class Helper {

	// *************************************************************************

	// boolean method, telling if it's night at the moment

	public static boolean isNight() {

		int timeHour;
		boolean isNight;
		Calendar calendar = Calendar.getInstance();
		timeHour = calendar.get(Calendar.HOUR_OF_DAY);

		// Hour 20 (up to 20:59) still counts as day, and night starts at 21:00.
		if (timeHour >= 6 && timeHour <= 20) {
			isNight = false;
		} else {
			isNight = true;
		}
		return isNight;
	}

}
