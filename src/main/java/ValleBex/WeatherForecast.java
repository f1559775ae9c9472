/*
 * Keeps days in the order they were added; getForecast(0) gives the first, and an index out of
 * range throws.
 */
package ValleBex;

import java.util.ArrayList;
import java.util.List;

public class WeatherForecast {

	private List<DayForecast> daysForecast = new ArrayList<DayForecast>();

	public void addForecast(DayForecast forecast) {
		daysForecast.add(forecast);
	}

	public DayForecast getForecast(int dayNum) {
		return daysForecast.get(dayNum);
	}

}
