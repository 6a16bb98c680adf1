package cn.solvodor.weather;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.utils.Utils;

/**
 * Reads at its start what the app's parts look up as flags: the Wi-Fi state, the clock format and
 * whether the language is English.
 */
public class WeatherApp extends Application {

	public static boolean IS_WIFI_CONNECTED = false;
	public static boolean IS_24HOUR_FORMAT = true;

	@Override
	public void onCreate() {
		super.onCreate();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Counts as Wi-Fi only with an active network that is connected and of Wi-Fi type; read
		// once, so later changes are not seen here.
		IS_WIFI_CONNECTED = network != null && network.isConnected()
				&& network.getType() == ConnectivityManager.TYPE_WIFI;
		IS_24HOUR_FORMAT = Utils.is24HourFormat(this);
		// The language is read only when the process starts.
		Constants.IS_EN = "en".equals(getResources().getConfiguration().locale.getLanguage());
	}
}
