/*
 * Shows the current weather and a two-day forecast for the stored current city, fetched through a
 * weather source and cached in the database. Every view change goes through mHandler.
 * refreshWeather starts the spinner and sends a query. The HTTP listener parses the reply, saves a
 * WeatherCache and posts REFRESH_UI, and refreshUIView then redraws from whatever cache is still
 * in date. onCreate draws and fetches for the stored city, and onResume fetches again only when
 * the stored city has changed. Network failures arrive as result codes, which the handler turns
 * into toasts.
 */
package cn.solvodor.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.db.Dao;
import cn.solvodor.weather.net.HttpFactory;
import cn.solvodor.weather.net.HttpTaskListener;
import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.pojo.Weather;
import cn.solvodor.weather.pojo.WeatherCache;
import cn.solvodor.weather.source.WeatherSource;
import cn.solvodor.weather.source.WeatherSourceFactory;
import cn.solvodor.weather.utils.StringUtil;
import cn.solvodor.weather.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherActivity extends Activity implements View.OnClickListener {

    private TextView updateTimeTxt;
    private TextView cityNameTxt;
    private TextView currentTempTxt;
    private TextView currentWeatherTxt;

    private TextView firstDateTxt;
    private TextView firstHighTempTxt;
    private TextView firstLowTempTxt;
    private TextView firstWeatherTxt;
    private ImageView firstImg;

    private TextView secDateTxt;
    private TextView secHighTempTxt;
    private TextView secLowTempTxt;
    private TextView secWeatherTxt;
    private ImageView secImg;

    private ImageButton mFreshBtn;
    private ImageButton mFreshDisableBtn;
    private ProgressBar mPbFreshing;
    private ImageButton mSettingBtn;

    private Dao mDao;
    private WeatherSource mWeatherSource;
    private CountryRegion curCity;
    private String unknown;

    private static final int FRESH_ANIM_START = 0;
    private static final int FRESH_ANIM_STOP = 1;
    /**
     * REFRESH_UI is 2, and the handler's switch also uses HttpFactory codes as case labels, so
     * those codes must differ from 0, 1 and 2 or the switch will not compile.
     */
    private static final int REFRESH_UI = FRESH_ANIM_STOP + 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
     * view update below runs there, whichever thread calls sendMsg.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case FRESH_ANIM_START:
                mFreshDisableBtn.setVisibility(View.VISIBLE);
                mFreshBtn.setVisibility(View.GONE);
                mPbFreshing.setVisibility(View.VISIBLE);
                break;
            case FRESH_ANIM_STOP:
                mFreshDisableBtn.setVisibility(View.GONE);
                mFreshBtn.setVisibility(View.VISIBLE);
                mPbFreshing.setVisibility(View.GONE);
                break;
            case REFRESH_UI:
                refreshUIView();
                break;
            // result codes reported by the network layer
            case HttpFactory.CODE_CONNECT_FAILED:
                showToast(getString(R.string.error));
                break;
            case HttpFactory.CODE_CONNECT_TIMEOUT:
                showToast(getString(R.string.timeout));
                break;
            case HttpFactory.CODE_INVALID_DATA:
                showToast(getString(R.string.invalid_data));
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather);

        // Read before any drawing, because getInvalidCache builds the placeholder cache from it.
        unknown = getString(R.string.unknown);
        
        initViews();

        mDao = DBFactory.getInstance(this);
        // refreshUI is posted before refreshWeather, so the stored cache is drawn at once and
        // redrawn after the fetch completes.
        curCity = mDao.getCurrentCity();
        mWeatherSource = WeatherSourceFactory.getInstance(this);

        refreshUI();
        refreshWeather();
    }

    private void initViews() {
        mPbFreshing = findViewById(R.id.pb_freshing);
        mFreshDisableBtn = findViewById(R.id.ib_fresh_disable);
        mFreshBtn = findViewById(R.id.ib_fresh);
        mFreshBtn.setOnClickListener(this);
        mSettingBtn = findViewById(R.id.ib_settings);
        mSettingBtn.setOnClickListener(this);
        updateTimeTxt = findViewById(R.id.update_time);
        cityNameTxt = findViewById(R.id.tv_city_name);
        currentTempTxt = findViewById(R.id.current_temp);
        currentWeatherTxt = findViewById(R.id.current_weather);

        firstDateTxt = findViewById(R.id.tv_prv_date);
        // The two date labels are fixed here to "today" and "tomorrow", and refreshUIView never
        // changes them.
        firstDateTxt.setText(getText(R.string.today));

        firstWeatherTxt = findViewById(R.id.tv_prv_weather);

        firstHighTempTxt = findViewById(R.id.tv_prv_maxtemp);
        firstLowTempTxt = findViewById(R.id.tv_prv_mintemp);
        firstImg = findViewById(R.id.iv_prv_pic);

        secDateTxt = findViewById(R.id.tv_prv_date2);
        secDateTxt.setText(getText(R.string.tomorrow));

        secWeatherTxt = findViewById(R.id.tv_prv_weather2);
        secHighTempTxt = findViewById(R.id.tv_prv_maxtemp2);
        secLowTempTxt = findViewById(R.id.tv_prv_mintemp2);
        secImg = findViewById(R.id.iv_prv_pic2);
    }

    @SuppressWarnings("deprecation")
    private WeatherCache getInvalidCache() {
        // This placeholder is the fallback that getShowWeatherCache starts from and keeps whenever
        // the stored cache is missing, belongs to another city, or is too old.
        return new WeatherCache(unknown, "");
    }

    protected void onResume() {
        super.onResume();
        // Reloads the source's condition list before anything is redrawn, because the condition
        // text comes from getConditionByCode.
        mWeatherSource.refreshConditionList();
        CountryRegion city = mDao.getCurrentCity();
        // Refetches when a city is stored first, or when the country or city English name differs
        // from the one last shown. With no city stored, the screen is just redrawn from the cache.
        if (city != null) {
            if (curCity == null || !city.getCountryNameEn().equals(curCity.getCountryNameEn())
                    || !city.getCityNameEn().equals(curCity.getCityNameEn())) {
                curCity = city;
                refreshWeather();
            } else {
                refreshUI();
            }
        } else {
            refreshUI();
        }
    }

    /**
     * The city name uses the English or the localized name according to Constants.IS_EN. Any
     * exception here, including a null curCity, stops the spinner at once. Otherwise the listener
     * stops it when the request ends.
     */
    private void refreshWeather() {
        try {
            startAnim();
            if (Constants.IS_EN) {
                cityNameTxt.setText(StringUtil.replaceSymbol(curCity
                        .getCityNameEn()));
            } else {
                cityNameTxt.setText(StringUtil.replaceSymbol(curCity
                        .getCityName()));
            }

            // The listener captures this woeid, so the saved cache is tagged with the city that
            // was queried even if curCity changes before the reply arrives.
            mWeatherSource.queryWeather(curCity.getWoeid(),
                    getHttpTaskListener(curCity.getWoeid()));

        } catch (Exception e) {
            e.printStackTrace();
            stopAnim();
        }
    }

    private void refreshUIView() {
        WeatherCache cache = getShowWeatherCache();
        currentTempTxt.setText(StringUtil.getDegreeFormat(this,
                cache.getCurrentTemp(), true));

        currentWeatherTxt.setText(mWeatherSource.getConditionByCode(String
                .valueOf(cache.getCurrentCode())));

        // The update time is stored as epoch milliseconds in a string and shown as, for example,
        // 03/07 14:05. When it is empty, the raw value is shown unchanged.
        if (!StringUtil.isEmpty(cache.getUpdateTime())) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd HH:mm");
            updateTimeTxt.setText(sdf2.format(new Date(Long.valueOf(cache
                    .getUpdateTime()))));
        } else {
            updateTimeTxt.setText(cache.getUpdateTime());
        }

        firstWeatherTxt.setText(mWeatherSource.getConditionByCode(String
                .valueOf(cache.getFirstdayCode())));

        firstHighTempTxt.setText(StringUtil.getDegreeFormat(this,
                cache.getFirstdayHigh(), true));
        firstLowTempTxt.setText(StringUtil.getDegreeFormat(this,
                cache.getFirstdayLow(), true));

        firstImg.setImageDrawable(mWeatherSource.getDrawableByCode(String
                .valueOf(cache.getFirstdayCode())));

        secWeatherTxt.setText(mWeatherSource.getConditionByCode(String
                .valueOf(cache.getSecdayCode())));

        secHighTempTxt.setText(StringUtil.getDegreeFormat(this,
                cache.getSecdayHigh(), true));
        secLowTempTxt.setText(StringUtil.getDegreeFormat(this,
                cache.getSecdayLow(), true));

        secImg.setImageDrawable(mWeatherSource.getDrawableByCode(String
                .valueOf(cache.getSecdayCode())));
    }

    /**
     * The stored cache is used only when its woeid matches the current city. Utils.getTimeLimit
     * returns two bounds. Up to the first bound the whole cache is shown. Between the two bounds
     * the placeholder is shown with the cached second day moved into the first-day slot and the
     * original update time kept. After the second bound only the placeholder is shown.
     */
    private WeatherCache getShowWeatherCache() {
        WeatherCache weatherCache = getInvalidCache();
        CountryRegion city = mDao.getCurrentCity();
        WeatherCache cache = mDao.getWeatherCache();
        if (cache != null && city != null
                && city.getWoeid().equals(cache.getWoeid())) {
            // Long.valueOf throws if the update time is not numeric. onSuccess always stores
            // String.valueOf(System.currentTimeMillis()).
            long updatetime = Long.valueOf(cache.getUpdateTime());
            long[] time_limit = Utils.getTimeLimit(updatetime);

            long now = System.currentTimeMillis();
            if (now <= time_limit[0]) {
                weatherCache = cache;
            } else if (now > time_limit[0] && now <= time_limit[1]) {
                // the cached "tomorrow" forecast has become today's
                Weather weather = new Weather();
                weather.condition = cache.getSecdayCondition();
                weather.highTemp = cache.getSecdayHigh();
                weather.lowTemp = cache.getSecdayLow();
                weather.code = cache.getSecdayCode();

                // In this case the current temperature and second-day fields keep the placeholder
                // values.
                weatherCache.setFirstWeather(weather);
                weatherCache.setUpdateTime(cache.getUpdateTime());
            }
        }
        return weatherCache;
    }

    private void startAnim() {
        sendMsg(FRESH_ANIM_START);
    }

    private void stopAnim() {
        sendMsg(FRESH_ANIM_STOP);
    }

    private void refreshUI() {
        sendMsg(REFRESH_UI);
    }

    /**
     * The message carries only its what code and no payload, and mHandler handles it.
     */
    private void sendMsg(int code) {
        mHandler.obtainMessage(code).sendToTarget();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ib_settings:
            // Returning from settings runs onResume, which picks up a changed city and fetches for
            // it.
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

            break;
        case R.id.ib_fresh:
            // During a fetch the handler hides this button behind the disabled one, so a second
            // tap cannot start another query until FRESH_ANIM_STOP is handled.
            refreshWeather();
            break;
        default:
            break;
        }
    }

    private HttpTaskListener getHttpTaskListener(final String woeid) {
        return new HttpTaskListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    // The getters below read what this parse produced, so it must run first.
                    mWeatherSource.parseWeatherData(response);

                    Weather cur = mWeatherSource.getCurrentWeather();
                    Weather today = mWeatherSource.getTodayWeather();
                    Weather tomorrow = mWeatherSource.getTomorrowWeather();

                    // A missing tomorrow forecast is treated as invalid data. Nothing is saved and
                    // the invalid-data toast is shown.
                    if (tomorrow != null) {
                        WeatherCache cache = new WeatherCache(cur, today,
                                tomorrow, String.valueOf(System
                                        .currentTimeMillis()));
                        cache.setWoeid(woeid);
                        // The cache is saved before REFRESH_UI is posted, so getShowWeatherCache
                        // reads the new data.
                        mDao.saveOrUpdateWeatherCache(cache);

                        refreshUI();
                    } else {
                        sendMsg(HttpFactory.CODE_INVALID_DATA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The screen is redrawn from the previous cache, and a failure while
                        // redrawing is swallowed so the invalid-data toast is still posted.
                        refreshUI();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    sendMsg(HttpFactory.CODE_INVALID_DATA);
                    // The finally block still runs after this return, so every success and failure
                    // path stops the spinner and calls sendUpdateWeatherReceiver.
                    return;
                } finally {
                    stopAnim();

                    Utils.sendUpdateWeatherReceiver(WeatherActivity.this, mDao);
                }
            }

            @Override
            public void onException(int resultCode) {
                // On a network failure the screen is redrawn from whatever cache remains, and the
                // result code goes to the handler. The three HttpFactory codes show a toast, and
                // other codes fall to default and show nothing.
                stopAnim();
                refreshUI();
                Utils.sendUpdateWeatherReceiver(WeatherActivity.this, mDao);
                sendMsg(resultCode);
            }
        };
    }
}
