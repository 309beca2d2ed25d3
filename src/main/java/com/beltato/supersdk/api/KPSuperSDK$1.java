package com.beltato.supersdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.PermissionInterface;
import com.beltato.supersdk.components.AuthComponent;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.utils.LogUtil;

import java.util.HashMap;

/**
 * Permission handler created by KPSuperSDK.auth. It holds the activity, the config and the
 * logging-wrapped auth callback.
 */
final class KPSuperSDK$1 implements PermissionInterface {
	final Activity activity;
	final HashMap configData;
	final KPAuthCallBack callback;

	KPSuperSDK$1(Activity activity, HashMap configData, KPAuthCallBack callback) {
		this.activity = activity;
		this.configData = configData;
		this.callback = callback;
	}

	@Override
	public int getPermissionsRequestCode() {
		// Must not collide with the other request codes the host routes through
		// onRequestPermissionsResult, such as 1 and 2 in KPSuperSDK.
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
	}

	/**
	 * Logging is set up and the manager gets the activity and config before either auth runs. The
	 * SDK auth and the plugin auth share one callback.
	 */
	@Override
	public void requestPermissionsSuccess() {
		LogUtil.d("", "superSDK permissions success");
		KPSuperSDK.iniLogUtil(this.activity);
		KPSuperSDKManager.getInstance().initActivityContext(this.activity, this.configData);
		AuthComponent.getInstance().auth(this.activity, this.callback);
		KPPluginAuth.getInstance().auth(this.activity, this.callback);
	}

	/**
	 * The dialog cannot be cancelled. The user either opens app settings or the process ends via
	 * System.exit(0). Nothing here retries auth.
	 */
	@Override
	public void requestPermissionsFail() {
		LogUtil.d("", "superSDK permissions fail");
		Builder builder = new Builder(this.activity);
		builder.setTitle("\u63d0\u793a");
		builder.setMessage("\u8bf7\u6388\u4e88\u76f8\u5173\u6743\u9650\uff0c\u5426\u5219\u7a0b\u5e8f\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c");
		builder.setCancelable(false);
		builder.setPositiveButton("\u53bb\u5f00\u542f", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the helper that auth() stored last.
				KPSuperSDK.mPermissionHelper.startAppSettings();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("\u9000\u51fa\u6e38\u620f", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});
		builder.show();
	}
}
