/*
 * Base64 helpers that never insert line breaks. Null input returns null, and malformed text given
 * to decode is rethrown as an IOException, so callers handle it with their other I/O failures.
 */
package com.obletec.bplusc.ticket;

import java.io.IOException;

import android.util.Base64;

/**
 * Base64编解码
 */
public final class CodecUtil {

    private CodecUtil() {
    }

    /**
     * Only the first length bytes are encoded, so length must lie within data.length.
     */
    public static String encode(byte[] data, int length) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) throws IOException {
        if (str == null) {
            return null;
        }
        try {
            return Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64: " + e.getMessage());
        }
    }
}
