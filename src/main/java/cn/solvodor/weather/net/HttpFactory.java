package cn.solvodor.weather.net;

import android.content.Context;

import cn.solvodor.weather.WeatherApp;

public class HttpFactory {
	public final static int CODE_CONNECT_FAILED = 16;
	public final static int CODE_CONNECT_TIMEOUT = 17;
	public final static int CODE_INVALID_DATA = 18;
	public final static int CODE_NO_WARNING = 19;
	public final static int CODE_CONNECT_OK = 20;

	private static HttpTask sInstance;

	public synchronized static HttpTask getInstance(Context context) {
		if (WeatherApp.IS_WIFI_CONNECTED) {
			sInstance = new HttpInternetTask();
		} else {
			sInstance = HttpCommandTask.getInstance(context);
		}
		return sInstance;
	}

}
