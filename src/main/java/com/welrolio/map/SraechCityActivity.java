/*
 * Searches the bundled city list by name on every edit and shows the matches. The list found and
 * the adapter are filled together, so a tapped row's position picks the matching City. The choice
 * goes through SqliteActivity.choose with this page's broadcast action.
 */
package com.welrolio.map;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welrolio.map.setting.City;
import com.welrolio.statistic.Statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * Page "fb" of TabCityActivity: finds cities of the bundled city list by the name typed. A
 * chosen city is recorded as recent and sent back to the directions screen.
 */
public class SraechCityActivity extends ListActivity
{
	private final String ACTION_CITY_SEARCH = "com.forrest.action.citySearch";
	/**
	 * Kept in step with the adapter's rows, so index n in each is the same city.
	 */
	private final List<City> found = new ArrayList<City>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sraechcity);
		adapter = new ArrayAdapter<String>(this, R.layout.list_city, R.id.text_city);
		setListAdapter(adapter);
		((EditText) findViewById(R.id.editSraechCity)).addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change with the trimmed text; "  " becomes "" and just clears the
				// list.
				search(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	private void search(String name)
	{
		// Both are cleared together so their positions stay aligned.
		found.clear();
		adapter.clear();
		// An empty query shows nothing instead of the whole table.
		if (name.length() > 0) {
			SQLiteDatabase db = SqliteActivity.openCityList(this);
			// A LIKE with % on both sides matches the text anywhere in the name. The order is the
			// same as in the province list; a typed % or _ also acts as a wildcard.
			Cursor c = db.rawQuery("select name, code, postcode, first_letter, province, province_order,"
					+ " city_order from city where name like ? order by province_order, city_order",
					new String[] { "%" + name + "%" });
			while (c.moveToNext()) {
				City city = SqliteActivity.city(c);
				found.add(city);
				adapter.add(city.getName());
			}
			c.close();
			// The database is opened and closed on each keystroke, and no handle is kept between
			// searches.
			db.close();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Records the city as recent, broadcasts it and finishes, just as a tap in the province
		// list does.
		SqliteActivity.choose(this, found.get(position), ACTION_CITY_SEARCH);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Statistic.callPage(getClass().getName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Statistic.pageEnd();
	}
}
