package cn.solvodor.weather.source;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import cn.solvodor.weather.R;
import cn.solvodor.weather.net.HttpFactory;
import cn.solvodor.weather.net.HttpTaskListener;
import cn.solvodor.weather.pojo.Weather;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * The RSS forecast feed, asked by woeid in Celsius: its condition codes 0 to 47 index the arrays
 * yahoo_condition and yahoo_condition_image.
 */
public class YahooWeatherSource implements WeatherSource {

	/**
	 * %s takes the woeid; u=c asks for Celsius, which StringUtil.getDegreeFormat takes its stored
	 * values to be.
	 */
	private static final String FEED_URL = "http://weather.yahooapis.com/forecastrss?w=%s&u=c";

	private Context mContext;
	private String[] mConditions;
	private String[] mConditionImages;
	private Weather mCurrent;
	private Weather mToday;
	private Weather mTomorrow;

	public YahooWeatherSource(Context context) {
		mContext = context;
		initData();
	}

	@Override
	public void queryWeather(String city, HttpTaskListener httpTaskListener) {
		HttpFactory.getInstance(mContext).request(String.format(FEED_URL, city), httpTaskListener);
	}

	@Override
	public Weather getCurrentWeather() {
		return mCurrent;
	}

	@Override
	public Weather getTodayWeather() {
		return mToday;
	}

	/**
	 * Same object as getCurrentWeather.
	 */
	@Override
	public Weather getNewestWeather() {
		return mCurrent;
	}

	@Override
	public Weather getTomorrowWeather() {
		return mTomorrow;
	}

	@Override
	public void initData() {
		mConditionImages = mContext.getResources().getStringArray(R.array.yahoo_condition_image);
		refreshConditionList();
	}

	@Override
	public void refreshConditionList() {
		// Only the condition texts are reloaded here; the image names are read once, in initData.
		mConditions = mContext.getResources().getStringArray(R.array.yahoo_condition);
	}

	/**
	 * -1 for text that is not an integer or falls outside the condition array, e.g. "-1" or "abc";
	 * "12" gives 12.
	 */
	private int indexOf(String code) {
		try {
			int index = Integer.parseInt(code);
			return index >= 0 && index < mConditions.length ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public Drawable getDrawableByCode(String code) {
		int index = indexOf(code);
		// The image array is indexed by the same index, so it must be at least as long as the
		// condition array.
		int id = index < 0 ? R.drawable.a_nothing : mContext.getResources().getIdentifier(
				mConditionImages[index], "drawable", mContext.getPackageName());
		return mContext.getResources().getDrawable(id);
	}

	@Override
	public String getConditionByCode(String code) {
		int index = indexOf(code);
		return index < 0 ? mContext.getString(R.string.unknown) : mConditions[index];
	}

	/**
	 * Reads the current condition and the first two forecast days; a feed without a current
	 * condition throws, one without a second day leaves tomorrow null.
	 */
	@Override
	public void parseWeatherData(String data) throws Exception {
		// Cleared first, so a parse that throws leaves all three null rather than the previous
		// feed's.
		mCurrent = mToday = mTomorrow = null;
		Weather current = null, today = null, tomorrow = null;
		String unit = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(data));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			// the parser reads namespaces, so the feed's yweather: elements come by local name
			String name = parser.getName();
			if ("units".equals(name)) {
				unit = parser.getAttributeValue(null, "temperature");
			} else if ("condition".equals(name)) {
				current = new Weather();
				// A missing or non-numeric code throws NumberFormatException and fails the whole
				// parse.
				current.code = Integer.parseInt(parser.getAttributeValue(null, "code"));
				current.condition = parser.getAttributeValue(null, "text");
				current.currentTemp = parser.getAttributeValue(null, "temp");
			} else if ("forecast".equals(name) && tomorrow == null) {
				Weather day = new Weather();
				day.code = Integer.parseInt(parser.getAttributeValue(null, "code"));
				day.condition = parser.getAttributeValue(null, "text");
				day.highTemp = parser.getAttributeValue(null, "high");
				day.lowTemp = parser.getAttributeValue(null, "low");
				// The first forecast is today, the second tomorrow.
				if (today == null) {
					today = day;
				} else {
					tomorrow = day;
				}
			}
		}
		if (current == null || today == null) {
			throw new Exception("no current condition or forecast in the feed");
		}
		// The unit is set after the loop, so the units element may come anywhere in the feed; it
		// is null if the feed has none.
		for (Weather each : new Weather[] { current, today, tomorrow }) {
			if (each != null) {
				each.unit = unit;
			}
		}
		// Set only after the checks, so a throw above leaves them null.
		mCurrent = current;
		mToday = today;
		mTomorrow = tomorrow;
	}
}
