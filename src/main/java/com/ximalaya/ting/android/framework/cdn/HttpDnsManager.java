/*
 * Finds a CDN host for a paid track's download by asking a linkeye service for candidate hosts,
 * probing each with an authorised GET and caching the one that answers 200. lookupDomain reuses a
 * cached entry while it is valid. Otherwise resolveDomain tries the service's first host, then its
 * first default host, then falls through fallbackDefault and fallbackSecondary, which read a
 * default entry from shared preferences. Each probe goes through requestWithIp, which sets the
 * global pay host, stores the token and permission URL in fields and keeps the open connection.
 * The context and track must be set before probing, because the permission URL reads the track.
 */
package com.ximalaya.ting.android.framework.cdn;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.framework.download.UserAuth;
import com.ximalaya.ting.android.framework.linkeye.LinkeyeInfo;
import com.ximalaya.ting.android.framework.linkeye.XmcdnsItem;
import com.ximalaya.ting.android.framework.util.FreeFlowProxy;
import com.ximalaya.ting.android.framework.util.StatReporter;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.NetworkUtils;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.network.ApiException;
import com.ximalaya.ting.android.opensdk.network.ConnectionFactory;
import com.ximalaya.ting.android.opensdk.network.RequestConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpDnsManager {

    private static HttpDnsManager instance;

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() { //双重同步锁。
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private Track track;

    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * Connection of the last probe that got HTTP 200, kept for getConnection.
     */
    private HttpURLConnection connection;
    /**
     * Permission URL built by the most recent probe, whether or not that probe succeeded.
     */
    private String chargeUrl;

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public HttpURLConnection getConnection() {
        return this.connection;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String url) {
        this.chargeUrl = url;
    }

    /**
     * Returns true only on HTTP 200. A 406 body with ret and msg becomes an ApiException, and a
     * ret of 300 is first passed by reflection to CommonRequestM.requestErrorDoSomething. Other
     * codes are reported as cdn_linkeye_exception for paid tracks and give false.
     */
    public boolean requestWithIp(String ip) throws ApiException {
        // Changes a static field shared through UserAuth, so it stays set to the last ip probed.
        UserAuth.payHost = ip;

        try {
            String loginCookie = UserAuth.buildLoginCookie(context);
            // The token is kept in the responseText field; an empty one ends the probe before any
            // request is sent.
            responseText = UserAuth.fetchToken(loginCookie);
            if (TextUtils.isEmpty(responseText)) {
                return false;
            }
            chargeUrl = UserAuth.buildPermissionUrl(track.getBlockIndex(), track.getProtocolVersion(), NetworkUtils.getNetworkType(context).getName(), responseText, track.getDataId(), UserAuth.getUid(context));
            HttpURLConnection connection = ConnectionFactory.openConnection(chargeUrl, RequestConfig.applyDefaults(FreeFlowProxy.getInstance().getProxyConfig()));
            connection.setRequestMethod("GET");
            connection.setRequestProperty("x-tId", UserAuth.traceId);
            connection.setRequestProperty("Cookie", UserAuth.getCookie());
            connection.connect();

            int responseCode = connection.getResponseCode();

            Logger2.log("download:HttpDNSLibManager:139:" + responseCode);

            if (responseCode == 200) {
                setConnection(connection);
                return true;
            } else if (responseCode == 406) {
                String json = UserAuth.readStream(connection.getErrorStream());
                JSONObject jsonObject = new JSONObject(json);
                // A 406 body lacking ret or msg falls through and returns false.
                if (jsonObject != null && jsonObject.has("ret")
                        && jsonObject.has("msg")) {
                    double ret = jsonObject.getDouble("ret");
                    if (ret == 300) {
                        Class.forName("com.ximalaya.ting.android.data.request.CommonRequestM")
                                .getDeclaredMethod("requestErrorDoSomething", String.class).invoke(null, json);
                    }

                    // Thrown inside the try, this exception is caught below and rethrown
                    // unchanged.
                    throw new ApiException((int) jsonObject.getDouble("ret"), jsonObject.getString("msg"));

                }
            } else {
                CdnErrorReporter reporter = new CdnErrorReporter();
                if (track != null){
                    reporter.reportPayTrackError(track,"HttpDNSLibManager166:resposeCode="+responseCode+"ip="+ip+"chargeUrl="+chargeUrl+track.toString(),"cdn_linkeye_exception");
                }
            }

        } catch (Exception e) {
            Logger2.log("download:HttpDNSLibManager:164:" + e.toString());
            // ApiException is the only error that escapes. Everything else, including a missing
            // reflective class or bad JSON, is reported for paid tracks and turned into false.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                if (track != null) {
                    CdnErrorReporter errorReporter = new CdnErrorReporter();
                    errorReporter.reportPayTrackError(track, "HttpDNSLibManager176:exceptionStr=" + e.getMessage() + "ip=" + ip + "chargeUrl=" + chargeUrl + track.toString(), "cdn_linkeye_exception");
                }
                e.printStackTrace();
            }
        }
        Logger2.log("download:HttpDNSLibManager:170:");
        return false;
    }


    /**
     * Resolved entries, keyed by the string passed to lookupDomain or resolveDomain.
     */
    private Map<String, LinkeyeInfo> cache = new HashMap< >();

    /**
     * An entry is valid while the milliseconds since replaceTime are at most ttl, compared
     * directly. An entry replaced 10000 ms ago is stale with ttl 60 and still valid with ttl
     * 60000.
     */
    public boolean isValid(LinkeyeInfo linkeyeInfo) {
        if (linkeyeInfo != null) {
            final int ttl = linkeyeInfo.ttl;
            final long replaceTime = linkeyeInfo.replaceTime;
            if (System.currentTimeMillis() - replaceTime <= ttl) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns the resolved ip, or an empty string when every fallback failed.
     */
    public String getCdnUrl(String url) throws ApiException{
        LinkeyeInfo linkeyeInfo = lookupDomain(url);
        if (linkeyeInfo == null){
            return "";
        }else {
            return linkeyeInfo.ip;
        }

    }

    public LinkeyeInfo lookupDomain(String url) throws ApiException{
        Logger2.log("download:HttpDNSLibManager:193" + url);
        // On a cache miss, a stale entry, an empty ip or a failed probe, resolution starts over.
        if (cache.containsKey(url)) {
            LinkeyeInfo linkeyeInfo = cache.get(url);
            if (isValid(linkeyeInfo)) { //缓存的ip仍有效，用它重新请求
                linkeyeInfo = cache.get(url);
                if (linkeyeInfo != null && !TextUtils.isEmpty(linkeyeInfo.ip)) {
                    if (requestWithIp(linkeyeInfo.ip)) {
                        Logger2.log("download:HttpDNSLibManager:205" + linkeyeInfo.toString());
                        return linkeyeInfo;
                    }
                }

            }
        }

        Logger2.log("download:HttpDNSLibManager:213");
        return resolveDomain(url);

    }


    /**
     * Prefers the service's first xmcdns host, then its first defaultXmcdns host. The chosen
     * host's priority becomes the ttl, and the entry is cached only after a probe returns 200.
     */
    public LinkeyeInfo resolveDomain(String domain) throws ApiException {

        LinkeyeInfo linkeye = null;
        try {
            linkeye = fetchLinkeyeInfo(domain);
            if (linkeye != null && linkeye.xmcdns != null && linkeye.xmcdns.size() > 0 && linkeye.xmcdns.get(0) != null && !TextUtils.isEmpty(linkeye.xmcdns.get(0).host)) {
                if (requestWithIp(linkeye.xmcdns.get(0).host)) {
                    linkeye.replaceTime = System.currentTimeMillis();
                    linkeye.ttl = linkeye.xmcdns.get(0).priority;
                    linkeye.ip = linkeye.xmcdns.get(0).host;
                    cache.put(domain, linkeye);
                    Logger2.log("download:HttpDNSLibManager:231");
                } else {
                    Logger2.log("download:HttpDNSLibManager:233");
                    linkeye = fallbackDefault(domain);//就从本地返回一个
                }

            } else if (linkeye != null && linkeye.defaultXmcdns != null && linkeye.defaultXmcdns.size() > 0 && linkeye.defaultXmcdns.get(0) != null && !TextUtils.isEmpty(linkeye.defaultXmcdns.get(0).host)) {
                if (requestWithIp(linkeye.defaultXmcdns.get(0).host)) {
                    linkeye.replaceTime = System.currentTimeMillis();
                    linkeye.ttl = linkeye.defaultXmcdns.get(0).priority;
                    linkeye.ip = linkeye.defaultXmcdns.get(0).host;
                    cache.put(domain, linkeye);
                    Logger2.log("download:HttpDNSLibManager:245");
                } else {

                    Logger2.log("download:HttpDNSLibManager:247");
                    linkeye = fallbackDefault(domain);
                }
            } else {

                Logger2.log("download:HttpDNSLibManager:251");
                linkeye = fallbackDefault(domain);

            }

        } catch (Exception e) {
            // A failure inside fetchLinkeyeInfo arrives here as a plain Exception and also leads
            // to the preference fallback; only ApiException propagates.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                linkeye = fallbackDefault(domain);
            }

        }

        if (linkeye != null) {
            Logger2.log("download:HttpDNSLibManager:253" + linkeye.toString());
        }
        // May be null when every fallback fails.
        return linkeye;

    }


    /**
     * Probes the domain part of the stored default rather than its ip, and on success caches it
     * with the stored ttl. Otherwise it moves on to fallbackSecondary.
     */
    public LinkeyeInfo fallbackDefault(String url) throws ApiException {
        LinkeyeInfo linkeye = defaultDomain();

        Logger2.log("download:HttpDNSLibManager:268");

        if (linkeye == null) {
            linkeye = null;
            Logger2.log("download:HttpDNSLibManager:270");
        } else {
            boolean result = requestWithIp(linkeye.domain);
            if (result) {
                linkeye.replaceTime = System.currentTimeMillis();
                cache.put(url, linkeye);
                Logger2.log("download:HttpDNSLibManager:276");
            } else {
                Logger2.log("download:HttpDNSLibManager:278");
                linkeye = fallbackSecondary(url);
            }

        }
        return linkeye;
    }


    /**
     * Rebuilds the default entry and probes its ip up to twice. Success rewrites domain to that ip
     * and caches the entry; two failures return null.
     */
    public LinkeyeInfo fallbackSecondary(String url) throws ApiException {
        LinkeyeInfo linkeye = defaultDomain();
        if (linkeye == null) {
            linkeye = null;
        } else {
            if (requestWithIp(linkeye.xmcdns.get(0).host)) {
                linkeye.domain = linkeye.xmcdns.get(0).host;
                linkeye.replaceTime = System.currentTimeMillis();
                cache.put(url, linkeye);
                Logger2.log("download:HttpDNSLibManager:294");
            } else {//第一次失败后用同一个默认ip再试一次
                if (requestWithIp(linkeye.xmcdns.get(0).host)) {
                    linkeye.domain = linkeye.xmcdns.get(0).host;
                    linkeye.replaceTime = System.currentTimeMillis();
                    cache.put(url, linkeye);
                    Logger2.log("download:HttpDNSLibManager:300");
                } else { //两次请求都失败
                    linkeye = null;
                    Logger2.log("download:HttpDNSLibManager:302");
                }

            }

        }
        return linkeye;
    }

    /**
     * Reads TANK_DEFAULT_CDN_DOMAIN as exactly three comma-separated parts: domain, ip and ttl.
     * "d,h,60" gives domain d, ip and single host h, and ttl and priority 60. Any other part count
     * returns null, and a non-numeric ttl throws NumberFormatException.
     */
    public LinkeyeInfo defaultDomain() {
        if (context != null) {
            String info = SharedPrefsHelper.getInstance(context).getString("TANK_DEFAULT_CDN_DOMAIN");

            if (!TextUtils.isEmpty(info)) {
                String[] contents = info.split(",");
                if (contents.length == 3) {

                    LinkeyeInfo linkeyeInfo = new LinkeyeInfo();

                    linkeyeInfo.domain = contents[0];

                    List<XmcdnsItem> array = new ArrayList< >();
                    XmcdnsItem item = new XmcdnsItem();
                    item.host = contents[1];
                    linkeyeInfo.ip = contents[1];
                    item.priority = Integer.parseInt(contents[2]);
                    linkeyeInfo.ttl = Integer.parseInt(contents[2]);

                    array.add(item);

                    linkeyeInfo.xmcdns = array;

                    return linkeyeInfo;
                }


            }

        }
        return null;
    }


    private String responseText = "";

    /**
     * Queries linkeyeUrl with the domain as a query parameter and the UserAuth cookie, and parses
     * any status below 400 as LinkeyeInfo JSON.
     */
    public LinkeyeInfo fetchLinkeyeInfo(String domain) throws Exception {
        String exceptionStr = "";
        int responseCode = 0;
        try {
            HttpURLConnection con = ConnectionFactory.openConnection(linkeyeUrl + "?domain=" + domain, RequestConfig.applyDefaults(FreeFlowProxy.getInstance().getProxyConfig()));
            con.addRequestProperty("Cookie", UserAuth.getCookie());
            con.connect();
            responseCode = con.getResponseCode();
            if (responseCode < 400) {
                InputStream stream = con.getInputStream();
                String responseText = readStream(stream);
                Gson gson = new Gson();
                LinkeyeInfo linkeyeInfo = gson.fromJson(responseText, LinkeyeInfo.class);
                return linkeyeInfo;
            }
        } catch (Exception e) {
            exceptionStr = e.getMessage();
            e.printStackTrace();
        }

        // Reached on a status of 400 or more or on any exception. It reports a
        // cdn_linkeye_exception record of type download, clears its fields, and throws a generic
        // Exception so that resolveDomain falls back.
        CdnErrorReporter reporter = new CdnErrorReporter();
        reporter.statData.setErrorType("cdn_linkeye_exception");
        reporter.statData.setType("download");
        if (track != null) {
            reporter.statData.setExceptionReason("获取linkeye失败 exceptionStr=" + exceptionStr + " responseCode=" + responseCode + track.toString());
        } else {
            reporter.statData.setExceptionReason("获取linkeye失败 exceptionStr=" + exceptionStr + " responseCode=" + responseCode);
        }
        StatReporter.report(reporter.statData);
        reporter.statData.setErrorType("");
        reporter.statData.setExceptionReason("");

        throw new Exception("geteyeerror");
    }


    public String linkeyeUrl = "http://linkeye.example/cdn/get";

    private HashMap< String, String > requestHeaders = new HashMap< >();

    int ipIndex = 0;


    /**
     * Copies the stream one byte at a time until it ends and decodes the bytes with the platform
     * default charset; the stream is not closed here.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = is.read();
        while (i != -1) {
            bo.write(i);
            i = is.read();
        }
        return bo.toString();
    }


}
