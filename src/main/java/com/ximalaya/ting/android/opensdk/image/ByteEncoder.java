package com.ximalaya.ting.android.opensdk.image;

import com.ximalaya.ting.android.player.MD5;

/**
 * Hex forms of bytes and strings, for signatures and file names.
 */
public class ByteEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex; null stays null.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * A file-name-safe form of any string (hex MD5), e.g. the cache name of a url.
     */
    public static String encode(String text) {
        return MD5.md5(text);
    }
}
