/*
 * Stand-in for the platform's server (not part of the app). One small HTTP server on loopback that
 * answers the SDK's and the account library's requests from its own state and settings: it checks
 * each request's sign, decodes its data and answers {code, msg, data, sign} the platform's way.
 */
package com.galrarel.dzcq.beltato.host;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class PlatformServer {
	/** One apinum's handler: gets the decoded request data, answers a Reply. */
	public interface Endpoint {
		Reply handle(JSONObject request) throws Exception;
	}

	/** A reply: code 1 is success; data (a JSON value or null) is sent DES-encoded and signed. */
	public static class Reply {
		final int code;
		final String msg;
		final Object data;

		public Reply(int code, String msg, Object data) {
			this.code = code;
			this.msg = msg;
			this.data = data;
		}

		public static Reply ok(Object data) {
			return new Reply(1, "success", data);
		}

		public static Reply fail(String msg) {
			return new Reply(0, msg, null);
		}
	}

	public final Properties settings;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;
	/** Test hook: each handled request, as its apinum and decoded data. */
	public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** Test hook: how many of the next requests get status 500 instead of being handled. */
	public volatile int failNext = 0;

	public PlatformServer(Properties settings) {
		this.settings = settings;
		SdkEndpoints.register(this);
		UpdateEndpoints.register(this);
		AccountEndpoints.register(this);
		HelpVoucherMessageEndpoints.register(this);
	}

	public String setting(String key) {
		return settings.getProperty(key, "");
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void on(String apinum, Endpoint endpoint) {
		endpoints.put(apinum, endpoint);
	}

	/** Serves bytes under a path (e.g. a file to download). */
	public void serve(String path, byte[] content) {
		files.put(path, content);
	}

	public static void log(String line) {
		System.out.println("server: " + line);
	}

	public PlatformServer start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port", "18080"))), 0);
		server.createContext("/", this::exchange);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void exchange(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			if (files.containsKey(path)) {
				send(exchange, 200, files.get(path));
				return;
			}
			if (failNext > 0) {
				failNext--;
				send(exchange, 500, "unavailable".getBytes("UTF-8"));
				return;
			}
			Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
			form.putAll(parse(new String(read(exchange.getRequestBody()), "UTF-8")));
			String apinum = path.equals("/superauth") ? "auth" : path.replaceFirst("^/api/", "");
			Endpoint endpoint = endpoints.get(apinum);
			Reply reply;
			JSONObject request = decode(form);
			if (endpoint == null) {
				reply = Reply.fail("unknown api " + path);
			} else if (request == null) {
				reply = Reply.fail("sign error");
			} else if (!setting("appId").equals(request.optString("appid"))) {
				reply = Reply.fail("unknown app " + request.optString("appid"));
			} else {
				requests.add(apinum + " " + request);
				reply = endpoint.handle(request);
			}
			send(exchange, 200, encode(reply).getBytes("UTF-8"));
		} catch (Exception e) {
			log("error " + e);
			try {
				send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	/** The request data, when its sign MD5(data + r + keys[r]) holds. */
	private JSONObject decode(Map<String, String> form) throws Exception {
		String data = form.get("data");
		String r = form.get("r");
		if (data == null || r == null) {
			return null;
		}
		int index = Integer.parseInt(r);
		if (index < 0 || index >= KPSuperConstants.keys.length
				|| !MD5Util.MD5(data + r + KPSuperConstants.keys[index]).equals(form.get("sign"))) {
			return null;
		}
		return new JSONObject(DesUtil.decode(data));
	}

	String encode(Reply reply) throws Exception {
		JSONObject json = new JSONObject();
		json.put("code", reply.code);
		json.put("msg", reply.msg);
		if (reply.data != null) {
			String data = DesUtil.encode(reply.data.toString());
			json.put("data", data);
			json.put("sign", MD5Util.MD5(data + setting("secretKey")));
		}
		return json.toString();
	}

	private static Map<String, String> parse(String text) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
