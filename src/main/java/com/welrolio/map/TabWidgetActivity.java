/*
 * Main screen: four radio buttons drive a tab host whose tabs each run an activity named by a
 * string resource. onCreate starts statistics, wraps the download service singleton in a dynamic
 * proxy and renames an old offline map folder. It then builds the intents, radios and tabs, in
 * that order. A checked radio selects the tab with the matching tag, and setinit repaints all four
 * buttons. Back opens an exit confirmation, and onDestroy pauses downloads both through the proxy
 * and on the service itself.
 */
package com.welrolio.map;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.weituo.AbsRole;
import com.welrolio.map.weituo.DynamicProxyRole;
import com.welrolio.statistic.Statistic;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class TabWidgetActivity extends TabActivity  implements CompoundButton.OnCheckedChangeListener{
	
	private Intent mapIntent;
	
	private Intent searchIntent;
	private Intent directionsInfoIntent;
	private Intent bookmarksInfoIntent;
	private DownLoadService downLoadService;
	/**
	 * Handler that receives every call made on role.
	 */
	private InvocationHandler dynamicProxy;
	/**
	 * Proxy over downLoadService; interface calls on it are routed through dynamicProxy.
	 */
	private AbsRole role;
	private TabHost mHost;
	RadioButton radio_button0;
	RadioButton radio_button1;
	RadioButton radio_button2;
	RadioButton radio_button3;
	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(this.getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
	}

	@Override
	protected void onDestroy() {
		// The pause goes through the proxy handler first, and then the service is paused directly;
		// Statistic.end closes the session opened by Statistic.start in onCreate.
		role.pause();
		Statistic.end();
		downLoadService.pause();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		Statistic.start(this);
		downLoadService = DownLoadService.instance();
		dynamicProxy = new DynamicProxyRole(downLoadService);
		Class<?> classType = downLoadService.getClass();
		// The proxy implements only the interfaces DownLoadService directly declares, so the cast
		// to AbsRole succeeds only if AbsRole is among them; otherwise it throws
		// ClassCastException.
		role = (AbsRole) Proxy.newProxyInstance(classType.getClassLoader(),
				classType.getInterfaces(), dynamicProxy);
		// Move the old offline map directory to its new name
		File oldfilePathFile = new File(Environment
				.getExternalStorageDirectory()
				+ "/rmaps");
		// The check runs on every launch, but once the folder has been renamed the old path no
		// longer exists, so later launches skip the rename.
		if (oldfilePathFile.exists())
			oldfilePathFile.renameTo(new File(Environment
					.getExternalStorageDirectory()
					+ "/welrolio_offline_map"));
		mapIntent = new Intent(getResources().getString(R.string.mapactivity));
		searchIntent = new Intent(getResources().getString(R.string.searchActivity));
		directionsInfoIntent = new Intent(getResources().getString(R.string.directionsActivity));
		bookmarksInfoIntent = new Intent(getResources().getString(R.string.bookmarksActivity));
		// setupIntent must come before any tab switch, since onCheckedChanged uses mHost; setinit
		// then paints the buttons to match their starting checked state.
		initRadios();
		setupIntent();
		setinit();
	}
	private void initRadios() {
		radio_button0 = (RadioButton)findViewById(R.id.radio_button0);
		radio_button0.setOnCheckedChangeListener(this);
		radio_button1 = (RadioButton)findViewById(R.id.radio_button1);
		radio_button1.setOnCheckedChangeListener(this);
		radio_button2 = (RadioButton)findViewById(R.id.radio_button2);
		radio_button2.setOnCheckedChangeListener(this);
		radio_button3 = (RadioButton)findViewById(R.id.radio_button3);
		radio_button3.setOnCheckedChangeListener(this);
	}
	/**
	 * A checked button shows its "2" icon variant with black text, and an unchecked one shows the
	 * plain icon with white text. For example, with radio_button1 checked it gets nav_sch2 in
	 * black, while the other three get nav_map, luxian and nav_bookmark in white.
	 */
	public void setinit(){
		if(radio_button0.isChecked()){
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.nav_map2), null, null);
			radio_button0.setTextColor(this.getResources().getColor(R.color.black));
	   	}else{
	   		radio_button0.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.nav_map), null, null);
	   		radio_button0.setTextColor(this.getResources().getColor(R.color.white));
	   	}
		if(radio_button1.isChecked()){
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.nav_sch2), null, null);
			radio_button1.setTextColor(this.getResources().getColor(R.color.black));
	   	}else{
	   		radio_button1.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.nav_sch), null, null);
	   		radio_button1.setTextColor(this.getResources().getColor(R.color.white));
	   	}
		if(radio_button2.isChecked()){
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.luxian2), null, null);
			radio_button2.setTextColor(this.getResources().getColor(R.color.black));
	   	}else{
	   		radio_button2.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.luxian), null, null);
	   		radio_button2.setTextColor(this.getResources().getColor(R.color.white));
	   	}
		if(radio_button3.isChecked()){
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.nav_bookmark2), null, null);
			radio_button3.setTextColor(this.getResources().getColor(R.color.black));
	   	}else{
	   		radio_button3.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
	        		.getDrawable(R.drawable.nav_bookmark), null, null);
	   		radio_button3.setTextColor(this.getResources().getColor(R.color.white));
	   	}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so leaving needs the dialog's positive button; the negative
		// button only dismisses it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	public void quit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要退出软件？");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish closes the tab activity, which leads to onDestroy and its
						// download pause.
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This fires both for the button losing the check and for the one gaining it; only the
		// gaining one switches tabs, but both calls repaint. The tags here must match those given
		// in setupIntent.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.radio_button0:
					mHost.setCurrentTabByTag("tab_test1");					
					break;
				case R.id.radio_button1:
					mHost.setCurrentTabByTag("tab_test2");	
					break;
				case R.id.radio_button2:
					mHost.setCurrentTabByTag("tab_test3");	
					break;
				case R.id.radio_button3:
					mHost.setCurrentTabByTag("tab_test4");	
					break;
			}
		}
		setinit();
	}
	 private void setupIntent() { 
		 mHost = this.getTabHost(); 
		 // Tags tab_test1 to tab_test4 pair with radio_button0 to radio_button3 in
		 // onCheckedChanged.
		 mHost.addTab(buildTabSpec("tab_test1", R.string.map_show, R.drawable.nav_map,mapIntent)); 
		 mHost.addTab(buildTabSpec("tab_test2", R.string.search, R.drawable.nav_sch,searchIntent)); 
		 mHost.addTab(buildTabSpec("tab_test3", R.string.directions, R.drawable.luxian,directionsInfoIntent));
		 mHost.addTab(buildTabSpec("tab_test4", R.string.bookmark, R.drawable.nav_bookmark,bookmarksInfoIntent));
	} 
	
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content){
		// Each tab gets its label and icon from resources and runs its intent's activity as
		// content.
		return this.mHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon)).setContent(content);
	 }
}
