/*
 * Checks how DetailActivity displays an order made with OrdersTest.order. In the first test the
 * detail is reached by tapping the order's row in NewsActivity. In the second it is opened
 * directly with an oid extra, after the order's freight, payment type and address have been
 * changed in Store. Each check waits until the product name appears, since the detail loads after
 * the activity is set up.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import standin.Store;

/** Order detail (J25): DetailActivity shows Order/orderInfo. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void tappingAnOrderShowsItsDetail() {
		String buyer = AppTestSupport.member("2").optString("id"), seller = AppTestSupport.member("1").optString("id");
		JSONObject o = OrdersTest.order(buyer, seller, "1", "详情苹果");
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		NewsActivity news = OrdersTest.open("aa");
		View row = OrdersTest.waitForRow(news, "详情苹果");
		// The row belongs to the PullToRefreshListView's inner ListView, whose item click sends
		// the order id as oid.
		ListView lv = ((PullToRefreshListView) news.findViewById(R.id.five_indent_all_lv)).getRefreshableView();
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(o.optString("id"), next.getStringExtra("oid"));

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
		View root = detail.getWindow().getDecorView();
		AppTestSupport.waitFor(() -> "详情苹果".equals(AppTestSupport.text(root, R.id.detail_tv_name)));
		// With no freight set on this order, both freight lines read 包邮 and the paid sum equals
		// the order amount: 6.50 per 公斤 × 100 = 650.00.
		assertEquals("运费金额：包邮", AppTestSupport.text(root, R.id.yunfei_tv));
		assertEquals("邮费：包邮", AppTestSupport.text(root, R.id.detail_youfei2));
		assertEquals("订单金额：650.00元", AppTestSupport.text(root, R.id.dingdanjine_tv));
		assertEquals("实付：￥650.00元", AppTestSupport.text(root, R.id.detail_tv_zhongjia));
		assertEquals("6.50元/公斤", AppTestSupport.text(root, R.id.detail_tv_danjia));
		assertEquals("100公斤", AppTestSupport.text(root, R.id.detail_number_tv));
		assertEquals("货到付款", AppTestSupport.text(root, R.id.detail_fangshi_tv));
		assertEquals("收货地址：山东省济南市市中区经十路1号", AppTestSupport.text(root, R.id.dizhi_tv_detail));
		assertEquals("13900000001", AppTestSupport.text(root, R.id.detail_phone));
		assertEquals(View.VISIBLE, root.findViewById(R.id.detail_img_tu).getVisibility());
	}

	@Test
	public void freightOnlinePaymentAndNoAddress() {
		JSONObject o = OrdersTest.order(AppTestSupport.member("2").optString("id"), AppTestSupport.member("1").optString("id"), "0", "运费苹果");
		// Edits the stored order before the detail opens, so the screen reads the changed fields.
		Store.put(o, "send_fee", "20.00");
		Store.put(o, "pay_type", "2");
		Store.put(o, "address", "");
		View root = open(o.optString("id")).getWindow().getDecorView();
		AppTestSupport.waitFor(() -> "运费苹果".equals(AppTestSupport.text(root, R.id.detail_tv_name)));
		// The 20.00 freight is added to the 650.00 order amount, giving 670.00. pay_type 2 reads
		// 在线支付, and an empty address leaves the address line blank, with no label.
		assertEquals("运费金额：￥20.00元", AppTestSupport.text(root, R.id.yunfei_tv));
		assertEquals("邮费：￥20.00元", AppTestSupport.text(root, R.id.detail_youfei2));
		assertEquals("实付：￥670.00元", AppTestSupport.text(root, R.id.detail_tv_zhongjia));
		assertEquals("在线支付", AppTestSupport.text(root, R.id.detail_fangshi_tv));
		assertTrue(AppTestSupport.text(root, R.id.dizhi_tv_detail).isEmpty());
	}

	private static DetailActivity open(String oid) {
		// Builds the same kind of oid intent that the order list sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("oid", oid);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}
}
