/*
 * Shows the turn-by-turn steps of a driving route between two places and lets the user switch
 * among three route types, bookmark, share, map or reverse the route. ensureUi reads the start,
 * end and route JSON from the launching intent and starts ParseRouteTask, which turns the JSON
 * into a DriveRoutes through setDrive. setBusName then stores the result in the cache slot for its
 * route type and in driveRoutesAll, the single route that MyAdapter renders. Route types that are
 * not yet cached, and the reversed route, are fetched over HTTP by TaskDirections, which passes
 * the response through setDirections and setDrive before handing it to setBusName on the main
 * thread.
 */
package com.welrolio.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import com.welrolio.map.setting.BusParcelable;
import com.welrolio.map.setting.Drive;
import com.welrolio.map.types.DriveRoutes;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.utils.ProgressDialogUtil;
import com.welrolio.statistic.Statistic;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The seven click targets get ids 0 to 6 in ensureUi, and onClick switches on those ids rather
 * than on resource ids.
 */
public class DriveActivity extends Activity implements View.OnClickListener {

	private String str_direction;
	private LinearLayout header;
	private JSONDBHelper helper;
	private ImageView button_drivebook;
	private Button button_drivemap;
	private Button button_drivepartake;
	private Button button_drivekickback;
	/**
	 * 0, 1 and 2 select the three route names checked in setBusName, in the order they appear
	 * there; the same mapping is repeated in bookmark, onClick and TaskDirections.
	 */
	private int routeType = 0;
	private String fromStart;
	private String toEnd;
	private String transMode;
	private double from_Longitude;
	private double from_Latitude;
	private double to_Longitude;
	private double to_Latitude;
	private String cityName;
	private ProgressDialogUtil prog;

	private GeoProvider geoProvider;

	private GeoProvider.GeoLocation from_;
	private GeoProvider.GeoLocation to_;
	private LinearLayout linear_speed;
	private LinearLayout linear_cost;
	private LinearLayout linear_distance;
	private TextView bt_speed;
	private TextView bt_cost;
	private TextView bt_distance;
	private TextView from_to_car;
	private ListView ls_pm_car;
	private MyAdapter adapter;
	private TextView from_Length;
	private String strLength;
	/**
	 * Reused for every map launch; it is cleared and refilled from driveRoutesAll each time before
	 * being put into the intent.
	 */
	private ArrayList<BusParcelable> list = new ArrayList<BusParcelable>();
	/**
	 * One cache slot per route type (1 for type 0, 2 for type 1, 3 for type 2); a slot with a
	 * non-empty drive list is shown again without a new request.
	 */
	private DriveRoutes driveRoutes1 = new DriveRoutes();
	private DriveRoutes driveRoutes2 = new DriveRoutes();
	private DriveRoutes driveRoutes3 = new DriveRoutes();
	/**
	 * The route the list currently renders; it is always the same object as one of the three cache
	 * slots once setBusName has run.
	 */
	private DriveRoutes driveRoutesAll = new DriveRoutes();

