/*
 * Shows a toast of the given length, or a short one, and does nothing when the context or the
 * message is null.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(String msg, Context context) {
		// This two-argument form takes the message before the context, the reverse of the
		// three-argument form.
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
}
