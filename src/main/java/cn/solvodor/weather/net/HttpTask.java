package cn.solvodor.weather.net;

public interface HttpTask {
	public void request(String url, HttpTaskListener httpTaskListener);

	public void cancel();
}
