package com.welrolio.map.net.download;

/**
 * Callback that receives the size of a download as an int.
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
