package com.welrolio.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.map.R;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.MoreSoftwareDownload;
import com.welrolio.map.utils.RemoteResourceManager;
import com.welrolio.project.advertise.AdvertiseStatistic;
import com.welrolio.statistic.Statistic;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

/**
 * Software download ads. Icons are fetched through RemoteResourceManager, and the list redraws as
 * each icon arrives.
 */
public class MoreSoftwareViewListAdapter extends BaseMoreSoftwareAdapter implements ObservableAdapter{

	RemoteResourceManagerObserver mResourcesObserver;
	private LayoutInflater mInflater;
	private RemoteResourceManager mRrm;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Constructor - requires reference to RemoteResourceManager to know where to retrieve images from
	 */
	public MoreSoftwareViewListAdapter(Context context, RemoteResourceManager rrm) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.mRrm = rrm;
		this.mHandler = new Handler();
		this.mResourcesObserver = new RemoteResourceManagerObserver();
		// Registered here, so callers must call removeObserver when done. Otherwise the manager
		// keeps a reference to this adapter and its context.
		mRrm.addObserver(mResourcesObserver);
		this.mContext = context;
	}

	/**
	 * Callback that is invoked when our related Activity/View is being shutdown
	 * at which point we should un-register our observer to the
	 * RemoteResourceManager
	 */
	@Override
	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	@Override
	public void setGroup(final Group<MoreSoftwareDownload> group) {
		super.setGroup(group);
		// Queues a download for every icon the manager does not already hold.
		for (int i = 0; i < group.size(); i++) {
			final Uri photoUri = Uri.parse(group.get(i).getSmall());
			if (!mRrm.exists(photoUri)) {
				mRrm.request(photoUri);
			}
		}
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.list_more_item, null);
			holder = new ViewHolder();
			holder.ImageView_MoreSoftware = (ImageView) view.findViewById(R.id.ImageView_MoreSoftware);
			holder.tile_MoreSoftware =(TextView) view.findViewById(R.id.tile_MoreSoftware);
			holder.content_MoreSoftware =(TextView) view.findViewById(R.id.content_MoreSoftware);
			holder.Button_MoreSoftware =(Button)view.findViewById(R.id.Button_MoreSoftware);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final MoreSoftwareDownload moredown = group.get(position);
		holder.tile_MoreSoftware.setText(moredown.getAd_title());
		holder.content_MoreSoftware.setText(moredown.getAd_content());
		// Set on every bind: a recycled row would otherwise keep the previous item's listener.
		holder.Button_MoreSoftware.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Statistic.callApiCount(moredown.getAd_id(), "更多软件下载");
				AdvertiseStatistic.show(moredown.getAd_id(), "5", "show");
				// Open the download link in an external browser
				Intent intent = new  Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(moredown.getAd_url()));
				mContext.startActivity(intent);
			}
		});

		String imageUrl = moredown.getSmall();
		// A recycled row drops the previous item's icon first.
		holder.ImageView_MoreSoftware.setImageDrawable(null);
		if (!TextUtils.isEmpty(imageUrl)) {
			Uri photoUri = Uri.parse(imageUrl);
			// When the icon can't be read yet, the IOException is swallowed and the image view is
			// left empty. The observer's redraw retries it later.
			try {
				InputStream in = mRrm.getInputStream(photoUri);
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					holder.ImageView_MoreSoftware.setImageBitmap(bitmap);
				} finally {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return view;
	}

	private static class ViewHolder {
		ImageView ImageView_MoreSoftware;
		Button Button_MoreSoftware;
		TextView tile_MoreSoftware;
		TextView content_MoreSoftware;
	}
	
	private class RemoteResourceManagerObserver implements Observer {

		/**
		 * Callback that is invoked when a remote resource has been retrieved.
		 */
		@Override
		public void update(Observable observable, Object data) {
			// Observer callbacks may arrive on another thread. notifyDataSetChanged must run on
			// the UI thread, so it is posted to the handler bound to the constructing thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MoreSoftwareViewListAdapter.this.notifyDataSetChanged();
				}
			});
		}
	}
}
