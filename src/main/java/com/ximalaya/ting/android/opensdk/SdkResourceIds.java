/*
 * Holds the SDK's string resource ids as int constants, grouped in SdkStringIds.
 */
package com.ximalaya.ting.android.opensdk;

public final class SdkResourceIds {
	
	public static final class SdkStringIds {
		public static final int app_name = 2131099658;
		public static final int browse_album_fail = 2131099659;
		public static final int ids_no_empty = 2131099667;
	}

}
