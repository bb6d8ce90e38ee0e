/*
 * Listener interface whose implementers get onReset notifications and PlayStat records through
 * onReport.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

public interface StatCallback {
    void onReset();

    void onReport(PlayStat playStat);
}
