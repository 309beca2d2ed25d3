/*
 * Part of the platform server stand-in: the account library's endpoints (registration one-key, by
 * name and by phone, the image check code after a failed try, SMS and e-mail codes printed to the
 * console, login by password or SMS code, password reset by code, the first-run report), answered
 * from the server's accounts and settings.
 */
package com.galrarel.dzcq.beltato.host;

import com.beltato.supersdk.utils.MD5Util;
import com.galrarel.dzcq.beltato.host.PlatformServer.Reply;
import com.zalrezo.pay.util.CheckUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

final class AccountEndpoints {
	/** Reply code of a registration that needs the image check code (the client's RegisterApi). */
	static final int NEED_CHECK_CODE = 3;

	/** An account; phone accounts are named by their phone number. */
	private static final class Account {
		String password;
		String email;
		final long regtime = System.currentTimeMillis() / 1000;

		Account(String password, String email) {
			this.password = password;
			this.email = email;
		}
	}

	/** A code sent by SMS or e-mail, valid until a time. */
	private static final class Code {
		final String value;
		final long until;

		Code(String value, long until) {
			this.value = value;
			this.until = until;
		}
	}

	private AccountEndpoints() {
	}

	static void register(final PlatformServer server) {
		final Map<String, Account> accounts = new HashMap<String, Account>();
		final Map<String, String> imageCodes = new HashMap<String, String>();
		final Map<String, Code> codes = new HashMap<String, Code>();
		final Set<String> firstRuns = new HashSet<String>();
		final Random random = new Random();
		for (String entry : server.setting("accounts").split(",")) {
			String[] parts = (entry + "::").split(":", -1);
			if (!parts[0].isEmpty()) {
				accounts.put(parts[0], new Account(parts[1], parts[2].isEmpty() ? null : parts[2]));
			}
		}

		class Helper {
			String random(String chars, int length) {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < length; i++) {
					text.append(chars.charAt(random.nextInt(chars.length())));
				}
				return text.toString();
			}

			/** A new image code for the device, sent back with the reason of the failure. */
			Reply imageCode(String imei, String msg) throws Exception {
				String code = random("abcdefghjkmnpqrstuvwxyz23456789", 4);
				imageCodes.put(imei, code);
				PlatformServer.log("image code for device " + imei + ": " + code);
				return new Reply(NEED_CHECK_CODE, msg, new JSONObject().put("checkcode", code));
			}

			Code send(String key) {
				Code code = new Code(random("0123456789", 6),
						System.currentTimeMillis() + 1000 * Long.parseLong(server.setting("codeSeconds")));
				codes.put(key, code);
				return code;
			}

			/** Why the code does not hold, or null (the code is then used up). */
			String codeError(String key, String given) {
				Code code = codes.get(key);
				if (code == null || !code.value.equals(given)) {
					return "验证码错误";
				}
				if (System.currentTimeMillis() > code.until) {
					return "验证码已过期, 请重新获取";
				}
				codes.remove(key);
				return null;
			}

			String passwordError(String password) {
				return CheckUtil.checkpwdValid(password) ? null : "密码长度为6-29位";
			}

			/** The account of a name or phone, else the one with this e-mail. */
			String find(String account) {
				if (accounts.containsKey(account)) {
					return account;
				}
				for (Map.Entry<String, Account> entry : accounts.entrySet()) {
					if (account.equalsIgnoreCase("" + entry.getValue().email)) {
						return entry.getKey();
					}
				}
				return null;
			}

			Reply login(JSONObject request, String name) throws Exception {
				String openid = "op" + MD5Util.MD5(request.optString("appid") + name).substring(0, 16);
				PlatformServer.log("login of " + name + " as " + openid);
				return Reply.ok(new JSONObject().put("openid", openid).put("token", UUID.randomUUID().toString().replace("-", ""))
						.put("username", name).put("regtime", "" + accounts.get(name).regtime)
						.put("timestamp", "" + System.currentTimeMillis() / 1000));
			}

			Reply reset(String name, String codeKey, JSONObject request) throws Exception {
				String password = request.optString("password");
				String error = name == null ? "账号不存在" : codeError(codeKey, request.optString("checkcode"));
				if (error == null) {
					error = passwordError(password);
				}
				if (error != null) {
					return Reply.fail(error);
				}
				accounts.get(name).password = password;
				PlatformServer.log("password of " + name + " reset");
				return new Reply(1, "密码重置成功", new JSONObject().put("username", name));
			}
		}
		final Helper helper = new Helper();

