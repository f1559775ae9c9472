/*
 * Holds one place's weather as small value holders that JSONWeatherParser fills through their
 * setters. All of the parts are created along with the Weather, so a new Weather never has a null
 * part.
 */
package ValleBex;

public class Weather {

	/**
	 * The inner classes are non-static, so they can only be built through an outer Weather, as
	 * these field initializers do.
	 */
	public Location location = new Location();

	public CurrentCondition currentCondition = new CurrentCondition();

	public Temperature temperature = new Temperature();

	public Wind wind = new Wind();

	public Rain rain = new Rain();

	public Clouds clouds = new Clouds();

	public byte[] iconData;

	// LOCATION: sunrise and sunset in Unix seconds
	public class Location {
		private long sunrise;
		private long sunset;

		public long getSunrise() {
			return sunrise;
		}

		public void setSunrise(long sunrise) {
			this.sunrise = sunrise;
		}

		public long getSunset() {
			return sunset;
		}

		public void setSunset(long sunset) {
			this.sunset = sunset;
		}
	}

	// CONDITION
	public class CurrentCondition {
		private String icon;
		private String descr;
		private float pressure;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getDescr() {
			return descr;
		}

		public void setDescr(String descr) {
			this.descr = descr;
		}

		public float getPressure() {
			return pressure;
		}

		public void setPressure(float pressure) {
			this.pressure = pressure;
		}
	}

	// TEMPERATURE
	public class Temperature {
		private float temp;

		public float getTemp() {
			return temp;
		}

		public void setTemp(float temp) {
			this.temp = temp;
		}
	}

	// WIND
	public class Wind {
		private float speed;

		public float getSpeed() {
			return speed;
		}

		public void setSpeed(float speed) {
			this.speed = speed;
		}
	}

	// RAIN
	public class Rain {
		/**
		 * Only forecast parsing sets this, to 0 when a day has no rain key; current-weather
		 * parsing never sets it, so it stays 0 there.
		 */
		private float ammount;

		public float getAmmount() {
			return ammount;
		}

		public void setAmmount(float ammount) {
			this.ammount = ammount;
		}
	}

	// CLOUDS
	public class Clouds {
		/**
		 * Cloud cover as an int, read from clouds.all in the current answer and from the flat
		 * clouds number in a daily entry.
		 */
		private int perc;

		public int getPerc() {
			return perc;
		}

		public void setPerc(int perc) {
			this.perc = perc;
		}
	}

}
