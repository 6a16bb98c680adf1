package cn.solvodor.weather;

// What WeatherService hands out on bind; nothing calls a method on it yet.
interface IWeatherService {
}
