package cn.solvodor.weather;

import static cn.solvodor.weather.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.IntentFilter;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.net.HttpTaskListener;
import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.source.WeatherSourceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import phone.PhoneLinkReceiver;

@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void fetchesOverThePhoneLinkForTwoCities() throws Exception {
        // false starts the app off Wi-Fi, so every fetch goes out as a sync broadcast over the
        // phone link.
        Context app = AppTestSupport.start(false);
        // The receiver must be registered before the activity's first fetch, or the request gets
        // no answer, as in silentPhoneTimesOut.
        app.registerReceiver(new PhoneLinkReceiver(), new IntentFilter(Constants.ACTION_SYNC));
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        AppTestSupport.waitForFetch(controller.get());
        assertEquals("12°C", text(controller.get(), R.id.current_temp));

        CountryRegion shanghai = DBFactory.getInstance(app).getCurrentCity();
        shanghai.setCityNameEn("Shanghai");
        // The woeid selects the feed's entry. The name alone would still fetch Beijing's weather.
        shanghai.setWoeid("2151849");
        DBFactory.getInstance(app).saveOrUpdateCurrentCity(shanghai);
        // Pausing and resuming makes the screen read the stored city again and fetch for it.
        controller.pause().resume();
        AppTestSupport.waitForFetch(controller.get());
        assertEquals("Shanghai", text(controller.get(), R.id.tv_city_name));
        assertEquals("14°C", text(controller.get(), R.id.current_temp));
    }

    @Test
    public void silentPhoneTimesOut() throws Exception {
        // No receiver is registered here, so the sync request goes unanswered and the fetch must
        // end in the timeout toast.
        AppTestSupport.start(false);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        AppTestSupport.waitForFetch(activity);
        assertEquals("Connection timed out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachQueuedRequestAnswersItsOwnCaller() throws Exception {
        Context app = AppTestSupport.start(false);
        app.registerReceiver(new PhoneLinkReceiver(), new IntentFilter(Constants.ACTION_SYNC));
        String[] woeids = {"2151330", "2151849"};
        String[] answers = new String[2];
        // Both requests are queued before either is answered. Each listener writes only its own
        // slot, so answers handed to the wrong caller fail the city checks below.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            WeatherSourceFactory.getInstance(app).queryWeather(woeids[n], new HttpTaskListener() {
                public void onSuccess(String response) {
                    answers[n] = response;
                }

                public void onException(int resultCode) {
                    // A failure still fills the slot, so the wait ends and the assertion message
                    // shows the code.
                    answers[n] = "code " + resultCode;
                }
            });
        }
        AppTestSupport.waitFor(() -> answers[0] != null && answers[1] != null, 20);
        assertTrue(answers[0], answers[0].contains("Beijing"));
        assertTrue(answers[1], answers[1].contains("Shanghai"));
    }
}
