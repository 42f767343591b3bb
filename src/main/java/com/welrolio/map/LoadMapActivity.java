/*
 * Searches for map packages by city name and queues the chosen ones for download. A search can
 * start from the go button, from the Enter key in the search field, or from tapping one of the
 * preset TextViews wired in setText. Each of these calls setLoad, which runs SearchTask in the
 * background. SearchTask turns the results into listResponse and replaces the preset scroll view
 * with a checkbox list backed by MyAdapter. The footer button writes each checked result that is
 * not already in the downloadList table, then pauses DownLoadService and opens the downloader
 * activity. listResponse and the adapter's isSelected map are the state that the click listeners,
 * the footer button and the adapter share.
 */
package com.welrolio.map;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.db.DBHelper;
import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.download.FileService;
import com.welrolio.map.setting.DownloadContentList;
import com.welrolio.map.setting.MapDate;
import com.welrolio.map.types.DownLoadContent;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.utils.ProgressDialogUtil;
import com.welrolio.statistic.Statistic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the key listener for the search field (Enter key) and as the click listener for
 * button_go and every preset TextView.
 */
public class LoadMapActivity extends ListActivity implements View.OnKeyListener,
		View.OnClickListener {
	private LinearLayout loadingView;
	private EditText editText;
	private DBHelper helper;
	/**
	 * Holds the results of the latest search and is set in onPostExecute. Its indexes match list
	 * positions and the keys of adapter.isSelected.
	 */
	private List<DownLoadContent> listResponse;
	ScrollView scrollview_load;
	LinearLayout fiLayout;
	Button buttonState;
	private ImageButton button_go;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * A new dialog is created in onPreExecute for each search and dismissed in onPostExecute.
	 */
	private ProgressDialogUtil prog_dlg_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle("地图包搜索");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.httpload);
		loadingView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loading, null);
		editText = (EditText) findViewById(R.id.input_search_query);
		button_go = (ImageButton) findViewById(R.id.button_go);
		helper = new DBHelper(this);
		button_go.setOnClickListener(this);
		editText.setOnKeyListener(this);
		listView = getListView();
		// The footer is added here while the adapter is set only later in onPostExecute. Older
		// ListView versions require footers to be added before an adapter is set. It is not
		// selectable: only its button acts.
		listView.addFooterView(loadingView, null, false);
		setText();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Rows are recycled, so the checked state is kept in isSelected by position rather than
		// only in the row's CheckBox; getView restores it from there.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cBox.toggle();
				adapter.isSelected.put(position, holder.cBox.isChecked());
			}
		});
		loadingView.findViewById(R.id.button_sreach_load).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = 0;
						// Every result is walked by its position, on screen or not; the adapter
						// keeps each position's checked state.
						for (int i = 0; i < listResponse.size(); i++) {
							// A position missing from isSelected would unbox null here. Every
							// position is present because init fills one entry per result.
							if (adapter.isSelected.get(i)) {
								ContentValues values = new ContentValues();
								// For each checked result, the whole downloadList table is read
								// again. Column 15 of every row is compared with the result's page
								// name, and any match marks the result as already queued, so it is
								// skipped.
								SQLiteDatabase db = helper.query();
								Cursor cursor = db
										.query("downloadList", null,
												null, null, null, null, null);
								boolean isNew = true;
								if (cursor != null) {
									int numRows = cursor.getCount();
									cursor.moveToFirst();
									for (int j = 0; j < numRows; j++) {
										String pageName = cursor.getString(15);
										if (pageName.equals(listResponse.get(i)
												.getPageName())) {
											isNew = false;
										}
										cursor.moveToNext();
									}
								}
								if (isNew) {
									// num counts only newly inserted rows. If it stays 0, the
									// screen stays as it is.
									num++;
									values.put(
											"cityId",
											Integer.parseInt(listResponse
													.get(i).getCityId()));
									values.put(
											"provinceId",
											Integer.parseInt(listResponse
													.get(i).getProvinceId()));
									values.put("cityName", listResponse
											.get(i).getCityName());
									values.put("provinceName",
											listResponse.get(i)
													.getProvinceName());

									// Bounds arrive as "minlon,minlat,maxlon,maxlat" and are read
									// by fixed index. For example, "116.0,39.5,117.0,40.5" gives
									// minlongitude 116.0 and maxlatitude 40.5. Fewer than four
									// parts throws ArrayIndexOutOfBoundsException, and a
									// non-numeric part throws NumberFormatException.
									String[] bounds = listResponse.get(i)
											.getBounds().split(",");
									double minlongitude = Double
											.parseDouble(bounds[0]);
									double minlatitude = Double
											.parseDouble(bounds[1]);
									double maxlongitude = Double
											.parseDouble(bounds[2]);
									double maxlatitude = Double
											.parseDouble(bounds[3]);
									values.put("minlongitude",
											minlongitude);
									values.put("minlatitude",
											minlatitude);
									values.put("maxlongitude",
											maxlongitude);
									values.put("maxlatitude",
											maxlatitude);

									// The center arrives as "lon,lat". For example, "116.4,39.9"
									// stores centerlongitude 116.4 and centerlatitude 39.9.
									String[] center = listResponse.get(i)
											.getCenter().split(",");
									double centerlongitude = Double
											.parseDouble(center[0]);
									double centerlatitude = Double
											.parseDouble(center[1]);
									values.put("centerlongitude",
											centerlongitude);
									values.put("centerlatitude",
											centerlatitude);

									values.put("minzoom", Integer
											.parseInt(listResponse.get(i)
													.getMinzoom()));
									values.put("maxzoom", Integer
											.parseInt(listResponse.get(i)
													.getMaxzoom()));

									values.put("filesize", Integer
											.parseInt(listResponse.get(i)
													.getFilesize()));
									String url = listResponse.get(i)
											.getDownloadUrl();
									values.put("url", url);
									values.put("finish", listResponse
											.get(i).getFinish());
									// The stored page name is the text after the last slash of the
									// URL, so ".../a/110000.sqlite" gives "110000.sqlite". If the
									// URL has no slash, lastIndexOf returns -1 and the whole URL
									// is used.
									String pageName = url.substring(
											url.lastIndexOf('/') + 1);
									values.put("pageName", pageName);

									values.put("type",
											listResponse.get(i).getType());
									// The URL is recorded with two zero values. For any page name
									// other than "-1_-1.sqlite", setAllState runs before
									// updateState marks this URL as DOWNLOADING.
									FileService fileService = new FileService(
											LoadMapActivity.this);
									fileService.save(url, 0, 0);
									if (!pageName.equals("-1_-1.sqlite")) {
										fileService.setAllState();
										fileService.updateState(url, DownLoadService.DOWNLOADING);
									}
									// The row is inserted while db is still open; the cursor and
									// db are closed only after the insert.
									helper.insert(values);
									cursor.close();
									db.close();
								} else {
									cursor.close();
									db.close();
								}
							}
						}
						// This runs only when at least one new row was written. The service is
						// paused, the helper is closed, the list is emptied, and the downloader
						// activity is started by its action string before this activity finishes.
						if (num > 0) {
							DownLoadService dls = DownLoadService.instance();
							dls.pause();
							helper.close();
							listResponse.clear();
							adapter.notifyDataSetChanged();

							Intent intentLoad = new Intent(
									"com.welrolio.map.download.MulThreadDownloader");
							startActivity(intentLoad);
							finish();
						}
					}
				});
	}

	/**
	 * Shows the preset scroll view and hides the result list. It also registers this activity as
	 * the click listener of each preset TextView, so tapping one searches for its own text.
	 */
	public void setText() {
		scrollview_load = (ScrollView) findViewById(R.id.scrollview_load);
		fiLayout = (LinearLayout) findViewById(R.id.linear_list);
		scrollview_load.setVisibility(View.VISIBLE);
		fiLayout.setVisibility(View.GONE);
		findViewById(R.id.textView_002).setOnClickListener(this);
		findViewById(R.id.textView_003).setOnClickListener(this);
		findViewById(R.id.textView_004).setOnClickListener(this);
		findViewById(R.id.textView_005).setOnClickListener(this);
		findViewById(R.id.textView_007).setOnClickListener(this);
		findViewById(R.id.textView_008).setOnClickListener(this);
		findViewById(R.id.textView_009).setOnClickListener(this);
		findViewById(R.id.textView_0010).setOnClickListener(this);
		findViewById(R.id.textView_0013).setOnClickListener(this);
		findViewById(R.id.textView_0014).setOnClickListener(this);
		findViewById(R.id.textView_0015).setOnClickListener(this);
		findViewById(R.id.textView_0016).setOnClickListener(this);
		findViewById(R.id.textView_0017).setOnClickListener(this);
		findViewById(R.id.textView_0020).setOnClickListener(this);
		findViewById(R.id.textView_0021).setOnClickListener(this);
		findViewById(R.id.textView_0022).setOnClickListener(this);
		findViewById(R.id.textView_0023).setOnClickListener(this);
		findViewById(R.id.textView_0024).setOnClickListener(this);
		findViewById(R.id.textView_0025).setOnClickListener(this);
		findViewById(R.id.textView_0026).setOnClickListener(this);
		findViewById(R.id.textView_0027).setOnClickListener(this);
		findViewById(R.id.textView_0028).setOnClickListener(this);
		findViewById(R.id.textView_0031).setOnClickListener(this);
		findViewById(R.id.textView_0032).setOnClickListener(this);
		findViewById(R.id.textView_0033).setOnClickListener(this);
		findViewById(R.id.textView_0034).setOnClickListener(this);
		findViewById(R.id.textView_0035).setOnClickListener(this);
		findViewById(R.id.textView_0036).setOnClickListener(this);
		findViewById(R.id.textView_0037).setOnClickListener(this);
		findViewById(R.id.textView_0038).setOnClickListener(this);
		findViewById(R.id.textView_0039).setOnClickListener(this);
		findViewById(R.id.textView_0146).setOnClickListener(this);
		findViewById(R.id.textView_0147).setOnClickListener(this);
		findViewById(R.id.textView_0148).setOnClickListener(this);
		findViewById(R.id.textView_0149).setOnClickListener(this);
		findViewById(R.id.textView_0041).setOnClickListener(this);
		findViewById(R.id.textView_0042).setOnClickListener(this);
		findViewById(R.id.textView_0043).setOnClickListener(this);
		findViewById(R.id.textView_0044).setOnClickListener(this);
		findViewById(R.id.textView_0045).setOnClickListener(this);
		findViewById(R.id.textView_0046).setOnClickListener(this);
		findViewById(R.id.textView_0047).setOnClickListener(this);
		findViewById(R.id.textView_0048).setOnClickListener(this);
		findViewById(R.id.textView_0049).setOnClickListener(this);
		findViewById(R.id.textView_0050).setOnClickListener(this);
		findViewById(R.id.textView_0051).setOnClickListener(this);
		findViewById(R.id.textView_0052).setOnClickListener(this);
		findViewById(R.id.textView_0053).setOnClickListener(this);
		findViewById(R.id.textView_0054).setOnClickListener(this);
		findViewById(R.id.textView_0056).setOnClickListener(this);
		findViewById(R.id.textView_0057).setOnClickListener(this);
		findViewById(R.id.textView_0058).setOnClickListener(this);
		findViewById(R.id.textView_0059).setOnClickListener(this);
		findViewById(R.id.textView_0060).setOnClickListener(this);
		findViewById(R.id.textView_0061).setOnClickListener(this);
		findViewById(R.id.textView_0062).setOnClickListener(this);
		findViewById(R.id.textView_0063).setOnClickListener(this);
		findViewById(R.id.textView_0064).setOnClickListener(this);
		findViewById(R.id.textView_0068).setOnClickListener(this);
		findViewById(R.id.textView_0069).setOnClickListener(this);
		findViewById(R.id.textView_0070).setOnClickListener(this);
		findViewById(R.id.textView_0071).setOnClickListener(this);
		findViewById(R.id.textView_0072).setOnClickListener(this);
		findViewById(R.id.textView_0073).setOnClickListener(this);
		findViewById(R.id.textView_0074).setOnClickListener(this);
		findViewById(R.id.textView_0075).setOnClickListener(this);
		findViewById(R.id.textView_0078).setOnClickListener(this);
		findViewById(R.id.textView_0079).setOnClickListener(this);
		findViewById(R.id.textView_0081).setOnClickListener(this);
		findViewById(R.id.textView_0082).setOnClickListener(this);
		findViewById(R.id.textView_0083).setOnClickListener(this);
		findViewById(R.id.textView_0084).setOnClickListener(this);
		findViewById(R.id.textView_0085).setOnClickListener(this);
		findViewById(R.id.textView_0086).setOnClickListener(this);
		findViewById(R.id.textView_0087).setOnClickListener(this);
		findViewById(R.id.textView_0089).setOnClickListener(this);
		findViewById(R.id.textView_0090).setOnClickListener(this);
		findViewById(R.id.textView_0091).setOnClickListener(this);
		findViewById(R.id.textView_00100).setOnClickListener(this);
		findViewById(R.id.textView_00101).setOnClickListener(this);
		findViewById(R.id.textView_00102).setOnClickListener(this);
		findViewById(R.id.textView_00103).setOnClickListener(this);
		findViewById(R.id.textView_00104).setOnClickListener(this);
		findViewById(R.id.textView_00106).setOnClickListener(this);
		findViewById(R.id.textView_00107).setOnClickListener(this);
		findViewById(R.id.textView_00108).setOnClickListener(this);
		findViewById(R.id.textView_00109).setOnClickListener(this);
		findViewById(R.id.textView_00111).setOnClickListener(this);
		findViewById(R.id.textView_00112).setOnClickListener(this);
		findViewById(R.id.textView_00113).setOnClickListener(this);
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Acts only on the Enter key's ACTION_DOWN, so the matching key-up does not search a second
	 * time. It returns false, so the event is not consumed.
	 */
	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Spaces and newlines are removed anywhere in the text, not only at the ends. For
				// example, "Bei jing\n" becomes "Beijing".
				String cityName = editText.getText().toString()
						.replace(" ", "").replace("\n", "").trim();
				setLoad(cityName);
			}
			break;
		}
		return false;
	}

	/**
	 * Hides the soft keyboard even when the cleaned name is empty. An empty name starts no search.
	 */
	public void setLoad(String cityName) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		if (!"".equals(cityName)) {
			SearchTask searchTask = new SearchTask();
			searchTask.execute(cityName);
		}
	}

	/**
	 * Statistic.callPage here and Statistic.pageEnd in onPause mark the start and end of each
	 * visible period.
	 */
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

	/**
	 * button_go is an ImageButton, not a TextView, so it is checked first and reads the search
	 * field. Any other TextView click searches that view's own text.
	 */
	public void onClick(View v) {
		if (v == button_go) {
			String cityName = editText.getText().toString()
					.replace(" ", "").replace("\n", "").trim();
			setLoad(cityName);
		} else if (v instanceof TextView) {
			TextView textView = (TextView) v;
			String cityName = textView.getText().toString().replace(" ", "")
					.replace("\n", "").trim();
			setLoad(cityName);
		}
	}

	/**
	 * Only the first Back press (repeat count 0) pauses the download service, opens the downloader
	 * activity and finishes this one. The method still returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			DownLoadService dls = DownLoadService.instance();
			dls.pause();
			Intent intentLoad = new Intent(
					"com.welrolio.map.download.MulThreadDownloader");
			startActivity(intentLoad);
			finish();
		}
		return false;
	}

	/**
	 * Reads the outer listResponse directly. It must be constructed only after listResponse is
	 * set, because init iterates over it.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Maps each list position to its checked state. The item click listener and the footer
		 * button both read and write it.
		 */
		public Map<Integer, Boolean> isSelected;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			init();
		}

		/**
		 * Every position starts as true, so all results are preselected. The footer button queues
		 * all of them unless the user unchecks some.
		 */
		private void init() {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < listResponse.size(); i++) {
				isSelected.put(i, true);
			}
		}

		/**
		 * A null listResponse counts as zero rows.
		 */
		public int getCount() {
			return ((listResponse == null) ? 0 : listResponse.size());
		}

		public Object getItem(int position) {
			return ((listResponse == null) ? null : listResponse.get(position));
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * 重写getView()方法进行填充
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a row only when there is no view to recycle, and keeps its views in a
			// ViewHolder tag. The text and checkbox are reset on every bind, so a recycled row
			// never shows another position's state.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.checkbox, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.cBox = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DownLoadContent content = listResponse.get(position);
			holder.title.setText(content.getCityName());
			holder.title.setTextColor(getResources().getColor(R.drawable.white));
			holder.cBox.setChecked(isSelected.get(position));
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView title;
		public CheckBox cBox;
	}

	/**
	 * Takes the cleaned city name as its single parameter and produces the raw MapDate results.
	 */
	private class SearchTask extends AsyncTask<String, Void, List<MapDate>> {
		/**
		 * Carries an exception from doInBackground to onPostExecute, which reports it when the
		 * result is null.
		 */
		private Exception mReason = null;

		@Override
		public void onPreExecute() {
			prog_dlg_ = new ProgressDialogUtil(LoadMapActivity.this);
			prog_dlg_.showProgressDialog(LoadMapActivity.this.getResources()
					.getString(R.string.download));
		}

		@Override
		public List<MapDate> doInBackground(String... params) {
			// Stays null if addDownLoadContente throws, which is the signal onPostExecute checks.
			List<MapDate> dates = null;
			MapApplication application = ((MapApplication) getApplication());
			try {
				dates = application.getWelroLioMap().addDownLoadContente(params[0],
						LoadMapActivity.this);
			} catch (Exception e) {
				mReason = e;
			}
			return dates;
		}

		@Override
		public void onPostExecute(List<MapDate> dates) {
			prog_dlg_.dismissProgressDialog();
			// Each pass of the loop overwrites type, so only the getQuery value of the last item
			// not named "-1_-1.sqlite" counts. For example, results A (query 0) and then B (query
			// 2) leave type 2, and no list is shown. If every page name is "-1_-1.sqlite", type
			// stays 0.
			int type = 0;
			if (dates != null) {
				DownloadContentList dl = new DownloadContentList(dates,
						LoadMapActivity.this);
				listResponse = dl.getList();
				Iterator<DownLoadContent> iterator = listResponse.iterator();
				if (listResponse.size() > 0) {
					while (iterator.hasNext()) {
						DownLoadContent loadContent = iterator.next();
						if (!loadContent.getPageName().equals("-1_-1.sqlite")) {
							type = helper.getQuery(loadContent.getPageName());
						}
					}
					// When type is above 0, the results are kept in listResponse but no list,
					// title change or message appears.
					if (type <= 0 && listResponse.size() > 0) {
						setTitle("搜索结果");
						scrollview_load.setVisibility(View.GONE);
						fiLayout.setVisibility(View.VISIBLE);
						adapter = new MyAdapter(LoadMapActivity.this);
						setListAdapter(adapter);
					}
				} else {
					// Reached when the search succeeded but produced no entries.
					Toast.makeText(LoadMapActivity.this, "无法搜索到结果或该地图包已经在下载列表！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A null result means the background call threw, and mReason holds that exception.
				NotificationsUtil.ToastReasonForFailure(LoadMapActivity.this,
						mReason);
			}
		}
	}
}
