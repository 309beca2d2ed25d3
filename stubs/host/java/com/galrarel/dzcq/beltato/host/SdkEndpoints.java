/*
 * Part of the platform server stand-in: the SDK's endpoints (auth handshake, SDK params, game load,
 * server login of a channel user with activation codes, orders, role uploads, adverts, online
 * reports, logs and push tokens), answered from the server's settings and state.
 */
package com.galrarel.dzcq.beltato.host;

import com.beltato.supersdk.utils.MD5Util;
import com.galrarel.dzcq.beltato.host.PlatformServer.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class SdkEndpoints {
	/** Reply code that asks for an activation code (the client's ActivationCodeListener). */
	static final int NEED_ACTIVATION = 2;

	private SdkEndpoints() {
	}

	static void register(final PlatformServer server) {
		final Map<String, String> tokens = new HashMap<String, String>();
		final Map<String, Long> registered = new HashMap<String, Long>();
		final Set<String> activated = new HashSet<String>();
		final AtomicInteger orders = new AtomicInteger();

		server.on("auth", request -> {
			if (!server.setting("appKey").equals(request.optString("tag"))) {
				PlatformServer.log("auth refused for appid " + request.optString("appid"));
				return Reply.fail("应用验证失败");
			}
			JSONObject data = new JSONObject();
			data.put("domains", new JSONObject().put("1", server.base()));
			data.put("specials", new JSONObject().put("99999", "false"));
			data.put("urlversion", "1");
			PlatformServer.log("auth ok for appid " + request.optString("appid"));
			return Reply.ok(data);
		});
		server.on("138", request -> Reply.ok(new JSONObject()
				.put("1002005", server.setting("param1002005")).put("1002006", server.setting("param1002006"))));
		server.on("137", request -> {
			PlatformServer.log("game loaded: appid " + request.optString("appid") + " imei " + request.optString("imei"));
			return Reply.ok(new JSONObject());
		});
		server.on("49", request -> {
			String userId = request.optString("deepuserid");
			JSONObject params = request.optJSONObject("params");
			if (userId.isEmpty() || params == null || params.optString("dkpattach").isEmpty()) {
				return Reply.fail("渠道登录信息无效");
			}
			if (userId.equals(server.setting("activationUser")) && !activated.contains(userId)) {
				String code = request.optString("activecode");
				JSONObject where = new JSONObject().put("url", server.base() + "/activation");
				if (code.isEmpty()) {
					PlatformServer.log("activation code needed for " + userId);
					return new Reply(NEED_ACTIVATION, "请输入激活码", where);
				}
				if (!code.equals(server.setting("activationCode"))) {
					PlatformServer.log("wrong activation code " + code + " for " + userId);
					return new Reply(NEED_ACTIVATION, "激活码错误", where);
				}
				activated.add(userId);
			}
			String openid = "op" + MD5Util.MD5(request.optString("appid") + userId).substring(0, 16);
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(openid, token);
			if (!registered.containsKey(openid)) {
				registered.put(openid, System.currentTimeMillis() / 1000);
			}
			PlatformServer.log("login of channel user " + userId + " as " + openid);
			return Reply.ok(new JSONObject().put("openid", openid).put("token", token).put("deepuserid", userId)
					.put("username", "hw_" + userId).put("regtime", "" + registered.get(openid))
					.put("timestamp", "" + System.currentTimeMillis() / 1000));
		});
		server.on("50", request -> {
			String openid = request.optString("openid");
			if (openid.isEmpty() || !request.optString("token").equals(tokens.get(openid))) {
				return Reply.fail("请先登录");
			}
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String orderId = "KP" + time + String.format("%04d", orders.incrementAndGet());
			PlatformServer.log("order " + orderId + " amount " + request.optString("amount") + " for "
					+ request.optString("cporderid") + " of " + openid);
			return Reply.ok(new JSONObject().put("orderid", orderId).put("ordertime", time).put("deepattach", ""));
		});
		server.on("116", request -> {
			PlatformServer.log("role " + request.optString("rolename") + " (" + request.optString("roleid") + ") level "
					+ request.optString("rolelevel") + " on " + request.optString("gameserver") + " of "
					+ request.optString("openid"));
			return Reply.ok(new JSONObject());
		});
		server.on("58", request -> Reply.ok(new JSONArray(server.setting("adverts").isEmpty() ? "[]" : server.setting("adverts"))));
		server.on("60", request -> {
			PlatformServer.log("online: " + request.optString("openid") + " regtime " + request.optString("regtime"));
			return Reply.ok(new JSONObject());
		});
		server.on("131", request -> {
			PlatformServer.log("log record of " + request.optString("appid") + ": " + request.optString("log").split("\n")[0]);
			return Reply.ok(new JSONObject());
		});
		server.on("374", request -> {
			PlatformServer.log("push token " + request.optString("onlyTag") + " imei " + request.optString("imei")
					+ " appid " + request.optString("appid"));
			return Reply.ok(new JSONObject());
		});
	}
}
