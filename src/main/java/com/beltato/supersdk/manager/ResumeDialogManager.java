package com.beltato.supersdk.manager;

import android.app.Activity;

/**
 * The resume hook of the SDK's dialogs; DialogManager2 keeps them.
 */
public class ResumeDialogManager {
	private static ResumeDialogManager instance;

	public static ResumeDialogManager getInstance() {
		if (instance == null) {
			instance = new ResumeDialogManager();
		}
		return instance;
	}

	public void onResume(Activity activity) {
		DialogManager2.getInstance().onResume(activity);
	}
}
