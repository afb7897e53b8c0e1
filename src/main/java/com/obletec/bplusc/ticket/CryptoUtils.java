/*
 * Computes a SHA-1 digest and returns its Base64 text as bytes. One MessageDigest instance is
 * created lazily by init and shared, and every use is synchronized because a MessageDigest keeps
 * internal state between calls.
 */
package com.obletec.bplusc.ticket;

import java.security.MessageDigest;

/**
 * 摘要: ClientHash与票据请求摘要(SHA-1, Base64编码)
 */
public final class CryptoUtils {

    private static MessageDigest digest;

    private CryptoUtils() {
    }

    /**
     * If SHA-1 cannot be obtained, digest stays null and encode returns an empty array for every
     * input.
     */
    public static synchronized void init() {
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("SHA-1");
            } catch (Exception e) {
                digest = null;
            }
        }
    }

    /**
     * 数据的SHA-1摘要, Base64编码后的字节
     */
    public static synchronized byte[] encode(byte[] data) {
        init();
        if (digest == null || data == null) {
            return new byte[0];
        }
        // digest() also resets the shared instance, so each call hashes only its own data.
        byte[] out = digest.digest(data);
        return CodecUtil.encode(out, out.length).getBytes();
    }

    public static byte[] encrypt(byte[] data) {
        return encode(data);
    }
}
