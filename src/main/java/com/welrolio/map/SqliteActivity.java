package com.welrolio.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.welrolio.map.db.DBCityHelper;
import com.welrolio.map.listAdapter.ClearExpandableListAdapter;
import com.welrolio.map.setting.City;
import com.welrolio.map.setting.GroupInfo;
import com.welrolio.statistic.Statistic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Page "ms" of TabCityActivity: the provinces and their cities from the bundled city list
 * (R.raw.db). A chosen city is recorded as recent and sent back to the directions screen.
 */
public class SqliteActivity extends Activity
{
	private final String ACTION_CITY_NAME = "com.forrest.action.cityName";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		final List<GroupInfo> groups = new ArrayList<GroupInfo>();
		SQLiteDatabase db = openCityList(this);
		Cursor c = db.rawQuery("select name, code, postcode, first_letter, province, province_order,"
				+ " city_order from city order by province_order, city_order", null);
		List<City> cities = null;
		String province = null;
		while (c.moveToNext()) {
			if (!c.getString(4).equals(province)) {
				province = c.getString(4);
				cities = new ArrayList<City>();
				groups.add(new GroupInfo(province, cities));
			}
			cities.add(city(c));
		}
		c.close();
		db.close();
		ExpandableListView list = (ExpandableListView) findViewById(R.id.citylist);
		list.setAdapter(new ClearExpandableListAdapter(this, groups));
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				choose(SqliteActivity.this, (City) groups.get(groupPosition).getChild(childPosition),
						ACTION_CITY_NAME);
				return true;
			}
		});
	}

	/**
	 * Opens the bundled city list, copied out of the package on first use. Each row holds a
	 * city's name, code, postcode, first letter, province and the order of both.
	 */
	static SQLiteDatabase openCityList(Context context)
	{
		File file = context.getDatabasePath("citylist.db");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream in = context.getResources().openRawResource(R.raw.db);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				file.delete();
				throw new IllegalStateException(e);
			}
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	static City city(Cursor c)
	{
		City city = new City();
		city.setName(c.getString(0));
		city.setCode(c.getString(1));
		city.setPostcode(c.getInt(2));
		city.setFirst_letter(c.getString(3));
		city.setProvince_order(c.getInt(5));
		city.setCity_order(c.getInt(6));
		return city;
	}

	/**
	 * Records the city as recent, tells the directions screen which end (from_to of the hosting
	 * TabCityActivity) it is for, and closes the picker.
	 */
	static void choose(Activity picker, City city, String action)
	{
		new DBCityHelper(picker).insert(city.getName(), city.getCode(), city.getPostcode());
		String from_to = picker.getParent().getIntent().getStringExtra("from_to");
		picker.sendBroadcast(new Intent(action).putExtra("from_to", from_to)
				.putExtra("from_to_name", city.getName()));
		picker.finish();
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
