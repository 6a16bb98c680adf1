package cn.solvodor.weather.source;

import android.graphics.drawable.Drawable;

import cn.solvodor.weather.net.HttpTaskListener;
import cn.solvodor.weather.pojo.Weather;

public interface WeatherSource {
	public void queryWeather(String city, HttpTaskListener httpTaskListener);

	public Weather getCurrentWeather();

	public Weather getTodayWeather();

	public Weather getNewestWeather();

	public Weather getTomorrowWeather();

	public void initData();

	public void refreshConditionList();

	public Drawable getDrawableByCode(String code);

	public String getConditionByCode(String code);

	public void parseWeatherData(String data) throws Exception;
}
