/*
 * Each call builds a fresh cipher from the fixed key and IV, so encode and decode share no state.
 * encode returns unwrapped Base64. decode trims its input and accepts default Base64. Both throw
 * on bad input.
 */
package com.beltato.supersdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) with the platform's shared key; cipher text travels as Base64. Used for
 * request and reply data, the encoded net config assets and stored passwords.
 */
public class DesUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "Bl7aQ9zX".getBytes(UTF8);
	private static final byte[] IV = "3fR8kW1n".getBytes(UTF8);

	/**
	 * A new Cipher is made per call because Cipher instances hold state and are not meant to be
	 * shared between threads.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
				new IvParameterSpec(IV));
		return cipher;
	}

	public static String encode(String plain) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public static String decode(String cipherText) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT)), UTF8);
	}
}
