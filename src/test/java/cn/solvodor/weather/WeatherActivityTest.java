package cn.solvodor.weather;

import static cn.solvodor.weather.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;

import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.db.Dao;
import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.pojo.Weather;
import cn.solvodor.weather.pojo.WeatherCache;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.start(true);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    private static WeatherActivity launch() throws Exception {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        AppTestSupport.waitForFetch(activity);
        return activity;
    }

    private static void refresh(WeatherActivity activity) throws Exception {
        activity.findViewById(R.id.ib_fresh).performClick();
        AppTestSupport.waitForFetch(activity);
    }

    /**
     * The feed reads its data file again for each request, so the next fetch sees this edit.
     */
    private static void editData(String from, String to) throws Exception {
        String data = Files.readString(AppTestSupport.dataFile.toPath());
        Files.writeString(AppTestSupport.dataFile.toPath(), data.replace(from, to));
    }

    @Test
    public void showsTheCurrentCitysWeatherAndRefreshes() throws Exception {
        WeatherActivity activity = launch();
        assertEquals("Beijing", text(activity, R.id.tv_city_name));
        assertEquals("12°C", text(activity, R.id.current_temp));
        assertEquals("Sunny", text(activity, R.id.current_weather));
        assertEquals("15°C", text(activity, R.id.tv_prv_maxtemp));
        assertEquals("2°C", text(activity, R.id.tv_prv_mintemp));
        assertEquals("Cloudy", text(activity, R.id.tv_prv_weather2));
        assertEquals("0°C", text(activity, R.id.tv_prv_mintemp2));

        // The fields are code|temperature|text, so the next fetch shows 7°C and Showers.
        editData("2151330.current=32|12|Sunny", "2151330.current=11|7|Showers");
        activity.findViewById(R.id.ib_fresh).performClick();
        // Runs only the click's first task, so the refreshing state can be seen before the fetch
        // ends.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_fresh_disable).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ib_fresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_freshing).getVisibility());
        AppTestSupport.waitForFetch(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_fresh).getVisibility());
        assertEquals("7°C", text(activity, R.id.current_temp));
        assertEquals("Showers", text(activity, R.id.current_weather));
    }

    @Test
    public void toastsForFailureAndInvalidData() throws Exception {
        WeatherActivity activity = launch();
        // With tomorrow's forecast gone, the data counts as invalid and the screen keeps the last
        // good values.
        editData("2151330.tomorrow=", "gone=");
        refresh(activity);
        assertEquals("Invalid weather data", ShadowToast.getTextOfLatestToast());
        assertEquals("12°C", text(activity, R.id.current_temp));

        ShadowToast.reset();
        // With no city line, the feed sends its error feed for this woeid, which gives the same
        // toast.
        editData("2151330.city=", "gone=");
        refresh(activity);
        assertEquals("Invalid weather data", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the request cannot connect at all.
        AppTestSupport.feed.stop();
        refresh(activity);
        assertEquals("Could not connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleCacheTurnsTomorrowIntoTodayThenUnknown() throws Exception {
        // The feed is down, so only the cache is shown. At one day old, its tomorrow is shown as
        // today, while current and the day after are N/A.
        AppTestSupport.feed.stop();
        storeCacheFetched(1);
        WeatherActivity activity = launch();
        assertEquals("Cloudy", text(activity, R.id.tv_prv_weather));
        assertEquals("10°C", text(activity, R.id.tv_prv_maxtemp));
        assertEquals("N/A", text(activity, R.id.current_temp));
        assertEquals("N/A", text(activity, R.id.tv_prv_weather2));

        // At two days old, today is unknown too, and the update time is blank.
        storeCacheFetched(2);
        refresh(activity);
        assertEquals("N/A", text(activity, R.id.tv_prv_weather));
        assertEquals("", text(activity, R.id.update_time));
    }

    @Test
    public void startsWithNoCityThenFetchesTheFirstOneStored() throws Exception {
        Dao dao = DBFactory.getInstance(RuntimeEnvironment.getApplication());
        // Read before the delete so the same city can be stored again below.
        CountryRegion beijing = dao.getCurrentCity();
        ((SQLiteOpenHelper) dao).getWritableDatabase().delete("current_city", null, null);
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        AppTestSupport.waitForFetch(controller.get());
        assertEquals("N/A", text(controller.get(), R.id.current_temp));

        dao.saveOrUpdateCurrentCity(beijing);
        controller.pause().resume();
        AppTestSupport.waitForFetch(controller.get());
        assertEquals("12°C", text(controller.get(), R.id.current_temp));
    }

    private static void storeCacheFetched(int daysAgo) {
        Weather current = new Weather();
        current.code = 32;
        current.currentTemp = "12";
        Weather today = new Weather();
        today.code = 32;
        today.highTemp = "15";
        today.lowTemp = "2";
        // These are the values expected on screen as today's once the cache is a day old.
        Weather tomorrow = new Weather();
        tomorrow.code = 26;
        tomorrow.highTemp = "10";
        tomorrow.lowTemp = "0";
        WeatherCache cache = new WeatherCache(current, today, tomorrow,
                String.valueOf(System.currentTimeMillis() - daysAgo * 86400000L));
        // This must be the woeid of Beijing's entries, the stored current city, for the cache to
        // be used.
        cache.setWoeid("2151330");
        DBFactory.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateWeatherCache(cache);
    }
}
