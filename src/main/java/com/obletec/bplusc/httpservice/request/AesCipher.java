/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, turning ciphertext into
 * text and back through CodecUtil.encode and CodecUtil.decode. Keys come from three sources: raw
 * bytes from the caller, the first 16 bytes of a SHA-1 digest of a seed, or the MD5 digest of a
 * string, including a built-in key assembled once from ErrorMessages. Each decrypt method only
 * reverses the encrypt method that derives its key the same way. Every failure is caught and
 * printed, after which encrypt methods return null and decrypt methods return an empty string.
 */
package com.obletec.bplusc.httpservice.request;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.obletec.bplusc.ticket.CodecUtil;
import com.obletec.bplusc.util.ErrorMessages;

public final class AesCipher {
    /**
     * Built once at class load from two parts; decryptWithDefaultKey hashes it with MD5 to get a
     * 16-byte AES key.
     */
    private static String key = ErrorMessages.getKeyPrefix() + ErrorMessages.getKeySuffix();

    /**
     * The key bytes must have an AES key length such as 16 bytes, otherwise init throws and null
     * is returned.
     */
    public static String encrypt(final String raw, final byte[] bs) {
        String result = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(bs, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // The bytes use the platform default charset, and the decrypt methods rebuild text
            // with the same default, so a round trip holds only when both sides share that
            // charset.
            byte[] encryption = cipher.doFinal(raw.getBytes());
            result = CodecUtil.encode(encryption, encryption.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The same seed always yields the same key, so decryptWithSeed must be given that seed to
     * recover the message.
     */
    public static String encryptWithSeed(
            final String message, final byte[] seed) {
        String result = null;
        try {
            // 种子的SHA-1前16字节作密钥（原先的"Crypto"提供者自Android 7起已不存在）
            byte[] raw = java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), 16);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(message.getBytes());
            result = CodecUtil.encode(encrypted, encrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptWithSeed(final String message, final byte[] seed) {
        String result = "";
        try {
            // Malformed input throws while decoding, and the method then returns the empty string.
            byte[] messageKey = CodecUtil.decode(message);
            
            // 种子的SHA-1前16字节作密钥（原先的"Crypto"提供者自Android 7起已不存在）
            byte[] raw = java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), 16);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(messageKey);
            result = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If decoding fails, desEncrypt stays null, doFinal then throws IllegalArgumentException, and
     * the outer catch leaves the result empty.
     */
    public static String decryptWithDefaultKey(final String decrypt) {
        String result = "";
        try {

            byte[] desEncrypt = null;
            try {
                desEncrypt = CodecUtil.decode(decrypt);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] keyMd5 = md5(key);

            SecretKeySpec secretKey = new SecretKeySpec(keyMd5, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryb = cipher.doFinal(desEncrypt);
            result = new String(decryb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the 16-byte MD5 digest of the string's default-charset bytes, which is exactly an
     * AES-128 key; a null string gives null.
     */
    private static byte[] md5(String source) {
        MessageDigest messageDigest = null;
        byte[] digest = null;
        if (source != null) {
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            messageDigest.update(source.getBytes());
            digest = messageDigest.digest();
        }
        return digest;
    }

    /**
     * Works like decryptWithDefaultKey, but hashes the caller's string instead of the built-in
     * key; encrypt(String, String) produces its input.
     */
    public static String decryptWithKey(final String decrypt, final String keyStr) {
        String result = "";
        try {
            byte[] desEncrypt = null;
            try {
                desEncrypt = CodecUtil.decode(decrypt);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] keyMd5 = md5(keyStr);
            SecretKeySpec secretKey = new SecretKeySpec(keyMd5, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryb = cipher.doFinal(desEncrypt);
            result = new String(decryb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以字符串密钥(取MD5作AES密钥)加密, 与decryptWithKey对应
     */
    public static String encrypt(final String raw, final String keyStr) {
        // A null keyStr makes md5 return null, so building the key spec fails inside encrypt and
        // null is returned.
        return encrypt(raw, md5(keyStr));
    }

    /**
     * 以原始字节为AES密钥解密, 与encrypt(String, byte[])对应
     */
    public static String decrypt(final String message, final byte[] bs) {
        String result = "";
        try {
            byte[] encrypted = CodecUtil.decode(message);
            SecretKeySpec secretKey = new SecretKeySpec(bs, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // There is no inner catch here, so a decode failure goes straight to the outer catch
            // and the result stays empty.
            result = new String(cipher.doFinal(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以默认密钥解密
     */
    public static String decrypt(final String message) {
        return decryptWithDefaultKey(message);
    }
}
