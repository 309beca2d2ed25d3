/*
 * Shows the account and password just registered and lets the user either log in with them or save
 * a screenshot of the dialog. onCreate fills the views from the values given to the constructor;
 * updateCredentials replaces both the stored values and, once the views exist, their text. Every
 * click is ignored for 3 seconds after a screenshot starts, unless ScreenshotSaver's callback
 * clears the timestamp sooner. Screenshots go through ScreenshotSaver unless the app lacks overlay
 * permission, in which case saveScreenshot reads the view's drawing cache and plays a shutter
 * sound that is kept until onStop.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.capture.ScreenshotSaver;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.PicUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 注册成功对话框
 */
public final class RegisterSuccessDialog extends BaseNothingDialog implements View.OnClickListener {

	private String account;
	private String pwd;
	private TextView accountText;
	private TextView passwordText;
	private TextView loginButton;
	private View contentView;
	private TextView screenshotButton;
	/**
	 * Zero means no screenshot is pending; any other value is the time the last capture started
	 * and blocks clicks.
	 */
	long lastScreenshotTime = 0;
	/** The shutter sound of the screenshots saved here; released when the dialog stops. */
	private MediaActionSound sound;

	public RegisterSuccessDialog(Context context, String act, String pwd) {
		super(context);
		this.account = act;
		this.pwd = pwd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"new_pay_reg_success_layout");
		setContentView(contentView);

		// 账号
		accountText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_account_ed");

		// 密码
		passwordText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_password_ed");

		// 登录游戏按钮
		loginButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_login_game_bt");

		// 截图保存
		screenshotButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_reg_screenshot_save");

		accountText.setText(this.account);
		passwordText.setText(this.pwd);

		loginButton.setOnClickListener(this);
		screenshotButton.setOnClickListener(this);
	}

	public void updateCredentials(String account, String pwd) {
		this.account = account;
		this.pwd = pwd;
		// The text views exist only after onCreate, so an earlier call just stores the values for
		// onCreate to show.
		if (accountText != null) {
			accountText.setText(account);
		}
		if (passwordText != null) {
			passwordText.setText(pwd);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Applies to both buttons. With a capture started at 10000 ms, a click at 12500 gives 2500
		// and is refused, while a click at 13001 proceeds.
		if (System.currentTimeMillis() - lastScreenshotTime <= 3000) {
			ToastUtil.showToast("正在保存截图, 请稍后", mContext);
			return;
		}

		if (id == loginButton.getId()) {
			UserStatsParams.saveReyunAct(UserStatsParams.ReyunAct.FIRST_LOGIN);
			// Logs in with the text currently shown, which matches any values set through
			// updateCredentials.
			String act = accountText.getText().toString();
			String pwd = passwordText.getText().toString();
			PayConstants.LOGIN_ACCOUNT = act;
			// The dialog is dismissed before the progress dialog appears and the login starts.
			this.dismiss();

			DialogManager.getInstance().showProgressDialog("", mContext);
			LoginManager.getInstance().login(mContext, act, pwd);
		} else if (id == screenshotButton.getId()) {
			lastScreenshotTime = System.currentTimeMillis();
			// Settings.canDrawOverlays exists only from API 23, so older versions go straight to
			// ScreenshotSaver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 未获取悬浮窗权限
				if (!Settings.canDrawOverlays(mContext
						.getApplicationContext())) {
					lastScreenshotTime = System.currentTimeMillis();
					// Nothing on this path resets lastScreenshotTime, so clicks stay blocked for
					// the full 3 seconds; the result of saveScreenshot is not used.
					saveScreenshot(getWindow().getDecorView());
					return;
				}
			}
			try {
				ScreenshotSaver screenshotSaver = new ScreenshotSaver(mContext);
				// The toast is shown once capture has run, and any exception from capture is
				// swallowed.
				screenshotSaver.capture(getWindow().getDecorView(),
						new ScreenshotSaver.ScreenshotCallback() {

							@Override
							public void onFinish() {
								// Clearing the timestamp lets the next click through immediately
								// instead of waiting out the 3 seconds.
								lastScreenshotTime = 0;
							}
						}, true, true);
				ToastUtil.showToast("截图已保存到图库中", mContext);
			} catch (Exception e) {
			}
		}
	}

	private boolean saveScreenshot(final View view) {
		boolean failed = false;
		try {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();
			// Marks the bitmap as opaque before it is saved.
			bitmap.setHasAlpha(false);// 不透明
			bitmap.prepareToDraw();
			PicUtil.savePicToSystemGallery(mContext, bitmap);
			// Created on first use and reused for later saves; the shutter sound is loaded again
			// before every play.
			if (sound == null) {
				sound = new MediaActionSound();
			}
			sound.load(MediaActionSound.SHUTTER_CLICK);
			sound.play(MediaActionSound.SHUTTER_CLICK);
			ToastUtil.showToast("截图已保存到图库中", mContext);
		} catch (Exception e) {
			failed = true;
		} finally {
			// Runs on success and on failure, so the view never keeps its drawing cache enabled.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}
		// Returns true only when every step in the try block completed without an exception.
		return !failed;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sound != null) {
			// Released and set to null so a later save after the dialog restarts creates a fresh
			// instance.
			sound.release();
			sound = null;
		}
	}

}
