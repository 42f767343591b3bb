package com.welrolio.map.weituo;

import android.content.Context;

/**
 * Operations on one download task, identified by getId(). resume() may throw, so callers must
 * handle the failure.
 */
public interface AbsRole {
	// 设置下载服务
	public void setDownLoadService(Context context, String url);

	// 获取下载进度
	public int getPercent();

	// 获取状态
	public int state();

	// 获取下载地址
	public String getUrl();

	// 下载
	public int resume() throws Exception;

	// 暂停
	public void pause();

	// 获取任务ID
	public long getId();

	// 获取错误信息
	public String getErrorMessage();

}
