package cn.solvodor.weather;

import static cn.solvodor.weather.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void showsTheCurrentCitysWeatherFromTheFeed() throws Exception {
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity activity = controller.get();
        AppTestSupport.waitForFetch(activity);
        assertEquals("Beijing", text(activity, R.id.tv_city_name));
        assertEquals("12°C", text(activity, R.id.current_temp));
        assertEquals("Sunny", text(activity, R.id.current_weather));
        assertEquals("15°C", text(activity, R.id.tv_prv_maxtemp));
        assertEquals("2°C", text(activity, R.id.tv_prv_mintemp));
        assertEquals("Cloudy", text(activity, R.id.tv_prv_weather2));
        assertEquals("0°C", text(activity, R.id.tv_prv_mintemp2));
    }
}