	/**
	 * The parse task started inside ensureUi delivers its result on the main thread only after
	 * onCreate returns, so the adapter is set before setBusName calls notifyDataSetChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTitle("驾车路线详情");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivepointed);
		ensureUi();
		adapter = new MyAdapter(this);
		geoProvider = GeoProvider.getInstance();
		ls_pm_car.setAdapter(adapter);
		
		// 驾车列表点击
		ls_pm_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds the map payload from every step of the shown route, not only the tapped
				// one, so the map can draw the whole route and highlight one point.
				if (list.size() > 0) {
					list.clear();
				}
				for (int i = 0; i < driveRoutesAll.getDrives().size(); i++) {

					BusParcelable busParcelable = new BusParcelable();
					busParcelable.setTitle(driveRoutesAll.getDrives().get(i)
							.getTitle());
					busParcelable.setLatitude(driveRoutesAll.getDrives().get(i)
							.getLatitude());
					busParcelable.setLongitude(driveRoutesAll.getDrives()
							.get(i).getLongitude());
					list.add(busParcelable);
				}
				// Hands the raw route JSON on with the same "R" code that the map intent carries
				// as its direction extra.
				ListPint.getPoints(driveRoutesAll.getStrDirection(), "R");
				// The list has one header view, so list position 0 is the header and returns null
				// here; the list is still rebuilt before this check.
				Drive drive = (Drive) parent.getItemAtPosition(position);
				// 点击头部视图时没有对应的路段
				if (drive == null) {
					return;
				}
				Intent intent = new Intent(
						"com.welrolio.map.MapDirectionsActivity");
				intent.putExtra("latitude", drive.getLatitude());
				intent.putExtra("longitude", drive.getLongitude());
				intent.putExtra("direction", "R");
				// Converts the list position to an index into the drives list, e.g. tapping the
				// start-point row at list position 1 sends 0, matching its index in bus_drive.
				intent.putExtra("position", position - 1);
				intent.putParcelableArrayListExtra("bus_drive", list);
				startActivity(intent);
			}
		});
	}

	/**
	 * pageEnd here pairs with callPage in onResume, so each visible period of this screen is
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
	 * Ensure the UI is loaded. Call this method within onCreate AFTER
	 * setContentView(R.layout.??).
	 */
	public void ensureUi() {
		// Must run after setContentView, because every lookup here except the header buttons
		// searches the content view.
		ls_pm_car = (ListView) findViewById(R.id.ls_pm_car);

		bt_speed = (TextView) findViewById(R.id.bt_speed);
		bt_cost = (TextView) findViewById(R.id.bt_cost);
		bt_distance = (TextView) findViewById(R.id.bt_distance);
		linear_speed = (LinearLayout) findViewById(R.id.linear_speed);
		linear_cost = (LinearLayout) findViewById(R.id.linear_cost);
		linear_distance = (LinearLayout) findViewById(R.id.linear_distance);
		from_to_car = (TextView) findViewById(R.id.from_to_car);
		// The header is inflated without a parent; the map, share and reverse buttons live in it,
		// while the bookmark image lives in the main layout.
		header = (LinearLayout) getLayoutInflater().inflate(R.layout.header,
				null);
		button_drivebook = (ImageView) findViewById(R.id.button_drivebook);
		button_drivemap = (Button) header.findViewById(R.id.bt_drivemap);
		button_drivepartake = (Button) header
				.findViewById(R.id.bt_drivepartake);
		button_drivekickback = (Button) header
				.findViewById(R.id.bt_drivekickback);
		from_Length = (TextView) findViewById(R.id.from_Length);

		// These ids replace the layout ids so that onClick can dispatch on 0 to 6: the three route
		// tabs, then bookmark, map, share and reverse.
		linear_speed.setId(0);
		linear_cost.setId(1);
		linear_distance.setId(2);
		button_drivebook.setId(3);
		button_drivemap.setId(4);
		button_drivepartake.setId(5);
		button_drivekickback.setId(6);

		linear_speed.setOnClickListener(this);
		linear_cost.setOnClickListener(this);
		linear_distance.setOnClickListener(this);
		button_drivebook.setOnClickListener(this);
		button_drivemap.setOnClickListener(this);
		button_drivepartake.setOnClickListener(this);
		button_drivekickback.setOnClickListener(this);
		// Added here, before onCreate calls setAdapter, which older platform versions require for
		// header views.
		ls_pm_car.addHeaderView(header);

		Intent intent = getIntent();
		// The extra must hold JSON with "from" and "to" objects carrying address, longitude and
		// latitude, plus "transMode" and an optional "cityName".
		str_direction = intent.getStringExtra("drive");

		// 取车名“最短时间”
		String strBusName = intent.getStringExtra("strBusName");
		JSONObject directions_;
		try {
			// Coordinates arrive as strings and are parsed with Double.parseDouble, so a value
			// that is not numeric throws NumberFormatException, which this catch does not handle.
			directions_ = new JSONObject(new JSONTokener(str_direction));

			fromStart = directions_.getJSONObject("from").getString("address");

			from_Longitude = Double.parseDouble(directions_
					.getJSONObject("from").getString("longitude"));
			from_Latitude = Double.parseDouble(directions_.getJSONObject(
					"from").getString("latitude"));
			to_Longitude = Double.parseDouble(directions_.getJSONObject("to")
					.getString("longitude"));
			to_Latitude = Double.parseDouble(directions_.getJSONObject("to")
					.getString("latitude"));
			toEnd = directions_.getJSONObject("to").getString("address");
			if (!directions_.isNull("cityName")) {
				cityName = directions_.getString("cityName");
			}
			transMode = directions_.getString("transMode");

		} catch (JSONException e) {
			// On a JSON error, every field after the failing read keeps its default (null strings,
			// 0.0 coordinates) and the screen is still built from those defaults.
			e.printStackTrace();
		}

		// from_ and to_ are the endpoints the rest of the activity works with; reversing the route
		// swaps these two objects, not the raw fields above.
		from_ = new GeoProvider.GeoLocation();
		from_.setTag(fromStart);
		GeoCoord fromCoord = new GeoCoord(from_Latitude, from_Longitude);
		from_.setCoord(fromCoord);

		to_ = new GeoProvider.GeoLocation();
		to_.setTag(toEnd);

		GeoCoord toCoord = new GeoCoord(to_Latitude, to_Longitude);
		to_.setCoord(toCoord);

		from_to_car.setText(Html
				.fromHtml("<font color='#000000'>从</font>" + "<font color='#4980c4'>"
						+ from_.getTag() + "</font><font color='#000000'>到</font>" + "<font color='#4980c4'>"
						+ to_.getTag() + "</font>"));

		// Bookmark state is a database lookup keyed by both endpoints' coordinates, the route name
		// and transMode.
		helper = new JSONDBHelper(this);
		// The route name from the intent decides which tab and cache slot the parsed route fills.
		ParseRouteTask parseRouteTask = new ParseRouteTask(strBusName);
		parseRouteTask.execute();
	}

