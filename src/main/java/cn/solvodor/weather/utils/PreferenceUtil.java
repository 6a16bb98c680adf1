package cn.solvodor.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named preferences file.
 */
public class PreferenceUtil {

	/**
	 * name is the preferences file and is private to the app; a key holding another type makes the
	 * read throw ClassCastException.
	 */
	public static int getValue(Context context, String name, String key, int defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static String getValue(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void saveValue(Context context, String name, String key, int value) {
		// commit writes to disk before returning; its result is ignored.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static void saveValue(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Read with MODE_MULTI_PROCESS, so a value written by another thread or process is seen.
	 */
	@SuppressWarnings("deprecation")
	public static boolean getValueForMultithread(Context context, String name, String key,
			boolean defValue) {
		return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
	}

	@SuppressWarnings("deprecation")
	public static void saveValueForMultithread(Context context, String name, String key,
			boolean value) {
		// Written with the same mode as the read above, so another process reading that way sees
		// it.
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean(key, value).commit();
	}
}
