/*
 * Lists city names loaded from `DBCityHelper.queryCity()` and lets the user pick one. Picking a
 * city calls `update(name)` and sends an `ACTION_CITY_HISTORY` broadcast carrying the parent's
 * "from_to" value and the chosen name, then closes the screen. It expects a parent activity,
 * because it reads "from_to" through `getParent()`. The adapter and the click handler share
 * `arrayList` and use the list position as its index.
 */
package com.welrolio.map;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.map.db.DBCityHelper;
import com.welrolio.statistic.Statistic;

import java.util.ArrayList;
import java.util.Map;

/**
 *  历史搜索记录
 */
public class HistoryActivity extends ListActivity 
{
	private ListView list_city;
	private final String ACTION_CITY_HISTORY = "com.forrest.action.cityHistory";
	/**
	 * Each map is read by its "name" key, both when drawing rows and on click.
	 */
	ArrayList<Map<String, Object>> arrayList;
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		list_city=getListView();
		
		// Read from the parent's intent, not this activity's. It is `final` so the click listener
		// can capture it.
		final String from_to = getParent().getIntent().getStringExtra("from_to");
		
		final DBCityHelper cityHelper = new DBCityHelper(this);				
		arrayList = cityHelper.queryCity();
		
		CityAdapter adapter=new CityAdapter(this);
		list_city.setAdapter(adapter);		
		
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{						
				// The row position indexes `arrayList` directly. For example, tapping the third
				// row reads `arrayList.get(2)`.
				String name=(String) arrayList.get(position).get("name");				
				cityHelper.update(name);
				
				Intent i = new Intent(ACTION_CITY_HISTORY);
				// Both branches add the same extras. If from_to is null or any other value, the
				// broadcast is still sent, but with no extras.
				if ("from".equalsIgnoreCase(from_to))
				{
					i.putExtra("from_to", from_to);
					i.putExtra("from_to_name", name);
				} 
				else if ("to".equalsIgnoreCase(from_to))
				{
					i.putExtra("from_to", from_to);
					i.putExtra("from_to_name", name);
				}
				sendBroadcast(i);
				
				HistoryActivity.this.finish();	
			}			
		});
	}
			
	class CityAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		
		public CityAdapter(Context context) 
		{
			this.mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() 
		{
			// A null list yields zero rows, so `getView` is never asked to index it.
			return arrayList == null ? 0 : arrayList.size();
		}

		public Object getItem(int position) 
		{
			return arrayList == null ? null : arrayList.get(position);
		}

		public long getItemId(int position) 
		{
			// The position doubles as the id, since the maps carry no separate key.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			
			// A row layout is inflated only when there is no view to recycle. The holder cached in
			// the tag avoids repeating `findViewById`.
			if (convertView == null) 
			{
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.list_city, null);
				holder.title = (TextView) convertView.findViewById(R.id.text_city);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText((String) arrayList.get(position).get("name"));	
	
			return convertView;
		}
	}
		
	/**
	 * Holds the row's text view between recycles of the same row view.
	 */
	public final class ViewHolder 
	{
		public TextView title;
	}
	
	  
    @Override 
    protected void onPause() 
    {
    	super.onPause();
    	
    	// Ends the page timing that `onResume` starts through `Statistic.callPage`.
    	Statistic.pageEnd();
    }

    @Override 
    protected void onResume() 
    {
	    super.onResume();
	    
	    Statistic.callPage(getClass().getName());
    }
}
