/*
 * Lists every cached route row of direction.db, newest first as JSONDBHelper.query() orders them,
 * and reopens a tapped one on the bus or driving screen. The adapter, the click handler and
 * onResume all share the bookmarks field. onResume replaces that list and then notifies the
 * adapter, so the rows shown and the positions clicked always come from the same list.
 */
package com.welrolio.map;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.map.db.JSONDBHelper;
import com.welrolio.statistic.Statistic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏 (the fourth tab): the routes bookmarked on the bus and driving screens, newest first. A
 * route reopens on its own screen.
 */
public class BookmarksActivity extends ListActivity
{
	/**
	 * Starts empty, so the list shows no rows until the first onResume. It is replaced rather than
	 * changed, and the adapter reads it through the field on every call.
	 */
	private ArrayList<HashMap<String, Object>> bookmarks = new ArrayList<HashMap<String, Object>>();
	private BookmarkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created here so it exists before onResume first calls notifyDataSetChanged.
		adapter = new BookmarkAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Statistic.callPage(getClass().getName());
		// A bookmark removed on a route screen is gone when this tab shows again.
		bookmarks = new JSONDBHelper(this).query();
		// Must follow the reassignment above: the adapter keeps no copy and re-reads the new list
		// only when told.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Statistic.pageEnd();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		HashMap<String, Object> bookmark = bookmarks.get(position);
		// Only type "BR" opens the bus screen; "R", any other type and a null type all go to the
		// driving screen. Either way the extra is the route JSON that query() put under "JOSN".
		if ("BR".equals(bookmark.get("directiontype"))) {
			startActivity(new Intent("org.osmdroid.BusActivity")
					.putExtra("direct", (String) bookmark.get("JOSN")));
		} else {
			// The driving screen also gets the stored option text, such as 最短时间, under strBusName.
			startActivity(new Intent("com.welrolio.map.bus.DriveActivity")
					.putExtra("drive", (String) bookmark.get("JOSN"))
					.putExtra("strBusName", (String) bookmark.get("strBusName")));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Inside the tab host, back goes to the host, which asks before quitting.
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			// The host's result is returned as this activity's result.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class BookmarkAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;

		BookmarkAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return bookmarks.size();
		}

		@Override
		public Object getItem(int position)
		{
			return bookmarks.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView != null ? convertView : mInflater.inflate(R.layout.bookdirection, null);
			HashMap<String, Object> bookmark = bookmarks.get(position);
			TextView from = (TextView) view.findViewById(R.id.start_book);
			from.setText((String) bookmark.get("from"));
			Integer icon = (Integer) bookmark.get("ItemImage");
			// Rows of a type other than "BR" or "R" have no "ItemImage", and 0 here means no left
			// drawable.
			from.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0, 0, 0);
			((TextView) view.findViewById(R.id.end_book)).setText((String) bookmark.get("to"));
			((TextView) view.findViewById(R.id.time_book)).setText(Html.fromHtml(bookmark.get("strBusName")
					+ " " + bookmark.get("summary")));
			return view;
		}
	}
}
