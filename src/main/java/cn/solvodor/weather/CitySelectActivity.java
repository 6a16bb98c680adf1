package cn.solvodor.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.db.DBFactory;
import cn.solvodor.weather.db.Dao;
import cn.solvodor.weather.pojo.CountryRegion;
import cn.solvodor.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker: a country, then one of its states, then one of its cities; the chosen three go
 * to SettingsActivity as "listParce".
 */
public class CitySelectActivity extends Activity implements AdapterView.OnItemClickListener {

	private Dao mDao;
	private TextView mNavTxt;
	private ListView mListView;
	private List<CountryRegion> mChoices;
	private ArrayList<CountryRegion> mChosen = new ArrayList<CountryRegion>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select);
		mNavTxt = findViewById(R.id.city_nav);
		mListView = findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mDao = DBFactory.getInstance(this);
		showChoices(mDao.getCountryList());
	}

	/**
	 * Shows the given list and, above it, the titles chosen so far joined by " > ", e.g. a country
	 * and a state as "country > state".
	 */
	private void showChoices(List<CountryRegion> choices) {
		mChoices = choices;
		List<String> titles = new ArrayList<String>();
		for (CountryRegion each : choices) {
			titles.add(StringUtil.replaceSymbol(each.getTitle()));
		}
		mListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, titles));
		List<String> path = new ArrayList<String>();
		for (CountryRegion each : mChosen) {
			path.add(StringUtil.replaceSymbol(each.getTitle()));
		}
		mNavTxt.setText(TextUtils.join(" > ", path));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the list now shown; each click adds one level to mChosen, so after a
		// city it holds country, state and city in that order.
		CountryRegion chosen = mChoices.get(position);
		mChosen.add(chosen);
		// With an English locale the lists sort by the English name, otherwise by the local one.
		String sortColumn = Constants.IS_EN ? "name_en" : "name";
		// Level 1 leads to the country's states and level 2 to the state's cities; any other level
		// is a city and ends the picking.
		if (chosen.getRegionLevel() == 1) {
			showChoices(mDao.getStateList(chosen.getCountryCode(), sortColumn));
		} else if (chosen.getRegionLevel() == 2) {
			showChoices(mDao.getCityList(chosen.getStateCode(), sortColumn));
		} else {
			Intent intent = new Intent(this, SettingsActivity.class);
			// An existing SettingsActivity in the task is reused and the activities above it are
			// removed, so the picker does not stay on the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putParcelableArrayListExtra("listParce", mChosen);
			startActivity(intent);
			finish();
		}
	}
}
