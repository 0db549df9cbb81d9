package com.dorvara.yoga.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The app's protocol encoding of ids, accounts and passwords: DES/CBC/PKCS5Padding over the UTF-8
 * text with a fixed key (also the IV), carried as Base64 text without line breaks. The server uses
 * the same two methods.
 */
public class KeyUtils {

	// 8-byte DES key, also used as the IV
	private static final String KEY = "Yg365Dv!";

	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	/** Encrypts the text and returns it as Base64. */
	public static String des2Encode(String plain) throws Exception {
		// UTF-8 on both sides keeps non-ASCII text intact. NO_WRAP keeps the result on one line.
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Decrypts Base64 text made by des2Encode. */
	public static String des2Decode(String encoded) throws Exception {
		// Bad Base64, a wrong key or broken padding throws rather than returning null.
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		// DESKeySpec uses the first 8 bytes and the IV must be exactly 8 bytes, so the key text
		// must stay 8 single-byte characters.
		byte[] key = KEY.getBytes("UTF-8");
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		// Cipher instances are not thread-safe, so each call builds its own.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey, new IvParameterSpec(key));
		return cipher;
	}
}
