/*
 * Symmetric DES encryption and decryption of byte arrays under one fixed key built from a constant
 * string, so decrypt reverses encrypt. Both methods rebuild the key and cipher on every call, and
 * both return null instead of throwing when anything fails.
 */
package com.obletec.bplusc.reader;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
    public static byte[] encrypt(byte[] dataByte) {
        byte[] encryptedData = null;
        try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses only the first 8 bytes of the string as the key; a shorter string
			// would throw, and the catch below would turn that into a null result.
			DESKeySpec dks = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			// Plain "DES" leaves mode and padding to the provider's defaults, so encrypt and
			// decrypt must keep the same transformation.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			encryptedData = cipher.doFinal(dataByte);
		} catch (Throwable e) {
			e.printStackTrace();
		}
        return encryptedData;
    }

    public static byte[] decrypt(byte[] dataByte) {
    	byte[] decryptedData = null;
    	try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			decryptedData = cipher.doFinal(dataByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return decryptedData;
    }
}
