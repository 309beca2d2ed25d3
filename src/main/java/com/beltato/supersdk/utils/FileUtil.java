/*
 * Copies an asset to a file path in 8 KB chunks and reports success as a boolean. Any failure is
 * logged with the asset name and returns false instead of throwing.
 */
package com.beltato.supersdk.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	public static boolean assetFile2sd(Context context, String assetName, String destPath) {
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			LogUtil.e("assetFile2sd " + assetName + ": " + e.getMessage());
			return false;
		}
	}
}
