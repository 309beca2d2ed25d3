/*
 * Central holder for the SDK's dialogs. The four update-flow dialogs (start, loading, pause and
 * install) read their settings from the DownloadInfo stored here, so setDownloadInfo must come
 * before any of their show calls. Each dismiss method also nulls its field, so the next show
 * builds a fresh dialog. The progress dialog lives in a static field, and markNeedShowInstall
 * defers the install dialog to the next onResume.
 */
package com.beltato.supersdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.dialog.PreviewphotosDialog;
import com.beltato.supersdk.dialog.UpdataInstallDialog;
import com.beltato.supersdk.dialog.UpdataPauseDialog;
import com.beltato.supersdk.dialog.UpdataStartDialog;
import com.beltato.supersdk.dialog.UpdateLoadingDialog;
import com.beltato.supersdk.dialog.VerifyActivationCodeDialog;
import com.beltato.supersdk.helper.HelperComponent;
import com.beltato.supersdk.callback.ActivationCodeListener;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Singleton that caches one instance of each dialog. The show methods reuse the cached dialog,
 * dismissing it first if it already exists, and then show it again.
 */
public final class DialogManager {
	/**
	 * Static and shared by all callers; only closeProgressDialog nulls it.
	 */
	private static ProgressDialog progressDialog;
	private static DialogManager instance;
	
	private PreviewphotosDialog previewPhotosDialog;
	private VerifyActivationCodeDialog activationCodeDialog;
	
	private UpdataInstallDialog installDialog;
	private UpdataPauseDialog pauseDialog;
	private UpdateLoadingDialog loadingDialog;
	private UpdataStartDialog startDialog;
	
	private HelperComponent helper;
	private int status = -1;
	/**
	 * Shared source of settings for all the update dialogs; they read it when their listeners are
	 * set up, so it must be set before they show.
	 */
	private DownloadInfo downloadInfo;
	/**
	 * Set by markNeedShowInstall and cleared by onResume once the install dialog has shown.
	 */
	private boolean needShowInstall = false;
	
	private DialogManager() {}
	
	/**
	 * The dialog is static and built once with the manager's stored context. The msg is applied
	 * only when it is built, so later calls keep the first message until closeProgressDialog runs.
	 * On an exception the returned value may be null.
	 */
	public static ProgressDialog showProgressDialog(String msg, Activity activity) {
		try {
			if(progressDialog == null) {
				// Built with the manager's stored context, not the activity; the activity supplies
				// only the title string and the finishing check.
				progressDialog = new ProgressDialog(KPSuperSDKManager.getInstance().getContext());
				progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				progressDialog.setTitle(ReflectResource.getInstance(activity).getString("super_dialog_title"));
				progressDialog.setMessage(msg);
			}
			// The isShowing check keeps the same dialog from being shown twice, and nothing is
			// shown for a finishing activity.
			if(!activity.isFinishing() && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			LogUtil.e("DialogManager", e.getMessage());
		}
		return progressDialog;
	}
	
	public static void closeProgressDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		// Nulling forces the next showProgressDialog to build a new dialog with its new message.
		progressDialog = null;
	}
	
	/**
	 * Closes the loading shown while a request such as the order creation runs.
	 */
	public static void hideLoading() {
		closeProgressDialog();
	}
	
