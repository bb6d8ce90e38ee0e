package com.ximalaya.ting.android.player;

import com.ximalaya.ting.android.opensdk.image.ByteEncoder;

import java.security.MessageDigest;

/**
 * MD5 of a string (UTF-8) as lowercase hex, the same form okhttp's Cache uses for its file names.
 */
public class MD5 {

    public static String md5(String text) {
        try {
            return ByteEncoder.encode(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
