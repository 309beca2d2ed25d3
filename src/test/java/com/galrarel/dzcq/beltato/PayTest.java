package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrarel.dzcq.beltato.host.AppHost;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.telmerio.hwsdk.GlobalParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final String ORDER = "{\"Amount\":6,\"Orderid\":\"o-1\",\"Rolename\":\"r1\",\"GameServer\":\"s1\","
			+ "\"GameServerID\":\"1\",\"RoleId\":\"9\",\"UserLevel\":3,\"goodsId\":\"\",\"goodsCount\":1,"
			+ "\"Currencyname\":\"元宝\",\"Proportion\":10,\"isCustomPrice\":false,\"CustomText\":\"\",\"goodsCurrency\":\"CNY\"}";
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.stop();
		HMSAgent.Pay.setPaidForTest(null);
	}

	private MainActivity loggedIn() throws Exception {
		MainActivity activity = host.launch(AppHost.settings("port=0"));
		host.answerPermissions(true);
		activity.doLogin();
		AppHost.idle();
		return activity;
	}

	@Test
	public void payCreatesOrderAndPaysThroughChannel() throws Exception {
		MainActivity activity = loggedIn();
		activity.doPay(ORDER);
		AppHost.idle();
		PayReq req = HMSAgent.Pay.lastPayReq;
		assertEquals("6.00", req.amount);
		assertEquals("60元宝", req.productDesc);
		assertTrue(new JSONObject(req.extReserved).getString("OrderID").startsWith("KP"));
		assertEquals(PaySignUtil.calculateSignString(req, GlobalParam.PAY_RSA_PRIVATE), req.sign);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		HMSAgent.Pay.setPaidForTest(GlobalParam.PAY_RSA_PRIVATE);
		activity.doPay(ORDER);
		AppHost.idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}
}
