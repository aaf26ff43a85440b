/*
 * Drives the order screens through the app: each test seeds orders straight into Store with
 * order(), signs in with AppTestSupport.loginAs, opens NewsActivity on one tab with open(), then
 * finds rows by product name and reads or clicks their two buttons. The order object order()
 * returns is read again after an action, and the tests expect its status to have been changed by
 * the app's request. Finding rows depends on rows(), which lays the list out tall enough that
 * every row exists as a child view. waitForRow and act poll because server answers and list
 * reloads arrive asynchronously.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.member;
import static com.example.gartevex.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;
import standin.OrderApi;
import standin.Store;

/** My orders (J24): the five tabs of NewsActivity, the buttons per status and role, and the order actions. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() {
		// Every test starts the server first so the screens' requests are answered; the tests
		// never stop it themselves.
		AppTestSupport.startServer();
	}

	@Test
	public void buyerPaysAnUnpaidOrderAndTheSellerIsTold() {
		// The buyer signs in with role "2" and the seller with role "1" (third loginAs argument),
		// which decides the buttons each sees.
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		JSONObject o = order(buyer, seller, "0", "付款苹果");
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		// The "daifukuan" tab lists this status "0" order; waitForRow blocks until the first page
		// has loaded.
		NewsActivity news = open("daifukuan");
		View row = waitForRow(news, "付款苹果");
		// Quantity and price come from order(): number "100" and shop_price "6.50", each followed
		// by the supply's unit 公斤.
		assertEquals("100公斤", text(row, R.id.indent_tv_shop_number));
		assertEquals("6.50/公斤", text(row, R.id.indent_tv_danjia));
		assertEquals("关闭交易", text(row, R.id.fbtn_payment3));
		assertEquals("付款", text(row, R.id.fbtn_cancellation2));

		// The second button pays; the wait needs both the toast and the row gone, because the row
		// only leaves after the list reloads.
		row.findViewById(R.id.fbtn_cancellation2).performClick();
		AppTestSupport.waitFor(() -> "付款成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
				&& row(news, "付款苹果") == null);
		// The same JSONObject held since seeding now reads status "1", set by the pay request.
		assertEquals("1", o.optString("status"));

		AppTestSupport.loginAs(seller, "13800000009", "1", "2");
		MyxiaoxiActivity inbox = Robolectric.buildActivity(MyxiaoxiActivity.class).setup().get();
		ListView lv = inbox.findViewById(R.id.mynews_lv);
		// The seller's inbox must end up holding exactly one message, the one the payment created.
		AppTestSupport.waitFor(() -> rows(lv).size() == 1);
		String shown = AppTestSupport.texts(rows(lv).get(0));
		assertTrue(shown, shown.startsWith("订单消息\n") && shown.contains("\n买家已付款：付款苹果（订单号"));
	}

	@Test
	public void buttonsFollowStatusAndRole() {
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		// Each order is named "状态" plus its status so rows can be found by name; asBuyer[i] and
		// asSeller[i] give the expected text for statuses[i].
		String[] statuses = {"0", "1", "3", "4", "5", "6", "7", "8", "10", "11"};
		for (String s : statuses) {
			order(buyer, seller, s, "状态" + s);
		}
		// "A|B" means both buttons are visible (see buttons()); for example status "3" gives the
		// buyer only 退款中 but the seller 同意退款|拒绝退款.
		String[] asBuyer = {"关闭交易|付款", "提醒发货|申请退款", "退款中", "待评价", "已评价", "双方已评",
				"联系客服", "联系客服", "提醒发货|申请退款", "交易已关闭"};
		String[] asSeller = {"关闭交易", "确认发货", "同意退款|拒绝退款", "完成评价", "回复评价", "双方已评",
				"已拒绝退款", "退款成功", "确认发货", "交易已关闭"};
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		// The "aa" tab has to show all ten seeded statuses, or waitForRow would never return for
		// some of them.
		NewsActivity news = open("aa");
		for (int i = 0; i < statuses.length; i++) {
			assertEquals("status " + statuses[i], asBuyer[i], buttons(waitForRow(news, "状态" + statuses[i])));
		}
		// The same label reads 待收货 for the buyer and 已发货 for the seller.
		assertEquals("待收货", text(news.getWindow().getDecorView(), R.id.indent_tv_terminal));

		AppTestSupport.loginAs(seller, "13800000009", "1", "2");
		news = open("aa");
		for (int i = 0; i < statuses.length; i++) {
			assertEquals("status " + statuses[i], asSeller[i], buttons(waitForRow(news, "状态" + statuses[i])));
		}
		assertEquals("已发货", text(news.getWindow().getDecorView(), R.id.indent_tv_terminal));
	}

	@Test
	public void eachActionMovesTheOrderAndReloadsTheList() {
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		JSONObject close = order(buyer, seller, "0", "关闭单");
		JSONObject remind = order(buyer, seller, "1", "提醒单");
		JSONObject refund = order(buyer, seller, "10", "退款单");
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		NewsActivity news = open("aa");
		// Worked moves: 关闭单 goes 0→11, 提醒单 goes 1→10 but keeps 提醒发货|申请退款, and 退款单 goes 10→3, as
		// the asserts below check.
		act(news, "关闭单", R.id.fbtn_payment3, "交易已关闭", "交易已关闭");
		act(news, "提醒单", R.id.fbtn_payment3, "已提醒卖家发货", "提醒发货|申请退款");
		act(news, "退款单", R.id.fbtn_cancellation2, "退款申请已提交", "退款中");
		assertEquals("11", close.optString("status"));
		assertEquals("10", remind.optString("status"));
		assertEquals("3", refund.optString("status"));

		// Seeded only after the buyer's actions; the seller then agrees on 退款单 (now 3, goes to 8)
		// and refuses 拒绝单 (3 to 7).
		JSONObject refuse = order(buyer, seller, "3", "拒绝单");
		AppTestSupport.loginAs(seller, "13800000009", "1", "2");
		news = open("aa");
		act(news, "退款单", R.id.fbtn_payment3, "已同意退款", "退款成功");
		act(news, "拒绝单", R.id.fbtn_cancellation2, "已拒绝退款", "已拒绝退款");
		assertEquals("8", refund.optString("status"));
		assertEquals("7", refuse.optString("status"));

		// 待发货 lists only orders waiting for delivery: a delivered one leaves it for 待收货 and 待评价.
		NewsActivity waiting = open("daifahuo");
		// Still signed in as the seller; delivering 提醒单 (status 10) moves it to "4", and the wait
		// needs the row to drop out of this tab.
		waitForRow(waiting, "提醒单").findViewById(R.id.fbtn_payment3).performClick();
		AppTestSupport.waitFor(() -> "发货成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
				&& row(waiting, "提醒单") == null);
		assertEquals("4", remind.optString("status"));
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		// The same status "4" order shows 待评价 on "yifahuo" but 评价 on "daipingjia", so buttons
		// depend on the tab as well as status and role.
		assertEquals("待评价", buttons(waitForRow(open("yifahuo"), "提醒单")));
		assertEquals("评价", buttons(waitForRow(open("daipingjia"), "提醒单")));
		List<String> told = new ArrayList<>();
		// Each buyer message is reduced to its type plus the title before the full-width colon;
		// the expected list follows the order in which close, agree, refuse and deliver ran.
		for (JSONObject m : Store.where("messages", "m_id", buyer)) {
			told.add(m.optString("type") + m.optString("title").split("：")[0]);
		}
		assertEquals("[4交易已关闭, 4卖家已同意退款, 4卖家已拒绝退款, 4卖家已发货]", told.toString());
	}

	@Test
	public void roleGatesLeaveOrdersAlone() {
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		JSONObject unpaid = order(buyer, seller, "0", "未付单");
		JSONObject paid = order(buyer, seller, "1", "已付单");
		JSONObject cod = order(buyer, seller, "2", "到付单");
		// Without the role "2" the screen neither pays nor refunds a paid order; a cash-on-delivery
		// order can still be refunded by any role but "1".
		AppTestSupport.loginAs(buyer, "13900000009", "", "1");
		NewsActivity news = open("aa");
		// These two clicks are not awaited themselves; the act below waits for a server answer
		// before any status is read.
		waitForRow(news, "未付单").findViewById(R.id.fbtn_cancellation2).performClick();
		waitForRow(news, "已付单").findViewById(R.id.fbtn_cancellation2).performClick();
		act(news, "到付单", R.id.fbtn_cancellation2, "退款申请已提交", "退款中");
		assertEquals("0", unpaid.optString("status"));
		assertEquals("1", paid.optString("status"));
		assertEquals("3", cod.optString("status"));
	}

	@Test
	public void listsPageByTen() {
		// Twelve orders on one tab: the first page holds ten rows starting with the newest (分页12),
		// so 分页1 and 分页2 only arrive with page two.
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		for (int i = 1; i <= 12; i++) {
			order(buyer, seller, "0", "分页" + i);
		}
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		NewsActivity news = open("daifukuan");
		PullToRefreshListView list = news.findViewById(R.id.five_indent_all_lv);
		waitForRow(news, "分页12");
		assertEquals(10, rows(list.getRefreshableView()).size());
		assertNull(row(news, "分页2"));
		// Pull-up appends the remaining two rows (12 in all); pull-down reloads page one,
		// shrinking the list back to 10.
		list.pullUpToRefresh();
		waitForRow(news, "分页1");
		assertEquals(12, rows(list.getRefreshableView()).size());
		list.pullDownToRefresh();
		AppTestSupport.waitFor(() -> rows(list.getRefreshableView()).size() == 10);
	}

	/** An action after paging down reloads page one in place of the pages shown; a refused one says why and ends 加载中. */
	@Test
	public void actionAfterPagingReloadsTheFirstPage() {
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		List<JSONObject> made = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			// Twelve status "1" orders kept in order, so made.get(10) is 发货11.
			made.add(order(buyer, seller, "1", "发货" + i));
		}
		AppTestSupport.loginAs(seller, "13800000009", "1", "2");
		NewsActivity news = open("daifahuo");
		PullToRefreshListView list = news.findViewById(R.id.five_indent_all_lv);
		waitForRow(news, "发货12");
		list.pullUpToRefresh();
		waitForRow(news, "发货1");
		// With both pages shown (12 rows), delivering 发货12 reloads page one only: 11 orders
		// remain, page one shows 发货11 down to 发货2, so 10 rows and no 发货1.
		waitForRow(news, "发货12").findViewById(R.id.fbtn_payment3).performClick();
		AppTestSupport.waitFor(() -> "发货成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
				&& row(news, "发货12") == null);
		assertEquals(10, rows(list.getRefreshableView()).size());
		assertNull(row(news, "发货1"));

		// Changes the status in Store behind the screen, so the row still shows a delivery button
		// but the server refuses the request.
		Store.put(made.get(10), "status", "11");
		waitForRow(news, "发货11").findViewById(R.id.fbtn_payment3).performClick();
		AppTestSupport.waitToast("订单状态不允许此操作");
		// The refusal must also dismiss the loading dialog, which is the latest dialog shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A next page that failed (待评价) is asked for again by the next pull-up. */
	@Test
	public void failedNextPageIsAskedForAgain() {
		String buyer = member("2").optString("id"), seller = member("1").optString("id");
		for (int i = 1; i <= 12; i++) {
			// Twelve status "4" orders fill the "daipingjia" tab past one page.
			order(buyer, seller, "4", "评价" + i);
		}
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		NewsActivity news = open("daipingjia");
		PullToRefreshListView list = news.findViewById(R.id.five_indent_all_lv);
		waitForRow(news, "评价12");
		// Every Order/myOrder request fails until OrderApi.install() puts back the normal
		// handlers; the finally block restores them even if the toast never comes.
		ApiServer.register("Order/myOrder", r -> Store.fail("网络不给力"));
		try {
			list.pullUpToRefresh();
			AppTestSupport.waitToast("网络不给力");
		} finally {
			OrderApi.install();
		}
		// This pull-up must ask for page two again and bring the list to 12, so the failed request
		// did not use up the page.
		list.pullUpToRefresh();
		waitForRow(news, "评价1");
		assertEquals(12, rows(list.getRefreshableView()).size());
	}

	// ---- helpers ----

	/** An order of supply 1 (unit 公斤, ends 2030-12-31), as the buying actions would have made it. */
	static JSONObject order(String buyer, String seller, String status, String name) {
		// order_no uses nanoTime so each call gets a distinct number; the amounts agree: 100 ×
		// 6.50 = 650.00 with a zero send fee. The inserted object is returned so tests can read
		// its status after app actions.
		return Store.insert("orders", Store.obj("order_no", "NO" + System.nanoTime(), "m_id", buyer,
				"merchants_id", seller, "shop_id", "1", "name", name, "pic", Store.FILES + "placeholder.png",
				"number", "100", "shop_price", "6.50", "send_fee", "0.00", "total", "650.00", "pay_type", "1",
				"status", status, "consignee", "王芳", "mobile", "13900000001", "address", "山东省济南市市中区经十路1号",
				"add_time", "2025-03-20 10:00:00"));
	}

	static NewsActivity open(String tab) {
		// NewsActivity reads the tab from the "shu1" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("shu1", tab);
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	/** Clicks a row's button and waits for the server's answer and the reloaded row's buttons. */
	static void act(NewsActivity news, String name, int button, String toast, String after) {
		// The wait needs the toast, the row back after the reload, and its buttons matching; the
		// row is missing while the list reloads.
		waitForRow(news, name).findViewById(button).performClick();
		AppTestSupport.waitFor(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
				&& row(news, name) != null && after.equals(buttons(row(news, name))));
	}

	/**
	 * The first button is always read; the second is added after "|" only when visible, e.g.
	 * "关闭交易|付款".
	 */
	static String buttons(View row) {
		View second = row.findViewById(R.id.fbtn_cancellation2);
		return text(row, R.id.fbtn_payment3) + (second.getVisibility() == View.VISIBLE ? "|" + text(row, R.id.fbtn_cancellation2) : "");
	}

	static View waitForRow(NewsActivity news, String name) {
		View[] found = new View[1];
		// The one-element array lets the polling lambda keep the row it found.
		AppTestSupport.waitFor(() -> (found[0] = row(news, name)) != null);
		return found[0];
	}

	/** The shown row of the order with this name, or null. */
	static View row(NewsActivity news, String name) {
		// Rows match on exact product name and the first match wins, so names must be unique among
		// shown rows.
		PullToRefreshListView list = news.findViewById(R.id.five_indent_all_lv);
		for (View row : rows(list.getRefreshableView())) {
			if (name.equals(text(row, R.id.indent_tv_shop_name))) {
				return row;
			}
		}
		return null;
	}

	/** The list's rows after laying it out tall enough for every row (headers left out). */
	static List<View> rows(ListView lv) {
		// An exact 480×20000 measure and layout makes the ListView create a child for every
		// adapter row, not just those that fit a screen; header views are skipped by starting the
		// index after them.
		int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		lv.measure(w, View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		List<View> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount(); i++) {
			out.add(lv.getChildAt(i));
		}
		return out;
	}
}
