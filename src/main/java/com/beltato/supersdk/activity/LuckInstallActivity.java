/*
 * Starts the installer and goes away. onCreate builds an ACTION_VIEW intent on the file URI with
 * the APK MIME type and launches it in a new task.
 */
package com.beltato.supersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Hands the downloaded APK (extra "path") to the system installer.
 */
public class LuckInstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(getIntent().getStringExtra("path"))),
				"application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
		// Finishing straight away leaves nothing of this activity on screen.
		finish();
	}
}
