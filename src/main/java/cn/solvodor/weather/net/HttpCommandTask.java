package cn.solvodor.weather.net;

import android.content.Context;
import android.content.Intent;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.receiver.CommandReceiver;
import cn.solvodor.weather.utils.PreferenceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpCommandTask implements HttpTask {

	public static HttpTaskListener mListener;
	private Context mContext;
	private ExecutorService mExecutor;
	private static HttpCommandTask sInstance;

	public static HttpCommandTask getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpCommandTask(context);
		}
		return sInstance;
	}

	public HttpCommandTask(Context context) {
		mContext = context;
		mExecutor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void request(final String url, HttpTaskListener httpTaskListener) {
		if (httpTaskListener == null) {
			throw new RuntimeException("httpTaskListener not is null");
		}
		mListener = httpTaskListener;
		mExecutor.submit(getRunnable(url, httpTaskListener));
	}

	@Override
	public void cancel() {

	}

	private Runnable getRunnable(final String url, final HttpTaskListener listener) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					long timeOut = Constants.CONNECT_TIMEOUT * 1000;
					long begin = System.currentTimeMillis();
					sendCommand(Constants.CMD_INTERNET_REQUEST, url);
					while (System.currentTimeMillis() - begin < timeOut) {
						try {
							if (!getIsWaitingRep(mContext)
									&& listener != null) {
								listener.onSuccess(CommandReceiver.respondString);
								return;
							} else {
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					setIsWaitingRep(mContext, false);
				}
				if (listener != null) {
					// 超时没收到数据。
					listener
							.onException(HttpFactory.CODE_CONNECT_TIMEOUT);
				}
			}
		};
	}

	private void sendCommand(int cmd, String data) {
		// 设置正在等待广播回来的标志位true 默认值false
		setIsWaitingRep(mContext, true);
		Context c = mContext.getApplicationContext();
		Intent i = new Intent(Constants.ACTION_SYNC);
		i.putExtra("cmd", cmd);
		i.putExtra("data", data);
		c.sendBroadcast(i);
	}

	public static boolean getIsWaitingRep(Context context) {
		return PreferenceUtil.getValueForMultithread(context,
				Constants.PREFERENCE_TAG, "request_sync", false);
	}

	public static void setIsWaitingRep(Context context, boolean isWaiting) {
		PreferenceUtil.saveValueForMultithread(context,
				Constants.PREFERENCE_TAG, "request_sync", isWaiting);
	}

}
