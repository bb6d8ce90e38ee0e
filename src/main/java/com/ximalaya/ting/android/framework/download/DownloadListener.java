/*
 * Callbacks a download client implements to hear about track state changes; DownloadDispatcher
 * calls them on the main thread.
 */
package com.ximalaya.ting.android.framework.download;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * 使用下载器必须实现的接口
 *
 */
public interface DownloadListener {
	public void onStart(Track track);

	public void onWaiting(Track track);

	public void onProgress(Track track);

	public void onStop(Track track);

	public void onFinish(Track track);

	public void onRemoved(Track track);
	
	public void onAllCompleted();
}
