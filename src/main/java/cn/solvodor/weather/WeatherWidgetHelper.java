/*
 * Drives a home-screen widget that shows a drawn clock, the date and weekday with am/pm, a battery
 * icon, and the latest weather with a matching background. One process-wide instance holds four
 * bars. Each bar writes its part into a shared RemoteViews, and updateAll runs the bars in order
 * and pushes the result to the widgets of WatchFaceWeatherWidgetProvider. Weather and battery
 * readings are kept between calls, so a push caused by one event still repaints the other bars
 * from their last values. WeatherBar also owns the repeating alarm that starts WeatherService,
 * with its period read from shared preferences.
 */
package cn.solvodor.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.pojo.Weather;
import cn.solvodor.weather.utils.StringUtil;
import cn.solvodor.weather.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherWidgetHelper {
	public static final String ACTION_UPDATE_WEATHER = "cn.indroid.action.weather.freshwidget";
	private static WeatherWidgetHelper sInstance;
	/**
	 * Static and indexed directly by a weather code; conditionItems is filled here and again by
	 * updateLanguage, while conditionImageItems is filled only in the constructor.
	 */
	private static String[] conditionItems = null;
	private static String[] conditionImageItems = null;
	/**
	 * Last battery status read by BatteryBar; it is kept here so a redraw with an empty intent can
	 * reuse it.
	 */
	private int batteryStatus;
	/**
	 * A null value means the next getRemoteViews call builds a fresh set, which happens after
	 * every push in notifyWidget.
	 */
	private RemoteViews mRemoteViews = null;
	
	private TimerBar mTimerBar;
	private BatteryBar mBatteryBar;
	private CalendarBar mCalendarBar;
	private WeatherBar mWeatherBar;
	private Context mContext;
	
	/**
	 * Code groups that pick the weather background. Arrays.binarySearch reads them, so each array
	 * must stay sorted ascending. Together they hold every code from 0 to 47 exactly once, so no
	 * code falls into two groups.
	 */
	private int[] fineArray = {0,1,2,3,4,23,24,31,32,33,34,36};
	private int[] cloudyArray = {26,29,30,44};
	private int[] overcastArray = {25,27,28};
	private int[] rainArray = {9,10,11,12,35,37,38,39,40,45,46,47};
	private int[] snowArray = {5,6,7,8,13,14,15,16,17,18,41,42,43};
	private int[] fogArray = {19,20,21,22};

	private WeatherWidgetHelper(Context context) {
		mTimerBar = new TimerBar(context);
		mBatteryBar = new BatteryBar(context);
		mCalendarBar = new CalendarBar(context);
		mWeatherBar = new WeatherBar(context);
		mContext = context;
		// Both arrays are indexed by the same weather code: one gives the drawable name and the
		// other the condition text.
		conditionImageItems = context.getResources().getStringArray(
				R.array.yahoo_condition_image);
		conditionItems = mContext.getResources().getStringArray(
				R.array.yahoo_condition);
	}

	/**
	 * The context from the first call is kept for the life of the process, and contexts passed to
	 * later calls are ignored.
	 */
	public static WeatherWidgetHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new WeatherWidgetHelper(context);
		}
		return sInstance;
	}
	
	public void onUpdate(Context context) {
		// Cancels and re-arms the refresh alarm, so a changed period preference takes effect and
		// the first run comes about 100 ms later.
		mWeatherBar.resetAlarm(context);
	}

	public void onEnabled(Context context) {
		mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_new);
	}

	public void onDisabled(Context context) {
		removeWidgetUpdateAlarm(context);
	}
	
	/**
	 * Reloads only the condition texts and the weekday names; the image names, date pattern and
	 * clock bitmap stay as they were.
	 */
	public void updateLanguage(Intent intent) {
		//if language changed
		conditionItems = mContext.getResources().getStringArray(R.array.yahoo_condition);
		  
		mCalendarBar.updateLanguage(intent);
	}
	
	private RemoteViews getRemoteViews() {
		if (mRemoteViews == null) {
			mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_layout_new);
		}
		return mRemoteViews;
	}

	/**
	 * All bars write into one RemoteViews, made afresh after each push so that actions don't pile
	 * up; each partial update below redraws the other bars from their kept state, so it pushes the
	 * full view set, including values from earlier updates.
	 */
	public void updateAll(Intent intent) {
		try {
			// Bars write in this order into one RemoteViews. An exception in any bar skips the
			// push, and the actions already written stay in the shared set until the next push.
			mTimerBar.update(intent, getRemoteViews());
			
			mCalendarBar.update(intent, getRemoteViews());
			mBatteryBar.update(intent, getRemoteViews());
			mWeatherBar.update(intent, getRemoteViews());
			
			notifyWidget(mContext, getRemoteViews());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateWeather(Intent intent) {
		try {
			// The weather bar reads the real intent first and stores the parsed weather. updateAll
			// then passes an empty Intent, whose getExtras is null, so every bar redraws from its
			// kept state and a non-zero interval resets the alarm only once.
			mWeatherBar.update(intent, getRemoteViews());
			
			updateAll(new Intent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateTimer(Intent intent) {
		try {
			// The clock and date bars read nothing from the intent, so the full redraw draws them.
			updateAll(new Intent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateBatteryStatus(Intent intent) {
		try {
			// Stores the level and status from the broadcast before the full redraw, which passes
			// no extras and so reuses them.
			mBatteryBar.update(intent, getRemoteViews());
			
			updateAll(new Intent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setWidgetUpdateAlarm(Context context) {
		mWeatherBar.setWidgetUpdateAlarm(context);
	}

	/*
	 * Remove the update Alarm that was created before.
	 */
	public void removeWidgetUpdateAlarm(Context context) {
		mWeatherBar.removeUpdateAlarm(context);
	}
	
	private void notifyWidget(Context context, RemoteViews rv) {
        if (rv != null) {
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            // Pushes the same views to all widget ids of this provider.
            int[] appIds = awm.getAppWidgetIds(new ComponentName(context, WatchFaceWeatherWidgetProvider.class));
            awm.updateAppWidget(appIds, rv);
            // Dropping the sent set makes the next update start from a fresh RemoteViews.
            mRemoteViews = null;
        }
    }
	
	/**
	 * Reads the refresh period in milliseconds for the alarm. It reads through a context for this
	 * app's own package with MODE_MULTI_PROCESS, so a value written by another process is seen. If
	 * that context can't be made, it falls back to the same default.
	 */
	public static int getPreferenceValue(Context context) {
		Context c = null;
		try {
			c = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		if (c != null) {
			return c.getSharedPreferences(Constants.PREFERENCE_TAG, Context.MODE_MULTI_PROCESS).getInt(
					SettingsFragment.KEY_UPDATE_DURING, 7200000); // 默认:2小时
		} else {
			return 7200000;
		}
	}
	
	/**
	 * Each bar writes its own views into the RemoteViews passed to update, and updateLanguage lets
	 * it reload locale texts. Among the shown bars, only WeatherBar sets updateIntent.
	 */
	private abstract class WatchWidgetBar {
		protected Context context;
		protected PendingIntent updateIntent;

		protected WatchWidgetBar(Context context) {
			this.context = context;
		}

		public abstract void update(Intent intent, RemoteViews remoteViews) throws Exception;
		
		public abstract void updateLanguage(Intent intent);
	}
	
    private final class WeatherBar extends WatchWidgetBar {
    	/**
    	 * Stays null until a weather JSON parses; after that it is kept across calls, and a failed
    	 * parse sets it back to null.
    	 */
    	private Weather mWeather = null;
    	
		public WeatherBar(Context context) {
			super(context);
		}
		
		/*
		 * Start the Alarm that Send Intent with the configured period time.
		 */
		private void setWidgetUpdateAlarm(Context context) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			updateIntent = getUpdatePendingIntent(context);
			// Uses RTC, which does not wake the device. The first run comes 100 ms from now, then
			// repeats every getPreferenceValue milliseconds.
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 100, getPreferenceValue(context), updateIntent);
		}
		
		private void removeUpdateAlarm(Context context) {
			// The same PendingIntent as setWidgetUpdateAlarm's, so an alarm set before a process
			// restart is cancelled too.
			updateIntent = getUpdatePendingIntent(context);
			if (updateIntent != null) {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(updateIntent);
			}
		}
		
		/*
		 * Get the update PendingIntent
		 */
		public PendingIntent getUpdatePendingIntent(Context context) {
			Intent intent = new Intent(context, WeatherService.class);
			return PendingIntent.getService(context, 0, intent, 0);
		}		

		private void resetAlarm(Context context) {
			removeUpdateAlarm(context);
			setWidgetUpdateAlarm(context);
		}

		@Override
		public void update(Intent intent, RemoteViews remoteViews) throws Exception {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing update_interval reads as 0, so any extras without it go down the
				// weather-drawing branch. A non-zero value only acts as a flag to reschedule; the
				// period itself comes from preferences.
				int interval = bundle.getInt("update_interval");
				if (interval == 0) {
					String weather_full = bundle.getString("weather_full");
					// An empty weather_full keeps the previous mWeather. Malformed JSON sets it to
					// null, which hides the weather layout.
					if (!StringUtil.isEmpty(weather_full)) {
						mWeather = parseWeatherJson(weather_full);
					}
					setRemoteViews(mWeather, remoteViews);
				} else {
					// This branch draws nothing; the views keep whatever the caller's later full
					// redraw sets.
					resetAlarm(mContext);
				}
			} else {
				setRemoteViews(mWeather, remoteViews);
			}
		}

		private void setRemoteViews(Weather weather,
				RemoteViews remoteViews) {
			if (weather == null) {
				// With no weather, the weather block is hidden and the background falls back to
				// the plain black drawable.
				remoteViews.setViewVisibility(R.id.weather_layout, View.GONE);
				remoteViews.setImageViewResource(R.id.iv_weather_background, R.drawable.weather_bg_black);
			} else {
				remoteViews.setViewVisibility(R.id.weather_layout, View.VISIBLE);
				remoteViews.setTextViewText(R.id.tv_weather_temperature, weather.lowTemp + "-" + weather.highTemp + weather.unit);
				remoteViews.setTextViewText(R.id.tv_weather_condition, conditionItems[weather.code]);
				remoteViews.setImageViewResource(R.id.iv_weather_icon, getResIdByCode(weather.code));
				
				int resid = R.drawable.weather_bg6;
				// The groups are checked in order. For example, code 30 misses fineArray and is
				// found in cloudyArray, so the background is weather_bg1. Only a code outside 0 to
				// 47 keeps weather_bg6.
				if(isContainInArray(fineArray, weather.code)){
					resid = R.drawable.weather_bg0;
				}else if(isContainInArray(cloudyArray, weather.code)){
					resid = R.drawable.weather_bg1;
				}else if(isContainInArray(overcastArray, weather.code)){
					resid = R.drawable.weather_bg2;
				}else if(isContainInArray(rainArray, weather.code)){
					resid = R.drawable.weather_bg3;
				}else if(isContainInArray(snowArray, weather.code)){
					resid = R.drawable.weather_bg4;
				}else if(isContainInArray(fogArray, weather.code)){
					resid = R.drawable.weather_bg5;
				}
				
				remoteViews.setImageViewResource(R.id.iv_weather_background, resid);
			}
		}
		
		private boolean isContainInArray(int[] array, int data){
			// binarySearch returns a non-negative index when the value is found and a negative
			// number otherwise.
			return Arrays.binarySearch(array, data) > -1;
		}
		
		public int getResIdByCode(int code) {
			int identifier = -1;
			Resources resource = mContext.getResources();
			try {
				// The drawable is looked up by the name stored for this code. An exception here,
				// such as an index out of range, gives the a_nothing drawable instead.
				identifier = resource.getIdentifier(conditionImageItems[code], "drawable", mContext.getPackageName());
			} catch (Exception e){
				e.printStackTrace();
				identifier = R.drawable.a_nothing;
			}
			return identifier;
		}
		
		@Override
		public void updateLanguage(Intent intent) {
			  
		}
		
		private Weather parseWeatherJson(String jsonString) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				Weather weather = new Weather();
				// The code arrives as a JSON string and is turned into the int that indexes the
				// condition arrays. All six fields are required, and any missing one makes the
				// method return null.
				weather.code = Integer.valueOf(jsonObj.getString("code"));
				weather.condition = jsonObj.getString("conditions");
				weather.highTemp = jsonObj.getString("high");
				weather.lowTemp = jsonObj.getString("low");
				weather.currentTemp = jsonObj.getString("current_temp");
				weather.unit = jsonObj.getString("temp_unit");
				return weather;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
        
	private final class CalendarBar extends WatchWidgetBar {
		String dateFormat;
		SimpleDateFormat sdf;
		String[] days;

		public CalendarBar(Context context) {
			super(context);
			dateFormat = context.getString(R.string.date_format_new);
			// The pattern is read and compiled once, so updateLanguage does not change the date
			// format.
			sdf = new SimpleDateFormat(dateFormat);
			days = context.getResources().getStringArray(R.array.weekday);  
		}

		@Override
		public void update(Intent intent, RemoteViews remoteViews) throws Exception {
			int week_day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);			
			remoteViews.setTextViewText(R.id.tv_date, sdf.format(new Date()));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The weekday array therefore
			// needs seven entries starting with Sunday; for example, Wednesday is 4 and reads
			// days[3].
			remoteViews.setTextViewText(R.id.tv_week, days[week_day - 1]);
			
			if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12){
				// Hours 0 to 11 show the am text, and 12 to 23 show pm. The texts are read on each
				// update, so they follow the current resources.
				remoteViews.setTextViewText(R.id.tv_apm, context.getString(R.string.am));
			}else{
				remoteViews.setTextViewText(R.id.tv_apm, context.getString(R.string.pm));
			}
		}
				
		@Override
		public void updateLanguage(Intent intent) {
			days = context.getResources().getStringArray(R.array.weekday);  
		}
	}
	
    private class TimerBar extends WatchWidgetBar {
        /**
         * One 240 by 90 ARGB bitmap is redrawn in place for every update and handed to the views
         * each time.
         */
        private Canvas canvas;
        private Paint paint;
        private Bitmap bitmap = null;
        private final int HEIGHT = 90;
        private final int WIDTH = 240;
    	
		public TimerBar(Context context) {
			super(context);
			
			this.bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	        this.canvas = new Canvas(this.bitmap);
	        this.paint = new Paint();
	        Typeface clock = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
	        paint.setTypeface(clock);
	        paint.setAntiAlias(true);
	        paint.setSubpixelText(true);
	        paint.setStyle(Paint.Style.FILL);
	        paint.setTextAlign(Paint.Align.LEFT);
	        paint.setTextSize(101.0f);
	        paint.setColor(0xFFFFFFFF);
		}

		@Override
		public void update(Intent intent, RemoteViews remoteViews) throws Exception {
			remoteViews.setImageViewBitmap(R.id.iv_time, getImageBitmap(Utils.getHourMinute(WeatherApp.IS_24HOUR_FORMAT)));
		}
		
		public Bitmap getImageBitmap(String time) {
			if (bitmap != null) {
		        // Clears the previous time to transparent first; without this, the new digits
		        // would be drawn over the old ones.
		        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		        
		        float textWidth = paint.measureText(time);

		        Paint.FontMetrics fm = paint.getFontMetrics();
		        // Centres the text across the width; for example, text 200 px wide starts at x =
		        // 20.
		        float x = (WIDTH - textWidth) / 2;
		        // The baseline sits so that the lowest descent point lands 16 px below the
		        // bitmap's bottom edge, and anything drawn there is clipped. The text size of 101
		        // is taller than the 90 px bitmap.
		        float y = HEIGHT - fm.descent + 16;
				canvas.drawText(time, x, y, paint);  
				return bitmap;
			}  
			return null;
		}

		@Override
		public void updateLanguage(Intent intent) {
			  
		}
	}
	
	private final class BatteryBar extends WatchWidgetBar {
    	
		public BatteryBar(Context context) {
			super(context);			
		}

		@Override
		public void update(Intent intent, RemoteViews remoteViews) throws Exception {
			Bundle bundle = intent.getExtras();
			// Any extras make this count as a battery reading. A missing level reads as 0, which
			// shows battery_low, and a missing status reads as unknown.
			if (bundle != null) {
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);  
				batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			} 
			
	    	if (batteryLevel > -1) {
				// Charging and full take precedence over the level. Otherwise the level picks the
				// icon: for example, 60 is above 50 and at most 75, so it shows battery_75.
				if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
					remoteViews.setImageViewResource(R.id.iv_battery_status, R.drawable.battery_charging);
				} else if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
					remoteViews.setImageViewResource(R.id.iv_battery_status, R.drawable.battery_100);					
				} else {
					if (batteryLevel <= 25) {
						remoteViews.setImageViewResource(R.id.iv_battery_status, R.drawable.battery_low);
					}  else if (batteryLevel <= 50) {
						remoteViews.setImageViewResource(R.id.iv_battery_status, R.drawable.battery_50);
					} else if (batteryLevel <= 75) {
						remoteViews.setImageViewResource(R.id.iv_battery_status, R.drawable.battery_75);
					} else {
						remoteViews.setImageViewResource(R.id.iv_battery_status, R.drawable.battery_100);
					}
				}
	    	}			
		}

		@Override
		public void updateLanguage(Intent intent) {
			  
		}
	}
	
	/**
	 * -1 means no battery reading has arrived yet, so BatteryBar leaves the battery icon untouched
	 * until one does.
	 */
	private int batteryLevel = -1;

	
	ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			IWeatherService weatherService = IWeatherService.Stub.asInterface(service);
		}
	};
}
