/*
 * Computes HMAC-SHA1 over bytes with a key through javax.crypto, and offers forms that encode the
 * digest with ByteEncoder or take strings.
 */
package com.ximalaya.ting.android.opensdk.network.signing;

import com.ximalaya.ting.android.opensdk.image.ByteEncoder;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description:Hmac sha1 加密工具
 */
public class HmacSha1 {

    /**
     * Returns null when either input is null. Otherwise it makes a new Mac per call, so calls
     * share no state, and returns the 20-byte digest.
     */
    public static byte[] hmacSha1(byte[] stringToSign, byte[] signingKey) throws NoSuchAlgorithmException, InvalidKeyException {
        if (stringToSign != null && signingKey != null) {
            SecretKeySpec signingKeySpec = new SecretKeySpec(signingKey, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKeySpec);
            return mac.doFinal(stringToSign);
        } else {
            return null;
        }
    }

    public static String hmacSha1Encoded(byte[] stringToSign, byte[] signingKey) throws NoSuchAlgorithmException, InvalidKeyException {
        return ByteEncoder.encode(hmacSha1(stringToSign, signingKey));
    }

    /**
     * getBytes uses the platform default charset, which is UTF-8 on Android. A null text or secret
     * yields null without hashing.
     */
    public static String signString (String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        if (text != null && secret != null) {
            return HmacSha1.hmacSha1Encoded(text.getBytes(), secret.getBytes());
        }
        return null;
    }
}
