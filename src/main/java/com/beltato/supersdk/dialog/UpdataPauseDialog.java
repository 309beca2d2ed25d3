/*
 * Pause step of the update flow, reading the shared DownloadInfo from DialogManager. Both buttons
 * close the dialog through DialogManager before acting on the download with the host Activity.
 */
package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 下载已暂停 (or failed): resume the download or cancel it.
 */
public class UpdataPauseDialog extends BaseDialog {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_pause");
		return contentView;
	}

	@Override
	public void initListener() {
		super.initListener();
		final DownloadInfo info = DialogManager.getInstance().getDownloadInfo();
		ReflectResource res = ReflectResource.getInstance(mContext);
		// Not cancelable, so only resume or cancel can close it.
		setCancelable(false);
		res.getWidgetView(contentView, "kp_btn_update_resume").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first clears DialogManager's cached instance, so the next pause shows
				// a new dialog.
				DialogManager.getInstance().dismissPauseDialog();
				// mContext is cast to Activity, so the host must be one.
				info.resume((Activity) mContext);
			}
		});
		res.getWidgetView(contentView, "kp_btn_update_cancel").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismissPauseDialog();
				info.cancel((Activity) mContext);
			}
		});
	}
}
