// Stand-in for the Huawei HMS agent. Huawei's sign-in, billing, push and update services are not
// there: connect answers 0 (unless a test set another code), checkUpdate answers 0, Game signs in
// a local player, Pay answers "unpaid" unless a test set paid, Push broadcasts a generated token.
// The public static fields and the methods marked "test hook" are the stand-in's own, for tests
// and start-up; they are not HMS API.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

public final class HMSAgent {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The application recorded by init (null until init ran); push broadcasts go through it. */
	public static Application application;
	/** Test hook: true once destroy ran. */
	public static boolean destroyed;
	/** Test hook: the code connect answers (0 = connected). */
	public static int connectResult;

	private HMSAgent() {
	}

	public static boolean init(Application app) {
		application = app;
		destroyed = false;
		return true;
	}

	/**
	 * Calls the handler before returning, with no connection attempt; the HMS agent answers later,
	 * after its client tries to reach HMS Core.
	 */
	public static void connect(Activity activity, ConnectHandler handler) {
		if (handler != null) {
			handler.onConnect(connectResult);
		}
	}

	public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
		if (handler != null) {
			handler.onResult(0);
		}
	}

	public static void destroy() {
		// Only sets the flag; the HMS agent's destroy also releases its connection to HMS.
		destroyed = true;
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public static final class Game {
		private static final String DEFAULT_PLAYER_ID = "hw-player-1";

		private static int nextLoginResult = 0;
		private static String playerId = DEFAULT_PLAYER_ID;
		private static LoginHandler lastLoginHandler;

		/** Test hook: true after showFloatWindow, false after hideFloatWindow. */
		public static boolean floatWindowShown;
		/** Test hook: the info passed to the last savePlayerInfo. */
		public static GamePlayerInfo lastPlayerInfo;

		private Game() {
		}

		/**
		 * Answers the handler at once. By default a local player signs in: retCode 0 with isAuth 1,
		 * ts = now in millis, the player id, level 1 and gameAuthSign = Base64 of SHA-256 of
		 * playerId + ts. After setNextLoginResult(code != 0): onResult(code, null), once.
		 * forceLogin is ignored.
		 */
		public static void login(LoginHandler handler, int forceLogin) {
			lastLoginHandler = handler;
			int code = nextLoginResult;
			nextLoginResult = 0;
			if (handler == null) {
				return;
			}
			if (code != 0) {
				handler.onResult(code, null);
				return;
			}
			String ts = String.valueOf(System.currentTimeMillis());
			handler.onResult(0, new GameUserData(1, ts, playerId, 1, authSign(playerId + ts)));
		}

		public static void showFloatWindow(Activity activity) {
			// Only sets the flag and prints, so nothing appears; the HMS agent shows Huawei's game
			// float button over the activity.
			floatWindowShown = true;
			System.out.println("hms: float window shown");
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindowShown = false;
			System.out.println("hms: float window hidden");
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
			lastPlayerInfo = info;
			System.out.println("hms: player info " + info.role + " rank " + info.rank + " area " + info.area + " " + info.sociaty);
			if (handler != null) {
				handler.onResult(0);
			}
		}

		/**
		 * Test hook: result code of the next login only (then back to 0 = signed in). 7004 is
		 * what the app treats as cancelled; any other non-zero code as failed.
		 */
		public static void setNextLoginResult(int retCode) {
			nextLoginResult = retCode;
		}

		/** Test hook: player id of later sign-ins; null goes back to "hw-player-1". */
		public static void setPlayerId(String id) {
			playerId = id == null ? DEFAULT_PLAYER_ID : id;
		}

		/** Test hook: calls onChange() of the last login's handler, if any (account switched). */
		public static void changeAccount() {
			LoginHandler handler = lastLoginHandler;
			if (handler != null) {
				handler.onChange();
			}
		}

		private static String authSign(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
				return Base64.encodeToString(digest, Base64.NO_WRAP);
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static final class Pay {
		/** Answer of pay while not paid: the app treats any non-zero code as failed. */
		private static final int PAY_UNPAID = 30000;
		/**
		 * Answer of getOrderDetail while not paid: the app's "order not processed yet" branch, which
		 * keeps the request id in its cache (other non-zero codes make it drop the id).
		 */
		private static final int ORDER_UNPAID = 30012;

		private static String paidPrivateKey;

		/** Test hook: the request passed to the last pay. */
		public static PayReq lastPayReq;

		private Pay() {
		}

		/**
		 * Not paid (default): onResult(30000, null). While a test set paid: onResult(0, info) with
		 * info filled from the request and signed with the test's private key.
		 */
		public static void pay(PayReq req, PayHandler handler) {
			// Answers before returning and shows no payment screen; the HMS agent opens Huawei's
			// payment UI and answers once the user leaves it.
			lastPayReq = req;
			System.out.println("hms: pay " + (req == null ? null : req.amount + " " + req.productDesc + " " + req.extReserved
					+ " signed " + (req.sign != null)) + (paidPrivateKey == null ? ": unpaid" : ": paid"));
			if (handler == null) {
				return;
			}
			String key = paidPrivateKey;
			if (key == null || req == null) {
				handler.onResult(PAY_UNPAID, null);
				return;
			}
			PayResultInfo info = new PayResultInfo();
			info.returnCode = 0;
			info.orderID = "hw-order-" + randomHex(8);
			info.amount = req.amount;
			info.currency = req.currency;
			info.time = String.valueOf(System.currentTimeMillis());
			info.requestId = req.requestId;
			info.userName = req.merchantId;
			info.sign = PaySignUtil.signForStandIn(info, key);
			handler.onResult(0, info);
		}

		/**
		 * Not paid (default): onResult(30012, null). While a test set paid: onResult(0, result)
		 * with the request's requestId, signed with the test's private key.
		 */
		public static void getOrderDetail(OrderRequest req, GetOrderHandler handler) {
			// Answers from local state without asking a server; the HMS agent queries Huawei's
			// server for the order.
			if (handler == null) {
				return;
			}
			String key = paidPrivateKey;
			if (key == null || req == null) {
				handler.onResult(ORDER_UNPAID, null);
				return;
			}
			OrderResult result = new OrderResult();
			result.returnCode = 0;
			result.orderID = "hw-order-" + randomHex(8);
			result.requestId = req.requestId;
			PayReq last = lastPayReq;
			if (last != null && req.requestId != null && req.requestId.equals(last.requestId)) {
				result.amount = last.amount;
			}
			result.time = String.valueOf(System.currentTimeMillis());
			result.sign = PaySignUtil.signForStandIn(result, key);
			handler.onResult(0, result);
		}

		/**
		 * Test hook: while set, pay and getOrderDetail answer paid, signed with this Base64 PKCS#8
		 * private key; null goes back to not paid.
		 */
		public static void setPaidForTest(String privateKeyBase64) {
			paidPrivateKey = privateKeyBase64;
		}
	}

	public static final class Push {
		/**
		 * Test hook: the token getToken delivers. Generated ("hw-token-" + hex) on the first
		 * getToken and reused; a test may set it beforehand.
		 */
		public static String lastToken;

		private Push() {
		}

		/**
		 * onResult(0), then broadcasts com.huawei.android.push.intent.REGISTRATION to the app's
		 * package with "device_token" (UTF-8 bytes) and "belongId" "1". No broadcast if init never
		 * ran.
		 */
		public static void getToken(GetTokenHandler handler) {
			// The HMS agent only requests a token here and it arrives later from Huawei's push
			// service; in this stub, onResult and the broadcast both happen before returning.
			if (lastToken == null) {
				lastToken = "hw-token-" + randomHex(16);
			}
			String token = lastToken;
			if (handler != null) {
				handler.onResult(0);
			}
			Application app = application;
			if (app == null) {
				return;
			}
			Intent intent = new Intent("com.huawei.android.push.intent.REGISTRATION");
			intent.setPackage(app.getPackageName());
			intent.putExtra("device_token", token.getBytes(UTF8));
			Bundle extras = new Bundle();
			extras.putString("belongId", "1");
			intent.putExtras(extras);
			app.sendBroadcast(intent);
		}
	}
}
