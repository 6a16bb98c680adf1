package cn.solvodor.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import cn.solvodor.weather.WeatherWidgetHelper;
import cn.solvodor.weather.db.Dao;
import cn.solvodor.weather.pojo.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Utils {

	/**
	 * The last millisecond of the update's own day, and the last millisecond of the day after it:
	 * until the first a cache is current, until the second its tomorrow is today.
	 */
	public static long[] getTimeLimit(long updateTime) {
		// Day boundaries are in the default time zone.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(updateTime);
		// An update at 15:00 on one day gives 23:59:59.999 that day and 23:59:59.999 the next.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Calendar adds a calendar day, so month ends and daylight-saving days come out right
		// without assuming 24 hours.
		day.add(Calendar.DAY_OF_MONTH, 1);
		long first = day.getTimeInMillis() - 1;
		day.add(Calendar.DAY_OF_MONTH, 1);
		return new long[] { first, day.getTimeInMillis() - 1 };
	}

	/**
	 * Sends the stored weather to the widget: the current code and temperature with today's high
	 * and low, in the chosen unit. Nothing is sent while no weather is stored.
	 */
	public static void sendUpdateWeatherReceiver(Context context, Dao dao) {
		WeatherCache cache = dao.getWeatherCache();
		if (cache == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// The code goes as text; temperatures go without sign and the unit is sent apart.
			json.put("code", String.valueOf(cache.getCurrentCode()));
			json.put("conditions", cache.getCurrentCondition());
			// High and low are the first day's, that is today's.
			json.put("high", StringUtil.getDegreeFormat(context, cache.getFirstdayHigh(), false));
			json.put("low", StringUtil.getDegreeFormat(context, cache.getFirstdayLow(), false));
			json.put("current_temp", StringUtil.getDegreeFormat(context, cache.getCurrentTemp(), false));
			json.put("temp_unit", StringUtil.getTempUnit(context));
			Intent intent = new Intent(WeatherWidgetHelper.ACTION_UPDATE_WEATHER);
			intent.putExtra("weather_full", json.toString());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	public static String getHourMinute(boolean is24Hour) {
		// "hh:mm" is a 12-hour time with no AM or PM marker, in the default locale.
		return new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm").format(new Date());
	}
}
