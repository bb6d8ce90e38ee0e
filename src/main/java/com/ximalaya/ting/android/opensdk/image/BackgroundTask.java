/*
 * Runs doInBackground on a shared cached thread pool, then posts its result to onPostExecute
 * through a main-looper handler. All instances share the pool and the handler. execute returns at
 * once, and each call starts a separate run. If doInBackground throws, that run ends and
 * onPostExecute is not called.
 */
package com.ximalaya.ting.android.opensdk.image;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like helper: doInBackground runs on a worker thread, then onPostExecute gets its
 * result on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Creates threads on demand, so several tasks run at the same time with no ordering between
     * them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }

    /**
     * Same as execute.
     */
    public BackgroundTask<Params, Progress, Result> start(Params... params) {
        return execute(params);
    }
}
