/*
 * Drives the buy flow from a supply's detail page into the SelectPicPopupWindow buy box, then
 * checks the order rows written to Store. buyBox and quantity are shared steps. buyBox opens the
 * detail through SupplyDetailTest, follows the buy button's intent and builds the box from it.
 * quantity types an amount and confirms it so the box asks for its terms. Each test starts the
 * server and clears earlier toasts, so toast checks see only their own messages.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Store;

/** Buying a supply (J12): the buy box, its terms from the server, an address, the order. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		ShadowToast.reset();
	}

	/** Opens the buy box from the supply detail's buy button. */
	static SelectPicPopupWindow buyBox(String supplyId) {
		ShangpinxqActivity detail = SupplyDetailTest.open(supplyId);
		detail.findViewById(R.id.xiangqing_btn_goumai).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The buy button must start the box itself, and building the box from that same intent
		// hands it whatever the detail page put in the intent.
		assertEquals(SelectPicPopupWindow.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SelectPicPopupWindow.class, next).setup().get();
	}

	static void quantity(SelectPicPopupWindow box, String n) {
		AppTestSupport.type(box, R.id.select_et_number, n);
		box.findViewById(R.id.select_btn_queding).performClick();
	}

	@Test
	public void buyerOrdersSupplyWithPickedAddress() {
		String me = CollectTest.loginNew("2");
		// The buyer gets a default address row. Store.insert gives the row an id, which the next
		// line copies into its address_id field.
		JSONObject addr = Store.insert("addresses", Store.obj("m_id", me, "consignee", "王五", "mobile", "13700000006",
				"province", "1", "city", "101", "district", "10101", "address", "工业路9号", "zipcode", "250000",
				"tel", "", "defaultaddress", "1"));
		Store.put(addr, "address_id", addr.opt("id"));
		SelectPicPopupWindow box = buyBox("1");
		assertEquals("红富士苹果", AppTestSupport.text(box, R.id.select_tv_name));

		quantity(box, "600");
		TextView total = box.findViewById(R.id.select_tv_total);
		// The unit price follows the quantity: 100 shows 6.50 in the next test, while 600 shows
		// 5.80. With 0.00 freight the total is 600 × 5.80 = 3480.00. The total is filled in after
		// the confirm click returns, hence the wait.
		AppTestSupport.waitFor(() -> total.getText().toString().contains("￥3480.00"));
		String terms = AppTestSupport.texts(box.getWindow().getDecorView());
		assertTrue(terms, terms.contains("单价：￥5.80元") && terms.contains("运费：￥0.00元")
				&& terms.contains("货到付款") && terms.contains("合计：￥3480.00元"));

		box.findViewById(R.id.select_tv_address).performClick();
		Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
		assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(2, pick.getIntExtra("panduan", 0));
		// AddressActivity is not run. Its answer is built by copying the request and adding the
		// picked address fields, with address_id as the string form of the row's id.
		Intent picked = new Intent(pick).putExtra("consignee", "王五").putExtra("mobile", "13700000006")
				.putExtra("address", "工业路9号").putExtra("address_id", Store.str(addr.opt("id")));
		shadowOf(box).receiveResult(pick, Activity.RESULT_OK, picked);
		assertTrue(AppTestSupport.texts(box.findViewById(R.id.select_tv_address)).contains("王五"));

		// Submitting must show the success toast and close the box. The single order row for this
		// buyer then carries merchant 1, quantity 600, total 3480.00 and status 0.
		assertEquals("下单成功", toastOf(box, R.id.select_btn_submit));
		assertTrue(box.isFinishing());
		List<JSONObject> orders = Store.where("orders", "m_id", me);
		assertEquals(1, orders.size());
		JSONObject o = orders.get(0);
		assertEquals("0", o.optString("status"));
		assertEquals("1", o.optString("merchants_id"));
		assertEquals("600", o.optString("number"));
		assertEquals("3480.00", o.optString("total"));
		assertEquals("王五", o.optString("consignee"));
	}

	@Test
	public void buyBoxRefusesMissingQuantityAndMissingAddress() {
		CollectTest.loginNew("2");
		SelectPicPopupWindow box = buyBox("1");
		// Order matters here. Submitting before any confirmed quantity gives one toast, and
		// confirming on an empty field gives another. Only after a quantity is confirmed and its
		// price shown does the missing address become the complaint.
		assertEquals("请先确定购买数量", toastOf(box, R.id.select_btn_submit));
		assertEquals("请输入购买数量", toastOf(box, R.id.select_btn_queding));
		quantity(box, "100");
		TextView price = box.findViewById(R.id.select_tv_price);
		AppTestSupport.waitFor(() -> price.getText().toString().contains("6.50"));
		assertEquals("请选择收货地址", toastOf(box, R.id.select_btn_submit));
	}

	@Test
	public void loggedOutBuyerGoesToLoginAndSupplierCannotBuy() {
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		// Overwriting the login preference with this value makes the app treat the member as
		// logged out, so the buy button leads to MainActivity.
		AppTestSupport.prefs().edit().putString("login", "shibai").commit();
		ShangpinxqActivity detail = SupplyDetailTest.open("1");
		detail.findViewById(R.id.xiangqing_btn_goumai).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Member 1 is the merchant of supply 1, since its orders carry merchants_id 1. Pressing
		// buy on that supply starts nothing.
		AppTestSupport.loginAs("1", "13800000001", "1", "2");
		ShangpinxqActivity own = SupplyDetailTest.open("1");
		own.findViewById(R.id.xiangqing_btn_goumai).performClick();
		assertNull(shadowOf(own).getNextStartedActivity());
	}
}
