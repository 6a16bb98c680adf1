package cn.solvodor.weather.common;

public class Constants {

	public final static int CONNECT_TIMEOUT = 30;
	public final static String PREFERENCE_TAG = "IndroidWeatherConfig";
	public static boolean IS_EN = false;

	public final static String ACTION_DEVICE_MANAGER = "cn.solvodor.action.devicemanager";
	public final static String ACTION_SYNC = "cn.solvodor.action.sync";
	public final static String ACTION_WEATHER = "cn.solvodor.action.weather";
	public final static String ACTION_CALL_LOG = "cn.solvodor.action.calllog";

	public static final int CMD_INTERNET_REQUEST = 1;
	public static final int CMD_LOCK_SCREEN = 2;
	public static final int CMD_BUILD_CONNECTION = 3;
	public static final int CMD_UNSOL_RESPONSE = 4;
	public static final int CMD_SYNC_CALL_LOG = 5;

}
