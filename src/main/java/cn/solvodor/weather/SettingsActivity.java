package cn.solvodor.weather;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts SettingsFragment (layout settings); the city picker starts it with the chosen list.
 */
public class SettingsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout declares the fragment, so nothing is added here.
		setContentView(R.layout.settings);
	}
}
