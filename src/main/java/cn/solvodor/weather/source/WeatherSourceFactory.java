package cn.solvodor.weather.source;

import android.content.Context;

public class WeatherSourceFactory {

	private static WeatherSource sInstance;

	public synchronized static WeatherSource getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new YahooWeatherSource(context.getApplicationContext());
		}
		return sInstance;
	}
}
