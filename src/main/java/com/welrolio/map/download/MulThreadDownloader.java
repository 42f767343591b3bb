/*
 * Shows the offline map download list and drives downloads through the shared DownLoadService
 * singleton. onCreate reads the downloadList table into row maps, registers the activity as an
 * observer of the service and, if FileService reports a stored URL, starts that download after a
 * Wi-Fi check or a confirmation prompt. MyAdapter builds each row from the DBHelper and
 * FileService states and wires its start/pause and delete buttons; these retarget the progressBar,
 * resultView and bottom_start fields to whichever row should receive progress. update turns
 * service status changes into Messages, and handler applies them to those views on the thread that
 * created the activity.
 */
package com.welrolio.map.download;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.map.R;
import com.welrolio.map.db.DBHelper;
import com.welrolio.map.http.HttpException;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.statistic.Statistic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MulThreadDownloader extends ListActivity implements
		View.OnClickListener, Observer {

	/**
	 * progressBar, resultView and bottom_start always point at the views of the row currently
	 * receiving progress; getView and the start button reassign them, and handler writes through
	 * them.
	 */
	private Button bt_down;
	private ProgressBar progressBar;
	private TextView resultView;
	DBHelper dbHelper;

	private MyAdapter adapter_image;
	private LinearLayout bt_search;
	private ImageButton bottom_start;

	List<Map<String, Object>> listitem_image;

	PowerManager.WakeLock wakeLock;

	/**
	 * Process-wide singleton, so a download started here keeps running in it; this activity only
	 * observes it between onCreate and onDestroy.
	 */
	private DownLoadService dls;
	private FileService fileService = null;

	SQLiteDatabase SQLlist;

	ListView myListView;
	Exception downloadError;

	String path;
	private ProgressBar pBar;

	/**
	 * Compared against the codes returned by FileService.getStateName,
	 * DBHelper.getState/getPageState and DownLoadService.getStatus. They are also reused as
	 * Message.what values, with -1 added for a network failure.
	 */
	private final int DOWNLOADING = 0;
	private final int PAUSED = 1;
	private final int COMPLETE = 2;
	private final int CANCELLED = 3;
	private final int ERROR = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setTitle("下载管理");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_start);

		bt_search = (LinearLayout) findViewById(R.id.LinearLayout_search);
		bt_down = (Button) findViewById(R.id.bt_down_hlep);

		fileService = new FileService(this);

		listitem_image = new ArrayList<Map<String, Object>>();
		dbHelper = new DBHelper(getApplicationContext());
		SQLlist = dbHelper.getWritableDatabase();
		SQLiteDatabase db = dbHelper.query();
		// All columns of every row are fetched; the loop below reads them by position, so it
		// depends on the table's column order.
		Cursor cursor = db.query("downloadList", null, null, null, null, null, null);

		myListView = this.getListView();

		dls = DownLoadService.instance();
		dls.addObserver(this);
		
		try {
			if (cursor != null) {
				int numRows = cursor.getCount();
				// The loop is bounded by getCount rather than by moveToNext, so an empty cursor
				// runs zero iterations even though moveToFirst returns false.
				cursor.moveToFirst();
				for (int j = 0; j < numRows; ++j) {
					// Column 2 holds the title, 12 the size, 13 the URL, 14 the finish flag and 15
					// the page name; fileSize is stored as an Integer, which getView later
					// unboxes.
					String cityName = cursor.getString(2);
					int filesize = cursor.getInt(12);
					String url = cursor.getString(13);
					int finish = cursor.getInt(14);

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemTitle", cityName);
					map.put("url", url);
					map.put("fileSize", filesize);
					map.put("finish", finish);
					map.put("pageName", cursor.getString(15));
					listitem_image.add(map);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// All three closes share one try, so an exception from an earlier close skips the
			// later ones; it is only printed.
			try {
				db.close();
				cursor.close();
				SQLlist.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A non-null URL here means FileService holds a download to restart when the screen opens.
		String startUrl = fileService.getStateUrl();
		if (startUrl != null) {
			Context context = getApplicationContext();
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					setDownLoad(startUrl);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("当前不是wi-fi网络，请确认是否继续下载？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											setDownLoad(startUrl);
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											noLoad(startUrl);
										}
									});
					AlertDialog ad = builder.create();
					ad.show();
				}
			} else {
				// With no active network nothing is started; only the error string is shown.
				Toast.makeText(this, getResources().getString(R.string.err),
						Toast.LENGTH_LONG).show();
			}
		}
		String[] from = { "ItemTitle" };
		int[] to = { R.id.topTextView };
		// The adapter keeps this same list object, so rows it removes also disappear from
		// listitem_image.
		adapter_image = new MyAdapter(this, listitem_image,
				R.layout.listview_style, from, to);
		myListView.setAdapter(adapter_image);
		bt_down.setOnClickListener(this);
		bt_search.setOnClickListener(this);
	}

	/**
	 * Pauses the service, points it at url and resumes it. A resume result of 2 becomes a storage
	 * message, and an RpcException becomes a what = -1 message; both are shown by handler.
	 */
	public void setDownLoad(String url) {
		try {
			dls.pause();
			dls.setDownLoadService(MulThreadDownloader.this, url);
			int sd = dls.resume();
			// A resume result of 2 is sent as a COMPLETE message carrying an "sd" text, which the
			// COMPLETE branch of the handler shows instead of finishing.
			if (sd == 2) {
				Message msg = new Message();
				msg.what = COMPLETE;
				msg.getData().putString("sd", "您的内存卡容量不足");
				handler.sendMessage(msg);
			}
		} catch (HttpException.RpcException e) {
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "网络连接失败，暂时无法下载，请检查网络连接");
			handler.sendMessage(msg);
		}
	}

	/**
	 * The null check makes repeated onResume calls hold at most one lock; the lock keeps the
	 * screen dimmed-on while the activity is in front.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * Clearing the field after release lets acquireWakeLock create a fresh lock on the next
	 * onResume.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistic.callPage(getClass().getName());
		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.pageEnd();
		releaseWakeLock();
	}

	@Override
	protected void onDestroy() {
		// Without this the singleton service would keep calling update on a destroyed activity.
		dls.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns false when there is no connectivity service or no active network, otherwise whether
	 * that network reports itself available.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info == null ? false : info.isAvailable();
	}

	/**
	 * Rows are built by hand in getView; SimpleAdapter's from/to binding is only passed to the
	 * superclass.
	 */
	public class MyAdapter extends SimpleAdapter {
		private List<? extends Map<String, ?>> mList;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<Map<String, Object>> listitem,
				int resource, String[] from, int[] to) {
			super(context, listitem, resource, from, to);
			mInflater = LayoutInflater.from(context);
			mList = listitem;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored, so each call
			// attaches fresh listeners bound to this position.
			View convertView = mInflater.inflate(R.layout.listview_style, null);
			final ImageButton bottom_start_down = (ImageButton) convertView
					.findViewById(R.id.bottom_start_down);
			final ImageButton bottom_end_down = (ImageButton) convertView
					.findViewById(R.id.bottom_end_down);
			TextView topTextView = (TextView) convertView
					.findViewById(R.id.topTextView);
			topTextView.setText((String) mList.get(position).get("ItemTitle"));
			final ProgressBar pro = (ProgressBar) convertView
					.findViewById(R.id.downloadbar); 
			final String downloadUrl = (String) mList.get(position).get("url");
			final String pageName = (String) mList.get(position).get("pageName");
			final TextView bottomTextView = (TextView) convertView
					.findViewById(R.id.bottomTextView);
			// Other rows' click handlers find this button through the tag with findViewWithTag.
			bottom_start_down.setTag(position);
			
			// Completion is read from DBHelper by page name, while the downloading/paused state
			// comes from FileService by URL; a row with no URL keeps fileState at -1 and shows
			// neither progress branch.
			int state = dbHelper.getPageState(pageName);
			int fileState = -1;
			if (downloadUrl != null) {
				fileState = fileService.getStateName(downloadUrl);
			}

			int size = (Integer) mList.get(position).get("fileSize");
			pro.setMax(size);
						
			bottom_start_down.setImageDrawable(getResources().getDrawable(
					R.drawable.zanting));
			// Completed rows show a full bar and lose the start button, so they cannot be
			// restarted.
			if (state == COMPLETE) {
				pro.setProgress(size);
				bottomTextView.setText("下载完成");
				bottom_start_down.setVisibility(View.GONE);
			} else {
				if (fileState == DOWNLOADING) {
					if (downloadUrl != null) {
						// The downloading row becomes the target of later progress messages from
						// handler.
						progressBar = pro;
						resultView = bottomTextView;
						bottom_start = bottom_start_down;
						int progress = fileService.getData(downloadUrl);
						int fileSize = fileService.getFileSize(downloadUrl);
						pro.setProgress(progress);
						bottom_start_down.setImageDrawable(getResources()
								.getDrawable(R.drawable.start));
						double pos = progress;
						double fs = fileSize;
						// Guards the division; for example progress 512 of fileSize 2048 gives 512
						// / 2048 × 100 = 25.0, shown as "当前进度：25.0%".
						if (fileSize != 0) {
							double result = (pos / fs) * 100;
							// 将double类型转成小数点后保留3位的double类型
							double loadProgress = MathUtil
									.getDoubleByDecimalNum(result, 3);
							bottomTextView.setText("当前进度：" + loadProgress + "%");
						}
					}
				} else if (fileState == PAUSED) {
					if (downloadUrl != null) {
						int progress = fileService.getData(downloadUrl);
						// Zero progress shows a fixed 0.0% without reading the file size.
						if (progress == 0) {
							pro.setProgress(0);
							bottomTextView.setText("当前进度：0.0%");
						} else {
							int fileSize = fileService.getFileSize(downloadUrl);
							bottom_start_down.setImageDrawable(getResources()
									.getDrawable(R.drawable.zanting));

							double pos = progress;
							double fs = fileSize;
							double result = (pos / fs) * 100;
							// 将double类型转成小数点后保留3位的double类型
							double loadProgress = MathUtil
									.getDoubleByDecimalNum(result, 3);
							pro.setProgress(progress);
							bottomTextView.setText("当前进度：" + loadProgress + "%");
						}
					}
				}
				// Any non-complete row, whatever its state, keeps a visible start/pause button.
				bottom_start_down.setVisibility(View.VISIBLE);
			}

			bottom_start_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked row's bar becomes the progress target before any state is
					// checked.
					progressBar = pro;
					dls.pause();
					String rowUrl;
					ImageButton otherButton;
					int fileState;
					// pause every other unfinished download in the list
					for (int i = 0; i < mList.size(); i++) {
						rowUrl = (String) mList.get(i).get("url");
						fileState = fileService.getStateName(rowUrl);
						// The clicked row is skipped here and handled after the loop; rows with no
						// URL or in the COMPLETE state are left alone.
						if (i != position) {
							if (fileState != COMPLETE) {
								if (rowUrl != null) {
									noLoad(rowUrl);
									// Returns null for rows not currently laid out, so only
									// visible buttons get their icon reset.
									otherButton = (ImageButton) myListView
											.findViewWithTag(i);
									if (otherButton != null) {
										otherButton.setImageDrawable(getResources()
												.getDrawable(R.drawable.zanting));
									}
								}
							}
						}
					}

					rowUrl = (String) listitem_image.get(position).get(
							"url");
					// The state is re-read because the loop above reused fileState for the other
					// rows.
					fileState = fileService.getStateName(rowUrl);
					if (fileState == PAUSED) {
						bottom_start_down.setImageDrawable(getResources()
								.getDrawable(R.drawable.start));
						// setAllState runs before this row is marked DOWNLOADING, so the row is
						// recorded as downloading even if the network check below then fails or
						// the user declines.
						fileService.setAllState();
						fileService.updateState(rowUrl, DOWNLOADING);

						Context context = getApplicationContext();
						ConnectivityManager connectivityManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetInfo = connectivityManager
								.getActiveNetworkInfo();
						if (activeNetInfo != null) {
							if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
								if (rowUrl != null) {
									resultView = bottomTextView;
									bottom_start = bottom_start_down;
									// The service is started only when the database still reports
									// PAUSED for this URL; otherwise just the FileService state is
									// rewritten.
									if (dbHelper.getState(rowUrl) == PAUSED) {
										try {
											dls.setDownLoadService(
													MulThreadDownloader.this,
													rowUrl);
											int sd = dls.resume();
											if (sd == 2) {
												Message msg = new Message();
												msg.what = COMPLETE;
												msg.getData().putString("sd",
														"您的内存卡容量不足");
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											Message msg = new Message();
											msg.what = -1;
											msg.getData()
													.putString("error",
															"网络连接失败，暂时无法下载，请检查网络连接");
											handler.sendMessage(msg);
										}
									} else {
										fileService.setAllState();
										fileService.updateState(rowUrl, DOWNLOADING);
									}
								}
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MulThreadDownloader.this);
								// rowUrl is reassigned above, so it cannot be captured by the
								// anonymous listeners; this final copy is captured instead.
								final String clickedUrl = rowUrl;
								builder.setMessage("当前不是wi-fi网络，请确认是否继续下载？")
										.setPositiveButton("是",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														if (clickedUrl != null) {
															resultView = bottomTextView;
															bottom_start = bottom_start_down;
															if (dbHelper
																	.getState(clickedUrl) == PAUSED) {
																try {
																	dls.setDownLoadService(
																			MulThreadDownloader.this,
																			clickedUrl);
																	int sd = dls.resume();
																	if (sd == 2) {
																		Message msg = new Message();
																		msg.what = COMPLETE;
																		msg.getData()
																				.putString(
																						"sd",
																						"您的内存卡容量不足");
																		handler.sendMessage(msg);
																	}
																} catch (Exception e) {
																	Message msg = new Message();
																	msg.what = -1;
																	msg.getData()
																			.putString(
																					"error",
																					"网络连接失败，暂时无法下载，请检查网络连接");
																	handler.sendMessage(msg);
																}
															} else {
																fileService
																		.setAllState();
																fileService
																		.updateState(
																				clickedUrl,
																				DOWNLOADING);
															}
														}
													}
												})
										.setNegativeButton("否",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														bottom_start_down
																.setImageDrawable(getResources()
																		.getDrawable(
																				R.drawable.zanting));
														// Declining reverts the icon and calls noLoad, which
														// writes PAUSED only when the database already holds
														// PAUSED for this URL.
														noLoad(clickedUrl);
													}
												});
								AlertDialog ad = builder.create();
								ad.show();
							}
						} else {
							Toast.makeText(MulThreadDownloader.this,
									getResources().getString(R.string.err),
									Toast.LENGTH_LONG).show();
						}
					} else if (fileState == DOWNLOADING) {
						noLoad(rowUrl);
						bottom_start_down.setImageDrawable(getResources()
								.getDrawable(R.drawable.zanting));
					}
				}
			});
			// Asks for confirmation, then removes the map file, its stored state and its list row.
			bottom_end_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String downloadUrl = (String) mList.get(position)
							.get("url");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MulThreadDownloader.this);
					builder.setMessage("是否删除该地图？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (downloadUrl != null) {
												// The service is paused only if it is working on
												// this row's URL, so another running download is not
												// disturbed.
												if (downloadUrl.equals(dls.getUrl())) {
													dls.pause();
												}
												noLoad(downloadUrl);
												// The file name is the text after the last '/', e.g.
												// ".../maps/city.map" gives "city.map"; it names
												// both the file on storage and the DBHelper record.
												String fileName = downloadUrl
														.substring(
																downloadUrl
																		.lastIndexOf(
																				'/') + 1);

												String filePath = Environment
														.getExternalStorageDirectory()
														+ "/welrolio_offline_map/maps/";
												File packFile = new File(
														filePath, fileName);
												if (packFile.exists()) {
													packFile.delete();
												}
												FileService fileService = new FileService(
														MulThreadDownloader.this);
												fileService
														.delete(downloadUrl);
												if (dbHelper != null) {
													dbHelper.del(fileName);
												}
												if (mList != null) {
													// Removing by the captured position and notifying
													// rebuilds all rows, so their tags and positions are
													// renumbered.
													mList.remove(position);
												}
												if (adapter_image != null) {
													adapter_image
															.notifyDataSetChanged();
												}
											} else {
												dls.pause();
												String name = (String) listitem_image
														.get(position).get(
																"pageName");
												String filePath = Environment
														.getExternalStorageDirectory()
														+ "/welrolio_offline_map/maps/";
												File packFile = new File(
														filePath, name);
												if (packFile.exists()) {
													packFile.delete();
												}
												if (dbHelper != null) {
													dbHelper.del(name);
												}
												if (mList != null) {
													mList.remove(position);
												}
												if (adapter_image != null) {
													adapter_image
															.notifyDataSetChanged();
												}
											}
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
					AlertDialog ad = builder.create();
					ad.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity;
	 * update posts here so the views are only touched on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					Toast.makeText(MulThreadDownloader.this,
							"网络连接失败，暂时无法下载，请检查网络连接", Toast.LENGTH_LONG).show();
					break;
				// Progress updates arrive with what = PAUSED (see update), not DOWNLOADING; they
				// redraw whichever row the shared fields currently point at.
				case PAUSED:
					if (progressBar != null) {
						long pos = msg.getData().getLong("pos");
						long size = msg.getData().getLong("size");
						// The key "progess" must match the spelling used in update, or getDouble
						// returns 0.
						double progress = msg.getData().getDouble("progess");
						// 将double类型转成小数点后保留3位的double类型
						double loadProgress = MathUtil.getDoubleByDecimalNum(
								progress, 3);
						// The long values from the service are cast to int for the ProgressBar.
						progressBar.setMax((int) size);
						progressBar.setProgress((int) pos);
						resultView.setText("当前进度：" + loadProgress + "%");
					}
					break;
				case COMPLETE:
					// An "sd" text marks the storage message from setDownLoad or a resume, not a
					// finished download, so the row is left unchanged.
					if (msg.getData().getString("sd") != null) {
						Toast.makeText(MulThreadDownloader.this, msg.getData().getString("sd"),
								Toast.LENGTH_LONG).show();
					} else if (progressBar != null) {
						progressBar.setMax(100);
						progressBar.setProgress(100);
						resultView.setText("下载完成");
						// Hides the start button of the row that was downloading so it cannot be
						// restarted.
						bottom_start.setVisibility(View.GONE);
						Toast.makeText(MulThreadDownloader.this, "文件下载完成",
								Toast.LENGTH_LONG).show();
						// After a finished download the offline map packs are loaded again.
						OfflineMapPack.loadMaps(MulThreadDownloader.this);
					}
					break;
				case CANCELLED:
					break;
				case ERROR:
					// downloadError is set in update just before an ERROR message is posted.
					if (downloadError != null) {
						NotificationsUtil.ToastReasonForFailure(
								MulThreadDownloader.this, downloadError);
					}
					break;
				default:

					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Writes PAUSED into FileService only when DBHelper already reports PAUSED for path; any other
	 * state leaves FileService unchanged.
	 */
	public void noLoad(String path) {
		if (dbHelper.getState(path) == PAUSED) {
			fileService.updateState(path, PAUSED);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bt_search) {
			// Switches to the map loading screen and finishes this one, so back does not return
			// here.
			startActivity(new Intent("org.osmdroid.LoadMapActivity"));
			finish();
		} else if (v == bt_down) {
			Intent intent = new Intent("com.welrolio.osm.HelpMapActivity");
			startActivity(intent);
		}

	}

	/**
	 * Called by DownLoadService on whichever thread notifies its observers; each case either posts
	 * a Message to handler or does nothing.
	 */
	@Override
	public void update(Observable observable, Object data) {
		DownLoadService downloader = (DownLoadService) observable;
		if (downloader.getStatus() == DOWNLOADING) {
			Message msg = new Message();
			// Progress is sent as the percentage, the position in "pos" and the total in "size";
			// handler reads these three keys.
			msg.what = PAUSED;
			msg.getData().putDouble("progess", downloader.getProgress());
			msg.getData().putLong("pos", downloader.getPercent());
			msg.getData().putLong("size", downloader.getSize());
			handler.sendMessage(msg);
		} else if (downloader.getStatus() == PAUSED) {

		} else if (downloader.getStatus() == COMPLETE) {
			Message msg = new Message();
			msg.what = COMPLETE;
			handler.sendMessage(msg);
		} else if (downloader.getStatus() == CANCELLED) {

		} else if (downloader.getStatus() == ERROR) {
			// Stored in the field because the Message carries only the ERROR code; handler reads
			// the exception from here.
			downloadError = downloader.getrException();
			Message msg = new Message();
			msg.what = ERROR;
			handler.sendMessage(msg);
		}
	}
}
