/*
 * Hands request outcomes to a ResultCallback on the thread of a given Android Handler. Each
 * dispatch call wraps the outcome in a CallbackTask and posts it through an Executor that forwards
 * to Handler.post. As a result, onSuccess or onError runs later on the handler's looper thread,
 * not on the caller's.
 */
package com.ximalaya.ting.android.opensdk.network;

import android.os.Handler;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;

import java.util.concurrent.Executor;

/**
 * @Description: 结果分发
 */
public class CallbackDispatcher {

    /**
     * Built once in the constructor and used for every task, so all callbacks land on the same
     * handler.
     */
    private final Executor executor;

    public CallbackDispatcher(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public <T extends EmptyResponse> void dispatchSuccess(ResultCallback<T> callback, T result) {
        executor.execute(new CallbackTask<T>(0, result, callback));
    }

    public <T extends EmptyResponse> void dispatchError(int errorCode, String errorMessage, ResultCallback<T> callback) {
        executor.execute(new CallbackTask<T>(1, errorCode, errorMessage, null, callback));
    }

    private class CallbackTask<T extends EmptyResponse> implements Runnable {

        private int                 kind;
        private int                 errorCode;
        private String              errorMessage;
        private ResultCallback<T> callback;
        private T result;

        public CallbackTask(int kind, int errorCode, String errorMessage, T result, ResultCallback<T> callback) {
            this.kind = kind;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.callback = callback;
            this.result = result;
        }

        /**
         * Success form: errorCode stays 0 and errorMessage stays null, because run never reads
         * them when kind is 0.
         */
        public CallbackTask(int kind, T result, ResultCallback<T> callback) {
            this.kind = kind;
            this.callback = callback;
            this.result = result;
        }

        /**
         * kind selects the callback: 0 calls onSuccess with result, 1 calls onError with the code
         * and message, and any other value does nothing. callback must be non-null by the time
         * this runs.
         */
        public void run() {
            if (kind == 0) {
                callback.onSuccess(result);
            } else if (kind == 1) {
                callback.onError(errorCode, errorMessage);
            }
        }
    }
}
