/*
 * Writes a bitmap into the shared image store with an empty description, under a name made from
 * the current time in milliseconds.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class PicUtil {
	/** Adds the picture to the system gallery. */
	public static void savePicToSystemGallery(Context context, Bitmap bitmap) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "kp_" + System.currentTimeMillis(), "");
	}
}
