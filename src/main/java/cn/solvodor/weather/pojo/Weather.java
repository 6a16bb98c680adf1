package cn.solvodor.weather.pojo;

/**
 * One day's or the current weather as the feed gives it; temperatures are in the feed's unit.
 */
public class Weather {
	public int code;
	public String condition;
	public String highTemp;
	public String lowTemp;
	/**
	 * Set only on the current weather; forecast days use highTemp and lowTemp.
	 */
	public String currentTemp;
	public String unit;
}
