/*
 * A single check box that reads and writes the boolean "location" in the shared preferences file
 * MapActivity names. Each change is saved at once, with no confirm step.
 */
package com.welrolio.map;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welrolio.statistic.Statistic;

/**
 * 设置: whether the map asks for the position again on every location change (the boolean
 * "location" that MapActivity reads).
 */
public class SettingActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("设置");
		setContentView(R.layout.setting_map);
		// This must be the same file name MapActivity reads, or the setting has no effect there.
		final SharedPreferences prefs = getSharedPreferences(MapActivity.PREFS_LOCATION, MODE_PRIVATE);
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox_location);
		// It is unchecked when the key has never been written.
		checkBox.setChecked(prefs.getBoolean("location", false));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously on each toggle, so the value is stored before the
				// user leaves.
				prefs.edit().putBoolean("location", isChecked).commit();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Statistic.callPage(this.getClass().getName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Statistic.pageEnd();
	}

}
