/*
 * Android search screen for points of interest: the user types a place and presses Enter, taps the
 * search button or taps a history entry, and a background SearchTask calls loadPOIs. loadPOIs
 * reads the saved scope ("name") and category ("type") from the PREFS_SEARCH preferences and asks
 * the application's map object for one page of results. Results become maps in pois_map_, which
 * adapter_ shows in ls, while past keywords from DBSerachHelper fill count_list, which MyAdapter
 * shows in ls_lishi. num holds the page to fetch, and a full first page of 10 rows adds the more_
 * footer, whose click works out the next page. The settings dialog writes the scope and category
 * that later searches read, and subclasses supply only the layout.
 */
package com.welrolio.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.db.DBSerachHelper;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.Poi;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.utils.ProgressDialogUtil;
import com.welrolio.statistic.Statistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract so that each subclass picks the layout through getLayoutId; that layout must contain
 * every view ensureUi looks up by id.
 */
public abstract class SearchDateActivity extends Activity implements
		OnKeyListener, OnClickListener, OnItemClickListener {
	private EditText editText = null;
	private ListView ls = null;
	private ListView ls_lishi;
	ImageButton btn_search;
	private Button btn_search_set;
	String message = null;
	private Group<Poi> pois_;
	private Button more_;
	/**
	 * Keyword of the latest background search, copied from the text box in doInBackground.
	 */
	private String k_;
	private ProgressDialogUtil prog_dlg_;
	private Editor pref_all;
	private SharedPreferences mPrefs_sreach;
	/**
	 * Replaced, not refilled, by dbSerachHelper.query(); MyAdapter reads this field on every call,
	 * so a new list shows once notifyDataSetChanged is called.
	 */
	ArrayList<String> count_list;// 定义ListView选择历史列表
	private DBSerachHelper dbSerachHelper;
	private MyAdapter adapter_lishi;
	/**
	 * One map per result row, with keys title, address and phone bound by adapter_ and poi holding
	 * the Poi that onItemClick reads back; rows build up across pages until a new search clears
	 * them.
	 */
	private ArrayList<Map<String, Object>> pois_map_;
	private SimpleAdapter adapter_;

	/**
	 * Created with the activity on the main thread, so a message that loadPOIs sends from
	 * SearchTask's background thread is handled here on the UI thread. what 3 means a nearby
	 * search had no current location; every message also refreshes the results list.
	 */
	private Handler handler_ = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 3) {

				Toast.makeText(SearchDateActivity.this, "无法取得当前位置，暂时不能进行周边搜索",
						Toast.LENGTH_LONG).show();

			}
			adapter_.notifyDataSetChanged();
		}

	};
	/**
	 * Page number passed to loadPOIs; reset to 1 for each new search and raised by the more_
	 * footer.
	 */
	int num = 1;
	/**
	 * Preferences file holding the search scope under name and the category under type.
	 */
	protected static final String PREFS_SEARCH = "com.welrolio.map.searchprefs";
	int err = -1;

	/**
	 * Layout resource set in onCreate; it must hold the views ensureUi finds.
	 */
	public abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		pois_ = new Group<Poi>();
		pois_map_ = new ArrayList<Map<String, Object>>();
		count_list = new ArrayList<String>();

		// ensureUi must run before the hint and listener code below, which uses editText, ls and
		// ls_lishi.
		ensureUi();
		pref_all = getSharedPreferences(PREFS_SEARCH, Activity.MODE_PRIVATE)
				.edit();

		mPrefs_sreach = getSharedPreferences(PREFS_SEARCH,
				Activity.MODE_PRIVATE);
		String name = mPrefs_sreach.getString("name", null);
		String type = mPrefs_sreach.getString("type", null);
		// When neither key is stored yet, the defaults 全国 and 全部 are committed, so setName and
		// loadPOIs find values on later reads.
		if (name == null && type == null) {
			pref_all.putString("name", "全国").putString("type", "全部").commit();
		}
		// Hint follows the scope: 全国 searches everywhere, 周边 searches around the device location.
		if ("全国".equals(name)) {
			editText.setHint("要查询的地点");
		} else if ("周边".equals(name)) {
			editText.setHint("搜索周边的地点");

		}

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.equals("")) {

				} else {// 利用start before count 判断文本发生变化
					// start 0, before 1 and count 0 mean one character was removed at the start,
					// as when backspacing the last character, so the history list is shown again.
					if (start == 0 && before == 1 && count == 0) {
						ls_lishi.setVisibility(View.VISIBLE);

					}
				}

				// Any edit drops the shown results and the more footer, so old rows never sit
				// under a new keyword.
				ls.setVisibility(View.GONE);
				pois_map_.clear();
				ls.removeFooterView(more_);
			}

		});

		dbSerachHelper = new DBSerachHelper(this);
		adapter_lishi = new MyAdapter(this);// 历史记录列表的adapter
		ls_lishi.setAdapter(adapter_lishi);

		// The from keys map in order onto the three TextViews of each poi_search row.
		String[] from = { "title", "address", "phone" };
		adapter_ = new SimpleAdapter(this, pois_map_, R.layout.poi_search,
				from, new int[] { R.id.poi_tt, R.id.poi_addr, R.id.poi_phone });
		ls.setAdapter(adapter_);

	}

	@SuppressWarnings("deprecation")
	public void ensureUi() {
		editText = (EditText) findViewById(R.id.edt_location);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search_set = (Button) findViewById(R.id.btn_search_set);
		// The footer button is created here but attached to ls only when a full page of 10 results
		// arrives.
		more_ = (Button) View.inflate(this, R.layout.more, null);
		more_.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_search_set.setOnClickListener(this);

		ls = (ListView) findViewById(R.id.ls_pm);
		ls.setVisibility(View.GONE);
		ls_lishi = (ListView) findViewById(R.id.ls_pm_lishi);
		editText.setOnKeyListener(this);
		ls.setOnItemClickListener(this);
		ls_lishi.setOnItemClickListener(this);
		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
	}

	/**
	 * Builds the query keyword: the text alone when type is 全部, otherwise the text with the
	 * category appended, e.g. "park" with type "X" gives "parkX". type is read without a null
	 * check; onCreate writes a default when no preferences exist.
	 */
	public String setName(String s) {
		String keyword;
		String type = mPrefs_sreach.getString("type", null);
		if (type.equals("全部")) {
			keyword = s;
		} else {
			keyword = (s + type);
		}
		return keyword;

	}

	/**
	 * Runs on SearchTask's background thread. With scope 全国 it asks for page i nationwide; with 周边
	 * it searches around MapActivity.loc, or, without a location, posts message 3 to handler_ and
	 * returns null. Any other scope also returns null, and exceptions from the map calls pass to
	 * the caller.
	 */
	public Group<Poi> loadPOIs(String s, int i) throws Exception {
		Group<Poi> p = null;
		String name = mPrefs_sreach.getString("name", null);
		MapApplication application = (MapApplication) getApplication();
		if (name.equals("全国")) {
			String keyword = setName(s);
			p = application.getWelroLioMap().addCheAllIn(keyword, i);

		} else if (name.equals("周边")) {
			String keyword = setName(s);
			if (MapActivity.loc != null) {
				GeoCoord geoCoord = new GeoCoord(MapActivity.loc.getLatitude(),
						MapActivity.loc.getLongitude());
				p = application.getWelroLioMap().addCheIn(keyword, i, geoCoord);
			}else {// 获取当前地点失败
				Message msg=new Message();
				msg.what=3;
				handler_.sendMessage(msg);
			}
		}
		return p;

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.earchmenu, menu);
		return true;

	}

	/**
	 * The clear item wipes the stored history through DeleteDataBase and empties the list in
	 * memory so ls_lishi shows nothing at once.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_clear:
			dbSerachHelper.DeleteDataBase();
			count_list.clear();
			adapter_lishi.notifyDataSetChanged();
			break;
		default:
			break;

		}

		return false;
	}

	protected void onStart() {
		super.onStart();

	}

	/**
	 * History is emptied on pause and read again from the database in onResume; the keyboard is
	 * hidden so it does not stay open.
	 */
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
		count_list.clear();
		adapter_lishi.notifyDataSetChanged();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}

	protected void onResume() {
		super.onResume();
		Statistic.callPage(getClass().getName());
		// 读取数据
		count_list = dbSerachHelper.query();
		adapter_lishi.notifyDataSetChanged();
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	protected void onStop() {
		super.onStop();

	}

	/**
	 * Adapter over the outer count_list field, read on every call, so replacing count_list and
	 * then calling notifyDataSetChanged refreshes the history list.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return count_list == null ? 0 : count_list.size();
		}

		@Override
		public Object getItem(int position) {
			return count_list == null ? null : count_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Reuses convertView when the list offers one, inflating list_text only for new rows.
			if (convertView == null) {
				view = View.inflate(context, R.layout.list_text, null);
			} else {
				view = convertView;
			}
			TextView tv = (TextView) view.findViewById(R.id.textView_li);

			String keyword = count_list.get(position);
			tv.setText(keyword);
			return view;
		}

	}

	/**
	 * Runs one search for the current text and page num: a progress dialog in onPreExecute,
	 * loadPOIs in doInBackground, then rows appended in onPostExecute. The activity argument is
	 * not kept; the task works through the outer instance.
	 */
	private class SearchTask extends AsyncTask<String, Void, Group<Poi>> {

		/**
		 * Exception thrown by loadPOIs and shown by onPostExecute; it stays null when loadPOIs
		 * returned null without throwing.
		 */
		private Exception mReason = null;

		public SearchTask(SearchDateActivity activity) {

		}

		@Override
		protected void onPreExecute() {
			prog_dlg_ = new ProgressDialogUtil(SearchDateActivity.this);
			prog_dlg_.showProgressDialog(getResources().getString(
					R.string.searching));
		}

		@Override
		public void onPostExecute(Group<Poi> pois) {
			prog_dlg_.dismissProgressDialog();
			if (pois != null) {

				// Rows are appended, so a later page adds to the earlier ones; each caller clears
				// pois_map_ before a new search.
				for (int j = 0; j < pois.size(); j++) {
					HashMap<String, Object> pm = new HashMap<String, Object>();
					pm.put("title", pois.get(j).getTitle_());
					pm.put("address", pois.get(j).getAddr_());
					pm.put("phone", pois.get(j).getPhone_());
					pm.put("poi", pois.get(j));
					pois_map_.add(pm);

				}
				// Results replace the history list on screen only when there is at least one row.
				if (pois_map_.size() > 0) {
					ls_lishi.setVisibility(View.GONE);
					ls.setVisibility(View.VISIBLE);

				}
				// Footer only when the total is exactly 10, that is after a full first page; after
				// a second page the total is 20, so it is not added again.
				if (pois_map_.size()==10) {
					ls.addFooterView(more_);

				} 
				// Setting the adapter again after the footer change makes the list rebuild with
				// the current rows and footer.
				ls.setAdapter(adapter_);

			} else {

				NotificationsUtil.ToastReasonForFailure(SearchDateActivity.this,
						mReason);
			}
		}

		@Override
		protected Group<Poi> doInBackground(String... params) {

			Group<Poi> list = null;
			// Reads the text box directly rather than params; empty text skips the search and
			// returns null, which onPostExecute handles as a failure.
			String s = editText.getText().toString();
			k_ = s;
			if (s.length() > 0) {
				try {
					list = loadPOIs(k_, num);
				} catch (Exception e) {

					mReason = e;
				}
			}
			return list;
		}
	}

	/**
	 * Only an Enter key-down starts a search; key-up and other keys do nothing here, and returning
	 * false leaves the event to the view's own handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

				String s = editText.getText().toString();
				if (s.length() > 0) {
					// Fresh search: the footer, old rows and page number are reset before the task
					// starts.
					ls.removeFooterView(more_);
					pois_.clear();
					pois_map_.clear();
					num = 1;
					SearchTask searchTask = new SearchTask(
							SearchDateActivity.this);
					searchTask.execute();
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Handles three sources: the more_ footer for paging, btn_search for a new search, and
	 * btn_search_set for the scope and category dialog.
	 */
	public void onClick(View v) {
		if (v == more_) {

			pois_.clear();
			adapter_.notifyDataSetChanged();
			int size = pois_map_.size();
			// Next page from rows already loaded. 10 rows gives 10/10 + 1 = 2. A short last page
			// (9 or 23 rows) gives 1, in which case nothing is fetched.
			size = size % 10 == 0 ? size / 10 : 0;
			// With no rows, 0 % 10 is 0, so num is also 1 and nothing is fetched.
			num = size + 1;
			if (num > 1) {
				SearchTask searchTask = new SearchTask(
						SearchDateActivity.this);
				searchTask.execute();
			}
		} else if (v == btn_search) {

			// Trimmed, so text of only spaces counts as empty and shows the toast below.
			String s = editText.getText().toString().trim();

			if (s.length() > 0 && s != null) {

				// 先查询是否有此内容
				count_list = dbSerachHelper.query();
				// After queryUse(s), the history is read again from the database so ls_lishi shows
				// what it now holds.
				dbSerachHelper.queryUse(s);
				if (count_list != null) {
					count_list.clear();
				}
				try {
					count_list = dbSerachHelper.query();

				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter_lishi.notifyDataSetChanged();

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

				pois_.clear();
				pois_map_.clear();
				// num takes the now-zero size and is then set to 1 below, so the search always
				// starts from page 1.
				num = pois_map_.size();
				ls.removeFooterView(more_);
				adapter_.notifyDataSetChanged();
				num = 1;
				SearchTask searchTask = new SearchTask(
						SearchDateActivity.this);
				searchTask.execute();

			} else {
				Toast.makeText(this, "要查询的地点不能为空", Toast.LENGTH_LONG).show();
			}
		} else if (v == btn_search_set) {
			// Settings dialog built on each click; its two radio groups show and change the stored
			// scope and category.
			new Dialog(this) {
				public void onCreate(android.os.Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setContentView(R.layout.search_type);
					setListener();

				}

				@SuppressWarnings("deprecation")
				public void setListener() {
					Button button_finsh = (Button) findViewById(R.id.button_finsh);
					RadioGroup mRadioGroup1 = (RadioGroup) findViewById(R.id.myRadioGroup_01);
					final RadioButton mRadio01 = (RadioButton) findViewById(R.id.myRadioButton01);
					final RadioButton mRadio02 = (RadioButton) findViewById(R.id.myRadioButton02);

					RadioGroup mRadioGroup2 = (RadioGroup) findViewById(R.id.myRadioGroup_02);
					final RadioButton mRadio1 = (RadioButton) findViewById(R.id.myRadioButton1);
					final RadioButton mRadio2 = (RadioButton) findViewById(R.id.myRadioButton2);
					final RadioButton mRadio3 = (RadioButton) findViewById(R.id.myRadioButton3);
					final RadioButton mRadio4 = (RadioButton) findViewById(R.id.myRadioButton4);
					final RadioButton mRadio5 = (RadioButton) findViewById(R.id.myRadioButton5);
					final RadioButton mRadio6 = (RadioButton) findViewById(R.id.myRadioButton6);
					final RadioButton mRadio7 = (RadioButton) findViewById(R.id.myRadioButton7);
					final RadioButton mRadio8 = (RadioButton) findViewById(R.id.myRadioButton8);
					final RadioButton mRadio9 = (RadioButton) findViewById(R.id.myRadioButton9);
					final RadioButton mRadio10 = (RadioButton) findViewById(R.id.myRadioButton10);
					final RadioButton mRadio11 = (RadioButton) findViewById(R.id.myRadioButton11);
					final RadioButton mRadio12 = (RadioButton) findViewById(R.id.myRadioButton12);

					String strMradio1 = mRadio1.getText().toString();
					String strMradio2 = mRadio2.getText().toString();
					String strMradio3 = mRadio3.getText().toString();
					String strMradio4 = mRadio4.getText().toString();
					String strMradio5 = mRadio5.getText().toString();
					String strMradio6 = mRadio6.getText().toString();
					String strMradio7 = mRadio7.getText().toString();
					String strMradio8 = mRadio8.getText().toString();
					String strMradio9 = mRadio9.getText().toString();
					String strMradio10 = mRadio10.getText().toString();
					String strMradio11 = mRadio11.getText().toString();
					String strMradio12 = mRadio12.getText().toString();

					// Stored values preselect radio buttons by comparing against their visible
					// text, so the stored strings must equal the button labels.
					String name = mPrefs_sreach.getString("name", null);
					String type = mPrefs_sreach.getString("type", null);
					if (name.equals(mRadio01.getText().toString())) {
						mRadio01.setChecked(true);
					} else if (name.equals(mRadio02.getText().toString())) {
						mRadio02.setChecked(true);
					}

					if (type.equals(strMradio1)) {
						mRadio1.setChecked(true);

					} else if (type.equals(strMradio2)) {
						mRadio2.setChecked(true);

					} else if (type.equals(strMradio3)) {
						mRadio3.setChecked(true);

					} else if (type.equals(strMradio4)) {
						mRadio4.setChecked(true);

					} else if (type.equals(strMradio5)) {
						mRadio5.setChecked(true);

					} else if (type.equals(strMradio6)) {
						mRadio6.setChecked(true);

					} else if (type.equals(strMradio7)) {
						mRadio7.setChecked(true);

					} else if (type.equals(strMradio8)) {
						mRadio8.setChecked(true);

					} else if (type.equals(strMradio9)) {
						mRadio9.setChecked(true);

					} else if (type.equals(strMradio10)) {
						mRadio10.setChecked(true);

					} else if (type.equals(strMradio11)) {
						mRadio11.setChecked(true);

					} else if (type.equals(strMradio12)) {
						mRadio12.setChecked(true);

					}

					// Finish only closes the dialog; each radio change has already been committed.
					button_finsh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();

						}
					});
					// Scope group: the chosen label is committed under name and the hint updated,
					// so the next loadPOIs uses the new scope.
					mRadioGroup1
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										RadioGroup group, int checkedId) {
									if (checkedId == mRadio01.getId()) {
										pref_all.putString("name",
												mRadio01.getText().toString())
												.commit();
										editText.setHint("搜索范围"
												+ mRadio01.getText().toString());
										editText.setHint("要查询的地点");
									} else if (checkedId == mRadio02.getId()) {
										pref_all.putString("name",
												mRadio02.getText().toString())
												.commit();
										editText.setHint("搜索周边的地点");
									}

								}
							});

					// Category group: the chosen label is committed under type, which setName
					// appends to the keyword unless it is 全部.
					mRadioGroup2
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								public void onCheckedChanged(
										RadioGroup group, int checkedId) {

									if (checkedId == mRadio1.getId()) {

										pref_all.putString("type",
												mRadio1.getText().toString())
												.commit();

									} else if (checkedId == mRadio2.getId()) {

										pref_all.putString("type",
												mRadio2.getText().toString())
												.commit();

									} else if (checkedId == mRadio3.getId()) {

										pref_all.putString("type",
												mRadio3.getText().toString())
												.commit();

									} else if (checkedId == mRadio4.getId()) {

										pref_all.putString("type",
												mRadio4.getText().toString())
												.commit();

									} else if (checkedId == mRadio5.getId()) {
										pref_all.putString("type",
												mRadio5.getText().toString())
												.commit();

									} else if (checkedId == mRadio6.getId()) {
										pref_all.putString("type",
												mRadio6.getText().toString())
												.commit();

									} else if (checkedId == mRadio7.getId()) {

										pref_all.putString("type",
												mRadio7.getText().toString())
												.commit();

									} else if (checkedId == mRadio8.getId()) {

										pref_all.putString("type",
												mRadio8.getText().toString())
												.commit();
									} else if (checkedId == mRadio9.getId()) {

										pref_all.putString("type",
												mRadio9.getText().toString())
												.commit();

									} else if (checkedId == mRadio10.getId()) {

										pref_all.putString("type",
												mRadio10.getText().toString())
												.commit();

									} else if (checkedId == mRadio11.getId()) {

										pref_all.putString("type",
												mRadio11.getText().toString())
												.commit();

									} else if (checkedId == mRadio12.getId()) {

										pref_all.putString("type",
												mRadio12.getText().toString())
												.commit();
									}
								}
							});

				}

			}.show();
		}
	}

	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
		// Result rows carry their Poi under the poi key; its fields and coordinates go as extras
		// to the activity for action org.osmdroid.SearchViewActivity.
		if (adapterView == ls) {

			Poi p = (Poi) ((Map<String, Object>) adapterView
					.getItemAtPosition(pos)).get("poi");
			startActivity(new Intent("org.osmdroid.SearchViewActivity")
					.putExtra("title", p.getTitle_())
					.putExtra("address", p.getAddr_())
					.putExtra("phone", p.getPhone_())
					.putExtra("latitude", p.getGc_().getLatitude())
					.putExtra("longitude", p.getGc_().getLongitude()));

		} else if (adapterView == ls_lishi) {
			// History tap: the keyword is passed to queryUse and placed in the box with the cursor
			// at the end, the history is reloaded, and a new page 1 search starts.
			String s = count_list.get(pos);
			dbSerachHelper.queryUse(s);
			editText.setText(s);
			editText.setSelection(editText.getText().length());
			count_list = dbSerachHelper.query();
			adapter_lishi.notifyDataSetChanged();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			if (s.length() > 0) {
				ls.removeFooterView(more_);
				pois_.clear();
				pois_map_.clear();
				num = 1;
				SearchTask searchTask = new SearchTask(
						SearchDateActivity.this);
				searchTask.execute();
			}
			adapter_.notifyDataSetChanged();
		}

	}
}
