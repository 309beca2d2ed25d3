/*
 * Robolectric tests that launch the app through AppHost with a settings string and then drive the
 * SDK's service, voucher, message, pay-page, advert and prompt code, checking what appears on
 * screen, what is broadcast and what is sent. Each test first calls start(), which sets ctx. The
 * view helpers resolve resource names against ShadowDialog.getLatestDialog(), so they read
 * whichever dialog was shown last. Between steps, tests change the running server's settings or
 * failNext so the next load gets other data, and they call AppHost.idle() before asserting.
 */
package com.zalrezo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.dialog.AdvertDialog;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.google.gson.Gson;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.db.UserMsgDb;
import com.zalrezo.pay.dialog.DownloadPromptDialog;
import com.zalrezo.pay.dialog.NewsFloatDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.zalrezo.pay.model.ScreenType;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.tt.BeltatoExternalApi;
import com.zalrezo.pay.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customer service, vouchers, messages, the pay pages, adverts and the prompts, on the launched app. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
	private final AppHost host = new AppHost();
	/**
	 * Set only by start(), so id(), view() and tap() need start() to have run first.
	 */
	private Context ctx;

	private void start(String settings) throws Exception {
		ctx = host.launch(AppHost.settings("port=0 " + settings));
		// Permissions are granted straight after launch, before any test step runs.
		host.answerPermissions(true);
	}

	@After
	public void stop() {
		// Runs after every test, including failed ones, so each test starts from a newly launched
		// host.
		host.stop();
	}

	private int id(String name) {
		// getIdentifier returns 0 when the package has no id of that name.
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}

	private View view(String name) {
		// Names always resolve in the newest dialog, so once a second dialog opens, a test that
		// needs the first one must keep its own reference to it.
		return ShadowDialog.getLatestDialog().findViewById(id(name));
	}

	private static String text(View view) {
		// Throws ClassCastException when the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	private void tap(String name) {
		view(name).performClick();
		AppHost.idle();
	}

	private void setting(String key, String value) {
		host.server.settings.setProperty(key, value);
	}

	private static String vouchers(int count, String type) {
		StringBuilder json = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			// The objects are joined by commas with no brackets, so callers can concatenate lists
			// and wrap them in [ ]. For example, vouchers(2, "1") gives vouchers named 券1-1 and
			// 券1-2 with amounts "1" and "2", and a count of 0 gives "".
			json.append(json.length() == 0 ? "" : ",").append("{\"name\":\"券" + type + "-" + i + "\",\"amount\":\"" + i + "\",\"endtime\":\"2027-01-01\",\"type\":\"" + type + "\"}");
		}
		return json.toString();
	}

	/** The help list's rows, or the text that stands in its place. */
	private String helpShown() {
		ListView list = (ListView) view("beltato_user_help_lv");
		if (list.getVisibility() != View.VISIBLE) {
			// While the list is hidden, the first child of its parent holds the state text
			// (loading, failed or empty).
			return text(((ViewGroup) list.getParent()).getChildAt(0));
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only the first line of each row's text is kept, so the entries A and B give "[A,
			// B]".
			rows.add(text(list.getAdapter().getView(i, null, list)).split("\n")[0]);
		}
		return rows.toString();
	}

	@Test
	public void customerServiceListsTheHelpEntriesOrItsState() throws Exception {
		start("helpEntries=[{\"title\":\"A\",\"content\":\"a\"},{\"title\":\"B\",\"content\":\"b\"}]");
		host.activity.openService("1", "s1", "r1", "role1", "-", "3");
		// No idle has run yet, so the request has not finished and the loading text shows.
		assertEquals("加载中...", helpShown());
		AppHost.idle();
		assertEquals("role1 (r1)  s1 (1)  VIP 3", text(view("kp_service_role")));
		assertEquals("[A, B]", helpShown());

		host.server.failNext = 2;
		host.activity.openService("1", "s1", "r1", "role1", "-", "3");
		AppHost.idle();
		assertEquals("加载失败", helpShown());
		// An empty entry list gives the no-content text, which differs from the failure text
		// above.
		setting("helpEntries", "");
		host.activity.openService("1", "s1", "r1", "role1", "-", "3");
		AppHost.idle();
		assertEquals("暂无内容", helpShown());
	}

	private ListView voucherList() {
		return (ListView) view("beltato_my_voucher_gridView_use");
	}

	/** The vouchers (or landscape rows) the list shows. */
	private int shown() {
		// Unwrapping the adapter leaves the list's header and footer out of the count. In
		// landscape this counts rows, not vouchers.
		return ((HeaderViewListAdapter) voucherList().getAdapter()).getWrappedAdapter().getCount();
	}

	private String footer() {
		ListView list = voucherList();
		// The last position of the header-wrapped adapter is the footer view, because its count
		// includes headers and footers.
		return text(((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list));
	}

	/** The user scrolls the list to its end (1) or its top (-1). */
	private void scroll(int direction) {
		// Scrolls in 50-pixel steps until canScrollList says the edge is reached. Idling happens
		// only once afterwards, so each call can trigger at most one page load.
		while (voucherList().canScrollList(direction)) {
			voucherList().scrollListBy(direction * 50);
		}
		AppHost.idle();
	}

	private void pull() {
		scroll(-1);
		long now = SystemClock.uptimeMillis();
		// Down, move and up at x 50, going from y 10 to 400, make a 390-pixel downward drag that
		// starts at the top of the list. All three events share one timestamp.
		for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
			voucherList().dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 50, event[1], 0));
		}
		AppHost.idle();
	}

	@Test
	public void vouchersArePagedRefreshedAndClosed() throws Exception {
		start("");
		// There are 25 vouchers of type 1 and 25 of type 2. Only type 1 fills this list; the type
		// 2 vouchers go to the history, as the 2-and-1 case below shows.
		setting("vouchers", "[" + vouchers(25, "1") + "," + vouchers(25, "2") + "]");
		DialogManager.getInstance().showMyVouchersDialog(host.activity);
		AppHost.idle();
		assertEquals("我的代金券", text(view("beltato_pay_title")));
		// The first page holds 20 of the 25 type 1 vouchers.
		assertEquals(20, shown());
		assertEquals("上拉加载更多", footer());
		scroll(1);
		// One scroll to the end loads the remaining 5, and the footer then says there are no more.
		assertEquals(25, shown());
		assertEquals("没有更多了", footer());

		setting("vouchers", "[" + vouchers(3, "1") + "]");
		pull();
		// A pull replaces the list rather than appending to it, so it shows 3, not 28.
		assertEquals(3, shown());
		setting("vouchers", "");
		pull();
		// An empty voucher setting hides the list and shows the tap-to-refresh text in its place.
		assertEquals(View.GONE, voucherList().getVisibility());
		assertEquals("暂无可用代金券，点击刷新", text(view("beltato_my_voucher_gridView_empty_use")));

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the server set to fail, a tap on the empty view gives the
		// network-failure text.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.server.failNext = 4;
		tap("beltato_my_voucher_gridView_empty_use");
		assertEquals("网络连接失败，点击重试", text(view("beltato_my_voucher_gridView_empty_use")));
		setting("vouchers", "[" + vouchers(2, "1") + "," + vouchers(1, "2") + "]");
		tap("beltato_my_voucher_gridView_empty_use");
		assertEquals(View.GONE, view("beltato_my_voucher_gridView_empty_use").getVisibility());
		// Two type 1 vouchers show, and the one type 2 voucher appears later in the history.
		assertEquals(2, shown());

		// A reference is kept because the history dialog becomes the latest dialog, even after it
		// is dismissed, and view() would then look inside it.
		Dialog vouchers = ShadowDialog.getLatestDialog();
		tap("tv_history");
		Dialog history = ShadowDialog.getLatestDialog();
		assertEquals("历史代金券", shadowOf(history).getTitle());
		// The history dialog's content view holds a ListView as its first child, containing the
		// single type 2 voucher.
		assertEquals(1, ((ListView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());
		history.dismiss();
		vouchers.findViewById(id("beltato_pay_return")).performClick();
		assertFalse(vouchers.isShowing());
		DialogManager.getInstance().showMyVouchersDialog(host.activity);
		AppHost.idle();
		// The reopened dialog also closes on the back key.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void landscapePutsTwoVouchersARow() throws Exception {
		start("");
		setting("vouchers", "[" + vouchers(5, "1") + "]");
		// This static is set before the dialog is shown so that the dialog builds its landscape
		// layout.
		PayConstants.CURRENT_SCREEN_TYPE = ScreenType.SCREEN_LAND;
		DialogManager.getInstance().showMyVouchersDialog(host.activity);
		AppHost.idle();
		// Five vouchers placed two per row make 3 rows: 2, 2 and 1.
		assertEquals(3, shown());
		ListView list = voucherList();
		// Position 0 is the header, so positions 1 to 3 are the rows; the first row holds two
		// vouchers and the last holds one.
		assertEquals(2, ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildCount());
		assertEquals(1, ((ViewGroup) list.getAdapter().getView(3, null, list)).getChildCount());
	}

	private List<Integer> countsBroadcast() {
		List<Integer> counts = new ArrayList<Integer>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (PushMsgService.BROADCASTACTION.equals(intent.getAction())) {
				// Collects the count from every broadcast of this action since the last clear,
				// using -1 when the extra is missing.
				counts.add(intent.getIntExtra(PushMsgService.MSG_COUNT_BROADCAST, -1));
			}
		}
		return counts;
	}

	/** Android runs the service the login started. */
	private void runStartedService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric does not run started services by itself. This takes the next started intent
		// and calls only onCreate, so the service's work must happen on creation.
		Robolectric.buildService(PushMsgService.class, started).create();
		AppHost.idle();
	}

	@Test
	public void messagesAreStoredAndCountedAfterAnAccountLogin() throws Exception {
		start("accounts=tester01:secret123");
		LoginManager.getInstance().login(ctx, "tester01", "secret123");
		AppHost.idle();
		runStartedService();
		String openid = UserUtil.getLoginResult().getOpenid();
		UserMsgDb db = new UserMsgDb(ctx);
		// The login stores messages up to id 2 for this openid. An openid with no stored messages
		// reads as "0".
		assertEquals("2", db.getLatestMsgId(openid));
		assertEquals("0", db.getLatestMsgId("someone-else"));
		assertTrue(countsBroadcast().toString(), countsBroadcast().contains(2));

		setting("messages", "[{\"title\":\"1\"},{\"title\":\"2\"},{\"title\":\"3\"}]");
		setting("secretKey", "not-the-app-key");
		// Clearing first means countsBroadcast sees only broadcasts from the next service run.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		ctx.startService(new Intent(ctx, PushMsgService.class));
		runStartedService();
		assertEquals("2", db.getLatestMsgId(openid));
		// With a server secret that does not match the app's, none of the three messages is stored
		// and nothing is broadcast.
		assertTrue(countsBroadcast().toString(), countsBroadcast().isEmpty());

		// Restores the default secretKey from a settings string built with no overrides.
		setting("secretKey", AppHost.settings("").getProperty("secretKey"));
		ctx.startService(new Intent(ctx, PushMsgService.class));
		runStartedService();
		// The request is recorded as its code, "8", followed by its body. It carries the stored
		// latest id 2, so the service asks only for newer messages.
		assertTrue(host.server.requests.toString(), host.server.requests.stream().anyMatch(r -> r.startsWith("8 ") && r.contains("\"latestid\":\"2\"")));
		assertEquals("3", db.getLatestMsgId(openid));
		db.close();
		assertTrue(countsBroadcast().toString(), countsBroadcast().contains(3) && !countsBroadcast().contains(0));
	}

	@Test
	public void payPagesAreSignedRequests() throws Exception {
		start("");
		PayOrder order = new Gson().fromJson("{\"amount\":6,\"orderid\":\"cp-1\",\"roleId\":\"r1\",\"userlevel\":9}", PayOrder.class);
		Uri page = Uri.parse(BeltatoExternalApi.getPayWeb(ctx, order, new PaySetting()));
		assertEquals(host.server.base() + "/api/355", page.buildUpon().clearQuery().build().toString());
		String data = page.getQueryParameter("data");
		String r = page.getQueryParameter("r");
		// The sign is the MD5 of data, then r, then the key at index r. For example, r "2" selects
		// keys[2].
		assertEquals(MD5Util.MD5(data + r + KPSuperConstants.keys[Integer.parseInt(r)]), page.getQueryParameter("sign"));
		JSONObject params = new JSONObject(DesUtil.decode(data));
		// The integer amount 6 comes back as "6.0", the order's roleId is sent as roleid, and
		// deepattach is empty, which gives the two spaces.
		assertEquals("6.0 cp-1 r1 9  " + KPSuperConstants.APPID, params.getString("amount") + " " + params.getString("orderid") + " "
				+ params.getString("roleid") + " " + params.getString("userlevel") + " " + params.getString("deepattach") + " " + params.getString("appid"));

		page = Uri.parse(BeltatoExternalApi.getCoinPayWeb(ctx, 100));
		assertTrue(page.toString(), page.toString().startsWith(host.server.base() + "/api/356?"));
		// Coin pages use path 356 and carry the amount, 100, in the encoded data.
		assertEquals("100", new JSONObject(DesUtil.decode(page.getQueryParameter("data"))).getString("amount"));
	}

	@Test
	public void advertsAreShownAfterALogin() throws Exception {
		start("adverts=[{\"adid\":\"1\",\"pid\":\"1\",\"adimg\":\"http://127.0.0.1:1/a.png\",\"adname\":\"新服开启\",\"adurl\":\"http://127.0.0.1:1/ad\",\"position\":\"1\"}]");
		host.activity.doLogin();
		AppHost.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// If the assertion fails, the message shows which dialog was latest instead.
		assertTrue(String.valueOf(dialog), dialog instanceof AdvertDialog && dialog.isShowing());
		ArrayList<View> named = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(named, "新服开启", View.FIND_VIEWS_WITH_TEXT);
		// The advert's name must appear in exactly one view of the dialog.
		assertEquals(1, named.size());
	}

	@Test
	public void promptsReportTheChosenButton() throws Exception {
		start("");
		// Collects each result the prompts report, in order.
		List<Boolean> heard = new ArrayList<Boolean>();
		NewsFloatDialog news = new NewsFloatDialog(host.activity);
		news.setResultListener(heard::add);
		news.customShow();
		AppHost.idle();
		tap("kp_btn_commit");
		news.customShow();
		AppHost.idle();
		tap("kp_btn_cancel");
		// Commit reports true and cancel reports false.
		assertEquals("[true, false]", heard.toString());
		assertNull(news.getDialog());

		AppHost.network(true);
		DownloadPromptDialog.showOrConfirm(host.activity, heard::add);
		// With AppHost.network(true), the result is reported at once with no dialog and before any
		// idle.
		assertEquals("[true, false, true]", heard.toString());
		AppHost.network(false);
		DownloadPromptDialog.showOrConfirm(host.activity, heard::add);
		AppHost.idle();
		// With the network off, a prompt shows instead, and nothing is reported until a button is
		// tapped.
		assertEquals(3, heard.size());
		tap("kp_btn_download_ok");
		// The download button reports true.
		assertEquals("[true, false, true, true]", heard.toString());
	}
}
