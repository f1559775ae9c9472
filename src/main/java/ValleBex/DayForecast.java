/*
 * Holds one day's forecast: a timestamp, that day's weather, and six temperature readings for
 * parts of the day.
 */
package ValleBex;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayForecast {

	/**
	 * Formats the timestamp, taken as milliseconds since the epoch, as day/month/year, e.g.
	 * "05/03/2024".
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	public long timestamp;

	public Weather weather = new Weather();

	public ForecastTemp forecastTemp = new ForecastTemp();

	public String getStringDate() {

		return sdf.format(new Date(timestamp));
	}

	// TEMPERATURE
	public class ForecastTemp {
        public float day;
        public float min;
        public float max;
        public float night;
        public float eve;
        public float morning;
    }

}
