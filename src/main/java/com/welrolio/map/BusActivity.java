/*
 * Shows the details of one bus route that arrives as a JSON string in the "direct" intent extra.
 * ensureUi parses the start, the end, the city and the route name from it, and sets the bookmark
 * icon from JSONDBHelper. setBus then turns the segments into Bus rows for the ListView and into a
 * parallel BusParcelable list for the map screen. Header buttons and row clicks open the
 * directions map, share the steps as text, or toggle the bookmark. The reverse button swaps the
 * endpoints, fetches the return route in TaskDirections and opens the pointed-route screen with
 * it.
 */
package com.welrolio.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.data.GeoProvider;
import com.welrolio.map.data.ListPint;
import com.welrolio.map.db.JSONDBHelper;
import com.welrolio.map.setting.Bus;
import com.welrolio.map.setting.BusParcelable;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.utils.ProgressDialogUtil;
import com.welrolio.statistic.Statistic;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The header buttons and the bookmark icon are given ids 0 to 3 in ensureUi, so onClick tells them
 * apart by those ids alone.
 */
public class BusActivity extends Activity implements View.OnClickListener {

	private Button button_map;
	private Button button_partake;
	private Button button_kickback;
	private ImageView button_collection;
	private ListView listView;
	/**
	 * segmentList keeps the raw route JSON from the intent; bookmark stores it and the map screen
	 * is launched from it.
	 */
	private String strBusName, strUpName, strDownName, strBusFrom, strBusTo,
			driverLengthAll, cityName, segmentList;
	/**
	 * Rows in display order: the start, then one boarding row and one alighting row per segment,
	 * then the end.
	 */
	private ArrayList<Bus> listBus = new ArrayList<Bus>();
	private double from_Latitude, from_Longitude, to_Latitude, to_Longitude;

	ProgressDialogUtil prog;
	private JSONDBHelper helper;
	GeoProvider provider = GeoProvider.getInstance();
	private GeoProvider.GeoLocation from_, to_;
	private String transMode;
	/**
	 * Built from listBus index by index, so list.get(k) describes the same stop as listBus.get(k).
	 */
	private ArrayList<BusParcelable> list = new ArrayList<BusParcelable>();
	private String busName;

	/**
	 * ensureUi needs the busview layout in place, so it runs after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTitle("公交路线详情");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busview);
		ensureUi();
	}

	/**
	 * Statistic.pageEnd here pairs with Statistic.callPage in onResume, so each visible period is
	 * reported once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
	}


	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(getClass().getName());
	}

	/**
	 * 收藏当前公交路线
	 */

