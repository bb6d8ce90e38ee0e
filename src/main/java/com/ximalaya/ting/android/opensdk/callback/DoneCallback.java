/*
 * A single no-argument callback signalling that some work has finished.
 */
package com.ximalaya.ting.android.opensdk.callback;

public interface DoneCallback {
  public void onDone();
}