	// 按路线类型切换显示
	public void setBusName(String strBusName, DriveRoutes driveRoutes) {

		// With a null or unknown name, no tab, cache slot or list changes and only the bookmark
		// icon below is refreshed.
		if (strBusName != null) {
			if ("最短时间".equals(strBusName)) {
				// The chosen tab is disabled and turned white while the other two are enabled, so
				// clicking the tab of the route already shown does nothing.
				driveRoutes1 = driveRoutes;
				driveRoutesAll = driveRoutes;
				from_Length.setText(driveRoutes.getStrLength());

				routeType = 0;
				bt_speed
						.setTextColor(getResources().getColor(R.color.white));
				bt_cost.setTextColor(
						getResources().getColor(R.color.busbg));
				bt_distance
						.setTextColor(getResources().getColor(R.color.busbg));
				linear_speed.setEnabled(false);
				linear_cost.setEnabled(true);
				linear_distance.setEnabled(true);
			} else if ("少走高速".equals(strBusName)) {
				driveRoutes2 = driveRoutes;
				driveRoutesAll = driveRoutes;
				routeType = 1;
				from_Length.setText(driveRoutes.getStrLength());

				bt_speed
						.setTextColor(getResources().getColor(R.color.busbg));
				bt_cost.setTextColor(
						getResources().getColor(R.color.white));
				bt_distance
						.setTextColor(getResources().getColor(R.color.busbg));
				linear_speed.setEnabled(true);
				linear_cost.setEnabled(false);
				linear_distance.setEnabled(true);
			} else if ("最短距离".equals(strBusName)) {
				routeType = 2;
				driveRoutes3 = driveRoutes;
				driveRoutesAll = driveRoutes;
				from_Length.setText(driveRoutes.getStrLength());

				bt_speed
						.setTextColor(getResources().getColor(R.color.busbg));
				bt_cost.setTextColor(
						getResources().getColor(R.color.busbg));
				bt_distance
						.setTextColor(getResources().getColor(R.color.white));
				linear_speed.setEnabled(true);
				linear_cost.setEnabled(true);
				linear_distance.setEnabled(false);
			}
			// The adapter reads driveRoutesAll on each call, so this redraws the rows of the route
			// assigned above; the header text is rebuilt because from_ and to_ may have been
			// swapped by a reverse.
			adapter.notifyDataSetChanged();
			from_to_car.setText(Html
					.fromHtml("<font color='#000000'>从</font>"
							+ "<font color='#4980c4'>" + from_.getTag()
							+ "</font><font color='#000000'>到</font>"
							+ "<font color='#4980c4'>" + to_.getTag()
							+ "</font>"));
		}
		// bt_collection2 marks a bookmarked route and bt_collection1 an unbookmarked one, the same
		// pairing used throughout onClick.
		boolean b = helper.queryUse(from_.getCoord().getLongitude(), from_
				.getCoord().getLatitude(),
				to_.getCoord().getLongitude(),
				to_.getCoord().getLatitude(), strBusName, transMode);
		if (b) {
			button_drivebook.setImageDrawable(getResources().getDrawable(
					R.drawable.bt_collection2));
		} else {
			button_drivebook.setImageDrawable(getResources().getDrawable(
					R.drawable.bt_collection1));
		}
	}

