package cn.solvodor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Context app;
    private AppWidgetManager widgets;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.start(true);
        widgets = AppWidgetManager.getInstance(app);
        // The widget views of id 1 are what view() reads. Binding it to the provider is what makes
        // the shadow keep them.
        shadowOf(widgets).bindAppWidgetId(1, new ComponentName(app, WatchFaceWeatherWidgetProvider.class));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the system's broadcasts to a placed widget, each to a new provider as the system makes it
        system(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        system(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    /**
     * A fresh provider for each call, so nothing can be carried on one instance between
     * broadcasts.
     */
    private void system(String action) {
        new WatchFaceWeatherWidgetProvider().onReceive(app, new Intent(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
    }

    private View view(int id) {
        return shadowOf(widgets).getViewFor(1).findViewById(id);
    }

    private int image(int id) {
        // The drawable's resource id, which can be compared with R.drawable values.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void sendWeather(int code) throws Exception {
        // The code goes in as a string. The other fields are given so the message is complete.
        app.sendBroadcast(new Intent(WeatherWidgetHelper.ACTION_UPDATE_WEATHER).putExtra("weather_full",
                new JSONObject().put("code", String.valueOf(code)).put("conditions", "").put("high", "9")
                        .put("low", "1").put("current_temp", "5").put("temp_unit", "°C").toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsTheWatchFaceAndTheAlarmsWeather() throws Exception {
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), text(R.id.tv_date));
        // The weekday text is three characters long, and the weather part stays hidden until
        // weather arrives.
        assertEquals(3, text(R.id.tv_week).length());
        assertEquals(View.GONE, view(R.id.weather_layout).getVisibility());
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The 24-hour flag must follow the system setting once the time-changed broadcast arrives.
        AppTestSupport.waitFor(() -> !WeatherApp.IS_24HOUR_FORMAT, 1);

        // the alarm starts the service, whose fetch reaches the widget
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Enabling the widget set a repeating alarm of 7,200,000 ms, which is 2 h.
        assertEquals(7200000, alarm.getIntervalMs());
        // Sending the pending intent stands in for the alarm firing. The started service is only
        // recorded, so the test creates it and starts it by hand.
        alarm.operation.send();
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> view(R.id.weather_layout).getVisibility() == View.VISIBLE, 40);
        assertEquals("Sunny", text(R.id.tv_weather_condition));
        // Today's low and high, 2 and 15, from the feed data.
        assertEquals("2-15°C", text(R.id.tv_weather_temperature));
        assertEquals(R.drawable.a_32, image(R.id.iv_weather_icon));

        // a restarted process has a new helper, which didn't set the alarm itself
        AppTestSupport.field(WeatherWidgetHelper.class, "sInstance").set(null, null);
        system(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void ticksDoNotPileUpInTheWidgetsViews() throws Exception {
        int first = actionsAfterTick();
        // Two ticks must leave the widget views with the same number of actions. A count that
        // grows would mean each tick adds actions to views that are kept.
        assertEquals(first, actionsAfterTick());
    }

    private int actionsAfterTick() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads private fields by name, so a renamed field fails here rather than in the app.
        Object info = ((Map<?, ?>) AppTestSupport.field(ShadowAppWidgetManager.class, "widgetInfos")
                .get(shadowOf(widgets))).get(1);
        Object views = AppTestSupport.field(info.getClass(), "lastRemoteViews").get(info);
        return ((List<?>) AppTestSupport.field(RemoteViews.class, "mActions").get(views)).size();
    }

    @Test
    public void batteryIconFollowsStatusAndLevelBands() throws Exception {
        // Discharging bands: 10 gives low, 26 gives 50, 75 gives 75 and 76 gives 100. Charging
        // overrides the level, and full shows 100 even at 10.
        int[][] cases = {
            {10, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.battery_low},
            {26, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.battery_50},
            {75, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.battery_75},
            {76, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.battery_100},
            {10, BatteryManager.BATTERY_STATUS_CHARGING, R.drawable.battery_charging},
            {10, BatteryManager.BATTERY_STATUS_FULL, R.drawable.battery_100},
        };
        for (int[] c : cases) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, c[0]).putExtra(BatteryManager.EXTRA_STATUS, c[1]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("level " + c[0] + " status " + c[1], c[2], image(R.id.iv_battery_status));
        }
    }

    @Test
    public void backgroundFollowsTheWeatherCode() throws Exception {
        // One weather code for each background image.
        int[][] cases = {{36, R.drawable.weather_bg0}, {44, R.drawable.weather_bg1}, {25, R.drawable.weather_bg2},
            {47, R.drawable.weather_bg3}, {5, R.drawable.weather_bg4}, {22, R.drawable.weather_bg5}};
        for (int[] c : cases) {
            sendWeather(c[0]);
            assertEquals("code " + c[0], c[1], image(R.id.iv_weather_background));
        }
    }
}
