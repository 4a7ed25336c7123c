/*
 * Encrypts and decrypts message text as UTF-8 bytes with one shared AES key, using Base64 without
 * line breaks as the text form of the ciphertext. Both directions go through run, which builds a
 * fresh Cipher for every call, so callers on different threads share only the key.
 */
package com.zalrilix.v2.secure;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 说明：消息内容的加密：AES（ECB，PKCS5 补齐），密文为 Base64
 */
public class AESUtils {

	private static final SecretKeySpec KEY = new SecretKeySpec("zalrilix.message".getBytes(StandardCharsets.UTF_8), "AES");

	public static String getEncryptString(String text) {
		return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String getDecryptString(String text) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Checked crypto failures, for example bad padding on decrypt, surface as an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

}
