/*
 * On each update request this starts WeatherService and draws nothing itself. The appWidgetIds are
 * ignored, because the service later updates every widget of this provider.
 */
package com.zalmelio.weatherprolivewidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WeatherWidgetProvider extends AppWidgetProvider {

	// **************************************************************************

	// the service downloads the weather and updates every widget

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, WeatherService.class));
	}

}
