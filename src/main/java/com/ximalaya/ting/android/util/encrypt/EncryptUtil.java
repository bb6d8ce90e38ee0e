/*
 * Signs a request's parameter map. signParams adds device, device id, version, channel and package
 * name to the map, keeps entries whose key and value are both non-empty, and passes them to the
 * native method from the library loaded below. The singleton holds the application context, and
 * the channel is cached statically.
 */
package com.ximalaya.ting.android.util.encrypt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.image.ImageLoader;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class EncryptUtil
{
	private Context context;
	private static EncryptUtil instance;
	private static String channelCache = null;
	
	static {
		// Runs once at class initialization, before getPlaySignatureNative can be called.
		System.loadLibrary("encrypt");
	}
	
	private EncryptUtil(Context context) {
		super();
		
		if(context != null){
			this.context = context.getApplicationContext();
		}
	}
	
	/**
	 * Only the first call's context is kept; later arguments are ignored.
	 */
	public static synchronized EncryptUtil getInstance(Context context)
	{
		if (instance == null) {
			instance = new EncryptUtil(context);
		}
		return instance;
	}
	
	public String getVersion() {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returns an empty string if the package lookup fails.
		return version;
	}
	
	public static String getDeviceId(Context context) {
		String imeiString = "";
		String cimString = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imeiString = "" + tm.getDeviceId();
				cimString = "" + tm.getSimSerialNumber();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		String secureIdString = "";
		try {
			secureIdString = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The ANDROID_ID hash forms the high half, and the IMEI, SIM serial and fixed-string
		// hashes form the low half. Any value that failed to read stays an empty string.
		UUID deviceUuid = new UUID(secureIdString.hashCode(), ((long) imeiString.hashCode() << 32) | cimString.hashCode() | ("ting".hashCode()));

		return deviceUuid.toString();
	}
	
	public static String getChannel(Context context){
		if(context==null){
			return "";
		}
		// An empty cache is retried on every call, while a non-empty one is read once per process.
		if(TextUtils.isEmpty(channelCache)){
			try{
				channelCache = ImageLoader.readChannelFromApk(context);
				if (!TextUtils.isEmpty(channelCache)) {
					channelCache = URLEncoder.encode(channelCache,"UTF-8");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Only null falls back to the default, so an empty channel read from the APK stays empty.
		if(channelCache == null){
			channelCache = "test_channel";
		}
		return channelCache;
	}
	
	public String signParams(Map<String, String> params) {
		params.put("device", "android");
		params.put("deviceId", getDeviceId(context));
		try {
			params.put("version", getVersion());
		} catch(Exception e) {
			e.printStackTrace();
		}
		try{
			params.put("channel", getChannel(context));
		}catch(Exception e){
			e.printStackTrace();
		}
			
		// The caller's map keeps these added entries after the call.
		params.put("impl",context.getPackageName());
			
		int length = params.size();
		String[] keysArray = new String[length];
		String[] valuesArray = new String[length];
			
		int index = 0;
	
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
				
			if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
			    keysArray[index] = key;
			    valuesArray[index] = value;
			    index++;
			}
		}
		
		// index says how many leading slots are filled; the remaining slots stay null.
		return getPlaySignatureNative(context, keysArray, valuesArray, index);
	}


	public native String getPlaySignatureNative(Context context, String[] keysArray, String[] valuesArray, int size);
}
