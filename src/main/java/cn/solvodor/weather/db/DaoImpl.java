package cn.solvodor.weather.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.pojo.Weather;
import cn.solvodor.weather.pojo.WeatherCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The region lists, the one stored weather cache and the one current city, in SQLite. A new
 * database is filled from assets/regions.sql, which also gives the default current city.
 */
public class DaoImpl extends SQLiteOpenHelper implements Dao {

	private static final String DB_NAME = "weather.db";
	private static final String[] CITY_COLUMNS = { "country_code", "country_name",
			"country_name_en", "state_code", "state_name", "state_name_en", "city_code",
			"city_name", "city_name_en", "woeid" };
	private static final String[] CACHE_COLUMNS = { "woeid", "update_time", "current_code",
			"current_condition", "current_temp", "firstday_code", "firstday_condition",
			"firstday_high", "firstday_low", "secday_code", "secday_condition", "secday_high",
			"secday_low" };

	private Context mContext;

	public DaoImpl(Context context) {
		super(context, DB_NAME, null, 1);
		// The application context is kept, so a helper built from an activity does not keep that
		// activity alive.
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs inside the helper's creation transaction; an IOException is rethrown, so creation
		// fails and is tried again on the next open.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext
					.getAssets().open("regions.sql"), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sql.append(line).append('\n');
				// A statement may span lines but ends where a line ends in ";", so no line inside
				// a statement, a string value included, may end that way; text after the last ";"
				// is never run.
				if (line.trim().endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public List<CountryRegion> getCountryList() {
		// Countries always sort by English name, whatever the language.
		return getRegions("SELECT code, name, name_en FROM country ORDER BY name_en",
				new String[0], 1);
	}

	/**
	 * orderColumn names the column the states are sorted by: name or name_en.
	 */
	@Override
	public List<CountryRegion> getStateList(String countryId, String orderColumn) {
		// A column name cannot be a bound argument, so sortColumn picks one of the two known names
		// and anything else becomes name.
		return getRegions("SELECT code, name, name_en FROM state WHERE country_code = ? ORDER BY "
				+ sortColumn(orderColumn), new String[] { countryId }, 2);
	}

	@Override
	public List<CountryRegion> getCityList(String stateId, String orderColumn) {
		return getRegions("SELECT code, name, name_en, woeid FROM city WHERE state_code = ? ORDER BY "
				+ sortColumn(orderColumn), new String[] { stateId }, 3);
	}

	private static String sortColumn(String orderColumn) {
		return "name_en".equals(orderColumn) ? "name_en" : "name";
	}

	/**
	 * level tells which fields the columns fill: 1 the country's, 2 the state's, any other the
	 * city's with woeid from column 3; the other levels' fields stay null.
	 */
	private List<CountryRegion> getRegions(String sql, String[] args, int level) {
		List<CountryRegion> list = new ArrayList<CountryRegion>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			CountryRegion region = new CountryRegion();
			region.setRegionLevel(level);
			if (level == 1) {
				region.setCountryCode(c.getString(0));
				region.setCountryName(c.getString(1));
				region.setCountryNameEn(c.getString(2));
			} else if (level == 2) {
				region.setStateCode(c.getString(0));
				region.setStateName(c.getString(1));
				region.setStateNameEn(c.getString(2));
			} else {
				region.setCityCode(c.getString(0));
				region.setCityName(c.getString(1));
				region.setCityNameEn(c.getString(2));
				region.setWoeid(c.getString(3));
			}
			list.add(region);
		}
		c.close();
		return list;
	}

	@Override
	public void saveOrUpdateWeatherCache(WeatherCache cache) {
		ContentValues values = new ContentValues();
		// The fixed id keeps a single row: each save replaces the cache before it, whatever its
		// city.
		values.put("id", 1);
		values.put("woeid", cache.getWoeid());
		values.put("update_time", cache.getUpdateTime());
		values.put("current_code", cache.getCurrentCode());
		values.put("current_condition", cache.getCurrentCondition());
		values.put("current_temp", cache.getCurrentTemp());
		values.put("firstday_code", cache.getFirstdayCode());
		values.put("firstday_condition", cache.getFirstdayCondition());
		values.put("firstday_high", cache.getFirstdayHigh());
		values.put("firstday_low", cache.getFirstdayLow());
		values.put("secday_code", cache.getSecdayCode());
		values.put("secday_condition", cache.getSecdayCondition());
		values.put("secday_high", cache.getSecdayHigh());
		values.put("secday_low", cache.getSecdayLow());
		getWritableDatabase().replace("weather_cache", null, values);
	}

	@Override
	public WeatherCache getWeatherCache() {
		// At most one row exists because of the fixed id; null is returned while none is stored.
		Cursor c = getReadableDatabase().query("weather_cache", CACHE_COLUMNS, null, null,
				null, null, null);
		WeatherCache cache = null;
		if (c.moveToFirst()) {
			Weather current = new Weather();
			// Indexes follow CACHE_COLUMNS: 0 woeid, 1 update_time, 2 to 4 current, 5 to 8 first
			// day, 9 to 12 second day.
			current.code = c.getInt(2);
			current.condition = c.getString(3);
			current.currentTemp = c.getString(4);
			Weather today = getDay(c, 5);
			Weather tomorrow = getDay(c, 9);
			cache = new WeatherCache(current, today, tomorrow, c.getString(1));
			cache.setWoeid(c.getString(0));
		}
		c.close();
		return cache;
	}

	/**
	 * Reads four columns from from: code, condition, high, low; from 9 reads secday_code to
	 * secday_low.
	 */
	private static Weather getDay(Cursor c, int from) {
		Weather day = new Weather();
		day.code = c.getInt(from);
		day.condition = c.getString(from + 1);
		day.highTemp = c.getString(from + 2);
		day.lowTemp = c.getString(from + 3);
		return day;
	}

	@Override
	public void saveOrUpdateCurrentCity(CountryRegion city) {
		// This order must match CITY_COLUMNS, which pairs each value with its column by index.
		String[] fields = { city.getCountryCode(), city.getCountryName(),
				city.getCountryNameEn(), city.getStateCode(), city.getStateName(),
				city.getStateNameEn(), city.getCityCode(), city.getCityName(),
				city.getCityNameEn(), city.getWoeid() };
		ContentValues values = new ContentValues();
		values.put("id", 1);
		for (int i = 0; i < fields.length; i++) {
			values.put(CITY_COLUMNS[i], fields[i]);
		}
		getWritableDatabase().replace("current_city", null, values);
	}

	@Override
	public CountryRegion getCurrentCity() {
		// Null while the table is empty; regions.sql gives the first row.
		Cursor c = getReadableDatabase().query("current_city", CITY_COLUMNS, null, null,
				null, null, null);
		CountryRegion city = null;
		if (c.moveToFirst()) {
			city = new CountryRegion();
			// Always a city, so getTitle gives the city's name.
			city.setRegionLevel(3);
			city.setCountryCode(c.getString(0));
			city.setCountryName(c.getString(1));
			city.setCountryNameEn(c.getString(2));
			city.setStateCode(c.getString(3));
			city.setStateName(c.getString(4));
			city.setStateNameEn(c.getString(5));
			city.setCityCode(c.getString(6));
			city.setCityName(c.getString(7));
			city.setCityNameEn(c.getString(8));
			city.setWoeid(c.getString(9));
		}
		c.close();
		return city;
	}
}
