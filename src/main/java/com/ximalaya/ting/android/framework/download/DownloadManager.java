/*
 * Keeps one process-wide list of download tasks, feeds them to a TaskExecutor and reports state
 * changes to listeners through a DownloadDispatcher on the main thread. The waiting queue is the
 * same queue the executor's pool takes work from, so clearing or rebuilding it here directly
 * changes what runs next. A track moves between download statuses: queued tasks are status 0,
 * startDownload marks its task 1, and pauseAll moves 0 or 1 to 2. Status 4 tasks are left alone
 * and are what getCompletedTasks returns. Saved tracks are loaded from the track store once, in
 * the constructor.
 */
package com.ximalaya.ting.android.framework.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.opensdk.callback.DoneCallback;
import com.ximalaya.ting.android.opensdk.image.AsyncDataSupport;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.NetworkUtils;
import com.ximalaya.ting.android.opensdk.image.ResultCallback;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
	private static DownloadManager instance;

	/**
	 * A copy-on-write list, so the loops below can iterate while tasks are added from the load
	 * callback.
	 */
	private List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();
	private BlockingQueue<Runnable> waitingQueue = new LinkedBlockingQueue<Runnable>();
	private CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	/**
	 * The task most recently promoted by startDownload; the other methods compare against it so it
	 * is not submitted twice.
	 */
	public DownloadTask currentTask;
	private TaskExecutor executor;
	private Handler mainHandler;
	private DownloadDispatcher dispatcher;

	public Context context;
	private AtomicBoolean busy = new AtomicBoolean(false);
	private final Object lock = new Object();
	
	public AsyncDataSupport trackStore;
	private long currentUid = 0;
	private boolean loading = false;
	private List<DoneCallback> observers = new CopyOnWriteArrayList<DoneCallback>();

	/**
	 * Loading runs asynchronously: tasks only appear once the store callback fires. If the uid
	 * lookup fails, the load uses uid 0.
	 */
	private DownloadManager(Context context, final boolean autoResume) {
		loading = true;
		this.context = context;
		this.trackStore = new AsyncDataSupport();
		this.executor = new TaskExecutor(waitingQueue);
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.dispatcher = new DownloadDispatcher(mainHandler);
		Logger2.info("Downloader 0");
		try {
			currentUid = UserAuth.getUid(context);
		} catch (Exception e) {
		}

		// Each saved track becomes a task. Status 4 tracks are kept as they are. With autoResume,
		// a track marked auto-paused is resubmitted. Every other track is forced to status 2.
		trackStore.findAllDownloadDataFast(new ResultCallback<List<Track>>() {

			@Override
			public void onResult(List<Track> result) {
				if (result == null) {
					loading = false;
					return;
				}
				Logger2.info("Downloader 1");
				for (Track track : result) {
					DownloadTask task = new DownloadTask(track);

					if (track.getDownloadStatus() == 4) {
						// already downloaded, nothing to resume
					} else if (autoResume && track.isAutoPaused()) {
						// A resumed track keeps status 1 if it had it; otherwise it goes back to
						// status 0. Its auto-paused mark is cleared so it is not resumed again on
						// a later load.
						task.running = true;
						if (track.getDownloadStatus() != 1) {
							task.getTrack().setDownloadStatus(0);					
						}
						track.setAutoPaused(false);
						executor.submit(task);
					} else {
						track.setDownloadStatus(2);
					}

					addTask(task);

				}

				Logger2.log("download:class(Downloader):method(Downloader):taskList size is:" + tasks.size());

				loading = false;

				// A progress event for an empty Track tells listeners that the list changed as a
				// whole, not one track.
				notifyProgress(new DownloadTask(new Track()));
				Logger2.info("Downloader 2");
			}
			
		}, currentUid, true, context);

		Logger2.log("DOWNLOADER", "downloader: currentUid= " + currentUid);
	}

	public synchronized static DownloadManager getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * Only the first call creates the instance, using the application context. Later calls ignore
	 * both arguments, so autoResume only matters on the first call.
	 */
	public synchronized static DownloadManager getInstance(Context context, boolean autoResume) {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager(context.getApplicationContext(), autoResume);
				}
			}
		}
		return instance;
	}

	/**
	 * Duplicates are judged by DownloadTask equality, so adding the same task again leaves the
	 * list unchanged.
	 */
	public void addTask(DownloadTask task) {
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
	}

	/**
	 * Falls back to the framework's application context when nothing has created the instance yet.
	 */
	public static DownloadManager getInstance() {
    return instance != null ? instance : getInstance(FrameworkContext.getAppContext());
	}


	/**
	 * Submits every status 0 task that is neither already in the waiting queue nor the current
	 * task, marking each one running.
	 */
	public void startPendingTasks() {
		for (DownloadTask task : tasks) {
			if (task != null && task.getTrack().getDownloadStatus() == 0 && (waitingQueue == null || !waitingQueue.contains(task))
					&& (currentTask == null || !currentTask.equals(task))) {
				task.running = true;
				executor.submit(task);
			}
		}
	}

	/**
	 * Moves a track's task to the front of the line. The status of the passed-in track must be 0
	 * and the network must be usable, otherwise the method returns false without changes. It also
	 * returns false when no task has that dataId.
	 */
	public synchronized boolean startDownload(Track track) {
		if (track != null) {
			DownloadTask task = findTaskByDataId(track.getDataId());
			if (task != null) {
				if (track.getDownloadStatus() == 0) {
					if(NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.NETWORKTYPE_INVALID) {
						return false;
					}

					// Empties the waiting queue, submits the chosen task first, then resubmits the
					// others, skipping entries with the same dataId. With one worker thread, the
					// chosen task therefore runs next.
					ArrayList<DownloadTask> pendingWaitingTasks = new ArrayList<DownloadTask>();
					pendingWaitingTasks.addAll((Collection) waitingQueue);
					waitingQueue.clear();
					// 把表示当前表示的任务提交到等待队列的开头去。

					if (currentTask == null || !currentTask.equals(task)) {
						executor.submit(task);
					}
					for (DownloadTask waiting : pendingWaitingTasks) {
						if (waiting.getTrack().getDataId() != track.getDataId()) {
							executor.submit(waiting);
						}
					}

					// The previous current task is told to stop by clearing its running flag, and
					// it goes back to status 0 so startPendingTasks can pick it up again.
					if (currentTask != null && !currentTask.equals(task)) {
						currentTask.running = false;
						currentTask.getTrack().setDownloadStatus(0);
					}

					task.running = true;
					task.getTrack().setDownloadStatus(1);
					currentTask = task;
					notifyStart(task);
					notifyProgress(task);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clearing the queue first stops queued tasks from starting while their flags are being
	 * changed.
	 */
	public synchronized void pauseAll(boolean notify, boolean isNetworkRelated) {
		waitingQueue.clear();

		Iterator<DownloadTask> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if (task != null && task.getTrack() != null
					&& (task.getTrack().getDownloadStatus() == 0 || task.getTrack().getDownloadStatus() == 1)) {
				task.running = false;
				task.getTrack().setDownloadStatus(2);
				// The network flag is stored as the auto-paused mark, which the constructor's
				// autoResume branch looks for. Each change is written back through an asynchronous
				// store update.
				task.getTrack().setAutoPaused(isNetworkRelated);
				DownloadUtils.persistTask(task, this);
			}
		}
		if (notify) {
			notifyProgress(new DownloadTask(new Track()));
		}
	}

	public synchronized List<DownloadTask> getCompletedTasks() {
		List<DownloadTask> completedTasks = new ArrayList<DownloadTask>();

		for (DownloadTask task : tasks) {
			switch (task.getTrack().getDownloadStatus()) {
			case 4:
				completedTasks.add(task);
				break;
			}
		}
		return completedTasks;

	}
	
	/**
	 * Returns a path only for a status 4 task whose saved file still exists on disk; otherwise it
	 * returns null.
	 */
	public String getDownloadedPath(Track track) {
		if (track != null) {
			for (DownloadTask task : getCompletedTasks()) {
				if (task.getTrack().getDataId() == track.getDataId()
						&& !TextUtils.isEmpty(task.getTrack().getDownloadedSaveFilePath())
						&& new File(task.getTrack().getDownloadedSaveFilePath()).exists()) {
					return task.getTrack().getDownloadedSaveFilePath();
				}
			}
		}
		return null;
	}

	/**
	 * Pauses with the network flag set, so the paused tracks are marked auto-paused. Clearing
	 * instance makes the next getInstance build a new manager.
	 */
	public void release() {
		pauseAll(false, true);
		executor.shutdown();
		tasks.clear();
		currentTask = null;
		instance = null;
	}

	public void showToast(final String message) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Posts one separate callback per registered listener; they run later, on the main thread.
	 */
	public synchronized void notifyStart(DownloadTask task) {
		for (DownloadListener listener : listeners) {
			dispatcher.dispatchStart(listener, task.getTrack());
		}
	}

	/**
	 * A null task or a task with a null track sends nothing.
	 */
	public synchronized void notifyProgress(DownloadTask task) {
		for (DownloadListener listener : listeners) {
			if (task != null && task.getTrack() != null) {
				dispatcher.dispatchProgress(listener, task.getTrack());
			}
		}
	}

	public synchronized void notifyStop(DownloadTask task) {
		for (DownloadListener listener : listeners) {
			dispatcher.dispatchStop(listener, task.getTrack());
		}
	}

	public synchronized void notifyRemoved(DownloadTask task) {
		for (DownloadListener listener : listeners) {
			dispatcher.dispatchRemoved(listener, task.getTrack());
		}
	}
	
	/**
	 * A linear scan that returns the first task whose track has the dataId, or null.
	 */
	public DownloadTask findTaskByDataId(long dataId) {
		for (DownloadTask task : tasks) {
			if (task.getTrack().getDataId() == dataId) {
				return task;
			}
		}
		return null;
	}

}
