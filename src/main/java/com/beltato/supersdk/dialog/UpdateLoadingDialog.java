/*
 * Progress step of the update flow: it hands its progress bar to the DownloadInfo stored in
 * DialogManager and forwards pause taps to that same object.
 */
package com.beltato.supersdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 正在下载: the download's progress and "pause".
 */
public class UpdateLoadingDialog extends BaseDialog {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_loading");
		return contentView;
	}

	@Override
	public void initListener() {
		super.initListener();
		final DownloadInfo info = DialogManager.getInstance().getDownloadInfo();
		ReflectResource res = ReflectResource.getInstance(mContext);
		// Not cancelable, so back cannot hide the progress during a download.
		setCancelable(false);
		info.setProgressBar((ProgressBar) res.getWidgetView(contentView, "kp_update_progress"));
		res.getWidgetView(contentView, "kp_btn_update_pause").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the download is paused; this handler does not close the dialog.
				info.pause();
			}
		});
	}
}