	public static DialogManager getInstance() {
		if(instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}
	
	public final PreviewphotosDialog showPreviewPhotos(Activity activity, NoticeListener listener, String url) {
		// The listener and url are used only when the dialog is first built. Later calls keep the
		// first dialog's listener and url until dismissPreviewPhotos clears it.
		if(previewPhotosDialog == null) {
			previewPhotosDialog = new PreviewphotosDialog(activity, listener, url);
		} else {
			previewPhotosDialog.dismiss();
		}
		if(!activity.isFinishing()) {
			// The dialog is kept even when the activity is finishing; it is only not shown.
			previewPhotosDialog.show();
		}
		return previewPhotosDialog;
	}
	
	// 激活码
	public final void showActivationCode(Context context, ActivationCodeListener listener, String url) {
		// As with preview photos, a later call reuses the first listener and url. Unlike the other
		// show methods, it does not check whether the activity is finishing.
		if(activationCodeDialog == null) {
			activationCodeDialog = new VerifyActivationCodeDialog(context, listener, url);
		}
		activationCodeDialog.customShow();
	}
	
	/**
	 * Must be called before any update dialog shows; it replaces the info of any earlier download.
	 */
	public final void setDownloadInfo(DownloadInfo info) {
		downloadInfo = info;
	}
	
	/**
	 * Takes effect only on the next onResume, and only while download info is set.
	 */
	public final void markNeedShowInstall(boolean flag) {
		needShowInstall = flag;
	}
	
	public final UpdataInstallDialog showInstallDialog(Context context) {
		if(installDialog == null) {
			installDialog = new UpdataInstallDialog();
		} else {
			// dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
			// after the host state has been saved.
			installDialog.dismissAllowingStateLoss();
		}
		
		installDialog.dialogFragmentShow(context);
		return installDialog;
	}
	
	public final UpdataPauseDialog showPauseDialog(Context context) {
		if(pauseDialog == null) {
			pauseDialog = new UpdataPauseDialog();
		} else {
			pauseDialog.dismissAllowingStateLoss();
		}
		
		pauseDialog.dialogFragmentShow(context);
		return pauseDialog;
	}
	
	public final UpdateLoadingDialog showLoadingDialog(Context context) {
		if(loadingDialog == null) {
			loadingDialog = new UpdateLoadingDialog();
		} else {
			loadingDialog.dismissAllowingStateLoss();
		}
		
		loadingDialog.dialogFragmentShow(context);
		return loadingDialog;
	}
	
	public final UpdataStartDialog showStartDialog(Context context) {
		if(startDialog == null) {
			startDialog = new UpdataStartDialog();
		} else {
			startDialog.dismissAllowingStateLoss();
		}
		
		startDialog.dialogFragmentShow(context);
		return startDialog;
	}
	
	public final DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
	
	public final int getStatus() {
		return this.status;
	}
	
	/**
	 * Call this from the host activity's onResume; each call is also logged under the tag
	 * DialogManagerTest.
	 */
	public final void onResume(Activity activity) {
		Log.i("DialogManagerTest", "onResume");
		try {
			// Shows the install dialog once on resume while download info is pending. The flag is
			// cleared only after the show succeeds, so a swallowed exception makes the next resume
			// retry.
			if(downloadInfo != null && needShowInstall) {
				showInstallDialog(activity);
				needShowInstall = false;
			}
		} catch(Exception e) {}
	}
	
	public final void dismissActivationCode() {
		if(activationCodeDialog != null) {
			activationCodeDialog.customDismiss();
		}
		// Nulling means the next showActivationCode builds a dialog with the new listener and url.
		activationCodeDialog = null;
	}
	
	/**
	 * Only drops the reference; no view is closed.
	 */
	public final void clearHelper() {
		this.helper = null;
	}
	
	/**
	 * Nulling lets the next showPreviewPhotos build a dialog with its own listener and url.
	 */
	public final void dismissPreviewPhotos() {
		if(previewPhotosDialog != null) {
			previewPhotosDialog.dismiss();
		}
		previewPhotosDialog = null;
	}
	
	/**
	 * UpdataInstallDialog calls this for a non-forced update before it starts the install.
	 */
	public final void dismissInstallDialog() {
		if(installDialog != null) {
			installDialog.dismissAllowingStateLoss();
		}
		installDialog = null;
	}
	
	/**
	 * Both buttons of the pause dialog call this before acting on the download.
	 */
	public final void dismissPauseDialog() {
		if(pauseDialog != null) {
			pauseDialog.dismissAllowingStateLoss();
		}
		pauseDialog = null;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void dismissLoadingDialog() {
		if(loadingDialog != null) {
			loadingDialog.dismissAllowingStateLoss();
		}
		loadingDialog = null;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void dismissStartDialog() {
		if(startDialog != null) {
			startDialog.dismissAllowingStateLoss();
		}
		startDialog = null;
	}
}
