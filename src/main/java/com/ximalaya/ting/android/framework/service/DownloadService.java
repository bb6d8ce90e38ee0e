/*
 * Downloads files one at a time on a single worker thread and reports to bound listeners on the
 * main thread. onStartCommand checks the two extras, builds the base path and queues download.
 * download streams the HTTP body into a temporary file, moves it into place and reports each stage
 * through post. post fans an Event out to every registered listener. Clients register through the
 * binder's service, and destroying the service interrupts the worker and drops queued downloads.
 */
package com.ximalaya.ting.android.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.framework.cdn.StatusListener;
import com.ximalaya.ting.android.framework.util.FreeFlowProxy;
import com.ximalaya.ting.android.opensdk.network.ConnectionFactory;
import com.ximalaya.ting.android.opensdk.network.RequestConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the app update package. A start names it with the extras download_url and file_name;
 * the file is saved as {@code <cacheDir>/download/<file_name>.apk}, since the installer opens
 * path + ".apk". Listeners hear, on the main thread: onWarning when a download starts,
 * onStatusDetail(status, path) with the path without ".apk" when it is complete, and onFailure
 * then onError (which the settings screen shows as the failure) when it fails.
 */
public class DownloadService extends Service {

    private final IBinder binder = new DownloadBinder();
    /**
     * Copy-on-write, so post's loop sees a fixed snapshot even when a listener adds or removes
     * itself from inside its callback.
     */
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs queued downloads in start order, so two starts with the same file_name
     * never write the same temporary file at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Local binder: a client bound in the same process casts the IBinder to this type and calls
     * getService to reach addStatusListener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addStatusListener(StatusListener listener) {
        // The contains check keeps a listener from being registered twice, so it hears each event
        // once; null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStatusListener(StatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String url = intent.getStringExtra("download_url");
            final String fileName = intent.getStringExtra("file_name");
            // A start lacking either extra, or with an empty one, queues nothing but still returns
            // the same result.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
                // With a cache dir of /data/x/cache and file_name "update", path is
                // /data/x/cache/download/update; download appends ".apk".
                final String path = new File(new File(getCacheDir(), "download"), fileName).getPath();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(url, path);
                    }
                });
            }
        }
        // If the process is killed, the system does not restart the service to redeliver the
        // intent, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    /**
     * Writes to path + ".apk.tmp" and renames it when complete, so a partial file never passes as
     * the package.
     */
    private void download(String url, final String path) {
        // Posted before any network work, so listeners hear it even when the connection fails at
        // once.
        post(new Event() {
            @Override
            public void tell(StatusListener listener) {
                listener.onWarning("downloading");
            }
        });
        File apk = new File(path + ".apk");
        File tmp = new File(path + ".apk.tmp");
        HttpURLConnection connection = null;
        try {
            // Creates cache/download on first use. The result is ignored; if the directory is
            // missing, opening the output stream throws into the failure path.
            apk.getParentFile().mkdirs();
            connection = ConnectionFactory.openConnection(url,
                    RequestConfig.applyDefaults(FreeFlowProxy.getInstance().getProxyConfig()));
            // Any status other than 200 becomes an IOException, and the catch below reports it as,
            // for example, "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // renameTo reports failure by returning false, so it is turned into an IOException to
            // reach the same cleanup and failure events.
            if (!tmp.renameTo(apk)) {
                throw new IOException("cannot rename " + tmp);
            }
            post(new Event() {
                @Override
                public void tell(StatusListener listener) {
                    // Passes path without ".apk", the form CacheFileUtil.hasApk expects.
                    listener.onStatusDetail("complete", path);
                }
            });
        } catch (final IOException e) {
            // Removes any partial temporary file. String.valueOf turns a null exception message
            // into "null" for both callbacks.
            tmp.delete();
            post(new Event() {
                @Override
                public void tell(StatusListener listener) {
                    listener.onFailure(String.valueOf(e.getMessage()));
                    listener.onError(String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * One notification, applied by post to each listener in turn.
     */
    private interface Event {
        void tell(StatusListener listener);
    }

    /**
     * Listeners are read when the runnable runs on the main thread, not when it is posted, so a
     * listener added in between still hears the event.
     */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusListener listener : listeners) {
                    event.tell(listener);
                }
            }
        });
    }
}
