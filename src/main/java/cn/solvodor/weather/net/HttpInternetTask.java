package cn.solvodor.weather.net;

import cn.solvodor.weather.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * An HTTP GET over the watch's own connection, on a thread of its own.
 */
public class HttpInternetTask implements HttpTask {

	/**
	 * Holds only the latest request's connection, so cancel stops only that one.
	 */
	private HttpURLConnection mConnection;

	@Override
	public void request(final String url, final HttpTaskListener httpTaskListener) {
		// The listener is called on this worker thread, not the main thread; callers must post any
		// view work themselves.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					mConnection = (HttpURLConnection) new URL(url).openConnection();
					// CONNECT_TIMEOUT is in seconds and bounds both the connect and each read.
					mConnection.setConnectTimeout(Constants.CONNECT_TIMEOUT * 1000);
					mConnection.setReadTimeout(Constants.CONNECT_TIMEOUT * 1000);
					// Any status other than 200 counts as a failed connection and no body is read.
					if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						httpTaskListener.onException(HttpFactory.CODE_CONNECT_FAILED);
						return;
					}
					InputStream in = mConnection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					// The body is decoded as UTF-8 whatever the response declares.
					body = out.toString("UTF-8");
				} catch (SocketTimeoutException e) {
					httpTaskListener.onException(HttpFactory.CODE_CONNECT_TIMEOUT);
					return;
				} catch (Exception e) {
					httpTaskListener.onException(HttpFactory.CODE_CONNECT_FAILED);
					return;
				}
				// Called outside the try, so an exception thrown by the listener is not also
				// reported to it as a failed connection.
				httpTaskListener.onSuccess(body);
			}
		}).start();
	}

	@Override
	public void cancel() {
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}
}
