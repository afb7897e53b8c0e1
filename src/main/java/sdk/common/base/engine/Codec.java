/*
 * Gzips byte arrays and turns bytes into single-line Base64 text, and neither method throws.
 */
package sdk.common.base.engine;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import android.util.Base64;

/**
 * Byte codecs of the push SDK: gzip compression, and the Base64 text form used to put binary data
 * into a JSON report.
 */
public final class Codec {

    private Codec() {
    }

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing writes the gzip trailer, so it must happen before toByteArray.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            // On failure the input comes back uncompressed.
            return data;
        }
    }

    /**
     * The Base64 text of the bytes, as ASCII bytes.
     */
    public static byte[] encodeBase64(byte[] data) {
        if (data == null) {
            // Null gives an empty array, not null.
            return new byte[0];
        }
        // NO_WRAP omits line breaks; output is 4 bytes per 3 input bytes, rounded up, so 5 bytes
        // give 8.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
