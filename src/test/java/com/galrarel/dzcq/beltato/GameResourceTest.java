/*
 * Checks how MainActivity's WebViewClient answers resource requests from the page. fetch builds a
 * GET request and calls shouldInterceptRequest directly, so no page load is needed. A listed
 * config path is answered from bundled assets. Other paths under the activity's resHost are
 * fetched over HTTP once and then served from cache. Anything else returns null, which leaves the
 * WebView to load it itself.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrarel.dzcq.beltato.host.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GameResourceTest {
	private final AppHost host = new AppHost();
	/**
	 * Local HTTP server for the cache test. stop() shuts it only if the test started it and did
	 * not already stop it and set the field to null.
	 */
	private HttpServer resources;

	@After
	public void stop() {
		host.stop();
		if (resources != null) {
			resources.stop(0);
		}
	}

	/**
	 * Only getUrl varies. The other request properties are fixed to a plain GET for a sub-resource
	 * with no headers.
	 */
	private WebResourceResponse fetch(final String url) {
		WebView webView = host.activity.findViewById(R.id.webView);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		return client.shouldInterceptRequest(webView, new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return false;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return false;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return new HashMap<String, String>();
			}
		});
	}

	/**
	 * Copies 1024-byte chunks until read returns 0 or -1, then decodes the whole buffer as UTF-8.
	 */
	private static String text(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Sets the private resHost field by reflection so the caching rule points at the local server.
	 * It acts on host.activity, so it must be called after launch.
	 */
	private void setResHost(String resHost) throws Exception {
		Field field = MainActivity.class.getDeclaredField("resHost");
		field.setAccessible(true);
		field.set(host.activity, resHost);
	}

	@Test
	public void listedResourceIsServedFromAssets() throws Exception {
		host.launch(AppHost.settings("port=0"));
		WebResourceResponse response = fetch("https://res.h5game.example/kaopugame/config/version.json");
		assertEquals("application/json", response.getMimeType());
		// The header lets the page read the asset across origins. The body must equal the asset
		// file exactly, trailing newline included.
		assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
		assertEquals("{\"version\":\"1.0.9\",\"resources\":\"bundled\"}\n", text(response.getData()));
	}

	@Test
	public void otherResourcesAreFetchedOnceThenCached() throws Exception {
		host.launch(AppHost.settings("port=0"));
		final AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		resources = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		resources.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] body = "var level = 1;".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		resources.start();
		String base = "http://127.0.0.1:" + resources.getAddress().getPort() + "/game/";
		setResHost(base);
		// Two fetches of the same URL reach the server only once, so the second one must come from
		// the cache.
		assertEquals("var level = 1;", text(fetch(base + "js/level.js").getData()));
		assertEquals("var level = 1;", text(fetch(base + "js/level.js").getData()));
		assertEquals(1, hits.get());

		// With the server gone, an uncached path under resHost yields null rather than an error,
		// and a host outside resHost is not intercepted at all.
		resources.stop(0);
		resources = null;
		assertNull(fetch(base + "js/other.js"));
		assertNull(fetch("https://elsewhere.example/js/level.js"));
	}
}
