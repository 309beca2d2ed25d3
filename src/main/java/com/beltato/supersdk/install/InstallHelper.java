/*
 * Starts installing a downloaded package file. After setActivity and setFilepath, checkAndInstall
 * either opens the system screen that lets this app request installs or launches
 * LuckInstallActivity with the path. onActivityResult launches the installer once the user returns
 * from that screen.
 */
package com.beltato.supersdk.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.beltato.supersdk.activity.LuckInstallActivity;
import com.beltato.supersdk.manager.DialogManager;

public final class InstallHelper {
	private static InstallHelper instance;
	
	private String filepath = null;
	private Activity mActivity = null;
	
	
	public static InstallHelper getInstance() {
		if(instance == null) {
			instance = new InstallHelper();
		}
		return instance;
	}
	
	/**
	 * mActivity and filepath must already be set by the setters.
	 */
	private void launchInstaller() {
		
		// Clearing the download info stops DialogManager.onResume from showing the install dialog
		// again.
		DialogManager.getInstance().setDownloadInfo(null);
		
		Intent installIntent = new Intent(mActivity, LuckInstallActivity.class);
		installIntent.putExtra("path", filepath);
		mActivity.startActivity(installIntent);
	}
	
	/**
	 * Uses mActivity directly, so setActivity must come first. On API 26 and later without install
	 * permission, this package's unknown-sources settings screen is opened with request code 1089.
	 */
	public final void checkAndInstall() {
		// 8.0特殊适配
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mActivity.getPackageManager().canRequestPackageInstalls()) {
			Uri uri = Uri.parse("package:" + mActivity.getPackageName());
			Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
			mActivity.startActivityForResult(intent, 1089);
		} else {
			// 启动安装程序
			launchInstaller();
		}
	}
	
	public final void onActivityResult(int requestCode) {
		if(mActivity == null)
			return;
		
		// Only the code sent by checkAndInstall is handled. The installer starts if permission is
		// now granted, or if the app targets below API 26.
		if(requestCode == 1089) {       
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			     int targetVersion = mActivity.getApplicationInfo().targetSdkVersion;
			     if(mActivity.getPackageManager().canRequestPackageInstalls() || targetVersion < Build.VERSION_CODES.O) {
			    	 launchInstaller();
			     }
			}
        }
	}
	
	
	public final void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	
	public final void setActivity(Activity activity) {
		this.mActivity = activity;
	}
}