	public void bookmark() {

		JSONDBHelper jsonDbHelper = new JSONDBHelper(this);

		// With no route JSON there is nothing to store, and no toast is shown.
		if (segmentList != null) {

			Toast toast;
			// The row is saved with mode "BR" and the route name, the same values onClick later
			// passes to queryUse and del to find it again.
			int added = jsonDbHelper.addOrUpdate(segmentList.toString(),
					from_.getTag(), from_Latitude, from_Longitude,
					to_.getTag(), to_Latitude, to_Longitude, driverLengthAll,
					cityName, "BR", strBusName);
			// Any result other than 1 shows the bookmark_end message instead of the bookmarked
			// one.
			if (added == 1) {
				toast = Toast.makeText(getApplicationContext(), this
						.getResources().getString(R.string.bookmarked),
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				toast = Toast.makeText(getApplicationContext(), this
						.getResources().getString(R.string.bookmark_end),
						Toast.LENGTH_LONG);
				toast.show();
			}
		}

	}

	/**
	 * 设置控件点击事件，及相关数据
	 */
	public void ensureUi() {
		// The endpoints start empty and are filled from the JSON below; if parsing fails they keep
		// whatever GeoLocation's constructor sets.
		from_ = new GeoProvider.GeoLocation();
		to_ = new GeoProvider.GeoLocation();
		button_collection = (ImageView) this
				.findViewById(R.id.button_collection);

		// The header is inflated without a parent and is only attached to the list further down,
		// by addHeaderView.
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
				R.layout.header, null);// 头部视图
		button_map = (Button) header.findViewById(R.id.bt_drivemap);
		button_partake = (Button) header.findViewById(R.id.bt_drivepartake);
		button_kickback = (Button) header.findViewById(R.id.bt_drivekickback);
		TextView textView_busName = (TextView) this
				.findViewById(R.id.textView_busName);

		// The ids are set after findViewById, so the lookups above still use the layout ids.
		button_map.setId(0);
		button_partake.setId(1);
		button_kickback.setId(2);
		button_collection.setId(3);

		button_collection.setOnClickListener(this);
		button_map.setOnClickListener(this);
		button_partake.setOnClickListener(this);
		button_kickback.setOnClickListener(this);
		
		// The name field gets the screen width minus the bookmark icon's width and a 10 pixel
		// margin.
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int width = screenWidth - (button_collection.getWidth() + 10);
		
        textView_busName.setWidth(width);
		
		TextView textView_driverLength = (TextView) this
				.findViewById(R.id.textView_driverLength);
			
		listView = (ListView) this.findViewById(R.id.listView_bus);
		Intent intent = this.getIntent();
		StringBuilder builder = new StringBuilder();
		segmentList = intent.getStringExtra("direct");
		JSONObject directions_;
		try {
			// The JSON must contain "city", "pointed", "transMode", "driverLength", and "from" and
			// "to" objects that each hold "address", "latitude" and "longitude". Latitude and
			// longitude are read as strings and parsed to doubles.
			directions_ = new JSONObject(new JSONTokener(segmentList));
			cityName = directions_.getString("city");
			strBusName = directions_.getString("pointed");
			transMode = directions_.getString("transMode");

			strBusFrom = directions_.getJSONObject("from").getString("address");
			strBusTo = directions_.getJSONObject("to").getString("address");
			from_Latitude = Double.parseDouble(directions_
					.getJSONObject("from").getString("latitude"));
			from_Longitude = Double.parseDouble(directions_.getJSONObject(
					"from").getString("longitude"));
			to_Latitude = Double.parseDouble(directions_.getJSONObject("to")
					.getString("latitude"));
			to_Longitude = Double.parseDouble(directions_.getJSONObject("to")
					.getString("longitude"));
			driverLengthAll = directions_.getString("driverLength");
			from_.setTag(strBusFrom);
			GeoCoord gc_from = new GeoCoord(from_Latitude, from_Longitude);
			from_.setCoord(gc_from);
			to_.setTag(strBusTo);
			GeoCoord gc_to = new GeoCoord(to_Latitude, to_Longitude);
			to_.setCoord(gc_to);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same helper instance is used again in onClick to toggle the bookmark.
		helper = new JSONDBHelper(this);
		double from_Longitude = from_.getCoord().getLongitude();// 出发地经度
		double from_Latitude = from_.getCoord().getLatitude();// 出发地纬度
		double to_Longitude = to_.getCoord().getLongitude();// 目的地经度
		double to_Latitude = to_.getCoord().getLatitude();// 目的地纬度

		// A saved match for these coordinates, this route name and this mode shows the filled icon
		// bt_collection2; otherwise the empty icon bt_collection1 is shown.
		if (helper.queryUse(from_Longitude, from_Latitude, to_Longitude,
				to_Latitude, strBusName, transMode) == true) {
			button_collection.setImageDrawable(getResources().getDrawable(
					R.drawable.bt_collection2));
		} else {
			button_collection.setImageDrawable(getResources().getDrawable(
					R.drawable.bt_collection1));
		}

		// The route name is split on ">" and each part is rendered black, with a blue ">" between
		// parts. For example, "A>B" becomes A, a blue >, then B.
		String[] parts = strBusName.split(">");

		for (int i = 0; i < parts.length; i++) {
			builder.append("<font color='#000000'>" + parts[i] + "</font>");
			if (i < parts.length - 1) {
				builder.append("<font color='#4980c4'>"
						+ ">" + "</font>");
			}
		}
		busName = builder.toString();
		textView_busName.setText(Html.fromHtml(busName));
		textView_driverLength.setText(driverLengthAll);
		// The header is attached before setBus sets the adapter, so it takes list position 0 and
		// the route rows start at position 1.
		listView.addHeaderView(header); // 头部
		setBus(segmentList);
	}

	/**
	 * 公交路线
	 */
	public void setBus(String segmentList) {
		// The start row is added before the JSON is parsed, so it is still listed if the segment
		// data cannot be read.
		Bus busFrom = new Bus();//起点
		String strfrom = "<font color='#7f7f7f'>" + "从" + "</font>"
				+ "<font color='#000000'>" + from_.getTag() + "</font>"
				+ "<font color='#7f7f7f'>" + "出发" + "</font>";
		busFrom.setBusName(strfrom);
		busFrom.setImageBus(getResources().getDrawable(R.drawable.qidian));

		busFrom.setPassDepotName(from_.getTag());
		busFrom.setLatitude(from_Latitude);
		busFrom.setLongitude(from_Longitude);
		listBus.add(busFrom);
		JSONObject geo;
		try {
			geo = new JSONObject(new JSONTokener(segmentList));
			// footEndLength is the walk from the last stop to the destination; it is used for each
			// alighting row and for the final row.
			int footEndLength = Integer.parseInt(geo
					.getString("footEndLength"));// 终点步行距离
			JSONArray array = geo.getJSONArray("segmentList");
			// Each segment adds two rows, boarding then alighting, so n segments give 2n + 2 rows
			// in total.
			for (int i = 0; i < array.length(); i++) {
				Bus busUp = new Bus();
				String str_busName = array.getJSONObject(i).getString("busName");// 公交名称
				strUpName = array.getJSONObject(i).getString("startName");// 起点名
				int driverLength = Integer.parseInt(array.getJSONObject(i)
						.getString("driverLength"));// 驾车距离
				int footLength = Integer.parseInt(array.getJSONObject(i)
						.getString("footLength"));// 步行距离
				Log.v("n", "----------driverLength-------" + driverLength);
				Log.v("n", "----------footLength-------" + footLength);
				String str_passDepotCoordinate = array.getJSONObject(i)
						.getString("passDepotCoordinate");// x,y
				String str_coordinateList = array.getJSONObject(i).getString(
						"coordinateList");// 所有坐标点
				String str_passDepotName = array.getJSONObject(i).getString(
						"passDepotName");
				busUp.setFootLength(footLength);
				strDownName = array.getJSONObject(i).getString("endName");// 下车的站点
				int passDepotCount = Integer.parseInt(array.getJSONObject(i)
						.getString("passDepotCount"));// 途经的站数量
				Log.v("n", "----------passDepotCount-------" + passDepotCount);
				// coordinateList is read as a flat comma list of longitude and latitude values.
				// The first pair is the boarding point and the last pair is the alighting point.
				// For example, "116.1,39.9,116.2,39.8" gives boarding (116.1, 39.9) and alighting
				// (116.2, 39.8).
				String[] array_coord = str_coordinateList.split(",");
				double longitudeUp = Double
						.parseDouble(array_coord[0]);

				double latitudeUp = Double
						.parseDouble(array_coord[1]);

				double longitudeDown = Double
						.parseDouble(array_coord[array_coord.length - 2]);

				double latitudeDown = Double
						.parseDouble(array_coord[array_coord.length - 1]);
				String strBus, strName;

				// A walk to the boarding stop is mentioned only when footLength is non-zero. The
				// station count shown is passDepotCount plus one, so 5 gives "坐6站".
				if (footLength != 0) {
					
					strBus = "<font color='#000000'>" + "步行" + footLength
							+ "米," + "</font>" + "<font color='#7f7f7f'>"
							+ "在" + strUpName + "乘" + "</font>"
							+ "<font color='#000000'>" + str_busName + "</font>"
							+ "<font color='#7f7f7f'>" + ",坐"
							+ (passDepotCount + 1) + "站" + "</font>";
					
					 // strName is the plain-text form of the same step; it becomes the share text
					 // and the map marker title, while strBus holds the coloured HTML for the
					 // list.
					 strName = "步行" + footLength + "米,"
							+ "在" + strUpName + "乘" + str_busName + ","
							+ "坐" + (passDepotCount + 1) + "站";
					 
				} else {
					
					strBus = "<font color='#7f7f7f'>" + "在" + strUpName
							+ "乘" + "</font>" + "<font color='#000000'>"
							+ str_busName + "</font>" + "<font color='#7f7f7f'>"
							+ ",坐" + (passDepotCount + 1) + "站" + "</font>";
					
					strName = "在" + strUpName + "乘" + str_busName + "," + "坐"
							+ (passDepotCount + 1) + "站";
				}
				
				busUp.setBusName(strBus);
				busUp.setLatitude(latitudeUp);
				busUp.setLongitude(longitudeUp);
				busUp.setPassDepotName(strName);
				busUp.setImageBus(getResources().getDrawable(R.drawable.chengche));

				listBus.add(busUp);

				// The alighting row takes its coordinates from the last pair of coordinateList.
				Bus busDown = new Bus();
				busDown.setLatitude(latitudeDown);
				busDown.setLongitude(longitudeDown);
				busDown.setFootLength(footEndLength);
				busDown.setBusName("<font color='#7f7f7f'>" + "在" + "</font>"
						+ "<font color='#000000'>" + strDownName + "</font>"
						+ "<font color='#7f7f7f'>" + "下车" + "</font>");
				
				busDown.setPassDepotName("在" + strDownName + "下车");
				busDown.setImageBus(getResources().getDrawable(R.drawable.xingzhou));

				listBus.add(busDown);

			}
			// The end row mentions the final walk only when footEndLength is non-zero; otherwise
			// it shows just the destination name.
			Bus busTo = new Bus();
			if (footEndLength != 0) {
				busTo.setBusName("<font color='#7f7f7f'>" + "步行" + footEndLength
						+ "米至" + "</font>" + "<font color='#000000'>"
						+ to_.getTag() + "</font>");
			
				busTo.setPassDepotName("步行" + footEndLength + "米至" + to_.getTag());
			} else {
				busTo.setBusName("<font color='#000000'>" + to_.getTag() + "</font>");
				busTo.setPassDepotName(to_.getTag());
			}

			busTo.setImageBus(getResources().getDrawable(R.drawable.zhongdian));
			busTo.setLatitude(to_Latitude);
			busTo.setLongitude(to_Longitude);
			listBus.add(busTo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even when parsing failed, copying whatever rows were added, so the map always
		// gets the same stops the list shows.
		for (int i = 0; i < listBus.size(); i++) {
			BusParcelable bus = new BusParcelable();
			bus.setTitle(listBus.get(i).getPassDepotName());// 标记站点的站名
			bus.setLatitude(listBus.get(i).getLatitude());
			bus.setLongitude(listBus.get(i).getLongitude());
			list.add(bus);
		}

		// Each row is drawn from listBus through MyAdapter.
		MyAdapter adapter = new MyAdapter(this); // 创建listview适配器
		listView.setAdapter(adapter); // 为列表设置适配器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// For the header, getItemAtPosition gives null, which is why the null check below
				// returns.
				Bus b = (Bus) parent.getItemAtPosition(position);
				// 点击头部视图时没有对应的站点
				if (b == null) {
					return;
				}
				// 传递经纬度值
				double latitude = b.getLatitude();
				double longitude = b.getLongitude();
				// The route JSON and "BR" go to ListPint.getPoints before the map activity starts,
				// the same as for the map button.
				ListPint.getPoints(segmentList, "BR");
				Intent intent = new Intent(
						"com.welrolio.map.MapDirectionsActivity");
				intent.putExtra("latitude", latitude);// 坐标
				intent.putExtra("longitude", longitude);
				// One is taken off the position to remove the header, so the value indexes list
				// and listBus directly.
				intent.putExtra("position", position - 1);
				intent.putExtra("direction", "BR");
				intent.putParcelableArrayListExtra("bus_drive", list);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case 0:
	
			/**
			 * 详细路径按钮
			 */
			Intent intent = new Intent("com.welrolio.map.MapDirectionsActivity");
			// Unlike a row click, no "position" extra is sent, and the map starts at the route's
			// origin coordinates.
			ListPint.getPoints(segmentList, "BR");
			intent.putExtra("latitude", from_Latitude);// 坐标
			intent.putExtra("longitude", from_Longitude);
			intent.putExtra("direction", "BR");
			intent.putParcelableArrayListExtra("bus_drive", list);
			startActivity(intent);
			break;
		case 1:
			/**
			 * 分享：存储所有公交站名，运用换行
			 */
			StringBuffer buffer = new StringBuffer();
			// The first and last rows get no number; the rows between are numbered by their list
			// index. For example, one segment gives: start, "1. boarding", "2. alighting", end.
			for (int i = 0; i < listBus.size(); i++) {
				if (i == 0) {
					buffer.append(listBus.get(i).getPassDepotName() + "."
							+ "\n");
				} else if (i == listBus.size() - 1) {
					buffer.append(listBus.get(i).getPassDepotName() + "." + "\n");
				} else {
					buffer.append(i + ". " + listBus.get(i).getPassDepotName() + ".\n");
				}
			}
			// The text is sent to any app that accepts ACTION_SEND with text/plain, chosen by the
			// user.
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("text/plain");
			// 添加分享内容
			email.putExtra(android.content.Intent.EXTRA_TEXT, buffer.toString());
			startActivity(Intent.createChooser(email, "分享到这里"));
			break;
		case 2:
			// 反向路径规划
			GeoProvider.GeoLocation temp = from_;
			from_ = to_;
			to_ = temp;
			// routeType 0 is sent as the routeType query parameter.
			TaskDirections task = new TaskDirections(from_, to_, 0, cityName);
			task.execute();
			break;
		case 3:
			// The same key fields as bookmark decide whether the route is already saved; a match
			// removes it and shows the empty icon.
			if (helper.queryUse(from_Longitude, from_Latitude, to_Longitude,
					to_Latitude, strBusName, transMode) == true) {

				button_collection.setImageDrawable(getResources().getDrawable(
						R.drawable.bt_collection1));
				helper.del(from_Longitude, from_Latitude, to_Longitude,
						to_Latitude, strBusName, transMode);
				android.widget.Toast.makeText(BusActivity.this, "您已经取消收藏",
						android.widget.Toast.LENGTH_LONG).show();
			} else {
				// The icon switches to the saved state before bookmark runs, whatever
				// addOrUpdate returns.
				button_collection.setImageDrawable(getResources().getDrawable(
						R.drawable.bt_collection2));
				this.bookmark();
			}
			break;
		default:
			break;
		}

	}

	public final class ViewHolder {
		public TextView title;
		public ImageView imageView;
	}

	/**
	 * Draws each listBus entry as an HTML title plus its step icon, reusing row views through
	 * ViewHolder.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return listBus == null ? 0 : listBus.size();
		}

		@Override
		public Object getItem(int position) {

			return listBus == null ? null : listBus.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row view is inflated only when no recycled one is given; otherwise its holder
			// is taken back from the view's tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.bus, null);
				holder.title = (TextView) convertView.findViewById(R.id.text_bus);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image_bus);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(Html.fromHtml(listBus.get(position).getBusName()));
			holder.imageView.setImageDrawable(listBus.get(position).getImageBus());
			return convertView;
		}

	}

	/**
	 * 反向路径
	 * 
	 * @param direction
	 * @return
	 * @throws JSONException
	 */
	public String setDirections(String direction, String model)
			throws JSONException {

		// The response must contain a "message" key or getString throws, and TaskDirections then
		// reports that exception.
		JSONObject directions_ = new JSONObject(new JSONTokener(direction));
		// Only an "ok" response is changed: jstemplate is removed and the swapped endpoints, the
		// mode and the city are added. Any other message is returned as it came.
		if (directions_.getString("message").equals("ok")) {
			directions_.remove("jstemplate");
			directions_.put("from", from_.toJSONObject());
			directions_.put("transMode", model);
			directions_.put("to", to_.toJSONObject());
			directions_.put("cityName", cityName);
		}
		// The result is parsed once more and serialized, so the caller always gets a single-line
		// JSON string.
		return new JSONObject(new JSONTokener(directions_.toString()))
				.toString();
	}

	/**
	 * 反向路径规划
	 * 
	 */
	private class TaskDirections extends AsyncTask<String, Void, String> {
		/**
		 * These fields hide the activity's from_ and to_; inside the task they hold the already
		 * swapped pair.
		 */
		private GeoProvider.GeoLocation from_;
		private GeoProvider.GeoLocation to_;
		/**
		 * Set by doInBackground on any exception; onPostExecute shows it only when the result is
		 * null.
		 */
		private Exception mReason = null;
		private int routeType;
		private String cityName;

		public TaskDirections(GeoProvider.GeoLocation from_, GeoProvider.GeoLocation to_, int routeType,
				String cityName) {
			this.from_ = from_;
			this.to_ = to_;
			this.routeType = routeType;
			this.cityName = cityName;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity field prog so that onPostExecute can dismiss it.
			prog = new ProgressDialogUtil(BusActivity.this);
			prog.showProgressDialog(BusActivity.this.getResources().getString(
					R.string.searching));
		}

		@Override
		public void onPostExecute(String direction_) {
			prog.dismissProgressDialog();
			// The way back is built; this screen's route keeps its own start and end.
			BusActivity.this.from_ = to_;
			BusActivity.this.to_ = from_;
			if (direction_ != null) {
				Intent intent = new Intent(
						"com.welrolio.map.bus.BusPointedActivity");
				// from_ and to_ here are the task's reversed pair, so busStart is the original
				// destination. The from coordinates below are the activity's to_ fields, and the
				// reverse for the to coordinates.
				intent.putExtra("busStart", from_.getTag());
				intent.putExtra("from_Location", to_Latitude);
				intent.putExtra("from_Longitude", to_Longitude);
				intent.putExtra("to_Location", from_Latitude);
				intent.putExtra("to_Longitude", from_Longitude);
				intent.putExtra("busEnd", to_.getTag());
				intent.putExtra("cityName", cityName);
				intent.putExtra("bus", direction_);
				startActivity(intent);
			} else {
				NotificationsUtil.ToastReasonForFailure(BusActivity.this,
						mReason);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			String direction_ = null;
			// x is longitude and y is latitude, matching the x1/y1/x2/y2 query parameters.
			double x1 = from_.getCoord().getLongitude();
			double y1 = from_.getCoord().getLatitude();
			double x2 = to_.getCoord().getLongitude();
			double y2 = to_.getCoord().getLatitude();
			GeoProvider provider = GeoProvider.getInstance();
			try {
				// The city name is URL-encoded as UTF-8; the coordinates are joined as Java's
				// default double text.
				String url = "http://search1.mapabc.com/sisserver?"
						+ "highLight=false&config=BR&ver=2.0&"
						+ "x1="
						+ x1
						+ "&y1="
						+ y1
						+ "&x2="
						+ x2
						+ "&y2="
						+ y2

						+ "&cityCode=" + URLEncoder.encode(cityName, "utf-8")
						+ "&per=150&routeType=" + routeType
						+ "&resType=json&"
						+ "enc=utf-8&a_k=YOUR_MAPABC_API_KEY&ctx=YOUR_MAPABC_CTX";
				HttpGet hget = provider.createHttpGet(url);
				String direction = provider.executeHttpRequest(hget);
				// The raw response is given mode "BR" and the swapped endpoints by setDirections
				// before it reaches the UI thread.
				direction_ = setDirections(direction, "BR");

			} catch (Exception e) {
				mReason = e;
			}
			// A null result means the request or the parsing failed, and mReason holds the cause.
			return direction_;
		}
	}

}
