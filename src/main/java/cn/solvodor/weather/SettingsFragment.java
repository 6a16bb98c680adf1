/*
 * Shows and edits three settings: the current city, the weather update interval and the
 * temperature unit. onCreate binds the preferences and listens for changes; onResume takes any
 * region chain that a city picker put in the activity intent under "listParce" and saves it as the
 * current city through Dao. Interval and unit are stored in shared preferences under
 * Constants.PREFERENCE_TAG. Changing either one sends a broadcast so the widget refreshes. The
 * interval is stored in milliseconds but shown in whole hours.
 */
package cn.solvodor.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.db.Dao;
import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.utils.PreferenceUtil;
import cn.solvodor.weather.utils.StringUtil;
import cn.solvodor.weather.utils.Utils;

import java.util.List;

public class SettingsFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	private Preference mSelectCityPref;
	private ListPreference mUpdateFreqPref;
	private static final String KEY_UPDATE_FREQUENCY = "update_frequency";
	public static final String KEY_UPDATE_DURING = "update_during";
	
	private ListPreference mTempUnitPref;
	public static final String KEY_TEMP_UNIT = "temp_unit";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_headers);

		// The summary starts from the city stored in the database; onResume may replace it with a
		// newly picked one.
		mSelectCityPref = findPreference("select_city");		
		mSelectCityPref.setSummary(getText(R.string.current_city)
				+ getCurrentCity());
		mUpdateFreqPref = (ListPreference) findPreference(KEY_UPDATE_FREQUENCY);
		mUpdateFreqPref.setOnPreferenceChangeListener(this);
		
		mTempUnitPref = (ListPreference) findPreference(KEY_TEMP_UNIT);
		mTempUnitPref.setOnPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			List<CountryRegion> list = intent
					.getParcelableArrayListExtra("listParce");
			// The list runs from broad to narrow region, so its last entry gives the title of the
			// most specific place picked.
			if (list != null && list.size() > 0) {
				mSelectCityPref.setSummary(getText(R.string.current_city)
						+ StringUtil.replaceSymbol(list.get(list.size() - 1).getTitle()));
				saveCurrentCity(list);
			}			
		}
		
		mUpdateFreqPref.setSummary(getString(R.string.current_update_frequency)
				+ getUpdateDuringHour());
		
		mTempUnitPref.setSummary(getString(R.string.current_temperature_unit)
				+ getTempUnit());
	}

	private String getCurrentCity() {
		Dao dao = DBFactory.getInstance(getActivity());
		CountryRegion currentCity = dao.getCurrentCity();
		// Constants.IS_EN decides whether the English or the local city name is shown.
		return Constants.IS_EN ? StringUtil.replaceSymbol(currentCity.getCityNameEn())
				: StringUtil.replaceSymbol(currentCity.getCityName());
	}

	private void saveCurrentCity(List<CountryRegion> list) {
		Dao dao = DBFactory.getInstance(getActivity());
		CountryRegion currentCity = new CountryRegion();
		// Each entry fills the fields for its level: 1 sets the country, 2 the state, and 3 the
		// city plus woeid. Other levels are ignored, and a later entry of the same level
		// overwrites an earlier one.
		for (CountryRegion each : list) {
			switch (each.getRegionLevel()) {
			case 1:
				currentCity.setCountryName(each.getCountryName());
				currentCity.setCountryNameEn(each.getCountryNameEn());
				currentCity.setCountryCode(each.getCountryCode());
				break;
			case 2:
				currentCity.setStateName(each.getStateName());
				currentCity.setStateNameEn(each.getStateNameEn());
				currentCity.setStateCode(each.getStateCode());
				break;
			case 3:
				currentCity.setCityName(each.getCityName());
				currentCity.setCityNameEn(each.getCityNameEn());
				currentCity.setCityCode(each.getCityCode());
				currentCity.setWoeid(each.getWoeid());
				break;
			default:
				break;
			}
		}
		dao.saveOrUpdateCurrentCity(currentCity);		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals(KEY_UPDATE_FREQUENCY)) {
			// The list value is a whole number of hours, and a value of 0 saves nothing. Returning
			// true still lets the ListPreference keep the chosen value.
			int hour = Integer.valueOf(String.valueOf(newValue));
			if(hour != 0) {
				setUpdateDuring(hour);
				mUpdateFreqPref
					.setSummary(getString(R.string.current_update_frequency)
							+ getUpdateDuringHour());
				sendUpdateIntent(getActivity());
			}
		} else  if (preference.getKey().equals(KEY_TEMP_UNIT)) {
			setTempUnit(String.valueOf(newValue));
			mTempUnitPref
				.setSummary(getString(R.string.current_temperature_unit)
						+ getTempUnit());
			// The saved unit is passed on to the widget by this broadcast helper.
			Utils.sendUpdateWeatherReceiver(getActivity(), DBFactory.getInstance(getActivity()));
		}
		
		return true;
	}

	public void sendUpdateIntent(Context ctx) {
		Bundle bundle = new Bundle();
		// The extra carries milliseconds, as stored, not the hour count.
		bundle.putInt("update_interval", getUpdateDuring());		
		Intent intent = new Intent(WeatherWidgetHelper.ACTION_UPDATE_WEATHER);
		intent.putExtras(bundle);
		ctx.sendBroadcast(intent);
	}

	public String getUpdateDuringHour() {
		// Integer division gives whole hours only, so the default 7200000 becomes
		// 7200000/1000/60/60 = 2, followed by the hour text.
		return String.valueOf(getUpdateDuring() / 1000/60/60) + getString(R.string.hour);
	}

	// Update interval in milliseconds, two hours by default
	private int getUpdateDuring() {
		return PreferenceUtil.getValue(getActivity(),
				Constants.PREFERENCE_TAG, KEY_UPDATE_DURING, 7200000);
	}

	/**
	 * Converts hours to milliseconds, so 3 is stored as 10800000. The int product fits only up to
	 * 596 hours.
	 */
	public void setUpdateDuring(int during) {
		PreferenceUtil.saveValue(getActivity(), Constants.PREFERENCE_TAG,
				KEY_UPDATE_DURING, during * 60 *60*1000);
	}
	
	/**
	 * When nothing is saved, this returns the R.string.sheshidu text.
	 */
	public String getTempUnit() {
		return PreferenceUtil.getValue(getActivity(),
				Constants.PREFERENCE_TAG, KEY_TEMP_UNIT, getActivity().getString(R.string.sheshidu));
	}

	public void setTempUnit(String unit) {
		PreferenceUtil.saveValue(getActivity(), Constants.PREFERENCE_TAG,
				KEY_TEMP_UNIT, unit);
	}
}
