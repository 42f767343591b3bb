/*
 * Shows a search result's details from intent extras. A favourite toggle keyed by the place's
 * longitude and latitude is stored through SearchServiceSql. The place can also be passed to the
 * map screen, or to the directions screen as the start or the end. The star icon is re-read from
 * the database after every toggle, so it follows the stored state.
 */
package com.welrolio.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.db.SearchServiceSql;
import com.welrolio.statistic.Statistic;

/**
 * 地点详情: a search result's name, address and phone, with what can be done with the place:
 * show it on the map, keep it as a favourite, and plan a route from or to it.
 */
public class SearchViewActivity extends Activity implements View.OnClickListener
{
	private String title;
	private String address;
	private String phone;
	private double latitude;
	private double longitude;
	private ImageView img_collection;
	private SearchServiceSql searchServiceSql;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("地点详情");
		setContentView(R.layout.searchview);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		address = intent.getStringExtra("address");
		phone = intent.getStringExtra("phone");
		// A missing coordinate becomes 0.0, and that value is then used as the favourite key and
		// sent on to the other screens.
		latitude = intent.getDoubleExtra("latitude", 0.0);
		longitude = intent.getDoubleExtra("longitude", 0.0);
		searchServiceSql = new SearchServiceSql(this);

		((TextView) findViewById(R.id.text_1)).setText(title);
		((TextView) findViewById(R.id.text_2)).setText(address);
		((TextView) findViewById(R.id.text_phone_1)).setText(phone);
		img_collection = (ImageView) findViewById(R.id.img_collection);
		// Needs img_collection and searchServiceSql set first, which is why it comes after both
		// assignments.
		showCollection();
		img_collection.setOnClickListener(this);
		findViewById(R.id.layout_map).setOnClickListener(this);
		findViewById(R.id.layout_start).setOnClickListener(this);
		findViewById(R.id.layout_end).setOnClickListener(this);
	}

	private void showCollection()
	{
		// The lookup uses only the two coordinates, so another place at the same point shows as a
		// favourite too.
		img_collection.setImageResource(searchServiceSql.queryUse(longitude, latitude)
				? R.drawable.bt_collection2 : R.drawable.bt_collection1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.img_collection:
			// The state is queried again on each tap rather than cached, so the toggle acts on
			// what is actually stored.
			if (searchServiceSql.queryUse(longitude, latitude)) {
				searchServiceSql.delete(longitude, latitude);
				Toast.makeText(this, "您已经取消收藏", Toast.LENGTH_LONG).show();
			} else {
				searchServiceSql.save(title, address, phone, latitude, longitude);
				Toast.makeText(this, R.string.bookmarked, Toast.LENGTH_LONG).show();
			}
			// Redraws the icon from the database after the save or delete.
			showCollection();
			break;
		case R.id.layout_map:
			startActivity(new Intent(this, MapSearchActivity.class)
					.putExtra("name", title)
					.putExtra("address", address)
					.putExtra("latitude", latitude)
					.putExtra("longitude", longitude));
			break;
		case R.id.layout_start:
			// The action string comes from a resource. "from_start" tells the directions screen
			// that the from_* extras are filled.
			startActivity(new Intent(getString(R.string.directionsActivity))
					.putExtra("from_start", "from")
					.putExtra("from_title", title)
					.putExtra("from_latitude", latitude)
					.putExtra("from_longitude", longitude));
			break;
		case R.id.layout_end:
			// This mirrors the start case with to_* keys, so the place becomes the route's end.
			startActivity(new Intent(getString(R.string.directionsActivity))
					.putExtra("to_end", "to")
					.putExtra("to_title", title)
					.putExtra("to_latitude", latitude)
					.putExtra("to_longitude", longitude));
			break;
		}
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
