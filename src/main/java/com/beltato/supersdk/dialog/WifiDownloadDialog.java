/*
 * Asks the player whether to download when Wi-Fi is not active and reports the answer through
 * OnWifiDownloadListener. The static show checks TelephoneUtil.isWifiEnable and, on Wi-Fi, calls
 * the listener with true at once. Otherwise it builds the dialog and shows it with customShow.
 * onCreateView inflates kp_float_down_msg into contentView. initListener finds the OK and cancel
 * buttons in that view, so it depends on onCreateView having run first.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class WifiDownloadDialog extends BaseDialog implements DialogInterface.OnKeyListener {

	/**
	 * Public and may be null; both button handlers check it before calling.
	 */
	public OnWifiDownloadListener downloadListener;

	private View contentView;

	public interface OnWifiDownloadListener {
		void onChose(boolean download);
	}

	@SuppressLint("ValidFragment")
	public WifiDownloadDialog(Context context, OnWifiDownloadListener listener) {
		super(context);
		setOnWifiDownloadListener(listener);
	}
	
	/**
	 * 检测当前网络情况, 有wifi直接回调下载, 否则弹窗让玩家选择是否下载
	 */
	public static void show(Context context, OnWifiDownloadListener listener){
		// On Wi-Fi no dialog is built and the listener is called directly, so it must be non-null
		// on that path.
		boolean isWifiEnable = TelephoneUtil.isWifiEnable(context);
		if (isWifiEnable) {
			listener.onChose(true);
		} else {
			WifiDownloadDialog downloadDialog = new WifiDownloadDialog(context, listener);
			downloadDialog.customShow();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		getDialog().setOnKeyListener(this);
		// Cancel dismisses and tells the listener that the player declined.
		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (downloadListener != null)
					downloadListener.onChose(false);
			}
		};
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_cancel").setOnClickListener(cancelListener);

		View.OnClickListener okListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (downloadListener != null)
					downloadListener.onChose(true);
			}
		};
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_ok").setOnClickListener(okListener);
	}

	protected void initViews() {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_down_msg");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViews();
		return contentView;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back dismisses without calling the listener, so no choice is reported; returning false
		// leaves the key event to default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}

	@Override
	public void removeListener() {
		super.removeListener();
	}

	public void setOnWifiDownloadListener(OnWifiDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

}
