/*
 * Static helpers for user login data and paid-content requests. Login details come from the
 * "loginforesult" preference parsed as JSON, and a missing value throws. The static fields hold
 * hosts, the token URL, the cookie and the trace id from the last token request. configureHosts
 * fills the token URL and CDN host; fetchToken and buildPermissionUrl read the token URL and pay
 * host, and both rely on the static encryptor.
 */
package com.ximalaya.ting.android.framework.download;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.framework.util.FreeFlowProxy;
import com.ximalaya.ting.android.opensdk.image.ByteEncoder;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.network.ConnectionFactory;
import com.ximalaya.ting.android.opensdk.network.RequestConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class UserAuth {

	private static Encryptor encryptor;
	public static String cookie;
	public static String cdnHost = "";
	public static String payHost = "";
	public static String tokenUrl = "";
	public static String traceId = "";

	/**
	 * 获取登录cookie
	 */
	public static String getCookie() throws Exception {
		if (TextUtils.isEmpty(cookie)) {
			throw new Exception("cookie is null");
		}
		return cookie;
	}

	/**
	 * Throws when nothing is stored; otherwise returns true only if the JSON has a non-empty
	 * "token".
	 */
	public static boolean isLoggedIn(Context context) throws Exception {
		String loginforesult = SharedPrefsHelper.getInstance(context).getString("loginforesult");
		if (TextUtils.isEmpty(loginforesult)) {
			throw new Exception("loginforesult is null");
		}

		try {
			JSONObject jsonObject = new JSONObject(loginforesult);
			String token = jsonObject.optString("token");

			return !TextUtils.isEmpty(token);
		} catch (Exception e) {
			throw e;
		}
	}

	public static String buildLoginCookie(Context context) throws Exception {
		String loginforesult = SharedPrefsHelper.getInstance(context).getString("loginforesult");
		if (TextUtils.isEmpty(loginforesult)) {
			throw new Exception("loginforesult is null");
		}

		try {
			JSONObject jsonObject = new JSONObject(loginforesult);
			long uid = jsonObject.optLong("uid", 0);
			String token = jsonObject.optString("token", "");

			// The platform code is 1, or 4 when the "isOnline" preference is false. For example,
			// uid 42 and token "abc" while online give "1&remember_me=y;1&_token=42&abc;".
			int platform = 1;
			boolean isOnline = SharedPrefsHelper.getInstance(context).getBoolean("isOnline", true);
			if (!isOnline) {
				platform = 4;
			}

			StringBuilder sb2 = new StringBuilder();
			sb2.append(platform).append("&").append("_token").append("=");
			sb2.append(uid).append("&");
			sb2.append(token).append(";");

			StringBuilder sb = new StringBuilder();
			sb.append(platform).append("&").append("remember_me").append("=");
			sb.append("y").append(";");
			sb.append(sb2);

			return sb.toString();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns 0 when the stored JSON has no "uid".
	 */
	public static long getUid(Context context) throws Exception {
		String loginforesult = SharedPrefsHelper.getInstance(context).getString("loginforesult");
		if (TextUtils.isEmpty(loginforesult)) {
			throw new Exception("loginforesult is null");
		}

		try {
			JSONObject jsonObject = new JSONObject(loginforesult);
			return jsonObject.optLong("uid", 0);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Chooses the production or test endpoints from the "isOnline" preference, which defaults to
	 * true.
	 */
	public static void configureHosts(Context context) {
		boolean isOnline = SharedPrefsHelper.getInstance(context).getBoolean("isOnline", true);
		if (isOnline) {
			tokenUrl = "https://mp.media-app.example/ca/security/token/v1/";
			cdnHost = "audio.cdn.media-app.example";
		} else {
			tokenUrl = "https://mp.test.media-app.example/ca/security/token/v1/";
			cdnHost = "cdn.test.media-app.example";
		}
	}

	public static byte[] encrypt(byte[] inputData) throws Exception {
		return encryptor.encrypt(inputData);
	}

	public static String fetchToken(String cookie) {
		String encoded = "";
		// Appending the current time in milliseconds makes each request URL different.
		String url = tokenUrl + System.currentTimeMillis();

		try {
			HttpURLConnection connection = ConnectionFactory.openConnection(url,
					RequestConfig.applyDefaults(FreeFlowProxy.getInstance().getProxyConfig()));
			connection.setRequestProperty("Cookie", cookie);
			// On HTTP 200, traceId is reset and then set to the first value of a header whose key
			// equals "x-tId" exactly (case-sensitive). The body is parsed as a JSON map, and its
			// "token" entry is returned.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				UserAuth.traceId = "";		// init tID
				Iterator<Entry<String, List<String>>> iterator = connection.getHeaderFields().entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, List<String>> entry = iterator.next();
					if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().equals("x-tId")) {
						if (entry.getValue().size() > 0) {
							UserAuth.traceId = entry.getValue().get(0);
						}
						break;
					}
				}

				String jsonString = readStream(connection.getInputStream());
				Map<String, String> map = new Gson().fromJson(jsonString, Map.class);
				encoded = (String) map.get("token");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any non-200 response or exception returns an empty string.
		return encoded;
	}

	public static String buildPermissionUrl(int blockIndex, int protocolVersion, String networkType, String token,
			long trackId, long userId) {
		String url = "";
		try {
			String paramString = "";
			// Block 0 leaves out protocolVersion. For example, blockIndex 2 with protocolVersion 3
			// gives
			// "blockIndex=2&networkType=...&protocolVersion=3&token=...&trackId=...&userId=...".
			if (blockIndex == 0) {
				paramString = "blockIndex=" + blockIndex + "&networkType=" + networkType + "&token=" + token
						+ "&trackId=" + trackId + "&userId=" + userId;
			} else {
				paramString = "blockIndex=" + blockIndex + "&networkType=" + networkType + "&protocolVersion=" + protocolVersion
			    + "&token=" + token + "&trackId=" + trackId + "&userId=" + userId;
			}
			// The URL-encoded form goes into the query, but the digest is computed from the
			// encrypted string before encoding. Any exception leaves the URL empty.
			String encryptedParams = UserAuth.encryptor.encrypt(paramString);
			paramString = URLEncoder.encode(encryptedParams, "UTF-8");
			String digest = ByteEncoder.encode(encryptedParams);
			url = "http://" + UserAuth.payHost + "/payable/userpermission/v1/"
					+ String.valueOf(System.currentTimeMillis()) + "?encryptedParams=" + paramString + "&digest="
					+ digest;
		} catch (Exception e) {
      e.printStackTrace();
		}
		return url;
	}

	/**
	 * Reads one byte at a time until end of stream and decodes with the platform default charset.
	 * The stream is not closed here.
	 */
	public static String readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		for (;;) {
			int b = stream.read();
			if (b == -1) {
				break;
			} else {
				outputStream.write(b);
			}
		}

		return outputStream.toString();
	}

}
