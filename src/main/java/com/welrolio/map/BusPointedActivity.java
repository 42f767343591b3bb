/*
 * Shows a list of transit route schemes between a start and an end point, which arrive as a JSON
 * string in the "bus" intent extra, split into four route types numbered 0 to 3. ensureUi parses
 * that string into from_ and to_, and ParseSchemesTask fills the type-0 list from the same string
 * through GeoProvider.setBus. Clicking a tab reuses that type's cached list if it is non-empty.
 * Otherwise TaskDirections queries the route service over HTTP, reshapes the reply with
 * setDirections, parses it with setStrBus and passes the schemes to setRouteType, which shows them
 * and updates the tab states. busListAll is the one list the adapter and item clicks read, and
 * tapping a row starts a separate activity with a JSON summary of that scheme.
 */
package com.welrolio.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.data.GeoProvider;
import com.welrolio.map.data.GeoProvider.GeoLocation;
import com.welrolio.map.setting.Busscheme;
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

public class BusPointedActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Points at whichever per-type list is currently shown; MyAdapter and onItemClick read only
	 * this field, so it must be reassigned whenever the shown list changes. It stays null until
	 * ParseSchemesTask finishes, and the adapter then reports zero rows.
	 */
	private ArrayList<Busscheme> busListAll;//ArrayList==>listView
	/**
	 * The four per-type caches start empty, and an empty list is what makes onClick fetch that
	 * type. A fetch that yields no schemes therefore leaves the cache empty, and the next click
	 * fetches again.
	 */
	private ArrayList<Busscheme> busList_fast = new ArrayList<Busscheme>();//ArrayList==>listView
	private ArrayList<Busscheme> busList_economy = new ArrayList<Busscheme>();//ArrayList==>listView
	private ArrayList<Busscheme> busList_less_bybus = new ArrayList<Busscheme>();//ArrayList==>listView
	private ArrayList<Busscheme> busList_less_towalk = new ArrayList<Busscheme>();//ArrayList==>listView
	private TextView bt_fast, bt_economy, bt_less_bybus, bt_less_towalk;

	private TextView from_to;
	
	private String busStart;
	private String busEnd;
	private String transMode;
	private double to_Longitude;
	private double to_Latitude;
	private double from_Longitude;
	private double from_Latitude;
	private String cityName;

	ProgressDialogUtil dialogUtil;
	LinearLayout linear_fast, linear_economy, linear_less_bybus, linear_less_towalk;
	/**
	 * Built in ensureUi from the intent JSON and read later by TaskDirections, setDirections and
	 * onItemClick.
	 */
	private GeoLocation from_, to_;
	/**
	 * Raw intent JSON, kept so ParseSchemesTask can turn it into the type-0 schemes.
	 */
	private String str_direction;

	private MyAdapter myAdapter = new MyAdapter(this);

	/**
	 * Tab last clicked; each TaskDirections copies it at construction, so later clicks do not
	 * change a running request.
	 */
	private int routeType = 0;

	GeoProvider provider = GeoProvider.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTitle("公交路线方案选择");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.buspointed);
		ensureUi();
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

	private ListView ls_bus;

	public void ensureUi() {

		ls_bus = (ListView) findViewById(R.id.ls_pm);
		from_to = (TextView) findViewById(R.id.from_to);
		
		bt_fast = (TextView) findViewById(R.id.bt_fast);
		bt_economy = (TextView) findViewById(R.id.bt_economy);
		bt_less_bybus = (TextView) findViewById(R.id.bt_less_bybus);
		bt_less_towalk = (TextView) findViewById(R.id.bt_less_towalk);

		linear_fast = (LinearLayout) findViewById(R.id.linear_fast);
		linear_economy = (LinearLayout) findViewById(R.id.linear_economy);
		linear_less_bybus = (LinearLayout) findViewById(R.id.linear_less_bybus);
		linear_less_towalk = (LinearLayout) findViewById(R.id.linear_less_towalk);

		// Replaces the layout ids with 0 to 3 so onClick can switch on them; these values must
		// match the cases in setRouteType and the routeType sent in the query.
		linear_fast.setId(0);
		linear_economy.setId(1);
		linear_less_bybus.setId(2);
		linear_less_towalk.setId(3);

		linear_fast.setOnClickListener(this);
		linear_economy.setOnClickListener(this);
		linear_less_bybus.setOnClickListener(this);
		linear_less_towalk.setOnClickListener(this);

		/**
		 * 点击listview跳转到详情
		 * */
		ls_bus.setOnItemClickListener(this);
		
		// Starting tab state matches case 0 of setRouteType: the selected tab gets white text and
		// is disabled, the others keep the busbg colour and stay clickable.
		bt_fast.setTextColor(getResources().getColor(R.color.white));
		bt_economy.setTextColor(getResources().getColor(R.color.busbg));
		bt_less_bybus.setTextColor(getResources().getColor(R.color.busbg));
		bt_less_towalk.setTextColor(getResources().getColor(R.color.busbg));
		
		linear_fast.setEnabled(false);
		linear_economy.setEnabled(true);
		linear_less_bybus.setEnabled(true);
		linear_less_towalk.setEnabled(true);
		
		// Expected shape: "from" and "to" objects, each with address, longitude and latitude as
		// strings, plus transMode and cityName at the top level. This is the same shape
		// setDirections builds.
		str_direction = getIntent().getStringExtra("bus");

		try {
			JSONObject directions = new JSONObject(new JSONTokener(str_direction));

			busStart = directions.getJSONObject("from").getString("address");
			from_Longitude = Double.parseDouble(directions.getJSONObject("from").getString("longitude"));
			from_Latitude = Double.parseDouble(directions.getJSONObject("from").getString("latitude"));

			to_Longitude = Double.parseDouble(directions.getJSONObject("to").getString("longitude"));
			to_Latitude = Double.parseDouble(directions.getJSONObject("to").getString("latitude"));
			busEnd = directions.getJSONObject("to").getString("address");
			transMode = directions.getString("transMode");
			cityName = directions.getString("cityName");
			
			from_ = new GeoLocation();
			to_ = new GeoLocation();
			
			/**获得起点和终点*/
			from_.setTag(busStart);
			// The GeoCoord arguments are latitude first and longitude second.
			from_.setCoord(new GeoCoord(from_Latitude, from_Longitude));
			to_.setTag(busEnd);
			to_.setCoord(new GeoCoord(to_Latitude, to_Longitude));			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Title markup puts the two connecting words in black and both place names in blue; for
		// start A and end B the text reads 从A到B.
		String from="<font color='#000000'>从</font><font color='#4980c4'>" + from_.getTag() + "</font><font color='#000000'>到</font><font color='#4980c4'>" + to_.getTag()+"</font>";
		from_to.setText(Html.fromHtml(from));
		
		// Parsing runs off the UI thread, and the adapter is attached to the list only in its
		// onPostExecute.
		ParseSchemesTask parseSchemesTask = new ParseSchemesTask();
		parseSchemesTask.execute();
	}

	/**
	 * 设置路程方案和当前tab，控制button的点击状态
	 * */
	public void setRouteType(int routeType, ArrayList<Busscheme> busRoutes) {

		// Each case stores the list as that type's cache, points busListAll at it, whitens that
		// tab's label and disables that tab. A value outside 0 to 3 changes nothing, but the
		// adapter is still notified.
		switch (routeType) {
		case 0:
			busList_fast = busRoutes;
			busListAll = busList_fast;
			bt_fast.setTextColor(getResources().getColor(R.color.white));
			bt_economy.setTextColor(getResources().getColor(R.color.busbg));
			bt_less_bybus.setTextColor(getResources().getColor(R.color.busbg));
			bt_less_towalk.setTextColor(getResources().getColor(R.color.busbg));
			
			linear_fast.setEnabled(false);
			linear_economy.setEnabled(true);
			linear_less_bybus.setEnabled(true);
			linear_less_towalk.setEnabled(true);
			break;
		case 1:
			busList_economy = busRoutes;
			busListAll = busList_economy;
			bt_fast.setTextColor(getResources().getColor(R.color.busbg));
			bt_economy.setTextColor(getResources().getColor(R.color.white));
			bt_less_bybus.setTextColor(getResources().getColor(R.color.busbg));
			bt_less_towalk.setTextColor(getResources().getColor(R.color.busbg));
			
			linear_fast.setEnabled(true);
			linear_economy.setEnabled(false);
			linear_less_bybus.setEnabled(true);
			linear_less_towalk.setEnabled(true);
			break;
		case 2:
			busList_less_bybus = busRoutes;
			busListAll = busList_less_bybus;
			bt_fast.setTextColor(getResources().getColor(R.color.busbg));
			bt_economy.setTextColor(getResources().getColor(R.color.busbg));
			bt_less_bybus.setTextColor(getResources().getColor(R.color.white));
			bt_less_towalk.setTextColor(getResources().getColor(R.color.busbg));
			
			linear_fast.setEnabled(true);
			linear_economy.setEnabled(true);
			linear_less_bybus.setEnabled(false);
			linear_less_towalk.setEnabled(true);
			break;
		case 3:
			busList_less_towalk = busRoutes;
			busListAll = busList_less_towalk;
			bt_fast.setTextColor(getResources().getColor(R.color.busbg));
			bt_economy.setTextColor(getResources().getColor(R.color.busbg));
			bt_less_bybus.setTextColor(getResources().getColor(R.color.busbg));
			bt_less_towalk.setTextColor(getResources().getColor(R.color.white));
			
			linear_fast.setEnabled(true);
			linear_economy.setEnabled(true);
			linear_less_bybus.setEnabled(true);
			linear_less_towalk.setEnabled(false);
			break;
		}
		// Needed because busListAll now refers to another list; the adapter reads the field on
		// every call, so the ListView redraws with the new rows.
		myAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// All four cases follow one pattern: record the type, then show the cached list if it has
		// entries, or fetch it. Each click on an empty cache starts its own task.
		case 0:
			routeType = 0;				
			if (busList_fast.size() > 0){
				setRouteType(routeType, busList_fast);
				
			}
			else {
				TaskDirections taskDirections = new TaskDirections(from_, to_, routeType, cityName);
				taskDirections.execute();
			}
			
			break;
		case 1:
			routeType = 1;
			if (busList_economy.size() > 0)
				setRouteType(routeType, busList_economy);
			else {
				TaskDirections taskDirections = new TaskDirections(from_, to_, routeType, cityName);
				taskDirections.execute();
			}

			break;
		case 2:
			routeType = 2;
			if (busList_less_bybus.size() > 0)
				setRouteType(routeType, busList_less_bybus);
			else {
				TaskDirections taskDirections = new TaskDirections(from_, to_, routeType, cityName);
				taskDirections.execute();
			}

			break;
		case 3:
			routeType = 3;
			if (busList_less_towalk.size() > 0)
				setRouteType(routeType, busList_less_towalk);
			else {
				TaskDirections taskDirections = new TaskDirections(from_, to_, routeType, cityName);
				taskDirections.execute();
			}
			break;
		}

	}

	/**************************/
	/**************************/
	/** Override BaseAdapter *****/
	/**************************/
	/**************************/
	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// The null check lets the ListView query counts before any schemes exist.
			return busListAll == null ? 0 : busListAll.size();
		}

		public Object getItem(int position) {
			return busListAll == null ? null : busListAll.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewBusHolder bh = null;

			// A new row inflates its layout once and keeps its three TextViews in a holder stored
			// as the view's tag; a recycled row takes them back from the tag instead of searching
			// the view tree.
			if (convertView == null) {
				bh = new ViewBusHolder();
				convertView = View.inflate(context, R.layout.text_view_bus, null);

				bh.cheme = (TextView) convertView.findViewById(R.id.directbus1_text);
				bh.title = (TextView) convertView.findViewById(R.id.directbus2_text);
				bh.address = (TextView) convertView.findViewById(R.id.directbus3_text);
				
				convertView.setTag(bh);
			} else {
				bh = (ViewBusHolder) convertView.getTag();
			}

			/** 对象设置 **/
			Busscheme busscheme = busListAll.get(position);

			// Numbering starts at 1, so position 0 shows 方案1.
			String str = "<font color='#4980c4'>方案"+(position+1)+"</font>";
			bh.cheme.setText(Html.fromHtml(str));
			// The title is rendered as HTML markup, while the address is shown as plain text.
			bh.title.setText(Html.fromHtml(busscheme.getTitle()));
			bh.address.setText(busscheme.getAddress());
			return convertView;
		}
	}/** 内嵌MyBaseAdapter结束 **/

	/**************************/
	/**************************/
	/** 为ListView设置各个Item对象类 ****/
	/**************************/
	/**************************/
	public final class ViewBusHolder {
		public TextView cheme;
		public TextView title;
		public TextView address;

	}

	private class ParseSchemesTask extends AsyncTask<Object, Object, ArrayList<Busscheme>> {

		private Exception mReason;

		/**
		 * A non-null result means the parse succeeded, and attaching the adapter here is what
		 * first makes the list visible.
		 */
		protected void onPostExecute(ArrayList<Busscheme> result) {
			if (result != null) {

				ls_bus.setAdapter(myAdapter);

			} else {
				NotificationsUtil.ToastReasonForFailure(BusPointedActivity.this, mReason);
			}

		}

		/**
		 * The result becomes both the type-0 cache and busListAll. If setBus throws, mReason is
		 * kept and busListAll is returned unchanged, which on this first run is still null, so
		 * onPostExecute shows the failure toast.
		 */
		protected ArrayList<Busscheme> doInBackground(Object... params) {

			try {
				busList_fast = provider.setBus(str_direction, busList_fast);
				busListAll = busList_fast;
			} catch (Exception e) {
				mReason = e;
			}

			return busListAll;
		}
	}

	private class TaskDirections extends AsyncTask<String, Void, String> {

		private Exception mReason = null;

		private GeoLocation from;
		private GeoLocation to;
		private int routeType;
		private String cityName;

		public TaskDirections(GeoLocation from, GeoLocation to, int routeType, String cityName) {
			this.from = from;
			this.to = to;
			this.routeType = routeType;
			this.cityName = cityName;
		}

		@Override
		protected void onPreExecute() {

			// The dialog is shown on the UI thread before the request, and onPostExecute dismisses
			// it on both the success and failure paths.
			dialogUtil = new ProgressDialogUtil(BusPointedActivity.this);
			dialogUtil.showProgressDialog(getResources().getString(R.string.searching));
		}

		public void onPostExecute(String result) {

			dialogUtil.dismissProgressDialog();

			if (result != null) {
				try {
					// setRouteType runs only after setStrBus returns. A parse failure is shown as
					// a toast and leaves the current tab and list as they were.
					ArrayList<Busscheme> busRoutes = provider.setStrBus(result);
					setRouteType(routeType, busRoutes);

				} catch (Exception e) {
					NotificationsUtil.ToastReasonForFailure(BusPointedActivity.this, e);
				}
			} else {
				NotificationsUtil.ToastReasonForFailure(BusPointedActivity.this, mReason);
			}

		}

		@Override
		protected String doInBackground(String... params) {

			// BR is sent as the config parameter and is also written as transMode by
			// setDirections.
			String directionMode = "BR";
			// x holds longitude and y holds latitude. For example, a start at latitude 39.9 and
			// longitude 116.4 gives x1=116.4&y1=39.9.
			double sx = from.getCoord().getLongitude();
			double sy = from.getCoord().getLatitude();
			double dx = to.getCoord().getLongitude();
			double dy = to.getCoord().getLatitude();
			String url = null;
			String result = null;
			try {

				// The city name is URL-encoded as UTF-8 because it may contain non-ASCII text. The
				// tab index goes straight into the routeType parameter.
				url = "http://search1.mapabc.com/sisserver?highLight=false&config=" + directionMode + "&ver=2.0&x1=" + sx + "&y1=" + sy + "&x2=" + dx + "&y2=" + dy + "&cityCode="
						+ URLEncoder.encode(cityName, "utf-8") + "&per=150" + "&routeType=" + routeType + "&resType=json" + "&enc=utf-8"
						+ "&a_k=YOUR_API_KEY&ctx=1176247";
				HttpGet httpGet = provider.createHttpGet(url);
				String direction = provider.executeHttpRequest(httpGet);
				// If any step throws, result stays null and onPostExecute reports mReason.
				result = setDirections(direction, directionMode);

			} catch (Exception e) {
				mReason = e;
			}

			return result;
		}

	}

	/**
	 * Parses the service reply. When message equals "ok", it removes jstemplate and adds from, to,
	 * transMode and cityName, giving the shape ensureUi and setStrBus read. Any other message
	 * returns the reply re-serialized without those fields. A reply with no message key throws
	 * JSONException, which doInBackground stores in mReason.
	 */
	public String setDirections(String direction, String model) throws JSONException {

		JSONObject places = new JSONObject(new JSONTokener(direction));

		String message = places.getString("message");

		if (message.equals("ok")) {
			places.remove("jstemplate");

			places.put("from", from_.toJSONObject());
			places.put("transMode", model);
			places.put("to", to_.toJSONObject());
			/** 公交路线方案搜索会用到cityName */
			places.put("cityName", cityName);

		}

		// Re-parsing and serializing gives the same content as places.toString().
		return new JSONObject(new JSONTokener(places.toString())).toString();

	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the list currently shown, the same list the adapter is drawing.
		Busscheme busscheme = busListAll.get(position);
		
		String segmentList = busscheme.getSegmentList();
		int driverLength = 0;
		
		StringBuilder pointed = new StringBuilder();
		try {
			JSONObject schemeJson = new JSONObject(segmentList);
			JSONArray segments = schemeJson.getJSONArray("segmentList");

			for (int i = 0; i < segments.length(); i++) {
				// Removes parenthesised text, so 12路(A-B) becomes 12路. The match is greedy and
				// runs from the first opening bracket to the last closing one.
				String busName = segments.getJSONObject(i).getString("busName").replaceAll("\\(.*\\)", "");
				
				pointed.append(busName);
				
				// Separators go only between names, so three segments give 1>2>3.
				if(i<segments.length()-1)
					pointed.append(">");
					
				
				/**每个公交线路的总里程*/
				driverLength += Integer.parseInt(segments.getJSONObject(i).getString("driverLength"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	
		// The target activity is resolved through this action string, so it must declare a
		// matching intent filter.
		Intent bus = new Intent("org.osmdroid.BusActivity");

		try {
			// The segment list is parsed again here, so the keys added below change only the copy
			// sent in the intent, not the scheme's stored string.
			JSONObject directions = new JSONObject(new JSONTokener(busListAll.get(position).getSegmentList()));

			directions.put("city", cityName);
			directions.put("pointed", pointed.toString());
			directions.put("from", from_.toJSONObject());
			directions.put("to", to_.toJSONObject());
			directions.put("driverLength", busscheme.getAddress());
			directions.put("transMode", transMode);
			bus.putExtra("direct", directions.toString());
			startActivity(bus);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
