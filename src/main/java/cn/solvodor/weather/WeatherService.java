package cn.solvodor.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.db.Dao;
import cn.solvodor.weather.net.HttpTaskListener;
import cn.solvodor.weather.pojo.WeatherCache;
import cn.solvodor.weather.source.WeatherSource;
import cn.solvodor.weather.source.WeatherSourceFactory;
import cn.solvodor.weather.utils.Utils;

/**
 * Started by the widget's alarm: fetches the current city's weather, stores it as the weather
 * screen does and sends the stored weather to the widget, as the screen does after each fetch.
 */
public class WeatherService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Dao dao = DBFactory.getInstance(this);
		final WeatherSource source = WeatherSourceFactory.getInstance(this);
		final String woeid = dao.getCurrentCity().getWoeid();
		source.queryWeather(woeid, new HttpTaskListener() {
			@Override
			public void onSuccess(String httpText) {
				try {
					source.parseWeatherData(httpText);
					// The cache needs a second day, so a feed without one stores nothing and the
					// widget gets the weather stored before.
					if (source.getTomorrowWeather() != null) {
						WeatherCache cache = new WeatherCache(source.getCurrentWeather(),
								source.getTodayWeather(), source.getTomorrowWeather(),
								String.valueOf(System.currentTimeMillis()));
						// The woeid is read before the request, so the cache belongs to the city
						// that was current when the fetch began.
						cache.setWoeid(woeid);
						dao.saveOrUpdateWeatherCache(cache);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after success and failure alike, so the widget always shows whatever is
				// stored.
				Utils.sendUpdateWeatherReceiver(WeatherService.this, dao);
				stopSelf();
			}

			@Override
			public void onException(int code) {
				Utils.sendUpdateWeatherReceiver(WeatherService.this, dao);
				stopSelf();
			}
		});
		// Not restarted if killed; the next alarm starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IWeatherService.Stub() {
		};
	}
}
