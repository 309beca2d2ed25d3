/*
 * Shows a role's summary over the customer-service layout. openService inflates the layout through
 * ReflectResource, fills one text view and shows it in a new dialog.
 */
package com.beltato.dkpplugin.beltato;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * The customer-service screen of a role: the role's details above the help entries.
 */
public class BeltatoDkpManager {

	public static void openService(Activity activity, String serverId, String serverName, String roleId,
			String roleName, String avatarUrl, String vipLevel) {
		ReflectResource res = ReflectResource.getInstance(activity);
		View content = res.getLayoutView("kp_service_layout");
		((TextView) res.getWidgetView(content, "kp_service_role")).setText(
				roleName + " (" + roleId + ")  " + serverName + " (" + serverId + ")  VIP " + vipLevel);
		// The fullscreen no-title theme makes the screen cover the activity. For roleName "Ann",
		// roleId "7", serverName "S1", serverId "1" and vipLevel "3", the text reads "Ann (7)  S1
		// (1)  VIP 3".
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(content);
		dialog.show();
	}
}
