package com.ximalaya.ting.android.opensdk.data;

/**
 * Told when a locally kept list (the collected radios) has changed.
 */
public interface DataChangeListener {
    void onDataChanged();
}
