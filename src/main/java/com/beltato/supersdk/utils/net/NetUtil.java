/*
 * Runs one HTTP request per call on a new thread. A GET puts the plain parameters in the URL; a
 * POST sends them as a UTF-8 form body. The status code and the whole body, decoded as UTF-8, are
 * posted back through a main-looper handler.
 */
package com.beltato.supersdk.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a request on a background thread and hands (status code, body) to the callback on the main
 * thread. A request that fails without an answer reports code -1.
 */
public class NetUtil {
	public interface HttpCallback {
		void onHttpResult(int code, String result);
	}

	public static void doRequest(final HttpRequestModel model, final HttpCallback callback) {
		new Thread("NetUtil") {
			@Override
			public void run() {
				// Stays -1 if anything throws before a status is read; the body then holds the
				// exception's text, not a server reply.
				int code = -1;
				String body = null;
				try {
					boolean post = model.getRequestType() == HttpRequestModel.HttpType.HTTP_POST;
					HttpURLConnection conn = (HttpURLConnection) new URL(post ? model.getUrl() : model.doGetUrl()).openConnection();
					// Both connecting and reading give up after 15 seconds, which reaches the
					// callback as code -1.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						// Only the unsigned parameters form the body; the signed map is not sent
						// by this method.
						out.write(model.getQuery().getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					// Statuses of 400 and up are read from the error stream, so the caller gets
					// the server's error body with its real code.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					// A missing stream gives an empty body instead of null.
					body = in == null ? "" : read(in);
					conn.disconnect();
				} catch (Exception e) {
					body = e.toString();
				}
				final int resultCode = code;
				final String result = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onHttpResult(resultCode, result);
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Collects every block before decoding, so a multi-byte UTF-8 character split across two
		// blocks is still decoded whole.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
