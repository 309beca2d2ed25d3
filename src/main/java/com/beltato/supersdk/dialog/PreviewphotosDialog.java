/*
 * Full-screen dialog, built entirely in the constructor; its single ImageView loads the url
 * through ImageLoader and closes the dialog when tapped.
 */
package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.beltato.supersdk.callback.NoticeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the photo at url full size; a tap closes it.
 */
public class PreviewphotosDialog extends Dialog {

	public PreviewphotosDialog(Activity activity, NoticeListener listener, String url) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(activity);
		// FIT_CENTER scales the whole photo to fit the screen while keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		ImageLoader.getInstance().displayImage(url, image);
	}
}