	/**
	 * Adds this screen's endpoints, travel mode and city to a successful service response so the
	 * stored route JSON carries them along with the segments.
	 */
	public String setDirections(String direction, String model)
			throws JSONException {

		JSONObject directions_ = new JSONObject(new JSONTokener(direction));

		// A missing "message" key throws JSONException, which TaskDirections records as the
		// failure reason; any value other than "ok" leaves the response unchanged apart from
		// reformatting.
		if (directions_.getString("message").equals("ok")) {
			directions_.remove("jstemplate");

			directions_.put("from", from_.toJSONObject());

			directions_.put("transMode", model);

			directions_.put("to", to_.toJSONObject());

			directions_.put("cityName", cityName);
		}
		// The object is serialized, parsed and serialized again, so the returned string is always
		// re-emitted JSON rather than the raw response text.
		return new JSONObject(new JSONTokener(directions_.toString())).toString();

	}

	/**
	 * 驾车json解析
	 **/
	public DriveRoutes setDrive(String str_direction) throws JSONException {
		// Produces the start row, one row per segment and the end row, so n segments give n + 2
		// drives; an empty segment list gives no rows and leaves strLength at whatever value the
		// field already held.
		DriveRoutes driveRoutes = new DriveRoutes();
		ArrayList<Drive> drives = new ArrayList<Drive>();
		JSONObject text = new JSONObject(new JSONTokener(str_direction));
		// The key is read exactly as spelled, "segmengList"; a missing key throws JSONException to
		// the caller.
		JSONArray segments = text.getJSONArray("segmengList");

		Drive drive = null;

		// The start and end rows take their titles and coordinates from from_ and to_, not from
		// the segment data.
		if (segments.length() > 0) {
			// 首行起点添加
			Drive driveStart = new Drive();
			Spanned startSpanned = Html
					.fromHtml("<font color='#333333'>" + from_.getTag()
							+ "</font>");
			driveStart.setTitle(from_.getTag());
			driveStart.setDirveName(startSpanned);
			driveStart.setLatitude(from_.getCoord().getLatitude());
			driveStart.setLongitude(from_.getCoord().getLongitude());
			driveStart.setImageDrive(getResources().getDrawable(
					R.drawable.qidian));
			drives.add(driveStart);

			// 中间 接口解析
			long totalLength = 0;
			// Each row keeps two titles: a coloured Spanned for the list and a plain-text title
			// used for sharing and the map payload.
			for (int n = 0; n < segments.length(); n++) {

				drive = new Drive();
				String roadName;
				String roadLength;
				String distance;
				String direction;
				String coor;
				String title = "";

				coor = segments.getJSONObject(n).getString("coor");
				// coor is read as "longitude,latitude", so coords[0] is the longitude and coords[1]
				// is the latitude.
				String[] coords = coor.split(",");

				drive.setLatitude(Double.parseDouble(coords[1]));
				drive.setLongitude(Double.parseDouble(coords[0]));

				roadLength = segments.getJSONObject(n).getString("roadLength");
				// roadLength is a whole number of metres; a non-integer value throws
				// NumberFormatException, which neither task catches as a JSON error.
				long segmentLength = Long.parseLong(roadLength);
				totalLength = totalLength + segmentLength;

				// Only lengths above 1000 switch to kilometres: 12345 becomes 12.345 and formats
				// as "12.3", while exactly 1000 stays "1000" with the metre unit.
				if (segmentLength > 1000) {

					roadLength = String.valueOf((double) segmentLength / 1000);

					DecimalFormat df = new DecimalFormat("#######0.0");
					roadLength = df.format(Double.parseDouble(roadLength));
					distance = "公里";
				} else {
					roadLength = String.valueOf(segmentLength);

					distance = "米";
				}

				Spanned directionSpan;
				// The first segment has no turn action, so its title is built from road name,
				// direction and length only; later segments start with their "action" text.
				if (n == 0) {
					roadName = segments.getJSONObject(n).getString("roadName");
					direction = segments.getJSONObject(n).getString(
							"direction");

					title = "<font color='#7f7f7f'>" + "沿" + "</font>"
							+ " <font color='#333333'>" + roadName + "</font> "
							+ "<font color='#7f7f7f'>" + "向" + "</font>" + " <font color='#333333'>"
							+ direction + "</font> " + "<font color='#7f7f7f'>" + "行驶"
							+ "</font>" + "<font color='#7f7f7f'>" + roadLength
							+ "</font>" + "<font color='#7f7f7f'>" + distance + "</font>";
					String directionTitle = "沿" + roadName + "向" + direction + "行驶"
							+ roadLength + distance;

					directionSpan = Html.fromHtml(title);
					drive.setTitle(directionTitle);
				} else {
					roadName = segments.getJSONObject(n).getString("roadName");
					direction = segments.getJSONObject(n).getString(
							"direction");

					String actions = segments.getJSONObject(n).getString(
							"action");
					// 纯文本标题用的方向说明
					String directionName = "";
					String directionAction = "";
					// An empty direction adds nothing to either title, so the direction word is
					// dropped instead of being left dangling.
					if (!direction.equals("")) {
						directionName = "向" + direction;
						directionAction = "<font color='#7f7f7f'>" + "向"
								+ "</font><font color='#333333'>" + direction
								+ "</font>";
						
					} else {
						directionName = direction;
						directionAction = direction;
					}

					title = "<font color='#7f7f7f' >" + actions + "</font>"
							+ "<font color='#7f7f7f'>" + "进入" + "</font>"
							+ "<font color='#333333'>" + roadName + "</font>"
							+ directionAction + "<font color='#7f7f7f'>"
							+ "行驶" + "</font>" + "<font color='#7f7f7f'>"
							+ roadLength + "</font>"
							+ "<font color='#7f7f7f'>" + distance + "</font>";
					String directionTitle = actions + "进入" + roadName
							+ directionName + "行驶" + roadLength + distance;
					directionSpan = Html.fromHtml(title);
					drive.setTitle(directionTitle);
				}

				drive.setDirveName(directionSpan);
				drive.setImageDrive(getResources().getDrawable(R.drawable.jiaoche));
				drives.add(drive);

			}

			// 尾行终点添加
			String roadLengthAll = String.valueOf(totalLength / 1000.0);

			// The total is summed from raw metres and always shown in kilometres with one decimal,
			// e.g. 800 + 12345 = 13145 metres gives "13.1".
			DecimalFormat df = new DecimalFormat("#######0.0");
			roadLengthAll = df.format(Double.parseDouble(roadLengthAll));
			// strLength is an activity field, so this value outlives the call and is also what
			// setDrive returns for a route with no segments.
			strLength = "大约" + roadLengthAll + "公里";

			Drive driveEnd = new Drive();
			Spanned endSpanned = Html
					.fromHtml("<font color='#333333'>" + to_.getTag()
							+ "</font>");
			driveEnd.setTitle(to_.getTag());
			driveEnd.setDirveName(endSpanned);
			driveEnd.setLatitude(to_.getCoord().getLatitude());
			driveEnd.setLongitude(to_.getCoord().getLongitude());
			driveEnd
					.setImageDrive(getResources().getDrawable(R.drawable.zhongdian));
			drives.add(driveEnd);
		}
		// The JSON text is kept so bookmarking and the map can reuse the exact route data behind
		// the rows.
		driveRoutes.setStrDirection(str_direction);
		driveRoutes.setStrLength(strLength);
		driveRoutes.setDrives(drives);
		return driveRoutes;
	}

