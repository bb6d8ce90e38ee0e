/*
 * Single-method callback delivering one result of type T.
 */
package com.ximalaya.ting.android.opensdk.image;

public interface ResultCallback<T> {
	
	void onResult(T data);
}
