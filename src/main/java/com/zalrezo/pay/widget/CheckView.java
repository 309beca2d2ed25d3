/*
 * Renders the code's characters into one bitmap and sets it as the view's background. Each new
 * draw frees the previous bitmap first, and recycleResource also frees the current one when the
 * view no longer needs it.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The image check code: draws the code's characters as a picture; a tap asks for a new code.
 */
public class CheckView extends View {
	private Bitmap image;

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawCode(String[] chars) {
		recycleResource();
		// The width grows 30 px per character plus 16 px of margin; for example, 4 characters give
		// a 136 x 48 bitmap.
		image = Bitmap.createBitmap(30 * chars.length + 16, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.rgb(232, 238, 245));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(43, 92, 138));
		paint.setTextSize(32);
		for (int i = 0; i < chars.length; i++) {
			// Odd positions sit 4 px lower, so the baselines zigzag 36, 40, 36, 40.
			canvas.drawText(chars[i], 8 + 30 * i, 36 + (i % 2) * 4, paint);
		}
		setBackground(new BitmapDrawable(getResources(), image));
	}

	public void recycleResource() {
		if (image != null) {
			// The background is detached before recycle, so the view never draws a recycled
			// bitmap.
			setBackground(null);
			image.recycle();
			image = null;
		}
	}
}