	/**
	 * 收藏
	 **/
	public void bookmark() {
		// A new local helper shadows the field of the same name; both are built on this activity.
		JSONDBHelper helper = new JSONDBHelper(this);
		if (str_direction != null) {
			String strBusName = null;
			// The saved name follows the tab currently selected, not the name the activity was
			// launched with.
			if (routeType == 0) {
				strBusName = "最短时间";
			} else if (routeType == 1) {
				strBusName = "少走高速";
			} else if (routeType == 2) {
				strBusName = "最短距离";
			}

			// Saves the JSON, both endpoints, the total length text, the "R" route code and the
			// route name for the route on screen.
			int added = helper.addOrUpdate(driveRoutesAll.getStrDirection(),
					from_.getTag(), from_.getCoord().getLatitude(), from_
							.getCoord().getLongitude(), to_.getTag(), to_
							.getCoord().getLatitude(), to_.getCoord()
							.getLongitude(), driveRoutesAll.getStrLength(), null, "R", strBusName);

			// Only a return value of 1 counts as newly bookmarked; any other value shows the
			// second message.
			if (added == 1) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.bookmarked),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.bookmark_end),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Reads the endpoints from from_ and to_ each time, so after a reverse all lookups use the
	 * swapped coordinates.
	 */
	@Override
	public void onClick(View v) {

		String strBusName = null;
		double from_Longitude = from_.getCoord().getLongitude();
		double from_Latitude = from_.getCoord().getLatitude();
		double to_Longitude = to_.getCoord().getLongitude();
		double to_Latitude = to_.getCoord().getLatitude();

		// Cases 0 to 2 are the route tabs, 3 bookmark, 4 map, 5 share and 6 reverse, matching the
		// ids assigned in ensureUi.
		switch (v.getId()) {
		// 最短时间
		case 0:
			routeType = 0;
			strBusName = "最短时间";

			// A cached non-empty route is shown at once; otherwise a new request is made and the
			// tab only changes when the response arrives.
			if (driveRoutes1.getDrives() != null
					&& driveRoutes1.getDrives().size() > 0) {

				boolean b = helper.queryUse(from_Longitude, from_Latitude,
						to_Longitude, to_Latitude, strBusName, transMode);
				if (b) {
					button_drivebook.setImageDrawable(getResources()
							.getDrawable(R.drawable.bt_collection2));
				} else {
					button_drivebook.setImageDrawable(getResources()
							.getDrawable(R.drawable.bt_collection1));
				}
				setBusName(strBusName, driveRoutes1);

			} else {

				// routeType is set before the request, so it already names the new type even if
				// the request fails and the old route stays on screen.
				TaskDirections td = new TaskDirections(from_, to_, routeType,
						cityName);

				td.execute();
			}
			break;
		// 少走高速
		case 1:
			routeType = 1;
			strBusName = "少走高速";
			if (driveRoutes2.getDrives() != null
					&& driveRoutes2.getDrives().size() > 0) {

				boolean b = helper.queryUse(from_Longitude, from_Latitude,
						to_Longitude, to_Latitude, strBusName, transMode);
				if (b) {
					button_drivebook.setImageDrawable(getResources()
							.getDrawable(R.drawable.bt_collection2));
				} else {
					button_drivebook.setImageDrawable(getResources()
							.getDrawable(R.drawable.bt_collection1));
				}
				setBusName(strBusName, driveRoutes2);
			} else {
				TaskDirections td = new TaskDirections(from_, to_, routeType,
						cityName);

				td.execute();
			}
			break;
		// 最短距离
		case 2:
			routeType = 2;
			strBusName = "最短距离";
			if (driveRoutes3.getDrives() != null
					&& driveRoutes3.getDrives().size() > 0) {

				boolean b = helper.queryUse(from_Longitude, from_Latitude,
						to_Longitude, to_Latitude, strBusName, transMode);
				if (b) {
					button_drivebook.setImageDrawable(getResources()
							.getDrawable(R.drawable.bt_collection2));
				} else {
					button_drivebook.setImageDrawable(getResources()
							.getDrawable(R.drawable.bt_collection1));
				}
				setBusName(strBusName, driveRoutes3);
			} else {
				TaskDirections td = new TaskDirections(from_, to_, routeType,
						cityName);

				td.execute();
			}
			break;
		// 收藏
		case 3:
			// The route name is derived from routeType because a tab click may have set routeType
			// while its fetch is still pending.
			if (routeType == 0) {
				strBusName = "最短时间";
			} else if (routeType == 1) {
				strBusName = "少走高速";
			} else if (routeType == 2) {
				strBusName = "最短距离";
			}
			// Toggles: a bookmarked route is deleted and its icon reset; otherwise the icon is set
			// first and bookmark() writes the record.
			boolean b = helper.queryUse(from_Longitude, from_Latitude,
					to_Longitude, to_Latitude, strBusName, transMode);
			if (b) {
				button_drivebook.setImageDrawable(getResources().getDrawable(
						R.drawable.bt_collection1));
				helper.del(from_Longitude, from_Latitude, to_Longitude,
						to_Latitude, strBusName, transMode);
				Toast.makeText(this, "您已经取消收藏", Toast.LENGTH_LONG).show();
			} else {
				button_drivebook.setImageDrawable(getResources().getDrawable(
						R.drawable.bt_collection2));
				bookmark();
			}
			break;
		// 地图
		case 4:

			// Same payload as a row tap, but centred on the start point with position 0.
			if (list.size() > 0) {
				list.clear();
			}
			for (int i = 0; i < driveRoutesAll.getDrives().size(); i++) {

				BusParcelable busParcelable = new BusParcelable();
				busParcelable.setTitle(driveRoutesAll.getDrives().get(i)
						.getTitle());
				busParcelable.setLatitude(driveRoutesAll.getDrives().get(i)
						.getLatitude());
				busParcelable.setLongitude(driveRoutesAll.getDrives().get(i)
						.getLongitude());
				list.add(busParcelable);
			}
			ListPint.getPoints(driveRoutesAll.getStrDirection(), "R");

			Intent intent_map = new Intent("com.welrolio.map.MapDirectionsActivity");
			intent_map.putExtra("latitude", from_Latitude);
			intent_map.putExtra("longitude", from_Longitude);
			intent_map.putExtra("direction", "R");
			intent_map.putExtra("position", 0);
			intent_map.putParcelableArrayListExtra("bus_drive", list);
			startActivity(intent_map);

			break;
		// 分享
		case 5:
			// The first and last rows (start and end places) are written without a number, middle
			// rows with their index, e.g. four rows give start, "1. …", "2. …", end.
			StringBuffer text = new StringBuffer();
			for (int j = 0; j < driveRoutesAll.getDrives().size(); j++) {
				if (j == 0) {
					text.append(driveRoutesAll.getDrives().get(j).getTitle()+ ".").append("\n");
				}else if (j ==driveRoutesAll.getDrives().size()-1) {
					text.append(driveRoutesAll.getDrives().get(j).getTitle()+ ".").append("\n");
				}
				else {
					text.append(j + ". " + driveRoutesAll.getDrives().get(j).getTitle()+ ".").append("\n");
				}
			}
			Intent intentEmail = new Intent(Intent.ACTION_SEND);
			intentEmail.setType("text/plain");
			intentEmail.putExtra(Intent.EXTRA_TEXT, text.toString());
			startActivity(Intent.createChooser(intentEmail, "分享到这里"));
			break;
		// 反向路线
		case 6:
			// Emptying all three caches forces every tab to refetch for the reversed direction.
			if (driveRoutes1 != null && driveRoutes1.getDrives() != null) {
				driveRoutes1.getDrives().clear();
			}

			if (driveRoutes2 != null && driveRoutes2.getDrives() != null) {
				driveRoutes2.getDrives().clear();
			}

			if (driveRoutes3 != null && driveRoutes3.getDrives() != null) {
				driveRoutes3.getDrives().clear();
			}
			// The route on screen is one of the three, so the list is told that its rows are gone.
			adapter.notifyDataSetChanged();
			// Only the endpoint objects are swapped; fromStart, toEnd and the raw coordinate
			// fields keep their original values.
			GeoProvider.GeoLocation temp = from_;
			from_ = to_;
			to_ = temp;

			if (routeType == 0) {
				strBusName = "最短时间";
			} else if (routeType == 1) {
				strBusName = "少走高速";
			} else if (routeType == 2) {
				strBusName = "最短距离";
			}

			double from_Longitude_back = from_.getCoord().getLongitude();
			double from_Latitude_back = from_.getCoord().getLatitude();
			double to_Longitude_back = to_.getCoord().getLongitude();
			double to_Latitude_back = to_.getCoord().getLatitude();
			// The icon is updated for the reversed route before its data arrives, since bookmarks
			// are keyed by direction.
			boolean b_back = helper.queryUse(from_Longitude_back,
					from_Latitude_back, to_Longitude_back, to_Latitude_back,
					strBusName, transMode);

			if (b_back) {
				button_drivebook.setImageDrawable(getResources().getDrawable(
						R.drawable.bt_collection2));
			} else {
				button_drivebook.setImageDrawable(getResources().getDrawable(
						R.drawable.bt_collection1));
			}

			// Only the current route type is fetched now; the other tabs fetch when clicked.
			TaskDirections td = new TaskDirections(from_, to_, routeType,
					cityName);
			td.execute();
			break;
		default:
			break;
		}

	}