		server.on("26", request -> {
			String imei = request.optString("imei");
			String expected = imageCodes.get(imei);
			if (expected != null && !expected.equalsIgnoreCase(request.optString("checkcode"))) {
				return helper.imageCode(imei, "验证码错误");
			}
			String name = request.optString("username");
			if (name.isEmpty()) {
				do {
					name = "kp" + helper.random("0123456789", 8);
				} while (accounts.containsKey(name));
			}
			String password = request.optString("password");
			String error = CheckUtil.length(name) < 6 || CheckUtil.length(name) > 20 || !CheckUtil.checkUserNameValid(name)
					? "账号只能是6-20位字母、数字或中文" : accounts.containsKey(name) ? "账号已存在" : helper.passwordError(password);
			if (error != null) {
				return helper.imageCode(imei, error);
			}
			imageCodes.remove(imei);
			accounts.put(name, new Account(password, null));
			PlatformServer.log("registered " + name);
			return new Reply(1, "注册成功", new JSONObject().put("username", name));
		});
		server.on("27", request -> {
			Reply reply = helper.imageCode(request.optString("imei"), "请输入验证码");
			return new Reply(1, reply.msg, reply.data);
		});
		server.on("43", request -> {
			String phone = request.optString("phone");
			String type = request.optString("type");
			if (!CheckUtil.isPhoneNumberValid(phone)) {
				return Reply.fail("您的手机号输入格式有误，请重新输入");
			}
			if (type.equals("1") && accounts.containsKey(phone)) {
				return Reply.fail("该手机号已注册");
			}
			if (type.equals("2") && !accounts.containsKey(phone)) {
				return Reply.fail("该手机号未注册");
			}
			PlatformServer.log("SMS code for " + phone + ": " + helper.send("sms:" + phone).value);
			return new Reply(1, "验证码已发送", new JSONObject());
		});
		server.on("29", request -> {
			String phone = request.optString("phone");
			String password = request.optString("password");
			String error = !CheckUtil.isPhoneNumberValid(phone) ? "您的手机号输入格式有误，请重新输入"
					: accounts.containsKey(phone) ? "该手机号已注册" : helper.passwordError(password);
			if (error == null) {
				error = helper.codeError("sms:" + phone, request.optString("checkcode"));
			}
			if (error != null) {
				return Reply.fail(error);
			}
			accounts.put(phone, new Account(password, null));
			PlatformServer.log("registered phone " + phone);
			return new Reply(1, "注册成功", new JSONObject().put("username", phone));
		});
		server.on("1", request -> {
			String name = request.optString("username");
			Account account = accounts.get(name);
			if (name.isEmpty()) {
				return Reply.fail("账号不能为空");
			}
			if (account == null) {
				return Reply.fail("账号不存在");
			}
			if (!account.password.equals(request.optString("password"))) {
				return Reply.fail("密码错误");
			}
			return helper.login(request, name);
		});
		server.on("30", request -> {
			String phone = request.optString("phone");
			String password = request.optString("password");
			Account account = accounts.get(phone);
			if (!password.isEmpty()) {
				return account == null || !password.equals(account.password) ? Reply.fail("手机号或密码错误") : helper.login(request, phone);
			}
			String error = helper.codeError("sms:" + phone, request.optString("checkcode"));
			if (error != null) {
				return Reply.fail(error);
			}
			if (account == null) {
				accounts.put(phone, new Account("", null));
				PlatformServer.log("registered phone " + phone + " by code");
			}
			return helper.login(request, phone);
		});
		server.on("36", request -> {
			String phone = request.optString("phone");
			return helper.reset(accounts.containsKey(phone) ? phone : null, "sms:" + phone, request);
		});
		server.on("64", request -> {
			String name = helper.find(request.optString("account"));
			if (name == null || accounts.get(name).email == null) {
				return Reply.fail("该账号未绑定邮箱");
			}
			PlatformServer.log("e-mail code for " + name + " to " + accounts.get(name).email + ": "
					+ helper.send("mail:" + name).value);
			return new Reply(1, "验证码已发送到绑定的邮箱", new JSONObject());
		});
		server.on("37", request -> {
			String name = helper.find(request.optString("account"));
			return helper.reset(name, "mail:" + name, request);
		});
		server.on("132", request -> {
			String imei = request.optString("imei");
			PlatformServer.log((firstRuns.add(imei) ? "first run of device " : "repeated first run of device ") + imei);
			return Reply.ok(new JSONObject());
		});
	}
}
