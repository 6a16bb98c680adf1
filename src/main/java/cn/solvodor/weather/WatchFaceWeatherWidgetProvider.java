/*
 * Receives widget broadcasts and hands each one to the shared WeatherWidgetHelper: widget updates,
 * time ticks, battery changes, the app's weather-update action and system time changes. onEnabled
 * registers this same instance at runtime for ticks and battery changes and remembers it in a
 * static field, so that onDisabled can unregister it later.
 */
package cn.solvodor.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.solvodor.weather.utils.Utils;

public class WatchFaceWeatherWidgetProvider extends AppWidgetProvider {

	private WeatherWidgetHelper mWidgetHelper;
	// The provider that onEnabled registered for time ticks and battery changes
	private static WatchFaceWeatherWidgetProvider sRegisteredReceiver;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The helper is fetched before super.onReceive, because that call runs onUpdate, onEnabled
		// and onDisabled, which all use it.
		mWidgetHelper = WeatherWidgetHelper.getInstance(context);
		
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			mWidgetHelper.updateLanguage(intent);
		} else if (Intent.ACTION_TIME_TICK.equals(action)) {
			mWidgetHelper.updateTimer(intent);
		} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			mWidgetHelper.updateBatteryStatus(intent);
		} else if (action.equals(WeatherWidgetHelper.ACTION_UPDATE_WEATHER)) {
			mWidgetHelper.updateWeather(intent);
		}else if(Intent.ACTION_TIME_CHANGED.equals(action)){
			// The 24-hour flag is read again before the time is redrawn, because a time change can
			// switch the format.
			WeatherApp.IS_24HOUR_FORMAT=Utils.is24HourFormat(context);
			
			mWidgetHelper.updateTimer(intent);
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		mWidgetHelper.onUpdate(context);
		// A blank Intent asks for a full redraw that is not tied to any broadcast.
		mWidgetHelper.updateAll(new Intent());
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		mWidgetHelper.onEnabled(context);
		// Time ticks and battery changes are only delivered to runtime-registered receivers
		context.getApplicationContext().registerReceiver(this,
				new IntentFilter(Intent.ACTION_TIME_TICK));
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.getApplicationContext().registerReceiver(this, filter);
		sRegisteredReceiver = this;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		mWidgetHelper.onDisabled(context);
		// The instance registered at enable time may differ from this one, so it is the one
		// unregistered.
		if (sRegisteredReceiver != null) {
			context.getApplicationContext().unregisterReceiver(sRegisteredReceiver);
			sRegisteredReceiver = null;
		}
	}
}
