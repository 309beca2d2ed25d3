/*
 * Holds one update offer parsed from JSON and drives its APK download. download and resume start a
 * worker thread that streams the reply into file. Each change of whole percent, and the final
 * outcome, is posted to the main thread, so the dialogs and the progress bar are only touched
 * there. The volatile paused flag is the only field the worker reads that another thread writes.
 */
package com.beltato.supersdk.utils.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The offered new version (the version check's reply) and its APK download: runs on a "KPDownload"
 * thread into the app's files area, shows its progress in the loading dialog, stops on pause (the
 * partial file is kept and resumed with a Range request) and ends in the install dialog.
 */
public class DownloadInfo {
	/**
	 * All UI work from the download thread goes through this main-looper handler.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	public final String version;
	public final String content;
	public final boolean force;
	public final File file;
	private final String url;
	private volatile boolean paused;
	private int progress;
	private ProgressBar progressBar;

	public DownloadInfo(Context context, JSONObject info) {
		version = info.optString("version");
		content = info.optString("content");
		// Only the integer 1 marks a forced update; a missing or different value leaves it
		// optional.
		force = info.optInt("force") == 1;
		url = info.optString("url");
		// The name includes the version, so a partial file of one version is never resumed as
		// another.
		file = new File(context.getExternalFilesDir(null), "update-" + version + ".apk");
	}

	/** Downloads the file anew. */
	public void download(Activity activity) {
		// With no file on disk, load starts at byte 0 and sends no Range header.
		file.delete();
		// Reset so that a bar attached before the first percent arrives shows 0.
		progress = 0;
		resume(activity);
	}

	/** Goes on from what the file holds. */
	public void resume(final Activity activity) {
		// Cleared before the thread starts, so an earlier pause does not stop the new run at once.
		paused = false;
		DialogManager.getInstance().showLoadingDialog(activity);
		new Thread("KPDownload") {
			@Override
			public void run() {
				load(activity);
			}
		}.start();
	}

	/** The download stops after the block it is reading, then the pause dialog shows. */
	public void pause() {
		// Volatile, so the worker thread sees the change at its next check before a read.
		paused = true;
	}

	/** Drops the partial file; a forced update is offered again. */
	public void cancel(Activity activity) {
		file.delete();
		if (force) {
			DialogManager.getInstance().showStartDialog(activity);
		}
	}

	public void setProgressBar(ProgressBar bar) {
		progressBar = bar;
		// Shows the last posted percent right away, so a bar attached partway through or after a
		// pause starts at the right place.
		bar.setProgress(progress);
	}

	private void load(final Activity activity) {
		HttpURLConnection conn = null;
		try {
			// The bytes already on disk from an earlier run; 0 when the file is missing.
			long done = file.length();
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (done > 0) {
				// Asks only for the rest: 1000000 bytes already held sends "bytes=1000000-".
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			// A server that ignores the range sends the whole file again.
			boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			// For a partial reply the content length covers only the rest, so the bytes held are
			// added: 1000000 held plus 3000000 remaining gives 4000000.
			long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n = 0;
			int shown = -1;
			// The held bytes are kept only when the server really sent a partial reply; otherwise
			// the file is written over from the start.
			try (OutputStream out = new FileOutputStream(file, append)) {
				while (!paused && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// an unknown length (-1) shows no progress
					int percent = total >= done && total > 0 ? (int) (done * 100 / total) : 0;
					// Posts only when the whole percent changes. A 4000000-byte file is read in
					// about 977 blocks of 4096 bytes but posts about 100 times.
					if (percent != shown) {
						shown = percent;
						showProgress(percent);
					}
				}
			}
			// n is -1 only when the stream has ended. A pause leaves the loop with n set to the
			// last block's size, so it counts as not finished.
			final boolean finished = n == -1;
			main.post(new Runnable() {
				@Override
				public void run() {
					stopped(activity, finished);
				}
			});
		} catch (Exception e) {
			// Any failure, including an error status from the server or a write error, shows a
			// toast and then the pause dialog, so the player can resume from the bytes already
			// kept.
			main.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(ReflectResource.getInstance(activity).getString("kp_update_download_failed"), activity);
					stopped(activity, false);
				}
			});
		} finally {
			if (conn != null) {
				// Runs on every exit, including after a pause.
				conn.disconnect();
			}
		}
	}

	private void showProgress(final int percent) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// progress is written only on the main thread, which is also where setProgressBar
				// reads it.
				progress = percent;
				if (progressBar != null) {
					progressBar.setProgress(percent);
				}
			}
		});
	}

	/** Finished: the install dialog; paused or failed: the pause dialog, to resume or cancel. */
	private void stopped(Activity activity, boolean finished) {
		DialogManager manager = DialogManager.getInstance();
		// The loading dialog opened by resume is closed on every outcome before the next dialog
		// shows.
		manager.dismissLoadingDialog();
		if (finished) {
			manager.setDownloadInfo(this);
			manager.markNeedShowInstall(true);
			manager.showInstallDialog(activity);
		} else {
			manager.showPauseDialog(activity);
		}
	}
}
