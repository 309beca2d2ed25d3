/*
 * Exercises login, logout and account change through MainActivity, the KPSuperSDK facade and the
 * HMSAgent channel. Each test starts from host.authorised, then calls doLogin and idles. Results
 * reach the page as kpLoginBack calls, read back through host.lastJs, and also show in isLogin and
 * getLoginInfo. HMSAgent.Game.setNextLoginResult sets the outcome of the next channel login. An
 * open activation-code dialog holds further logins until the right code is given.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.manager.ConfigHolder;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.service.KPOnlineService;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.huawei.android.hms.agent.HMSAgent;
import com.telmerio.hwsdk.HWSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * doLogin only queues work, so the result can be asserted only after idling.
	 */
	private void login() {
		host.activity.doLogin();
		AppHost.idle();
	}

	@Test
	public void loginLogoutAndLoginAgain() throws Exception {
		MainActivity activity = host.authorised("");
		login();
		// kpLoginBack(1) marks success. isLogin returns the string "1", and the login info JSON
		// carries an openid that begins with "op".
		assertEquals("javascript:kpLoginBack(1)", host.lastJs());
		assertEquals("1", activity.isLogin());
		assertTrue(activity.getLoginInfo(), activity.getLoginInfo().contains("\"openid\":\"op"));

		// Logout clears both values and shows an alert dialog rather than a toast.
		activity.logoutAccount();
		AppHost.idle();
		assertEquals("0", activity.isLogin());
		assertEquals("", activity.getLoginInfo());
		assertEquals("账号已退出，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		login();
		assertEquals("1", activity.isLogin());
	}

	@Test
	public void cancelledFailedAndChangedAccountsReachThePage() throws Exception {
		MainActivity activity = host.authorised("");
		// Channel results 7004 and -1 both reach the page as kpLoginBack(2) and leave the user
		// logged out.
		HMSAgent.Game.setNextLoginResult(7004);
		login();
		assertEquals("javascript:kpLoginBack(2)", host.lastJs());
		HMSAgent.Game.setNextLoginResult(-1);
		login();
		assertEquals("javascript:kpLoginBack(2)", host.lastJs());
		assertEquals("0", activity.isLogin());

		final List<String> heard = new ArrayList<String>();
		HMSAgent.Game.setNextLoginResult(7004);
		// Called directly, HWSDK turns 7004 into onLoginCanceled only. The page's single code 2
		// therefore covers both cancel and failure, while the SDK callback tells them apart.
		HWSDK.getInstance().Login(activity, new KPLoginCallBack() {
			public void onLoginSuccess(UserInfo userInfo) {
				heard.add("success");
			}

			public void onLoginFailed() {
				heard.add("failed");
			}

			public void onLoginCanceled() {
				heard.add("cancelled");
			}
		});
		AppHost.idle();
		assertEquals("[cancelled]", heard.toString());

		login();
		// After a successful login, a channel account change logs the user out and empties the
		// login info.
		HMSAgent.Game.changeAccount();
		AppHost.idle();
		assertEquals("0", activity.isLogin());
		assertEquals("", activity.getLoginInfo());
	}

	@Test
	public void activationCodeHoldsLoginsUntilAccepted() throws Exception {
		// These settings require activation for hw-player-1. Login then opens a code dialog and
		// sets inputActivationCodeStatus.
		MainActivity activity = host.authorised("activationUser=hw-player-1 activationCode=KP2026");
		login();
		assertTrue(KPSuperSDK.inputActivationCodeStatus);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A second login while the dialog is up is held, so the user stays logged out.
		login();
		assertEquals("0", activity.isLogin());

		// The SDK's view ids are looked up by name in the activity's package.
		EditText code = dialog.findViewById(activity.getResources().getIdentifier("kp_activation_code_et", "id", activity.getPackageName()));
		// A wrong code gives the error toast and keeps the dialog open for another try.
		code.setText("WRONG");
		dialog.findViewById(activity.getResources().getIdentifier("kp_activation_commit", "id", activity.getPackageName())).performClick();
		AppHost.idle();
		assertEquals("激活码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// The right code clears the flag and completes the held login with kpLoginBack(1).
		code.setText("KP2026");
		dialog.findViewById(activity.getResources().getIdentifier("kp_activation_commit", "id", activity.getPackageName())).performClick();
		AppHost.idle();
		assertFalse(KPSuperSDK.inputActivationCodeStatus);
		assertEquals("javascript:kpLoginBack(1)", host.lastJs());
		assertEquals("1", activity.isLogin());
	}

	@Test
	public void ownChannelLoginStartsTheOnlineService() throws Exception {
		host.authorised("");
		// KP_Channel is changed in the shared config after authorisation. The next login must then
		// also start KPOnlineService with regtime and timestamp extras.
		ConfigHolder.getConfig().put("KP_Channel", "beltato");
		login();
		assertEquals("javascript:kpLoginBack(1)", host.lastJs());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals(KPOnlineService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.toString() + service.getExtras(), service.hasExtra("regtime") && service.hasExtra("timestamp"));
	}

	@Test
	public void refusedLoginDefaultStillForgetsTheUser() throws Exception {
		MainActivity activity = host.authorised("");
		login();
		// With loginEnabled false, loginDefault is refused, yet the user who logged in earlier is
		// still cleared, so isLogin reads "0".
		LoginComponent.getInstance().loginEnabled = false;
		KPSuperSDK.loginDefault(activity, BeltatoListener.getBeltatoListener(), "");
		assertEquals("0", activity.isLogin());
	}
}