	// 适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Rows come from driveRoutesAll, so the adapter needs no data of its own and shows
		 * whatever setBusName last stored.
		 */
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A DriveRoutes whose drives were never set yields zero rows.
			return driveRoutesAll.getDrives() == null ? 0 : driveRoutesAll
					.getDrives().size();
		}

		@Override
		public Object getItem(int position) {
			return driveRoutesAll.getDrives() == null ? null : driveRoutesAll
					.getDrives().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder kept in the view's tag, so findViewById
			// runs only when a new row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.drive, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.text_drive);
				holder.imageDrive = (ImageView) convertView
						.findViewById(R.id.imageDrive);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(driveRoutesAll.getDrives().get(position)
					.getDirveName());
			holder.imageDrive.setImageDrawable(driveRoutesAll.getDrives().get(
					position).getImageDrive());
			return convertView;
		}
	}

	/**
	 * Holds one row's title and icon views so recycled rows skip the view lookups.
	 */
	public final class ViewHolder {
		public TextView title;
		public ImageView imageDrive;
	}

	/**
	 * 异步请求地图服务获取驾车路线
	 * */
	private class TaskDirections extends AsyncTask<String, Void, DriveRoutes> {
		/**
		 * These copies are fixed when the task is built, so a later reverse or tab click does not
		 * change the request already under way.
		 */
		private GeoProvider.GeoLocation from_;
		private GeoProvider.GeoLocation to_;
		private int routeType;
		private String cityName;
		/**
		 * Set by doInBackground on any failure and shown by onPostExecute when the result is null.
		 */
		private Exception mReason = null;

		public TaskDirections(GeoProvider.GeoLocation from_,
				GeoProvider.GeoLocation to_, int routeType, String cityName) {
			super();
			this.from_ = from_;
			this.to_ = to_;
			this.routeType = routeType;
			this.cityName = cityName;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is stored in the activity field, so a second task started before this one
			// ends replaces the reference.
			prog = new ProgressDialogUtil(DriveActivity.this);
			prog.showProgressDialog(getResources().getString(R.string.searching));
		}

		@Override
		public void onPostExecute(DriveRoutes driveRoutes) {
			prog.dismissProgressDialog();
			// A successful request with no segments returns an empty drive list and is ignored
			// silently, leaving the previous route on screen.
			if (driveRoutes != null) {

				// The route name comes from this task's own routeType, so the result fills the
				// cache slot of the type that was requested.
				if (driveRoutes.getDrives().size() > 0) {
					String strBusName = null;
					switch (routeType) {
					case 0:
						strBusName = "最短时间";
						break;
					case 1:
						strBusName = "少走高速";
						break;
					case 2:
						strBusName = "最短距离";
						break;
					}
					setBusName(strBusName, driveRoutes);
				}

			} else {
				NotificationsUtil.ToastReasonForFailure(DriveActivity.this,
						mReason);
			}
		}

		@Override
		protected DriveRoutes doInBackground(String... arg0) {
			// The service takes x as longitude and y as latitude for both ends.
			double x1 = from_.getCoord().getLongitude();
			double y1 = from_.getCoord().getLatitude();
			double x2 = to_.getCoord().getLongitude();
			double y2 = to_.getCoord().getLatitude();
			GeoProvider geoProvider = GeoProvider.getInstance();

			try {
				// The route type is sent with the request, so each tab asks the service for a
				// different routing mode.
				String url = new StringBuilder(
						"http://search1.mapabc.com/sisserver?")
						.append("highLight=false&config=R&ver=2.0&x1=").append(
								x1).append("&y1=").append(y1).append("&x2=")
						.append(x2).append("&y2=").append(y2).append(
								"&resType=json&enc=utf-8").append(
								"&per=150&ext=0&xs=&ys=&region=").append(
								"&routeType=").append(routeType).append(
								"&name=&avoidanceType=0").append(
								"&a_k=YOUR_API_KEY&ctx=1967281")
						.toString();
				HttpGet httpGet = geoProvider.createHttpGet(url);
				String direction = geoProvider.executeHttpRequest(httpGet);

				// "R" is the travel mode stored in the response and later compared by queryUse
				// against this activity's transMode.
				direction = setDirections(direction, "R");
				return setDrive(direction);
			} catch (Exception e) {
				// Any exception, from the network or from parsing, ends here and results in a null
				// return.
				mReason = e;
			}
			return null;
		}
	}

	/**
	 * 后台解析传入的驾车路线
	 * */
	private class ParseRouteTask extends AsyncTask<Object, Object, DriveRoutes> {
		/**
		 * The route name from the intent, which is passed to setBusName.
		 */
		private String routeName;

		/**
		 * The name decides which tab and cache slot receive the parsed route.
		 */
		public ParseRouteTask(String routeName) {
			this.routeName = routeName;
		}

		@Override
		protected void onPostExecute(DriveRoutes result) {
			// A parse failure or a route with no segments shows nothing and leaves every tab
			// unselected.
			if (result != null && result.getDrives().size() > 0) {
				setBusName(routeName, result);
			}
		}

		@Override
		protected DriveRoutes doInBackground(Object... params) {
			// str_direction is read from the background thread; it is set once in ensureUi before
			// this task starts.
			DriveRoutes driveRoutes = null;
			try {
				// Uses the JSON from the launching intent, so the first route is shown without any
				// network request.
				driveRoutes = setDrive(str_direction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return driveRoutes;
		}
	}

}
