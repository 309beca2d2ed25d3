/*
 * Draws a view into a new ARGB_8888 bitmap of the view's size and passes it to PicUtil for the
 * gallery. It then optionally plays the shutter sound and recycles the bitmap before calling back.
 */
package com.zalrezo.pay.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaActionSound;
import android.view.View;

import com.zalrezo.pay.util.PicUtil;

/**
 * Saves a picture of a view to the gallery.
 */
public class ScreenshotSaver {
	public interface ScreenshotCallback {
		void onFinish();
	}

	private final Context context;

	public ScreenshotSaver(Context context) {
		this.context = context;
	}

	/** sound: plays the shutter; recycle: frees the picture once saved. */
	public void capture(View view, ScreenshotCallback callback, boolean sound, boolean recycle) {
		// A view with width or height 0, such as one not yet laid out, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		PicUtil.savePicToSystemGallery(context, bitmap);
		if (sound) {
			new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
		}
		if (recycle) {
			bitmap.recycle();
		}
		callback.onFinish();
	}
}
