package cn.solvodor.weather.net;

public interface HttpTaskListener {
	public void onSuccess(String httpText);

	public void onException(final int code);
}
