/*
 * Lets the user pick a start and an end point, then fetches a bus or driving route between them
 * and opens a result screen with the JSON. The points come from launch extras, the current
 * location, a map picker, saved favourites, or a typed place name resolved by a network lookup.
 * direct() drives the flow: each press of search resolves the start, then the end, and only then
 * starts TaskDirections. Each successful lookup calls direct() again, so one press can run both
 * lookups and the route request in turn. City choices arrive by broadcast and are kept in shared
 * preferences.
 */
package com.welrolio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.adapter.MyAdapterDialog;
import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.data.GeoProvider;
import com.welrolio.map.data.GeoProvider.GeoLocation;
import com.welrolio.map.db.SearchServiceSql;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.setting.Busscheme;
import com.welrolio.map.setting.DialogTitle;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.JsonBus;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.utils.ProgressDialogUtil;
import com.welrolio.statistic.Statistic;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The ids of the clickable views are overwritten with 0 to 6 in ensureUi, and the single onClick
 * switch depends on those numbers.
 */
public class DirectionsActivity extends Activity implements View.OnClickListener {

	private ImageButton btn_BR_directions, btn_R_directions, btn_search;// 换乘、驾车、查询按钮
	private ImageButton btn_srach_start, btn_srach_end; // 选择起点终点位置
	private Button bt_from_city, bt_to_city; // 选择起点、终点城市
	/**
	 * Writes to the same preferences file that sp_city reads, so a city saved by the broadcast
	 * receiver is restored on the next launch.
	 */
	private SharedPreferences.Editor mPrefs_city;
	private SharedPreferences sp_city;
	/**
	 * Candidate places from the latest lookup. The worker thread in locate replaces it, and the UI
	 * thread reads it afterwards; null means the last lookup threw.
	 */
	Group<JsonBus> gJsonBus = new Group<JsonBus>();
	private ProgressDialog prog_dlg_;
	private EditText edt_from, edt_to;

	protected static final String PREFS_CITY = "com.welrolio.map.city";

	private ArrayList<DialogTitle> items;

	private AlertDialog.Builder builder;// 设置起点终点
	private MyAdapterDialog adapter;// 多个候选地点的列表适配器
	/**
	 * Each tag holds the text shown once a point is resolved; direct() compares the edit text with
	 * it to decide whether a point still needs a lookup.
	 */
	private GeoLocation from_, to_;// 存储起点与终点相关信息
	private String config;// 查询方式：BR 换乘，R 驾车

	ProgressDialogUtil prog;

	/**
	 * Failure from the last lookup thread, shown when gJsonBus comes back null. TaskDirections
	 * keeps a separate one of its own.
	 */
	private Exception mReason = null;

