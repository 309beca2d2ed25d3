/*
 * Install step of the update flow. Its layout and button are looked up by name through
 * ReflectResource, and its settings come from the DownloadInfo stored in DialogManager, which must
 * be set before the dialog shows.
 */
package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.install.InstallHelper;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 下载完成: "install" hands the file to InstallHelper. A forced update's dialog stays until the new
 * version replaces the app.
 */
public class UpdataInstallDialog extends BaseDialog {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_install");
		return contentView;
	}

	@Override
	public void initListener() {
		super.initListener();
		final DownloadInfo info = DialogManager.getInstance().getDownloadInfo();
		// Back and outside taps can close it only when the update is not forced.
		setCancelable(!info.force);
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_update_install").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing through DialogManager also clears its cached instance; for a forced
				// update the dialog stays showing while the installer starts.
				if (!info.force) {
					DialogManager.getInstance().dismissInstallDialog();
				}
				InstallHelper helper = InstallHelper.getInstance();
				// mContext is cast to Activity, so the dialog must be hosted by one or the cast
				// throws.
				helper.setActivity((Activity) mContext);
				// The installer gets the absolute path of the file held in DownloadInfo.
				helper.setFilepath(info.file.getAbsolutePath());
				helper.checkAndInstall();
			}
		});
	}
}
