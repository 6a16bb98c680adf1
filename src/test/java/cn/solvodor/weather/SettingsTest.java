package cn.solvodor.weather;

import static cn.solvodor.weather.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;

import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.pojo.CountryRegion;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private ActivityController<WeatherActivity> weather;

    @Before
    public void setUp() throws Exception {
        // true starts on Wi-Fi, so fetches go straight to the feed.
        app = (Application) AppTestSupport.start(true);
        weather = Robolectric.buildActivity(WeatherActivity.class).setup();
        AppTestSupport.waitForFetch(weather.get());
    }

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    /**
     * Builds the settings screen from the given intent, so a test can replay what another screen
     * started.
     */
    private static SettingsFragment settings(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fmid);
    }

    @Test
    public void storesFrequencyAndUnitFromTheWeatherScreen() throws Exception {
        weather.get().findViewById(R.id.ib_settings).performClick();
        SettingsFragment fragment = settings(shadowOf(weather.get()).getNextStartedActivity());
        assertEquals("Current city: Beijing", fragment.findPreference("select_city").getSummary());

        ListPreference frequency = (ListPreference) fragment.findPreference("update_frequency");
        // Choice "4" is stored as 4 × 3,600,000 = 14,400,000 ms, in the preferences, the broadcast
        // and the alarm alike.
        choose(frequency, "4");
        // Runs whatever the change posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14400000, app.getSharedPreferences("IndroidWeatherConfig", Context.MODE_PRIVATE)
                .getInt(SettingsFragment.KEY_UPDATE_DURING, 0));
        // The last broadcast is the one this change sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(14400000, sent.getIntExtra("update_interval", 0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(14400000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        int sentBefore = shadowOf(app).getBroadcastIntents().size();
        // The listener refuses "0": nothing is broadcast, and the value and summary stay at 4 h.
        choose(frequency, "0");
        assertEquals(sentBefore, shadowOf(app).getBroadcastIntents().size());
        assertEquals("Updates every 4 h", frequency.getSummary());

        // 12°C is 12 × 9/5 + 32 = 53.6, shown as 54°F. 15°C is exactly 59°F.
        choose((ListPreference) fragment.findPreference("temp_unit"), "°F");
        weather.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("54°F", text(weather.get(), R.id.current_temp));
        assertEquals("59°F", text(weather.get(), R.id.tv_prv_maxtemp));
    }

    @Test
    public void pickedCityIsSavedAndFetched() throws Exception {
        Intent pick = settings(new Intent(app, SettingsActivity.class)).findPreference("select_city").getIntent();
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        // "New York" is offered at two levels. The first pick opens the level below, as the
        // breadcrumb shows, and the second pick is the city that ends the choice.
        choose(picker, "United States");
        choose(picker, "New York");
        assertEquals("United States > New York", text(picker, R.id.city_nav));
        choose(picker, "New York");

        // The picker passes the chosen city on in the intent it starts. Building the settings
        // screen from that intent is what saves it.
        Intent chosen = shadowOf(picker).getNextStartedActivity();
        SettingsFragment fragment = settings(chosen);
        assertEquals("Current city: New York", fragment.findPreference("select_city").getSummary());
        weather.pause().resume();
        AppTestSupport.waitForFetch(weather.get());
        assertEquals("New York", text(weather.get(), R.id.tv_city_name));
        assertEquals("-2°C", text(weather.get(), R.id.current_temp));
    }

    /** What the list's dialog does with a choice. */
    private static void choose(ListPreference preference, String value) {
        // As with the list's dialog, the value is stored only when the listener accepts it.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    private static void choose(CitySelectActivity picker, String title) {
        ListView list = picker.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                // There is no row view, so position and id are both the index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not offered");
    }

    @Test
    public void savedCityMergesTheLevelsLaterEntriesWinning() throws Exception {
        ArrayList<CountryRegion> list = new ArrayList<>();
        // Each entry puts one value in every code and the woeid, so each field of the result shows
        // which entry filled it. The country comes from level 1 and the state from level 2. The
        // city and woeid come from the last level-3 entry, and the level-0 entry fills nothing.
        String[][] entries = {{"2", "USCA", "California"}, {"3", "USCA02", "San Francisco"},
            {"1", "US", "United States"}, {"0", "XX", "Nowhere"}, {"3", "USCA01", "Los Angeles"}};
        for (String[] e : entries) {
            CountryRegion region = new CountryRegion();
            region.setRegionLevel(Integer.parseInt(e[0]));
            region.setCountryCode(e[1]);
            region.setStateCode(e[1]);
            region.setCityCode(e[1]);
            region.setCityNameEn(e[2]);
            region.setWoeid(e[1]);
            list.add(region);
        }
        // Only building the screen with this extra saves the city. Nothing is clicked.
        settings(new Intent(app, SettingsActivity.class).putParcelableArrayListExtra("listParce", list));
        CountryRegion city = DBFactory.getInstance(app).getCurrentCity();
        assertEquals("US", city.getCountryCode());
        assertEquals("USCA", city.getStateCode());
        assertEquals("USCA01", city.getCityCode());
        assertEquals("Los Angeles", city.getCityNameEn());
        assertEquals("USCA01", city.getWoeid());
    }
}
