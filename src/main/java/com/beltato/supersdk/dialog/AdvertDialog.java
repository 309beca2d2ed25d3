/*
 * Builds a scrollable vertical list in code, with no layout resource, and fills it from
 * AdvertResult entries. Each setAdvertData call replaces the rows, and tapping a row opens its URL
 * with ACTION_VIEW and closes the dialog.
 */
package com.beltato.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltato.supersdk.model.response.AdvertResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the platform's adverts, one row each (image and name); a row opens its link.
 */
public class AdvertDialog extends Dialog {
	private final LinearLayout list;

	public AdvertDialog(Context context) {
		super(context);
		setTitle("公告");
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		// The list sits inside a ScrollView so rows beyond the screen height can be scrolled to.
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		setContentView(scroll);
	}

	public void setAdvertData(ArrayList<AdvertResult> adverts) {
		// Clearing first makes repeated calls replace the rows instead of appending to them; an
		// empty list leaves an empty dialog.
		list.removeAllViews();
		for (final AdvertResult advert : adverts) {
			LinearLayout row = new LinearLayout(getContext());
			ImageView image = new ImageView(getContext());
			// LayoutParams sizes are in pixels, so the image is 160 by 90 pixels whatever the
			// screen density.
			row.addView(image, new LinearLayout.LayoutParams(160, 90));
			TextView name = new TextView(getContext());
			name.setText(advert.getAdname());
			row.addView(name);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(advert.getAdurl()));
					// NEW_TASK is required because getContext() may not be an Activity, and
					// starting an activity from a non-activity context needs this flag.
					open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(open);
					dismiss();
				}
			});
			list.addView(row);
			// ImageLoader fills the view later, after the row is already in the list.
			ImageLoader.getInstance().displayImage(advert.getAdimg(), image);
		}
	}
}
