/*
 * Computes MD5 as lowercase hex, two characters per byte, so the result is 32 characters long. Any
 * failure yields an empty string instead of an exception, except a missing file, which
 * getMd5ByFile throws.
 */
package com.beltato.supersdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	public static String MD5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMd5ByFile(File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			return hex(digest.digest());
		} catch (Exception e) {
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff makes negative bytes print as two hex digits; for example, byte -1
			// becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
