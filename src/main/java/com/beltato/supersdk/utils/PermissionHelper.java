/*
 * Two-step flow. requestPermissions asks only for permissions not yet granted, and reports success
 * at once when none are missing. The owner must forward the activity's permission result to
 * requestPermissionsResult, which reports success only if every answer is a grant.
 * startAppSettings opens the app's system settings page.
 */
package com.beltato.supersdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.beltato.supersdk.callback.PermissionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions of a PermissionInterface and reports the outcome to it.
 */
public class PermissionHelper {
	private final Activity mActivity;
	private final PermissionInterface mPermissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		mActivity = activity;
		mPermissionInterface = permissionInterface;
	}

	public void requestPermissions() {
		String[] missing = getDeniedPermissions();
		if (missing.length == 0) {
			mPermissionInterface.requestPermissionsSuccess();
			return;
		}
		mActivity.requestPermissions(missing, mPermissionInterface.getPermissionsRequestCode());
	}

	public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for other request codes belong to other requests and are ignored.
		if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
			return;
		}
		// An empty or null result array, which Android delivers when the request is interrupted,
		// counts as a failure.
		boolean granted = grantResults != null && grantResults.length > 0;
		if (grantResults != null) {
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
		}
		if (granted) {
			mPermissionInterface.requestPermissionsSuccess();
		} else {
			mPermissionInterface.requestPermissionsFail();
		}
	}

	public void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
		mActivity.startActivity(intent);
	}

	private String[] getDeniedPermissions() {
		List<String> denied = new ArrayList<String>();
		// Below Android M, permissions are granted at install, so nothing is reported missing and
		// the request succeeds at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : mPermissionInterface.getPermissions()) {
				if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied.toArray(new String[0]);
	}
}
