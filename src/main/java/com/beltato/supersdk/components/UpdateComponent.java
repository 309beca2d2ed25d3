package com.beltato.supersdk.components;

import com.beltato.supersdk.manager.DialogManager2;

/**
 * The update support: at init no update is pending, so login is allowed.
 */
public class UpdateComponent {
	private static UpdateComponent instance;

	public static UpdateComponent getInstance() {
		if (instance == null) {
			instance = new UpdateComponent();
		}
		return instance;
	}

	public void init() {
		LoginComponent.getInstance().loginEnabled = true;
		DialogManager2.getInstance().setDownloadInfo(null);
	}
}
