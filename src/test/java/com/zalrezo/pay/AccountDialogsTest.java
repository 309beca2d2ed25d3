/*
 * Drives the account library's login, registration and password-reset dialogs on a launched app,
 * with accounts seeded through AppHost settings. start redirects System.out into console so codes
 * printed by the platform server can be read back with serverSaid, and it installs a login
 * listener that records outcomes in heard. Views are found by resource name across shown dialogs,
 * newest first, and each tap idles so server replies and dialog swaps finish before asserting.
 * stop restores System.out.
 */
package com.zalrezo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.utils.DesUtil;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.PayManager;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The account library's screens, driven on the launched app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
	private final AppHost host = new AppHost();
	/**
	 * Collects everything printed during the test. The platform server's lines start with "server:
	 * ".
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	/**
	 * One text entry per login callback; assertLoggedIn clears it.
	 */
	private final List<String> heard = new ArrayList<String>();
	private Context ctx;
	private DialogManager dialogs;

	/**
	 * The accounts setting seeds a name account with an e-mail and a phone account,
	 * colon-separated fields joined by commas, and extra settings follow. System.out is replaced
	 * first so nothing printed during launch is lost.
	 */
	private void start(String settings) throws Exception {
		System.setOut(new PrintStream(console, true, "UTF-8"));
		ctx = host.launch(AppHost.settings("port=0 accounts=tester01:secret123:tester01@mail.example,13800000001:phone123 " + settings));
		host.answerPermissions(true);
		dialogs = DialogManager.getInstance();
		PayManager.getInstance().setLoginListener(new KPLoginCallBack() {
			@Override
			public void onLoginSuccess(UserInfo info) { heard.add("success " + info.getUsername() + " " + info.getOpenid()); }

			@Override
			public void onLoginFailed() { heard.add("failed"); }

			@Override
			public void onLoginCanceled() { heard.add("canceled"); }
		});
	}

	@After
	public void stop() {
		host.stop();
		System.setOut(stdout);
	}

	/**
	 * The library's views are looked up by name in the app's package.
	 */
	private int id(String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}

	/** The newest showing dialog that has this view. */
	private Dialog dialogWith(String name) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id(name)) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns null when no showing dialog has the view, which the tests use to assert that a
	 * dialog has closed.
	 */
	private View view(String name) {
		return dialogWith(name) == null ? null : dialogWith(name).findViewById(id(name));
	}

	private void show(Runnable opening) {
		opening.run();
		AppHost.idle();
	}

	private void tap(String name) {
		view(name).performClick();
		AppHost.idle();
	}

	/**
	 * Sets text without idling; only a tap sends anything.
	 */
	private void type(String name, String text) {
		((TextView) view(name)).setText(text);
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Back goes to whichever dialog holds this view, then the test idles so cancel callbacks run.
	 */
	private void back(String name) {
		dialogWith(name).onBackPressed();
		AppHost.idle();
	}

	/** What the server printed last after this prefix (a code sent to the user). */
	private String serverSaid(String prefix) throws Exception {
		String out = console.toString("UTF-8");
		int at = out.lastIndexOf("server: " + prefix);
		return out.substring(out.indexOf(": ", at + 8) + 2, out.indexOf('\n', at)).trim();
	}

	/**
	 * Expects exactly one success for this account with an openid beginning "op". It also checks
	 * the stored login result, then clears heard for the next step.
	 */
	private void assertLoggedIn(String account) {
		assertEquals(1, heard.size());
		assertTrue(heard.get(0), heard.get(0).startsWith("success " + account + " op"));
		assertEquals(account, UserUtil.getLoginResult().getUsername());
		heard.clear();
	}

	@Test
	public void loginByNameAfterAWrongPassword() throws Exception {
		start("");
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		// An empty account is rejected locally, before any request.
		tap("beltato_pay_login_login_bt");
		assertEquals("账号不能为空", toast());
		type("beltato_pay_login_accout_ed", "tester01");
		type("beltato_pay_login_pwd_ed", "wrong1234");
		tap("beltato_pay_login_login_bt");
		assertEquals("密码错误", toast());
		assertTrue(heard.isEmpty());

		type("beltato_pay_login_pwd_ed", "secret123");
		// The eye toggle switches the field between plain text and 129, which is TYPE_CLASS_TEXT
		// plus TYPE_TEXT_VARIATION_PASSWORD (1 + 128).
		tap("beltato_pay_change_passwd_status");
		assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) view("beltato_pay_login_pwd_ed")).getInputType());
		tap("beltato_pay_change_passwd_status");
		assertEquals(129, ((TextView) view("beltato_pay_login_pwd_ed")).getInputType());
		tap("beltato_pay_login_login_bt");
		assertLoggedIn("tester01");
		// A successful login closes the dialog, saves the name with its encoded password, and
		// starts PushMsgService.
		assertNull(view("beltato_pay_login_login_bt"));
		assertEquals("tester01", AccountStore.getAccountNames(ctx));
		assertEquals("secret123", DesUtil.decode(AccountStore.getNamePassword("tester01", ctx)));
		assertEquals("com.zalrezo.pay.service.PushMsgService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void oneKeyRegistrationShowsTheAccountAndLogsIn() throws Exception {
		start("");
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		// One-key registration asks only for a password. The server assigns "kp" plus eight
		// digits, and both are shown on the result screen.
		tap("beltato_pay_login_btn_regist");
		type("beltato_register_pwd_ed", "abc123456");
		tap("beltato_complete_register_bt");
		String account = text("beltato_pay_account_ed");
		assertTrue(account, account.matches("kp[0-9]{8}"));
		assertEquals("abc123456", text("beltato_pay_password_ed"));
		// Overlay permission is granted before saving. The screenshot is inserted into the
		// external images table.
		ShadowSettings.setCanDrawOverlays(true);
		tap("beltato_reg_screenshot_save");
		assertEquals("截图已保存到图库中", toast());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(ctx.getContentResolver()).getInsertStatements().get(0).getUri());
		tap("beltato_login_game_bt");
		assertLoggedIn(account);
	}

	@Test
	public void nameRegistrationAsksForTheImageCodeAfterAFailedTry() throws Exception {
		start("");
		show(() -> dialogs.showRegisterByNameDialog(ctx));
		type("beltato_pay_reg_accout_ed", "tester01");
		type("beltato_pay_reg_password_ed", "abc123456");
		tap("beltato_pay_reg_bt");
		assertEquals("账号已存在", toast());
		// A taken name makes the image-code field visible. A wrong code is then refused, and the
		// code the server printed for this device is accepted.
		assertEquals(View.VISIBLE, view("beltato_check_email_code_layout").getVisibility());

		type("beltato_pay_reg_accout_ed", "newuser01");
		type("beltato_check_email_code_et", "zzzz");
		tap("beltato_pay_reg_bt");
		assertEquals("验证码错误", toast());
		type("beltato_check_email_code_et", serverSaid("image code for device"));
		tap("beltato_pay_reg_bt");
		assertLoggedIn("newuser01");
		assertNull(view("beltato_pay_reg_bt"));
	}

	@Test
	public void phoneRegistrationThenTheSavedPhoneLogsInWithItsPassword() throws Exception {
		start("");
		// Getting a code starts a 60-second countdown shown on the button.
		show(() -> dialogs.showRegisterByTelDialog(ctx, true));
		type("beltato_pay_reg_accout_ed", "13900000002");
		tap("beltato_pay_reg_get_checkcode");
		assertEquals("验证码已发送", toast());
		assertEquals("60s", text("beltato_pay_reg_get_checkcode"));
		type("beltato_pay_reg_password_ed", "phone456");
		type("beltato_pay_reg_checkcode_ed", "000000");
		tap("beltato_pay_reg_bt");
		assertEquals("验证码错误", toast());
		assertTrue(heard.isEmpty());
		type("beltato_pay_reg_checkcode_ed", serverSaid("SMS code for 13900000002"));
		tap("beltato_pay_reg_bt");
		assertLoggedIn("13900000002");
		assertEquals("phone456", DesUtil.decode(AccountStore.getPhonePassword("13900000002", ctx)));

		// The register-and-login dialog refills the saved phone and masks the code field as
		// "****". Tapping register then logs in with the saved password instead of a code.
		show(() -> dialogs.showRegisterAndLoginDialog(ctx));
		assertEquals("13900000002", text("beltato_pay_reg_accout_ed"));
		assertEquals("****", text("beltato_pay_reg_checkcode_ed"));
		tap("beltato_pay_reg_bt");
		assertLoggedIn("13900000002");

		// after a reset the saved phone logs in with its new password
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		// Forgotten-password flow: account, SMS code, then the new password entered twice.
		tap("beltato_pay_login_forget_pwd_bt");
		type("beltato_check_account_ed", "13900000002");
		tap("beltato_check_get_code");
		type("beltato_check_code_ed", serverSaid("SMS code for 13900000002"));
		tap("beltato_check_next_bt");
		type("beltato_pay_findpwd_pwd_ed", "newpass55");
		type("beltato_pay_findpwd_pwd_check_ed", "newpass55");
		tap("beltato_complete_check_bt");
		show(() -> dialogs.showRegisterAndLoginDialog(ctx));
		tap("beltato_pay_reg_bt");
		assertLoggedIn("13900000002");

		// another phone typed over the saved one needs its own code
		show(() -> dialogs.showRegisterAndLoginDialog(ctx));
		type("beltato_pay_reg_accout_ed", "13800000001");
		// The code field still holds the "****" mask, which fails the code format check for the
		// newly typed number.
		tap("beltato_pay_reg_bt");
		assertEquals("验证码格式错误", toast());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void phoneCodeLoginRegistersANewPhoneAndRefusesAnExpiredCode() throws Exception {
		// codeSeconds=0 makes a code expire at once, and the 5 ms sleep puts the check after
		// expiry. Raising codeSeconds on the running server lets a fresh code work, and that login
		// registers the unknown phone.
		start("codeSeconds=0");
		show(() -> dialogs.showRegisterAndLoginDialog(ctx));
		type("beltato_pay_reg_accout_ed", "13700000003");
		tap("beltato_pay_reg_get_checkcode");
		type("beltato_pay_reg_checkcode_ed", serverSaid("SMS code for 13700000003"));
		Thread.sleep(5);
		tap("beltato_pay_reg_bt");
		assertEquals("验证码已过期, 请重新获取", toast());
		assertTrue(heard.isEmpty());

		host.server.settings.setProperty("codeSeconds", "300");
		tap("beltato_pay_reg_get_checkcode");
		type("beltato_pay_reg_checkcode_ed", serverSaid("SMS code for 13700000003"));
		tap("beltato_pay_reg_bt");
		assertLoggedIn("13700000003");
		assertEquals("13700000003", AccountStore.getPhoneAccounts(ctx));
	}

	@Test
	public void passwordResetByEmailAndBySmsCode() throws Exception {
		start("");
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		// The forget-account entry accepts an e-mail address, and after the reset the login screen
		// is filled with the account name.
		tap("beltato_pay_login_forget_account_bt");
		type("beltato_check_account_ed", "tester01@mail.example");
		tap("beltato_check_get_code");
		type("beltato_check_code_ed", serverSaid("e-mail code for tester01 to tester01@mail.example"));
		tap("beltato_check_next_bt");
		type("beltato_pay_findpwd_pwd_ed", "mailpass1");
		type("beltato_pay_findpwd_pwd_check_ed", "mailpass1");
		tap("beltato_complete_check_bt");
		assertEquals("密码重置成功", toast());
		assertEquals("tester01", text("beltato_pay_login_accout_ed"));

		// A reset by phone fills both the account and the new password into the login screen, so a
		// single tap logs in.
		tap("beltato_pay_login_forget_pwd_bt");
		type("beltato_check_account_ed", "13800000001");
		tap("beltato_check_get_code");
		type("beltato_check_code_ed", serverSaid("SMS code for 13800000001"));
		tap("beltato_check_next_bt");
		type("beltato_pay_findpwd_pwd_ed", "newpass1");
		type("beltato_pay_findpwd_pwd_check_ed", "newpass1");
		tap("beltato_complete_check_bt");
		assertNull(view("beltato_complete_check_bt"));
		assertEquals("13800000001", text("beltato_pay_login_accout_ed"));
		assertEquals("newpass1", text("beltato_pay_login_pwd_ed"));
		tap("beltato_pay_login_login_bt");
		assertLoggedIn("13800000001");
	}

	@Test
	public void inputRulesAndTheirMessages() throws Exception {
		start("");
		show(() -> dialogs.showRegisterByNameDialog(ctx));
		// Each row is account, password and expected toast. The 5-character "abc12" is too short
		// and the 21-character name too long for the 6–20 rule, while "abc_defg" fails only the
		// allowed-character rule. The four-character Chinese name passes the account rules and
		// fails only on the empty password.
		String[][] cases = { { "", "abc123", "账号不能为空" }, { "abc12", "abc123", "账号太短" },
				{ "abcdefghij0123456789x", "abc123", "账号太长" }, { "abc:defg", "abc123", "账号不合法" },
				{ "abc_defg", "abc123", "账号只能是6-20位字母、数字或中文" }, { "中文账号", "", "密码不能为空" },
				{ "tester02", "12345", "密码长度为6-29位" } };
		for (String[] c : cases) {
			type("beltato_pay_reg_accout_ed", c[0]);
			type("beltato_pay_reg_password_ed", c[1]);
			tap("beltato_pay_reg_bt");
			assertEquals(c[0], c[2], toast());
		}
		// Spaces are removed as text is set, so "ab cd 12" becomes "abcd12".
		type("beltato_pay_reg_password_ed", "ab cd 12");
		assertEquals("abcd12", text("beltato_pay_reg_password_ed"));
		((CheckBox) view("allow_checkBox")).setChecked(false);
		// With the agreement box unchecked, registration is refused even with valid input.
		tap("beltato_pay_reg_bt");
		assertEquals("请先同意,示例游戏使用许可及用户协议", toast());

		show(() -> dialogs.showRegisterDialog(ctx));
		// Both a five-character password and one containing an underscore give the same message.
		for (String pwd : new String[] { "abc12", "abc_1234" }) {
			type("beltato_register_pwd_ed", pwd);
			tap("beltato_complete_register_bt");
			assertEquals("密码长度6~29位, 仅限数字字母", toast());
		}
		show(() -> dialogs.showRegisterByTelDialog(ctx, true));
		// This number is rejected with the phone format message before any code is requested.
		type("beltato_pay_reg_accout_ed", "12345678901");
		tap("beltato_pay_reg_get_checkcode");
		assertEquals("您的手机号输入格式有误，请重新输入", toast());
		// The change-password dialog is opened directly with a phone number and a code, to check
		// the two new-password fields.
		show(() -> dialogs.showChangePasswdDialog(ctx, "CheckTelDialog", "13800000001", "123456"));
		String[][] resets = { { "abc123", "abc124", "两次密码不一致，请重新输入" }, { "abc12", "abc12", "密码长度为6-29位" } };
		for (String[] c : resets) {
			type("beltato_pay_findpwd_pwd_ed", c[0]);
			type("beltato_pay_findpwd_pwd_check_ed", c[1]);
			tap("beltato_complete_check_bt");
			assertEquals(c[2], toast());
		}
		// None of the rejected inputs reached the login listener.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void savedAccountsFillTheLoginScreens() throws Exception {
		start("");
		// The third argument marks a phone account. Name accounts are listed newest first, joined
		// by "&", and phones are kept out of that list.
		AccountStore.saveAccount(ctx, "tester01", "secret123", false);
		AccountStore.saveAccount(ctx, "player02", "pass0002", false);
		AccountStore.saveAccount(ctx, "13800000001", "phone123", true);
		assertEquals("player02&tester01", AccountStore.getAccountNames(ctx));
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		// The login screen opens on the newest name account.
		assertEquals("player02", text("beltato_pay_login_accout_ed"));
		tap("beltato_pay_login_moreaccount_bt");
		// The more-accounts popup lists names and the phone together, three rows. Row 2 is the
		// phone, and picking it fills in its stored password.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(id("pay_account_listview"));
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		list.performItemClick(row, 2, 2);
		assertEquals("13800000001", text("beltato_pay_login_accout_ed"));
		assertEquals("phone123", text("beltato_pay_login_pwd_ed"));
		((ViewGroup) row).getChildAt(1).performClick();
		assertEquals("", text("beltato_pay_login_accout_ed"));
		assertEquals("", AccountStore.getPhoneAccounts(ctx));
		assertEquals(2, list.getAdapter().getCount());

		dialogs.closeLoginAllWayDialog();
		show(() -> dialogs.showLoginByNameDialog(ctx));
		assertEquals("player02", text("beltato_pay_login_accout_ed"));
	}

	@Test
	public void cancelFollowsTheFlags() throws Exception {
		start("");
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		// By default a close button is shown, and back sends one canceled callback and closes the
		// dialog.
		assertEquals(View.VISIBLE, view("beltato_btn_close").getVisibility());
		back("beltato_pay_login_login_bt");
		assertEquals("[canceled]", heard.toString());
		assertNull(view("beltato_pay_login_login_bt"));

		// Setting this flag to false only hides the close button; back still cancels.
		PayConstants.KP_TT_LOGIN_CLOSE_BTN = false;
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		assertEquals(View.GONE, view("beltato_btn_close").getVisibility());
		back("beltato_pay_login_login_bt");
		assertEquals(2, heard.size());

		// With KP_FLB_LOGIN_CANCEL false, back leaves both the login and name-registration dialogs
		// open and sends nothing, so heard stays at 2.
		PayConstants.KP_FLB_LOGIN_CANCEL = false;
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		back("beltato_pay_login_login_bt");
		assertNotNull(view("beltato_pay_login_login_bt"));
		dialogs.closeLoginAllWayDialog();
		show(() -> dialogs.showRegisterByNameDialog(ctx));
		back("beltato_pay_reg_bt");
		assertNotNull(view("beltato_pay_reg_bt"));
		dialogs.closeRegisterByNameDialog();
		assertEquals(2, heard.size());

		// With the flag on again, back from name registration leaves a dialog with the check-code
		// field showing, and back from it cancels. The name-login dialog cancels too, for four
		// cancels in all.
		PayConstants.KP_FLB_LOGIN_CANCEL = true;
		show(() -> dialogs.showRegisterByNameDialog(ctx));
		back("beltato_pay_reg_bt");
		assertNotNull(view("beltato_pay_reg_checkcode_ed"));
		back("beltato_pay_reg_checkcode_ed");
		assertEquals(3, heard.size());
		show(() -> dialogs.showLoginByNameDialog(ctx));
		back("beltato_pay_login_login_bt");
		assertEquals("[canceled, canceled, canceled, canceled]", heard.toString());
	}

	@Test
	public void mixedLoginIconsSwitchTheDeviceType() throws Exception {
		start("");
		// KP_MIXTURE shows device icons. Tapping one sets NET_DEVICE_TYPE and stores
		// lastLoginIsIos in KPSDKLoginCache. The static flag is reset at the end.
		PayConstants.KP_MIXTURE = true;
		show(() -> dialogs.showLoginAllWayDialog(ctx));
		tap("beltato_btn_ios");
		assertEquals("hhios", PayConstants.NET_DEVICE_TYPE);
		assertTrue(ctx.getSharedPreferences("KPSDKLoginCache", 0).getBoolean("lastLoginIsIos", false));
		tap("beltato_btn_android");
		assertEquals("android", PayConstants.NET_DEVICE_TYPE);
		assertTrue(!ctx.getSharedPreferences("KPSDKLoginCache", 0).getBoolean("lastLoginIsIos", true));
		PayConstants.KP_MIXTURE = false;
	}

	@Test
	public void firstRunIsReportedOnce() throws Exception {
		start("");
		// Showing the dialog twice must report the first run only once: no repeat line is printed,
		// and the local stats count under key "8" is 1.
		DialogManager.getInstance().showLoginAllWayDialog(host.activity);
		DialogManager.getInstance().showLoginAllWayDialog(host.activity);
		AppHost.idle();
		String out = console.toString("UTF-8");
		assertTrue(out.contains("server: first run of device"));
		assertTrue(!out.contains("server: repeated first run"));
		assertEquals("1", UserStatsParams.getUserStatsParams(ctx).getAllCount(false).get("8"));
	}
}
