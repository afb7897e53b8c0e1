/*
 * Encrypts report bytes with AES in ECB mode with PKCS5 padding, keyed by the 16-byte MD5 digest
 * of the given key.
 */
package sdk.common.base.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Report encryption: AES/ECB/PKCS5 with the MD5 of the cipher key. Without a key the data is
 * returned as it is.
 */
public final class ReportCipher {

    private ReportCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            // A null key or null data returns data unchanged.
            return data;
        }
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            // Padding rounds up to the next 16-byte block, so 20 bytes give 32 and 16 bytes also
            // give 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            // On any failure the input bytes come back as they were.
            return data;
        }
    }
}
