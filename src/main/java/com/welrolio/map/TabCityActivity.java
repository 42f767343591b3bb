/*
 * Hosts three child screens inside one activity group and swaps them into a single container as
 * the user taps one of three tab views. onCreate looks up the views, attaches the click handlers,
 * then shows the first page. Each handler disables its own tab, enables the other two, records the
 * page index in flag and calls viewshow, which clears the container and embeds the chosen child
 * activity's window. Page-view statistics are opened on resume and closed on pause.
 */
package com.welrolio.map;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.welrolio.statistic.Statistic;

public class TabCityActivity extends ActivityGroup {
	/**
	 * Exactly one of these three is disabled at a time, marking the page on screen; a disabled
	 * view ignores clicks, so the current tab can't be selected again.
	 */
	public LinearLayout historyTab, provincesTab, citySearchTab;
	public LinearLayout showview;
	private LinearLayout linearLayout1;
	
	/**
	 * Index of the page on screen, matching the three page constants below; it starts at the first
	 * page.
	 */
	public int flag = 0;
	private static final int HISTORY_PAGE = 0;
	private static final int PROVINCES_PAGE = 1;
	private static final int CITY_SEARCH_PAGE = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citygroup);
		// Must run before btclick and the setEnabled calls, since both dereference the fields it
		// fills.
		functionbutton();
		btclick();
		historyTab.setEnabled(false);
		provincesTab.setEnabled(true);
		citySearchTab.setEnabled(true);
		viewshow(flag);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(this.getClass().getName());
	}

	public void functionbutton() {
		historyTab = (LinearLayout) findViewById(R.id.hotel_seekhotle);
		provincesTab = (LinearLayout) findViewById(R.id.hotel_mysubscribe);
		citySearchTab = (LinearLayout) findViewById(R.id.hotel_lashoufeedback);
		showview = (LinearLayout) findViewById(R.id.viewa);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
	}

	public void btclick() {
		historyTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyTab.setEnabled(false);
				provincesTab.setEnabled(true);
				citySearchTab.setEnabled(true);
				flag = 0;
				viewshow(flag);
			}
		});

		provincesTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyTab.setEnabled(true);
				provincesTab.setEnabled(false);
				citySearchTab.setEnabled(true);
				flag = 1;
				viewshow(flag);
			}
		});
		citySearchTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyTab.setEnabled(true);
				provincesTab.setEnabled(true);
				citySearchTab.setEnabled(false);
				flag = 2;
				viewshow(flag);
			}
		});
	}
	
	public void viewshow(int flag){
		View view;
		switch (flag) {
		case HISTORY_PAGE:
			showview.removeAllViews();
			// The local activity manager keys each child by this id, and the child's decor view is
			// what gets embedded in the container.
			Window window1 = getLocalActivityManager().startActivity("sh", new Intent("com.welrolio.map.bus.HistoryActivity"));
			view = window1.getDecorView();
			showview.addView(view);
			break;
		case PROVINCES_PAGE:
			showview.removeAllViews();
			Window window2 = getLocalActivityManager().startActivity("ms", new Intent("com.welrolio.map.bus.SqliteActivity"));
			view = window2.getDecorView();
			showview.addView(view);
			break;
		case CITY_SEARCH_PAGE:
			showview.removeAllViews();
			Window window3 = getLocalActivityManager().startActivity("fb", new Intent("com.welrolio.map.bus.SraechCityActivity"));
			view = window3.getDecorView();
			showview.addView(view);
			break;
		// Values outside 0 to 2 leave the container as it was.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
}
