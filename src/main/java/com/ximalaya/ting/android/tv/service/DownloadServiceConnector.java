/*
 * A lazily created singleton that binds to DownloadService and passes StatusListener registrations
 * on to it. Listeners added before the binding completes wait in a queue. When onServiceConnected
 * hands over the service, each queued listener is registered with it, gets an immediate onDone,
 * and the queue is cleared. Once bound, add and remove go straight to the service, and add also
 * calls onDone at once. The connector registers itself with the service too, but its own callbacks
 * do nothing.
 */
package com.ximalaya.ting.android.tv.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ximalaya.ting.android.framework.cdn.StatusListener;
import com.ximalaya.ting.android.framework.service.DownloadService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadServiceConnector implements StatusListener {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile DownloadServiceConnector instance;
	private Context context;
	private boolean bound = false;
	private DownloadService service;
	/**
	 * This holds only the listeners that are waiting for the connection. They are moved to the
	 * service and then cleared in notifyPendingListeners.
	 */
	private List<StatusListener> listeners = new CopyOnWriteArrayList<>();

	public static DownloadServiceConnector getInstance() {
		if (instance == null) {
			synchronized (DownloadServiceConnector.class) {
				if (instance == null) {
					instance = new DownloadServiceConnector();
				}
			}
		}
		return instance;
	}

	public void bind(Context context) {
		if (context != null) {
			// The application context is stored, so the singleton does not hold on to the caller's
			// activity. ensureBound reuses it to rebind later.
			this.context = context.getApplicationContext();
			this.context.bindService(new Intent(this.context, DownloadService.class), connection,
					Context.BIND_AUTO_CREATE);
		}
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
			service.removeStatusListener(DownloadServiceConnector.this);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			bound = true;
			service = ((DownloadService.DownloadBinder) iBinder).getService();
			service.addStatusListener(DownloadServiceConnector.this);
			// The listeners are flushed only after service is assigned, because
			// notifyPendingListeners calls methods on it.
			notifyPendingListeners();
		}
	};

	/**
	 * This returns false and asks for another binding whenever the service is not connected. It
	 * cannot become true within the same call, because the connection only arrives later through
	 * onServiceConnected. If bind never got a non-null context, the retry does nothing.
	 */
	private boolean ensureBound() {
		if (!bound || service == null) {
			bind(context);
			return false;
		}
		return true;

	}

	private void notifyPendingListeners() {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			service.addStatusListener(listeners.get(i));
			// Each queued listener gets onDone as soon as it is handed to the service, just as
			// addListener does when the service is already bound.
			listeners.get(i).onDone();
		}
		listeners.clear();
	}

	public void addListener(StatusListener listener) {
		if (!ensureBound()) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		} else {
			service.addStatusListener(listener);
			// 由于绑定不能同步调用，所以如果已经绑定，直接回调一次
			if (bound && listener != null) {
				listener.onDone();
			}

		}

	}

	public void removeListener(StatusListener listener) {
		if (!ensureBound()) {
			// Before the connection exists, removal only affects the pending queue.
			listeners.remove(listener);
		} else {
			service.removeStatusListener(listener);
		}
	}

	@Override
	public void onDone() {
	}

	@Override
	public void onStatusDetail(String key, String desc) {
	}

	@Override
	public void onStatus(String status) {
	}

	@Override
	public void onWarning(String warning) {
	}

	@Override
	public void onFailure(String failure) {
	}

	@Override
	public void onError(String message) {
	}

}
