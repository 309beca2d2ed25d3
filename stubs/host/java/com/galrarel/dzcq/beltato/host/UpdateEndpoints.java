/*
 * Part of the platform server stand-in: the version check (apinum 23), answered from the newest
 * version settings against the request's app version, and the update APK it serves (a small zip
 * made here, not a real app).
 */
package com.galrarel.dzcq.beltato.host;

import com.galrarel.dzcq.beltato.host.PlatformServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

final class UpdateEndpoints {
	private UpdateEndpoints() {
	}

	static void register(final PlatformServer server) {
		final String newest = server.setting("newestVersion");
		final String path = "/download/update-" + newest + ".apk";
		server.serve(path, apk(newest));
		server.on("23", request -> {
			String version = request.optString("version");
			if (compare(newest, version) <= 0) {
				PlatformServer.log("version " + version + " is up to date");
				return Reply.ok(new JSONObject().put("update", 0));
			}
			boolean force = Boolean.parseBoolean(server.setting("forceUpdate"));
			PlatformServer.log("version " + version + ": update to " + newest + (force ? " (forced)" : ""));
			return Reply.ok(new JSONObject().put("update", 1).put("force", force ? 1 : 0).put("version", newest)
					.put("url", server.base() + path).put("content", server.setting("updateContent")));
		});
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** A zip holding one text entry: stands in for the new version's package. */
	private static byte[] apk(String version) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Placeholder update package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}
}
