package com.ximalaya.ting.android.opensdk.network.signing;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 请求签名
 */
public class RequestSigner {

    /**
     * Lowercase hex HMAC-SHA1, keyed with the secret, of the sorted query over every param but
     * "sig" (both as UTF-8 bytes). Returns null when it cannot be computed.
     */
    public static String sign(String secret, Map<String, String> params) {
        try {
            Map<String, String> signed = new HashMap<>(params);
            signed.remove("sig");
            return HmacSha1.hmacSha1Encoded(UrlQueryEncoder.buildQuery(signed).getBytes("UTF-8"),
                    secret.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
