/*
 * Asks the user to confirm a download before it starts, unless the device reports Wi-Fi, in which
 * case the caller's listener is told yes at once. The constructor is private, so showOrConfirm is
 * the only way in; it builds the dialog and calls customShow. onCreateView inflates the layout
 * into contentView, and initListener then wires the two buttons found inside it, so the layout
 * must exist before listeners are attached. Only the OK button reports a result, with true; the
 * cancel button, the back key and dismissal close the dialog without calling the listener.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 启动下载前提示框
 */
@SuppressLint("ValidFragment")
public final class DownloadPromptDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {

	/**
	 * 内容视图
	 */
	private View contentView;

	/**
	 * Receives true only when the user presses OK or when Wi-Fi skips the prompt; nothing in this
	 * class calls it with false.
	 */
	public DownloadDialog.DialogResultListener callback;

	@SuppressLint("ValidFragment")
	private DownloadPromptDialog(Context context, DownloadDialog.DialogResultListener callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_down_msg");

		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void initListener() {
		super.initListener();
		getDialog().setOnKeyListener(this);

		View.OnClickListener clickListener = new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};

		// 取消
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_cancel").setOnClickListener(clickListener);
		// 确定
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_ok").setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null) {
					callback.onResult(true);
				}
			}
		});
	}

	@Override
	public void removeListener() {
		super.removeListener();
	}

	/**
	 * 展示下载提示框,如果当前网络是Wifi则不需要弹出提示框
	 */
	public static void showOrConfirm(Context context, DownloadDialog.DialogResultListener callback) {
		if (TelephoneUtil.isWifiEnable(context)) {
			// wifi不用显示
			callback.onResult(true);
		} else {
			new DownloadPromptDialog(context, callback).customShow();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Dismisses on the back key but returns false, so the event is not consumed and the
		// dialog's default key handling still runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)// 实体返回键
		{
			dismiss();
		}
		return false;
	}
}
