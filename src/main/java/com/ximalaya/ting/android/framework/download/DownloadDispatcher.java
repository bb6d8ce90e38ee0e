/*
 * Delivers download events to listeners on the thread that runs the given Handler. Each dispatch
 * method wraps the listener, the track and an event code in a CallbackTask and posts it there, so
 * listener code never runs on the thread that raised the event.
 */
package com.ximalaya.ting.android.framework.download;

import android.os.Handler;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.concurrent.Executor;

public class DownloadDispatcher {
	private final Executor mainExecutor;

	public DownloadDispatcher(final Handler handler) {
		// Adapts the Handler to an Executor, so posted callbacks run one at a time, in the order
		// the handler delivers them.
		mainExecutor = new Executor() {

			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	public void dispatchStart(DownloadListener listener, Track track) {
		mainExecutor.execute(new CallbackTask(listener, track, 1));
	}

	public void dispatchStop(DownloadListener listener, Track track) {
		mainExecutor.execute(new CallbackTask(listener, track, 4));
	}

	public void dispatchProgress(DownloadListener listener, Track track) {
		mainExecutor.execute(new CallbackTask(listener, track, 5));
	}

	public void dispatchRemoved(DownloadListener listener, Track track) {
		mainExecutor.execute(new CallbackTask(listener, track, 7));
	}

	private class CallbackTask implements Runnable {
		private DownloadListener listener;
		private Track track;
		private int eventType;

		public CallbackTask(DownloadListener listener, Track track,
				int eventType) {
			this.listener = listener;
			this.track = track;
			this.eventType = eventType;
		}

		@Override
		public void run() {
			// Maps the event code to a listener call. The dispatch methods here use 1 for start, 4
			// for stop, 5 for progress and 7 for removed. A code with no matching branch does
			// nothing.
			if (eventType == 1) {
				listener.onStart(track);
			} else if (eventType == 3) {
				listener.onWaiting(track);
			} else if (eventType == 4) {
				listener.onStop(track);
			} else if (eventType == 5) {
				listener.onProgress(track);
			} else if (eventType == 6) {
				listener.onFinish(track);
			} else if (eventType == 7) {
				listener.onRemoved(track);
			} else if (eventType == 8) {
				listener.onAllCompleted();
			}
		}
	}
}
