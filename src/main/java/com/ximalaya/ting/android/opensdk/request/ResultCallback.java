/*
 * Delivers one typed result on success, or a status and a message.
 */
package com.ximalaya.ting.android.opensdk.request;

public interface ResultCallback<T> {
    public void onSuccess(T object);
    public void onError(int status, String err);
}
