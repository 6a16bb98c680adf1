package cn.solvodor.weather.utils;

import android.content.Context;

import cn.solvodor.weather.R;
import cn.solvodor.weather.SettingsFragment;
import cn.solvodor.weather.common.Constants;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Region names keep their apostrophes as "&#39;" so the region data's SQL needs no quoting.
	 */
	public static String replaceSymbol(String str) {
		return str == null ? null : str.replace("&#39;", "'");
	}

	/**
	 * The temperature unit chosen in the settings, Celsius until one is chosen.
	 */
	public static String getTempUnit(Context context) {
		// The unit is stored as its display text, so it is compared with the string resources
		// rather than with a code.
		return PreferenceUtil.getValue(context, Constants.PREFERENCE_TAG,
				SettingsFragment.KEY_TEMP_UNIT, context.getString(R.string.sheshidu));
	}

	/**
	 * A stored Celsius value in the chosen temperature unit, rounded, with the unit's sign when
	 * withSign is set; a value that is not a number is returned as it is.
	 */
	public static String getDegreeFormat(Context context, String celsius, boolean withSign) {
		String unit = getTempUnit(context);
		double degree;
		try {
			degree = Double.parseDouble(celsius);
		} catch (Exception e) {
			// Null or non-numeric text, such as the unknown string, comes back unchanged.
			return celsius;
		}
		// Only the Fahrenheit text converts; any other stored unit leaves the value as Celsius.
		if (unit.equals(context.getString(R.string.huashidu))) {
			// 20 gives 20 * 9 / 5 + 32 = 68; -3.5 gives 25.7, shown as 26.
			degree = degree * 9 / 5 + 32;
		}
		// Math.round rounds halves up: 25.5 gives 26 and -0.5 gives 0.
		return Math.round(degree) + (withSign ? unit : "");
	}
}
