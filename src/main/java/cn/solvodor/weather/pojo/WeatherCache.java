package cn.solvodor.weather.pojo;

/**
 * The stored weather of one city: the current condition, today (first day) and tomorrow (second
 * day), and the fetch time in milliseconds.
 */
public class WeatherCache {

	private String woeid;
	/**
	 * Milliseconds since the epoch as decimal text, as WeatherService writes it.
	 */
	private String updateTime;
	private int currentCode;
	private String currentCondition;
	private String currentTemp;
	private int firstdayCode;
	private String firstdayCondition;
	private String firstdayHigh;
	private String firstdayLow;
	private int secdayCode;
	private String secdayCondition;
	private String secdayHigh;
	private String secdayLow;

	/**
	 * Every text is the unknown string and every code is outside the condition list.
	 */
	@Deprecated
	public WeatherCache(String unknown, String updateTime) {
		this.updateTime = updateTime;
		// -1 lies outside the condition codes, so lookups give the unknown condition.
		currentCode = firstdayCode = secdayCode = -1;
		currentCondition = currentTemp = unknown;
		firstdayCondition = firstdayHigh = firstdayLow = unknown;
		secdayCondition = secdayHigh = secdayLow = unknown;
	}

	/**
	 * None of the three may be null; the current temperature comes from current, highs and lows
	 * from the two days.
	 */
	public WeatherCache(Weather current, Weather today, Weather tomorrow,
			String updateTime) {
		this.updateTime = updateTime;
		currentCode = current.code;
		currentCondition = current.condition;
		currentTemp = current.currentTemp;
		setFirstWeather(today);
		secdayCode = tomorrow.code;
		secdayCondition = tomorrow.condition;
		secdayHigh = tomorrow.highTemp;
		secdayLow = tomorrow.lowTemp;
	}

	/**
	 * Replaces only the first day's four fields; current and tomorrow stay as they are.
	 */
	public void setFirstWeather(Weather weather) {
		firstdayCode = weather.code;
		firstdayCondition = weather.condition;
		firstdayHigh = weather.highTemp;
		firstdayLow = weather.lowTemp;
	}

	public String getWoeid() {
		return woeid;
	}

	public void setWoeid(String woeid) {
		this.woeid = woeid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getCurrentCode() {
		return currentCode;
	}

	public String getCurrentCondition() {
		return currentCondition;
	}

	public String getCurrentTemp() {
		return currentTemp;
	}

	public int getFirstdayCode() {
		return firstdayCode;
	}

	public String getFirstdayCondition() {
		return firstdayCondition;
	}

	public String getFirstdayHigh() {
		return firstdayHigh;
	}

	public String getFirstdayLow() {
		return firstdayLow;
	}

	public int getSecdayCode() {
		return secdayCode;
	}

	public String getSecdayCondition() {
		return secdayCondition;
	}

	public String getSecdayHigh() {
		return secdayHigh;
	}

	public String getSecdayLow() {
		return secdayLow;
	}
}
