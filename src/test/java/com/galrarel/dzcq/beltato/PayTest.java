/*
 * Checks that doPay turns a game order into a signed channel payment request, and that refused or
 * overlapping payments never reach the channel. pay formats ORDER and idles, and HMSAgent.Pay
 * records the last PayReq. setPaidForTest chooses the channel's outcome: with PAY_RSA_PRIVATE a
 * payment succeeds, with a freshly generated key it fails, and with null, as reset in stop(), it
 * fails.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.beltato.supersdk.utils.StatusHelper;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.telmerio.hwsdk.GlobalParam;
import com.telmerio.hwsdk.HWSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Amount 6 with Proportion 10 gives the description "60" followed by the currency name. The
	 * two %s slots are isCustomPrice and CustomText.
	 */
	private static final String ORDER = "{\"Amount\":6,\"Orderid\":\"o-1\",\"Rolename\":\"r1\",\"GameServer\":\"s1\","
			+ "\"GameServerID\":\"1\",\"RoleId\":\"9\",\"UserLevel\":3,\"goodsId\":\"g1\",\"goodsCount\":1,"
			+ "\"Currencyname\":\"元宝\",\"Proportion\":10,\"isCustomPrice\":%s,\"CustomText\":\"%s\",\"goodsCurrency\":\"CNY\"}";
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.stop();
		HMSAgent.Pay.setPaidForTest(null);
	}

	private void pay(boolean customPrice, String customText) {
		host.activity.doPay(String.format(ORDER, customPrice, customText));
		AppHost.idle();
	}

	@Test
	public void payCreatesOrderAndPaysThroughChannel() throws Exception {
		host.loggedIn("");
		pay(false, "");
		PayReq req = HMSAgent.Pay.lastPayReq;
		// The amount is formatted with two decimals, so 6 becomes "6.00".
		assertEquals("6.00", req.amount);
		assertEquals("60元宝", req.productDesc);
		// extReserved carries a platform order id beginning with "KP", created before the channel
		// is called.
		assertTrue(new JSONObject(req.extReserved).getString("OrderID").startsWith("KP"));
		// The sign is recomputed from the same request and key, so any field changed after signing
		// breaks this equality.
		assertEquals(PaySignUtil.calculateSignString(req, GlobalParam.PAY_RSA_PRIVATE), req.sign);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Under the German locale a locale-dependent format would give "6,00", so this payment
		// checks that the amount is still "6.00". The finally block restores the default for the
		// other tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			pay(false, "");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("6.00", HMSAgent.Pay.lastPayReq.amount);

		HMSAgent.Pay.setPaidForTest(GlobalParam.PAY_RSA_PRIVATE);
		// With custom price on, CustomText replaces the computed description.
		pay(true, "月卡");
		assertEquals("月卡", HMSAgent.Pay.lastPayReq.productDesc);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badSignatureFailsAndARunningPayCancelsTheNext() throws Exception {
		host.loggedIn("");
		// A signature checked against an unrelated 1024-bit key is expected to end in failure.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		HMSAgent.Pay.setPaidForTest(Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
		pay(false, "");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Marking pay_interface_status true makes the next doPay end as cancelled. The channel's
		// last request stays the very same object, so nothing new was sent.
		StatusHelper.getInstance(host.activity).saveBooleanKey("pay_interface_status", true);
		PayReq before = HMSAgent.Pay.lastPayReq;
		pay(false, "");
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertSame(before, HMSAgent.Pay.lastPayReq);
	}

	@Test
	public void refusedOrdersReachNoChannel() throws Exception {
		MainActivity activity = host.loggedIn("");
		// A custom price with empty text is refused before the channel, so no PayReq is recorded.
		pay(true, "");
		assertNull(HMSAgent.Pay.lastPayReq);

		// After logout, a payment asks the user to log in first and then ends in failure.
		activity.logoutAccount();
		AppHost.idle();
		pay(false, "");
		assertTrue(ShadowToast.showedToast("请先登录"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertNull(HMSAgent.Pay.lastPayReq);
	}

	@Test
	public void amountsAreShownWithoutNeedlessDecimals() {
		// A zero fraction is dropped and a real one kept: 60.0 gives "60", while 6.5 gives "6.5".
		assertEquals("60", HWSDK.double2int(60.0));
		assertEquals("6.5", HWSDK.double2int(6.5));
	}
}
