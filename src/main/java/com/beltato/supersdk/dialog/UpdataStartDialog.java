/*
 * First step of the update flow. It fills the version and release notes from the DownloadInfo
 * stored in DialogManager, and on confirmation asks WifiDownloadDialog before it dismisses itself
 * and starts the download.
 */
package com.beltato.supersdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 发现新版本: "update" goes through the Wi-Fi check to the download, "later" closes it. A forced
 * update has no "later" and cannot be cancelled.
 */
public class UpdataStartDialog extends BaseDialog {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_start");
		return contentView;
	}

	@Override
	public void initListener() {
		super.initListener();
		final DownloadInfo info = DialogManager.getInstance().getDownloadInfo();
		// The next lines insert info.version into the kp_update_found string with String.format,
		// so that string needs a matching format specifier; info.content is shown as is.
		ReflectResource res = ReflectResource.getInstance(mContext);
		((TextView) res.getWidgetView(contentView, "kp_update_version")).setText(String.format(res.getString("kp_update_found"), info.version));
		((TextView) res.getWidgetView(contentView, "kp_update_content")).setText(info.content);
		// Only a non-forced update can be closed with back or an outside tap.
		setCancelable(!info.force);
		View later = res.getWidgetView(contentView, "kp_btn_update_later");
		// GONE, unlike INVISIBLE, also removes the space the button would take.
		later.setVisibility(info.force ? View.GONE : View.VISIBLE);
		later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing through DialogManager also clears its cached instance.
				DialogManager.getInstance().dismissStartDialog();
			}
		});
		res.getWidgetView(contentView, "kp_btn_update_ok").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays open until the download starts, so a declined mobile-data prompt returns here.
				WifiDownloadDialog.show(mContext, new WifiDownloadDialog.OnWifiDownloadListener() {

					@Override
					public void onChose(boolean download) {
						// Declining returns without touching this dialog.
						if (!download)
							return;
						DialogManager.getInstance().dismissStartDialog();
						// mContext is cast to Activity to start the download.
						info.download((Activity) mContext);
					}
				});
			}
		});
	}
}
