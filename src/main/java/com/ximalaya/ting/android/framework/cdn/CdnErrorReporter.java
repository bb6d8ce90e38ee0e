/*
 * Builds and sends one CDN download statistics record after a download fails. The caller sets the
 * start timestamps and may pre-fill statData. onDownloadError then sorts the throwable into an
 * error type, fills in connect time, speed, byte count and result, and hands the record to
 * StatReporter. When the network check is enabled, slow connects or slow downloads on Wi-Fi or
 * WAP/2G/3G are labelled against thresholds kept in shared preferences. reportPayTrackError reuses
 * the same record for one-off errors on paid tracks.
 */
package com.ximalaya.ting.android.framework.cdn;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.framework.util.StatReporter;
import com.ximalaya.ting.android.opensdk.image.NetworkUtils;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.player.cdn.CdnCollectDataForPlay;
import com.ximalaya.ting.android.player.cdn.CdnUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class CdnErrorReporter {

    /**
     * Milliseconds from connectStartMs until the error, filled in only when statData had no
     * connect time yet.
     */
    public long connectedTimeMs = 0;
    public long downloadTimeMs = 0;
    /**
     * Wall-clock start times in milliseconds, set by the caller; if one is left at 0, the elapsed
     * time computed from it equals the current epoch time.
     */
    public long connectStartMs = 0;
    public long downloadStartMs = 0;
    /**
     * Lowest acceptable download speed in KB/s, loaded for the current network type during the
     * network check.
     */
    public long alertRate;
    /**
     * Connect time limit in seconds for the same check; it is multiplied by 1000 before being
     * compared with connectedTimeMs.
     */
    public long connectTimeoutSeconds;
    public float downloadSpeedKbs = 0;
    public boolean shouldReport = false;
    /**
     * When true, the slow-network classification after the error branches is bypassed.
     */
    public boolean skipNetworkCheck = false;

    public CdnCollectDataForPlay statData = new CdnCollectDataForPlay();

    /**
     * Branches run from most specific to least. The URL, host, timeout and file-not-found types
     * are all IOException subclasses, so they must come before the IOException branch or they
     * would be labelled cdn_io_exception.
     */
    public void onDownloadError(Throwable throwable, long downloadedLength, Context context) {

        // A malformed URL is recorded like a failed DNS lookup; nothing was downloaded, so speed,
        // bytes and time are zero.
        if (throwable instanceof MalformedURLException) {
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                statData.setDownloadSpeed("0.0");
                // Keeps a connect time the caller already recorded; otherwise it measures from
                // connectStartMs, so a start 1500 ms ago gives 1500 before CdnUtil.oneDecimal
                // formats it.
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                statData.setErrorType("dns_fail");
                statData.setExceptionReason(CdnUtil.exception2String(throwable));
                statData.setDownloadResult("failed");
                statData.setDownloaded("0");
                statData.setDownloadTime("0");
            }
        } else if (throwable instanceof UnknownHostException) {
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                statData.setDownloadSpeed("0.0");
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                statData.setErrorType("dns_fail");
                statData.setExceptionReason(CdnUtil.exception2String(throwable));
                statData.setDownloadResult("failed");
                statData.setDownloaded("0");
                statData.setDownloadTime("0");
            }
        } else if (throwable instanceof ConnectTimeoutException) {
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                statData.setDownloadSpeed("0.0");
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                statData.setErrorType("cdn_connect_timeout");
                statData.setExceptionReason(CdnUtil.exception2String(throwable));
                statData.setDownloadResult("failed");
                statData.setDownloaded("0");
                statData.setDownloadTime("0");
            }
        } else if (throwable instanceof SocketTimeoutException) {
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                statData.setDownloadSpeed("0.0");
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                statData.setErrorType("cdn_socket_timeout");
                // The reason here is prefixed with the throwable's own toString, and the record is
                // also flagged as a timeout.
                statData.setExceptionReason(throwable + CdnUtil.exception2String(throwable));
                statData.setTimeout(true);
                statData.setDownloadResult("failed");
                statData.setDownloaded("0");
                statData.setDownloadTime("0");
            }
        } else if (throwable instanceof FileNotFoundException) {
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                statData.setDownloadSpeed("0.0");
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                statData.setErrorType("system_exception");
                statData.setExceptionReason(CdnUtil.exception2String(throwable));
                statData.setDownloadResult("failed");
                statData.setDownloaded("0");
                statData.setDownloadTime("0");
            }
        } else if (throwable instanceof IOException) {
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                // Speed, bytes and time are filled in only if no speed string was set yet.
                if (TextUtils.isEmpty(statData.getDownloadSpeed())) {
                    downloadTimeMs = System.currentTimeMillis() - downloadStartMs;
                    if (downloadTimeMs != 0) {
                        // Bytes are turned into KB and divided by seconds: 512000 bytes over 2000
                        // ms gives 500 KB / 2 s = 250 KB/s. A zero elapsed time skips the division
                        // and keeps the previous value, which starts at 0.
                        downloadSpeedKbs = (downloadedLength + 0.0f) / 1024f / ((downloadTimeMs + 0.0f) / 1000.0f);
                    }
                    statData.setDownloadSpeed("" + CdnUtil.oneDecimal(downloadSpeedKbs, true));
                    statData.setDownloaded(downloadedLength + "");
                    statData.setDownloadTime(downloadTimeMs + "");
                }
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                // ENOSPC or EACCES in the message marks a local no-space or permission error, so
                // the transfer figures are zeroed and the error counts as a system error rather
                // than a CDN one.
                if (throwable.getMessage() != null && (throwable.getMessage().contains("ENOSPC") || throwable.getMessage().contains("EACCES"))) {
                    statData.setDownloaded("0");
                    statData.setDownloadTime("0");
                    statData.setErrorType("system_exception");
                } else {
                    statData.setErrorType("cdn_io_exception");
                }
                statData.setExceptionReason(CdnUtil.exception2String(throwable));
                statData.setDownloadResult("failed");
            }
        } else {
            // Any throwable not matched above lands here and is labelled cdn_unknown_exception.
            skipNetworkCheck = true;
            shouldReport = true;
            if (statData != null) {
                if (statData.getConnectedTime() <= 0) {
                    connectedTimeMs = System.currentTimeMillis() - connectStartMs;
                    statData.setConnectedTime(CdnUtil.oneDecimal(connectedTimeMs, false));
                }
                // In this branch only a null speed counts as unset.
                if (statData.getDownloadSpeed() == null) {
                    downloadTimeMs = System.currentTimeMillis() - downloadStartMs;
                    if (downloadTimeMs != 0) {
                        downloadSpeedKbs = (downloadedLength + 0.0f) / 1024f / ((downloadTimeMs + 0.0f) / 1000.0f);
                    }
                    statData.setDownloadSpeed("" + CdnUtil.oneDecimal(downloadSpeedKbs, true));
                    statData.setDownloaded(downloadedLength + "");
                    statData.setDownloadTime(downloadTimeMs + "");
                }
                statData.setErrorType("cdn_unknown_exception");
                statData.setExceptionReason(CdnUtil.exception2String(throwable));
                statData.setDownloadResult("failed");
            }
        }

        if (statData != null) {
            // Normalises before sending: an empty via info becomes null, and a null or empty
            // status code becomes an empty string.
            if (TextUtils.isEmpty(statData.getViaInfo())) {
                statData.setViaInfo(null);
            }
            if (TextUtils.isEmpty(statData.getStatusCode())) {
                statData.setStatusCode("");
            }
            statData.setTimestamp(System.currentTimeMillis());
            // Any result that does not contain success is forced to failed.
            if (statData.getDownloadResult() == null || !statData.getDownloadResult().contains("success")) {
                statData.setDownloadResult("failed");
            }
            // Runs only when skipNetworkCheck is false.
            if (!skipNetworkCheck) {
                // Without a usable network the method returns early and nothing is reported.
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.NETWORKTYPE_INVALID) {
                    return;
                }
                // Slower mobile links use preference overrides, with defaults of 10 s connect time
                // and 32 KB/s speed.
                if (NetworkUtils.NetworkType.NETWORKTYPE_WAP == NetworkUtils.getNetworkType(context)
                        || NetworkUtils.NetworkType.NETWORKTYPE_2G == NetworkUtils.getNetworkType(context)
                        || NetworkUtils.NetworkType.NETWORKTYPE_3G == NetworkUtils.getNetworkType(context)) {
                    connectTimeoutSeconds = SharedPrefsHelper.getInstance(context).getInt("cdnNotWifiConnectTimeout",
                            5 * 2);
                    alertRate = SharedPrefsHelper.getInstance(context).getInt("cdnNotWifiAlertRate", 32);
                    // Connect time is checked first, and only a fast enough connect goes on to the
                    // speed check. For example, 12000 ms against a 10 s limit is labelled too
                    // slow.
                    if (connectedTimeMs > connectTimeoutSeconds * 1000) {
                        shouldReport = true;
                        statData.setErrorType("cdn_connected_too_slow");
                        statData.setExceptionReason("connected_time=" + connectedTimeMs / 1000f + "s, connected_time_threshold=" + connectTimeoutSeconds + "s");
                    } else if (alertRate > downloadSpeedKbs) {
                        shouldReport = true;
                        statData.setErrorType("cdn_download_too_slow");
                        statData.setExceptionReason("download_speed=" + CdnUtil.oneDecimal(downloadSpeedKbs, true) + "KB/s, download_speed_threshold=" + alertRate + "KB/s");
                    }
                } else if (NetworkUtils.NetworkType.NETWORKTYPE_WIFI == NetworkUtils.getNetworkType(context)) {
                    connectTimeoutSeconds = SharedPrefsHelper.getInstance(context).getInt("cdnWifiConnectTimeout",
                            2);
                    alertRate = SharedPrefsHelper.getInstance(context).getInt("cdnWifiAlertRate", 50);
                    if (connectedTimeMs > connectTimeoutSeconds * 1000) {
                        shouldReport = true;
                        statData.setErrorType("cdn_connected_too_slow");
                        statData.setExceptionReason("connected_time=" + connectedTimeMs / 1000f + "s, connected_time_threshold=" + connectTimeoutSeconds + "s");
                    } else if (alertRate > downloadSpeedKbs) {
                        shouldReport = true;
                        statData.setErrorType("cdn_download_too_slow");
                        statData.setExceptionReason("download_speed=" + CdnUtil.oneDecimal(downloadSpeedKbs, true) + "KB/s, download_speed_threshold=" + alertRate + "KB/s");
                    }
                }
            }
        }

        // Sends the record only if some step marked it as reportable.
        if (shouldReport) {
            StatReporter.report(statData);
        }
    }

    /**
     * Reports only paid tracks. The type and reason are cleared afterwards so the shared statData
     * does not carry them into a later report.
     */
    public void reportPayTrackError(Track track, String exception, String errorType) {
        if (track == null || !track.isPayTrack()) {
            return;
        }
        statData.setErrorType(errorType);
        statData.setExceptionReason(exception);
        StatReporter.report(statData);
        statData.setErrorType("");
        statData.setExceptionReason("");
    }

}
