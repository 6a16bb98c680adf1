package cn.solvodor.weather.db;

import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.pojo.WeatherCache;

import java.util.List;

public interface Dao {

	public List<CountryRegion> getCountryList();

	public List<CountryRegion> getStateList(String countryId, String orderColumn);

	public List<CountryRegion> getCityList(String stateId, String orderColumn);

	public void saveOrUpdateWeatherCache(WeatherCache cache);

	public WeatherCache getWeatherCache();

	public void saveOrUpdateCurrentCity(CountryRegion countryRegion);

	public CountryRegion getCurrentCity();

}