	/**
	 * Reads the saved favourite places; set_Start and set_End put the result in pois_map_, which
	 * MyAdapterPoi lists.
	 */
	SearchServiceSql searchServiceSql = new SearchServiceSql(this);
	ArrayList<HashMap<String, Object>> pois_map_ = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.direction);

		ensureUi();
		setListItems();// 给起点与终点弹出框添加内容

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(this.getClass().getName());
	}

	/**
	 * Needs ensureUi to have run first, since it writes into edt_from and edt_to. Only one end is
	 * preset: a "from" marker wins over a "to" marker, and a missing coordinate extra reads as
	 * 0.0.
	 */
	public void init() {
		from_ = new GeoProvider.GeoLocation();
		to_ = new GeoProvider.GeoLocation();

		Intent intent = getIntent();
		String from_start = intent.getStringExtra("from_start");
		String to_end = intent.getStringExtra("to_end");

		if ("from".equals(from_start)) {
			double from_latitude = intent.getDoubleExtra("from_latitude", 0.0);
			double from_longitude = intent
					.getDoubleExtra("from_longitude", 0.0);
			String from_address = intent.getStringExtra("from_title");
			
			GeoLocation from_location = new GeoLocation(from_address);

			from_location.setCoord(new GeoCoord(from_latitude, from_longitude));

			from_.setGeoLocation(from_location);

			edt_from.setText(from_.getTag());
			edt_from.setSelection(edt_from.getText().length());
		} else if ("to".equals(to_end)) {
			double to_latitude = intent.getDoubleExtra("to_latitude", 0.0);
			double to_longitude = intent.getDoubleExtra("to_longitude", 0.0);
			String to_address = intent.getStringExtra("to_title");
			
			GeoLocation to_location = new GeoLocation(to_address);

			to_location.setCoord(new GeoCoord(to_latitude, to_longitude));

			to_.setGeoLocation(to_location);

			edt_to.setText(to_.getTag());
			edt_to.setSelection(edt_to.getText().length());
		}
	}

	/**
	 * Runs once from onCreate, before setListItems and init. It finds the views, sets the default
	 * mode to bus, restores the cities and registers the city receiver, which onDestroy
	 * unregisters.
	 */
	public void ensureUi() {
		mPrefs_city = getSharedPreferences(PREFS_CITY, 0).edit();
		sp_city = getSharedPreferences(PREFS_CITY, 0);
		
		builder = new AlertDialog.Builder(this);
		adapter = new MyAdapterDialog(this);

		config = "BR";// 默认为换乘
		btn_BR_directions = (ImageButton) findViewById(R.id.btn_h_directions);
		btn_R_directions = (ImageButton) findViewById(R.id.btn_w_directions);
		btn_search = (ImageButton) findViewById(R.id.btn_search);

		bt_from_city = (Button) findViewById(R.id.bt_from_city);
		bt_to_city = (Button) findViewById(R.id.bt_to_city);

		// Numeric ids 0 to 6 replace the layout ids so onClick can switch on them; findViewById
		// with the old ids would no longer find these views.
		btn_BR_directions.setId(0);
		btn_R_directions.setId(1);
		btn_search.setId(2);

		bt_from_city.setId(3);
		bt_to_city.setId(4);

		btn_srach_start = (ImageButton) findViewById(R.id.btn_srach_start);
		btn_srach_end = (ImageButton) findViewById(R.id.btn_srach_end);
		btn_srach_start.setId(5);
		btn_srach_end.setId(6);

		btn_srach_start.setOnClickListener(this);
		btn_srach_end.setOnClickListener(this);

		// Bus mode starts selected, so its button is disabled and the driving button is enabled;
		// onClick swaps them.
		btn_BR_directions.setEnabled(false);
		btn_R_directions.setEnabled(true);
		btn_BR_directions.setOnClickListener(this);
		btn_R_directions.setOnClickListener(this);// 换乘，驾车相关设置
		btn_search.setOnClickListener(this); // 开始查询

		bt_from_city.setOnClickListener(this);
		bt_to_city.setOnClickListener(this);

		// 文字输入框设置
		edt_from = (EditText) findViewById(R.id.edt_from);
		edt_to = (EditText) findViewById(R.id.edt_to);

		//获取地点缓存
		String cityFrom = sp_city.getString("cityFrom", "北京");
		String cityTo = sp_city.getString("cityTo", "北京");
		
		bt_from_city.setText(cityFrom);
		bt_to_city.setText(cityTo);
		
		IntentFilter filter;

		// The same receiver is registered once for each of the three actions, and a single
		// unregister in onDestroy removes all of them.
		filter = new IntentFilter(ACTION_CITY_HISTORY);
		registerReceiver(mCityReceiver, filter);
		filter = new IntentFilter(ACTION_CITY_NAME);
		registerReceiver(mCityReceiver, filter);
		filter = new IntentFilter(ACTION_CITY_SEARCH);
		registerReceiver(mCityReceiver, filter);
	}

	// 文字地址数据搜索是否找到对应地标
	public void locate(final String target, final GeoLocation location,
			final String keyword, final String extra, final EditText edt,
			final String cityName) {
		// Resolves one typed place name on a worker thread while a cancellable progress dialog is
		// shown. target is the label used in the messages, location is the point to fill, and edt
		// shows the resolved name.
		edt.requestFocus();

		prog_dlg_ = ProgressDialog.show(this, null, String.format(getResources()
				.getString(R.string.locating_f), target));

		prog_dlg_.setCancelable(true);

		(new Thread(new Runnable() {

			// Runs on the UI thread after the lookup. One match fills the point at once, several
			// matches open a chooser, no match shows a toast, and null reports mReason.
			public void setinit() {
				if (gJsonBus != null) {
					if (gJsonBus.size() == 1) { // 只找到一个相应的地标
						location.setTag(gJsonBus.get(0).getName());

						// GeoCoord takes latitude then longitude, as in init, so getLatitude
						// supplies the latitude here.
						GeoCoord gc = new GeoCoord(Double
								.parseDouble(gJsonBus.get(0).getLatitude()),
								Double.parseDouble(gJsonBus.get(0)
										.getLongitude()));
						location.setCoord(gc);

						edt.setText(location.getTag());
						edt.setSelection(edt.getText().length());

						// Calls direct() again: the point's tag now equals the edit text, so the
						// search moves on to the other end or to loadDirections. For example, the
						// start resolves here, then direct() calls locate for the end, whose
						// single match leads to loadDirections.
						direct(null);
					} else if (gJsonBus.size() > 1) {// 找到多个地点，弹出框显示，选择起点终点
						// Reuses the activity's shared builder, so the title and adapter set here
						// replace whatever was there before.
						builder.setTitle(getResources().getString(R.string.sle_end)
								+ target);
						// The adapter is given the same group object that the click handler below
						// indexes, so a tapped row maps to the candidate at that index.
						adapter.setGroup(gJsonBus);

						builder.setAdapter(adapter,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										location.setTag(gJsonBus.get(which)
												.getName());

										GeoCoord gc = new GeoCoord(Double
												.parseDouble(gJsonBus.get(which)
														.getLatitude()), Double
												.parseDouble(gJsonBus
														.get(which)
														.getLongitude()));
										location.setCoord(gc);

										edt.setText(location.getTag());
										edt.setSelection(edt.getText()
												.length());
										try {
											direct(null);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("取消", null).create().show();
					} else {// 没有找到
						Toast.makeText(DirectionsActivity.this,
								target + "没有找到，请更换地点后重新查询", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					NotificationsUtil.ToastReasonForFailure(DirectionsActivity.this,
							mReason);
				}
			}

			// Runs the lookup off the UI thread. The result replaces gJsonBus, which a failure
			// leaves null with the failure in mReason; the dialog and results are then handled on
			// the UI thread, because views may only be touched there.
			public void run() {
				// Set to null before the request, so a thrown exception leaves null, which setinit
				// reports as a failure instead of reusing the old candidates.
				gJsonBus = null;
				//请求网络
				try {
					MapApplication application = (MapApplication) getApplication();
					gJsonBus = application.getWelroLioMap()
							.addJsonBus(keyword, cityName, config);
				} catch (Exception e) {
					mReason = e;
				}

				// Both the dismiss and setinit touch views, so they are posted to the UI thread.
				runOnUiThread(new Runnable() { // 关闭对话框
					@Override
					public void run() {
						prog_dlg_.dismiss();
						setinit();
					}
				});
			}

		})).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the three registerReceiver calls in ensureUi.
		unregisterReceiver(mCityReceiver);
	}

	/**
	 * Hides the soft keyboard for both fields so it does not stay open over the next screen.
	 */
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
		// 收起键盘输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 初始化InputMethodManager
		imm.hideSoftInputFromWindow(edt_from.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edt_to.getWindowToken(), 0);
	}

	/**
	 * Called again after each point is resolved, so it acts as a small state machine. A start
	 * whose text differs from its tag is looked up first, then the end, and only when both match
	 * does the route load. Editing a field after it resolved breaks the match and forces a new
	 * lookup. extra is only passed along.
	 */
	public void direct(String extra) {
		String string_from = edt_from.getText().toString();
		String string_to = edt_to.getText().toString();

		// Both fields must contain text; an empty one stops here with a toast and no network call.
		if (string_from.length() > 0 && string_to.length() > 0) {
			if (from_.getTag() != null && string_from.equals(from_.getTag())) {
				if (to_.getTag() != null && string_to.equals(to_.getTag())) {
					loadDirections(extra);
				} else {
					// 终点找地址
					locate("终点", to_, string_to, extra, edt_to, bt_to_city
							.getText().toString());
				}
			} else { // from not found yet
				// 起点找地址
				locate("起点", from_, string_from, extra, edt_from, bt_from_city
						.getText().toString());
			}
		} else {
			Toast.makeText(this, "输入的起点或终点不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turns each entry of the response's "busList" array into a Busscheme and adds it to the list
	 * it was given. Any parse error is only printed, and the list comes back with whatever entries
	 * were added before the error.
	 */
	public ArrayList<Busscheme> setBus(String str_direction,
			ArrayList<Busscheme> list) {// 公交查询
		try {
			JSONObject json = new JSONObject(new JSONTokener(str_direction));
			JSONArray directions = json.getJSONArray("busList");
			for (int i = 0; i < directions.length(); i++) {
				Busscheme busscheme = new Busscheme();
				busscheme.setBounds(directions.getJSONObject(i).getString(
						"bounds"));
				busscheme.setFootEndLength(directions.getJSONObject(i)
						.getString("footEndLength"));
				busscheme.setExpense(directions.getJSONObject(i).getString(
						"expense"));
				busscheme.setSegmentList(directions.getJSONObject(i).toString());
				list.add(busscheme);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	protected void loadDirections(String extra) {// 下载数据方法
		retrieveDirections(from_, to_);
	}

	/**
	 * Builds the task from the activity's current from_ and to_ with route type 0, using the start
	 * city's button text as the city.
	 */
	private void retrieveDirections(GeoLocation from, GeoLocation to) { // 点击查询后执行
		String cityName = bt_from_city.getText().toString();

		TaskDirections directions = new TaskDirections(from_, to_, 0,
				cityName);

		directions.execute();
	}

	/**
	 * Runs one route request off the UI thread and opens BusPointedActivity for bus mode or
	 * DriveActivity for driving mode. A null result shows the stored failure.
	 */
	private class TaskDirections extends AsyncTask<String, Void, String> {

		private Exception mReason = null;

		private GeoLocation from_, to_;
		private int routeType;
		private String cityName;
		// The mode when the search starts; switching modes meanwhile does not change its route.
		private String config = DirectionsActivity.this.config;

		public TaskDirections(GeoLocation from_, GeoLocation to_, int routeType,
				String cityName) {
			this.from_ = from_;
			this.to_ = to_;
			this.routeType = routeType;
			this.cityName = cityName;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity field prog so onPostExecute can close it.
			prog = new ProgressDialogUtil(DirectionsActivity.this);
			prog.showProgressDialog(getResources().getString(R.string.searching));
		}

		@Override
		public void onPostExecute(String direction_) {
			prog.dismissProgressDialog();

			if (direction_ != null) {
				// The task's own config picks the screen, so the route opens in the mode it was
				// fetched in.
				if ("BR".equalsIgnoreCase(config)) {
					Intent intent = new Intent("com.welrolio.map.bus.BusPointedActivity");
					intent.putExtra("bus", direction_);
					startActivity(intent);
				} else if ("R".equalsIgnoreCase(config)) {
					Intent intent = new Intent("com.welrolio.map.bus.DriveActivity");
					intent.putExtra("drive", direction_);
					intent.putExtra("strBusName", "最短时间");
					startActivity(intent);
				}
			} else {
				NotificationsUtil.ToastReasonForFailure(DirectionsActivity.this,mReason);
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			String direction_ = null;
			String cityName = bt_from_city.getText().toString();

			// The request uses x for longitude and y for latitude, so x1 = start longitude and y2
			// = end latitude.
			double x1 = from_.getCoord().getLongitude();
			double y1 = from_.getCoord().getLatitude();
			double x2 = to_.getCoord().getLongitude();
			double y2 = to_.getCoord().getLatitude();

			GeoProvider provider = GeoProvider.getInstance();

			try {
				HttpGet request;
				String direction;

				if ("BR".equalsIgnoreCase(config)) { // config=BR 公交
					// Bus requests also send the city name, URL-encoded as UTF-8 so that non-ASCII
					// names survive the query string; driving requests send no city.
					String url = "http://search1.mapabc.com/sisserver?highLight=false&config=BR&ver=2.0&x1="
							+ x1
							+ "&y1="
							+ y1
							+ "&x2="
							+ x2
							+ "&y2="
							+ y2
							+ "&cityCode="
							+ URLEncoder.encode(cityName, "utf-8")
							+ "&per=150&routeType="
							+ routeType
							+ "&resType=json&enc=utf-8&a_k=YOUR_MAPABC_API_KEY&ctx=1176247";
					request = provider.createHttpGet(url);
					direction = provider.executeHttpRequest(request);

					direction_ = setDirections(direction, "BR"); // 组装查询数据

				} else if ("R".equalsIgnoreCase(config)) {
					String url = "http://search1.mapabc.com/sisserver?highLight=false&config=R&ver=2.0&x1="
							+ x1
							+ "&y1="
							+ y1
							+ "&x2="
							+ x2
							+ "&y2="
							+ y2
							+ "&resType=json&enc=utf-8&per=150&ext=0&xs=&ys=&region=&routeType="
							+ routeType
							+ "&name=&avoidanceType=0&a_k=YOUR_MAPABC_API_KEY&ctx=1967281";
					request = provider.createHttpGet(url);
					direction = provider.executeHttpRequest(request);

					// A mode other than "BR" or "R" makes no request and returns null, and
					// onPostExecute then reports a null mReason.
					direction_ = setDirections(direction, "R");
				}

			} catch (Exception e) {
				mReason = e;
			}

			return direction_;
		}
	}

	/**
	 * Takes the raw response and returns it with jstemplate removed and from, to, transMode and
	 * cityName added. It returns null when the result list is empty, and throws WelroLioMapException
	 * when the JSON cannot be parsed or lacks the list key.
	 */
	public String setDirections(String direction, String model)
			throws WelroLioMapException { // 组装jsons数据
		// Bus mode reads the "busList" array and driving mode reads "segmengList". A missing key
		// makes getJSONArray throw JSONException, which becomes the WelroLioMapException below.
		try {
			JSONObject json = new JSONObject(new JSONTokener(direction));
			if ("BR".equals(model)) {
				JSONArray directions = json.getJSONArray("busList");
				if (directions.length() > 0) {
					// Before the string is returned, both points, the mode and the start city are
					// added, so the result screen receives everything in one JSON string.
					json.remove("jstemplate");
					json
							.put("from", from_
									.toJSONObject());
					json.put("transMode", model);
					json.put("to", to_.toJSONObject());
					json
							.put("cityName", bt_from_city
									.getText().toString());
					return new JSONObject(new JSONTokener(json.toString()))
							.toString();
				}
			} else if ("R".equals(model)) {
				JSONArray directions = json.getJSONArray("segmengList");
				if (directions.length() > 0) {
					json.remove("jstemplate");
					json
							.put("from", from_
									.toJSONObject());
					json.put("transMode", model);
					json.put("to", to_.toJSONObject());
					json
							.put("cityName", bt_from_city
									.getText().toString());
					return new JSONObject(new JSONTokener(json.toString()))
							.toString();
				}
			}
		} catch (JSONException e) {
			throw new WelroLioMapException("没有找到查询结果，请更换地点后重新查询 ");
		}
		// Reached when the list is empty or the model is neither "BR" nor "R".
		return null;
	}

	/**
	 * Builds the three entries of the start and end chooser: current location, pick on map, and
	 * favourites. Their order is the which index used in onClick cases 5 and 6.
	 */
	public void setListItems() { // 为弹出窗口提供内容

		items = new ArrayList<DialogTitle>();

		DialogTitle dt = new DialogTitle();
		dt.setTitle("使用我的位置");
		dt.setBitmap(getResources().getDrawable(R.drawable.diretion_dw));
		items.add(dt);

		dt = new DialogTitle();
		dt.setTitle("在地图上选点");
		dt.setBitmap(getResources().getDrawable(R.drawable.direction_dm));
		items.add(dt);

		dt = new DialogTitle();
		dt.setTitle("从收藏夹选择");
		dt.setBitmap(getResources().getDrawable(R.drawable.direction_sc));
		items.add(dt);
	}

	//按钮点击事件
	public void onClick(View v) { 
		// A new local builder is used for each click, separate from the shared builder field that
		// locate uses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AdapterDialog arr = new AdapterDialog(this);

		switch (v.getId()) {
		case 0: // 换乘
			btn_BR_directions.setEnabled(false);
			btn_R_directions.setEnabled(true);
			config = "BR";
			break;

		case 1: // 驾车
			btn_BR_directions.setEnabled(true);
			btn_R_directions.setEnabled(false);
			config = "R";
			break;

		case 2: // 搜索查询
			// Empties the previous candidates; after a failed lookup there are none.
			if (gJsonBus != null && gJsonBus.size() > 0)
				gJsonBus.clear();

			// Bus search requires the two city buttons to show the same text; otherwise only a
			// toast is shown. Driving search has no such check.
			if ("BR".equals(config)) { // 换乘

				String cityfrom = bt_from_city.getText().toString();
				String cityto = bt_to_city.getText().toString();

				if (cityfrom.equals(cityto)) {
					try {
						direct(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					Toast.makeText(this, "暂时还未开通不同城市间的公交查询",
							Toast.LENGTH_LONG).show();

				}

			} else if ("R".equals(config)) { // 驾车
				try {
					direct(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 3: // 选择城市
			// The city picker does not return a result here. Its choice comes back through
			// mCityReceiver, with "from_to" telling which button to update.
			Intent intent_from = new Intent("org.osmdroid.TabCityActivity");
			intent_from.putExtra("from_to", "from");
			startActivity(intent_from);
			break;

		case 4:

			Intent intent_to = new Intent("org.osmdroid.TabCityActivity");
			intent_to.putExtra("from_to", "to");
			startActivity(intent_to);
			break;

		case 5: // 设置起点
			edt_from.requestFocus();
			
			builder.setTitle("设置起点");

			builder.setAdapter(arr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// Reads the last location stored in MapActivity.loc. If it is missing,
						// message 1 makes the handler show a toast.
						if (MapActivity.loc != null) {
							from_location(MapActivity.loc);// 用户当前位置
						} else {
							handler.sendEmptyMessage(1);
						}
						break;
					case 1:
						// Request code 0 marks the start; onActivityResult uses it to fill from_,
						// and request code 1 below fills to_.
						Intent intent_from = new Intent("com.welrolio.osm.MapPoiActivity");
						startActivityForResult(intent_from, 0);
						break;
					case 2:
						set_Start();
						break;
					}

				}

			}).setNegativeButton("取消", null).create().show();

			break;

		case 6: // 设置终点
			
			edt_to.requestFocus();
			
			builder.setTitle("设置终点");

			builder.setAdapter(arr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (MapActivity.loc != null) {
							to_location(MapActivity.loc);// 用户当前位置
						} else {
							handler.sendEmptyMessage(1);
						}
						break;
					case 1:
						Intent intent_to = new Intent("com.welrolio.osm.MapPoiActivity");
						startActivityForResult(intent_to, 1);
						break;
					case 2:
						set_End();
						break;
					}
				}

			}).setNegativeButton("取消", null).create().show();
			break;
		}
	}

	/**
	 * Loads the favourites into pois_map_ before the dialog is built, because MyAdapterPoi reads
	 * that field. Choosing one sets the start point and its text without a lookup.
	 */
	public void set_Start() {// 设置起点
		pois_map_ = searchServiceSql.query();

		if (pois_map_.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("收藏的地点");
			MyAdapterPoi arr = new MyAdapterPoi(this);

			builder.setAdapter(arr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					GeoLocation from_location = new GeoLocation(
							(String) pois_map_.get(which).get("title"));

					// Each favourite row is expected to hold its latitude and longitude as Double
					// values under these keys; they are unboxed into the coordinate.
					from_location.setCoord(new GeoCoord(
							(Double) pois_map_.get(which).get("latitude"),
							(Double) pois_map_.get(which).get("longitude")));

					from_.setGeoLocation(from_location);
					edt_from.setText(from_.getTag());
					edt_from.setSelection(edt_from.getText().length());
				}

			}).setNegativeButton("取消", null).create().show();
		} else {
			Toast.makeText(this, "没有收藏的地点！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Same as set_Start, but it fills the end point and edt_to.
	 */
	public void set_End() { // 设置终点
		pois_map_ = searchServiceSql.query();
		
		if (pois_map_.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("收藏的地点");
			MyAdapterPoi arr = new MyAdapterPoi(this);
			builder.setAdapter(arr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GeoLocation to_location = new GeoLocation(
							(String) pois_map_.get(which).get("title"));

					to_location.setCoord(new GeoCoord(
							(Double) pois_map_.get(which).get("latitude"),
							(Double) pois_map_.get(which).get("longitude")));

					to_.setGeoLocation(to_location);
					edt_to.setText(to_.getTag());

					edt_to.setSelection(edt_to.getText().length());
				}
			}).setNegativeButton("取消", null);
			AlertDialog ad = builder.create();
			ad.show();
		} else {
			Toast.makeText(this, "没有收藏的地点！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Makes the given device location the start point, tagged with the localized "my location"
	 * string; a null location leaves the start unchanged.
	 */
	public void from_location(Location l) {
		GeoLocation my_location = new GeoLocation();
		String str_location = getResources().getString(R.string.my_location);
		if (l != null) {
			my_location.setTag(str_location);
			double latitude = l.getLatitude();
			double longitude = l.getLongitude();
			my_location.setCoord(new GeoCoord(latitude, longitude));
			from_.setGeoLocation(my_location);
			edt_from.setText(from_.getTag());
			edt_from.setSelection(edt_from.getText().length());
		}
	}

	/**
	 * Does the same as from_location for the end point.
	 */
	public void to_location(Location l) {
		GeoLocation my_location = new GeoLocation();
		String str_location = getResources().getString(R.string.my_location);
		if (l != null) {
			my_location.setTag(str_location);
			double latitude = l.getLatitude();
			double longitude = l.getLongitude();
			my_location.setCoord(new GeoCoord(latitude, longitude));
			to_.setGeoLocation(my_location);
			edt_to.setText(to_.getTag());
			edt_to.setSelection(edt_to.getText().length());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity such as a tab host, back is sent to the parent so
		// the whole host handles it; other keys keep the default handling.
		if (getParent() != null) {
			// 在TabActivity里面如果按下返回键
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return getParent().onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// No data comes back when the picker closes without a choice, and the points stay as they
		// were.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String address = bundle.getString("title");
			
			// getDouble returns 0.0 when a key is missing, so a result without coordinates would
			// place the point at 0, 0.
			double latitude = bundle.getDouble("latitude");
			double longitude = bundle.getDouble("longitude");

			switch (requestCode) {
			case 0: // 起点
				GeoLocation from_location = new GeoLocation(address);

				from_location.setCoord(new GeoCoord(latitude, longitude));
				from_.setGeoLocation(from_location);
				
				edt_from.requestFocus();
				edt_from.setText(from_.getTag());
				edt_from.setSelection(edt_from.getText().length());
				break;
				
			case 1: // 终点
				GeoLocation to_location = new GeoLocation(address);

				to_location.setCoord(new GeoCoord(latitude, longitude));
				to_.setGeoLocation(to_location);
				
				edt_to.requestFocus();
				edt_to.setText(to_.getTag());
				edt_to.setSelection(edt_to.getText().length());
				break;
			}
		}
	}

	/**
	 * Shows the toast for the "no current location" case; onClick sends message 1, and other
	 * message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				Toast.makeText(getBaseContext(), "暂时无法定位，请稍候再试",
						Toast.LENGTH_LONG).show();
		}
	}; // 传递消息

	final String ACTION_CITY_HISTORY = "com.forrest.action.cityHistory";
	final String ACTION_CITY_NAME = "com.forrest.action.cityName";
	final String ACTION_CITY_SEARCH = "com.forrest.action.citySearch";

	/**
	 * Receives a city chosen in the city picker. It saves the city under cityFrom or cityTo and
	 * shows it on the matching button; any other from_to value is ignored.
	 */
	private BroadcastReceiver mCityReceiver = new BroadcastReceiver() {// 监听该广播

		public void onReceive(Context context, Intent intent) {
			String from_to = intent.getStringExtra("from_to");
			String from_to_name = intent.getStringExtra("from_to_name");
			
			if("from".equals(from_to)) {
				// commit() writes the value synchronously, so ensureUi reads the new city on the
				// next launch.
				mPrefs_city.putString("cityFrom", from_to_name).commit();
				bt_from_city.setText(from_to_name);
			} else if("to".equals(from_to)) {
				mPrefs_city.putString("cityTo", from_to_name).commit();
				bt_to_city.setText(from_to_name);
			}
		}
	};

	/**
	 * Wraps a place JSON object so that its string form is its "address" value, or a fixed
	 * fallback text when that key is missing.
	 */
	public static class PlaceMarkWrapper {
		public PlaceMarkWrapper(JSONObject pm) {
			pm_ = pm;
		}

		public JSONObject getJSONObject() {
			return pm_;
		}

		public String toString() {
			try {
				return pm_.getString("address");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "address not available";
		}

		private JSONObject pm_;
	}

	final public class ViewHolder {
		public TextView add;
		public TextView title;
		public ImageView imageView;
	}

	final public class ViewHolderPoi {
		public TextView title;
		public TextView add;
	}

	/**
	 * Lists the three items built by setListItems for the start and end choosers; each row shows a
	 * title and an icon.
	 */
	class AdapterDialog extends BaseAdapter {

		private LayoutInflater mInflater;

		public AdapterDialog(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder c = null;
			// Inflates and caches row views only when there is no recycled view. Recycled rows get
			// their holder back from the tag and only their contents are reset.
			if (convertView == null) {
				c = new ViewHolder();
				convertView = mInflater.inflate(R.layout.direction_dialog, null);
				c.title = (TextView) convertView.findViewById(R.id.textView1);
				c.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(c);
			} else {
				c = (ViewHolder) convertView.getTag();
			}

			c.title.setText(items.get(position).getTitle());
			c.imageView.setImageDrawable(items.get(position).getBitmap());

			return convertView;
		}
	}

	/**
	 * Lists pois_map_ for the favourites dialog, showing each row's "title" and "address" values;
	 * it must be built after set_Start or set_End has filled that list.
	 */
	class MyAdapterPoi extends BaseAdapter {
		public Map<Integer, Boolean> isSelected;

		private LayoutInflater mInflater;

		public MyAdapterPoi(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pois_map_ == null ? 0 : pois_map_.size();
		}

		@Override
		public Object getItem(int position) {
			return pois_map_ == null ? null : pois_map_.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder c = null;
			if (convertView == null) {
				c = new ViewHolder();
				convertView = mInflater.inflate(R.layout.direction_poi, null);
				c.title = (TextView) convertView.findViewById(R.id.textView1);
				c.add = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(c);
			} else {
				c = (ViewHolder) convertView.getTag();
			}

			// The values are cast to String, so each favourite row must store text under these
			// keys.
			c.title.setText((String) pois_map_.get(position).get("title"));
			c.add.setText((String) pois_map_.get(position).get("address"));

			return convertView;
		}
	}

}
