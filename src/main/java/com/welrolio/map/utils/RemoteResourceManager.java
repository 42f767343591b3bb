package com.welrolio.map.utils;

import android.net.Uri;

import com.welrolio.map.MapApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches remote files (the advert icons) into a disk cache in the background and tells its
 * observers the Uri of each file that arrived.
 */
public class RemoteResourceManager extends Observable {

	private final DiskCache mDiskCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Set<Uri> mRequested = Collections.synchronizedSet(new HashSet<Uri>());

	/**
	 * Caches under the application's cache directory, in the folder cacheName.
	 */
	public RemoteResourceManager(String cacheName) {
		this(new BaseDiskCache(new File(MapApplication.mContext.getCacheDir(), cacheName)));
	}

	public RemoteResourceManager(DiskCache cache) {
		mDiskCache = cache;
	}

	public boolean exists(Uri uri) {
		return mDiskCache.exists(key(uri));
	}

	public InputStream getInputStream(Uri uri) throws IOException {
		return mDiskCache.getInputStream(key(uri));
	}

	/**
	 * Downloads uri in the background unless it is on its way already.
	 */
	public void request(final Uri uri) {
		if (!mRequested.add(uri)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString())
							.openConnection();
					try {
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = conn.getInputStream();
							try {
								mDiskCache.store(key(uri), in);
							} finally {
								in.close();
							}
						}
					} finally {
						conn.disconnect();
					}
					if (mDiskCache.exists(key(uri))) {
						setChanged();
						notifyObservers(uri);
					}
				} catch (IOException e) {
					// Left uncached; a later request tries again.
				} finally {
					mRequested.remove(uri);
				}
			}
		});
	}

	private static String key(Uri uri) {
		String name = uri.toString().replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() > 100) {
			name = name.substring(name.length() - 100);
		}
		return Integer.toHexString(uri.toString().hashCode()) + "_" + name;
	}
}
