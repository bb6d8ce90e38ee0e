package com.ximalaya.ting.android.framework.cdn;

public interface StatusListener {
    void onStatus(String s);
    void onStatusDetail(String s, String s1);
    void onWarning(String s);
    void onFailure(String s);
    void onSuccess2(String s);
    void onDone();
}
