/*
 * Part of the platform server stand-in: the account library's other endpoints (the help entries of
 * the customer-service screen, the player's vouchers paged by type, the game messages newer than
 * the ones a player has and the unread count), answered from the server's settings.
 */
package com.galrarel.dzcq.beltato.host;

import com.galrarel.dzcq.beltato.host.PlatformServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

final class HelpVoucherMessageEndpoints {
	private HelpVoucherMessageEndpoints() {
	}

	/** A setting that holds a JSON array ("" is none). */
	private static JSONArray list(PlatformServer server, String key) throws Exception {
		return new JSONArray(server.setting(key).isEmpty() ? "[]" : server.setting(key));
	}

	static void register(final PlatformServer server) {
		server.on("129", request -> {
			JSONArray entries = list(server, "helpEntries");
			StringBuilder titles = new StringBuilder();
			for (int i = 0; i < entries.length(); i++) {
				titles.append(i == 0 ? "" : ", ").append(entries.getJSONObject(i).optString("title"));
			}
			PlatformServer.log("help entries for appid " + request.optString("appid") + ": " + entries.length() + " " + titles);
			return Reply.ok(entries);
		});
		server.on("54", request -> {
			String type = request.optString("type");
			int page = request.optInt("page");
			int size = request.optInt("pagesize");
			JSONArray vouchers = list(server, "vouchers");
			JSONArray found = new JSONArray();
			int count = 0;
			for (int i = 0; i < vouchers.length(); i++) {
				JSONObject voucher = vouchers.getJSONObject(i);
				if (voucher.optString("type").equals(type) && count++ >= (page - 1) * size && found.length() < size) {
					found.put(voucher);
				}
			}
			PlatformServer.log("vouchers of type " + type + ", page " + page + ": " + found.length() + " of " + count);
			return Reply.ok(new JSONObject().put("list", found).put("lastPage", page * size >= count));
		});
		server.on("8", request -> {
			String openid = request.optString("openid");
			if (openid.isEmpty()) {
				return Reply.fail("请先登录");
			}
			JSONArray messages = list(server, "messages");
			long latest = request.optLong("latestid");
			JSONArray newer = new JSONArray();
			for (int i = request.optInt("offset"); i < messages.length() && newer.length() < request.optInt("count"); i++) {
				if (i + 1 > latest) {
					newer.put(new JSONObject(messages.getJSONObject(i).toString()).put("id", i + 1));
				}
			}
			PlatformServer.log("messages for " + openid + " after id " + latest + ": " + newer.length());
			return Reply.ok(new JSONObject().put("rdata", newer));
		});
		server.on("24", request -> {
			String openid = request.optString("openid");
			if (openid.isEmpty()) {
				return Reply.fail("请先登录");
			}
			int count = list(server, "messages").length();
			PlatformServer.log("unread messages of " + openid + ": " + count);
			return Reply.ok(new JSONObject().put("count", count));
		});
	}
}
