/*
 * Opens ShopingxiangActivity for a need id passed as the caigou_id extra, and checks what it shows
 * and where its baojia button and shoucang icon lead for each login state. open waits until the
 * title view has text, so each test reads the screen only after the detail has loaded.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Need detail (J14) and its quote button for a logged-in supplier, a logged-out one and a buyer. */
@RunWith(RobolectricTestRunner.class)
public class NeedDetailTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	static ShopingxiangActivity open(String needId) {
		Intent intent = new Intent().putExtra("caigou_id", needId);
		ShopingxiangActivity a = Robolectric.buildActivity(ShopingxiangActivity.class, intent).setup().get();
		TextView title = a.findViewById(R.id.shop_tv_names);
		AppTestSupport.waitFor(() -> title.getText().length() > 0);
		return a;
	}

	@Test
	public void supplierSeesNeedAndOpensQuotation() {
		AppTestSupport.loginAs("1", "13800000001", "1", "2");
		ShopingxiangActivity a = open("1");
		// Collects the texts of the whole window, so each expected string may come from any view.
		String shown = AppTestSupport.texts(a.getWindow().getDecorView());
		for (String s : new String[] {"采购红富士苹果20吨", "20吨", "发票要求：普通发票", "交易方式： 货到付款",
				"所在地区：山东省济南市", "采购红富士苹果20吨，长期合作，欢迎报价。", "产品数："}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.shopxiang_img_shoucang).getVisibility());
		// For this supplier login, the baojia button starts FillQuotationActivity with the need id
		// as the shopid extra.
		a.findViewById(R.id.fbtn_shopxiang_baojia).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FillQuotationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("shopid"));
	}

	@Test
	public void quoteGoesToLoginWhenLoggedOutAndIsOffForBuyers() {
		AppTestSupport.loginAs("1", "13800000001", "1", "2");
		// Overwrites the stored login value after loginAs, leaving the session treated as logged
		// out. Both the baojia button and the shoucang icon then start MainActivity.
		AppTestSupport.prefs().edit().putString("login", "shibai").commit();
		ShopingxiangActivity a = open("3");
		assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("发票要求："));
		a.findViewById(R.id.fbtn_shopxiang_baojia).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.shopxiang_img_shoucang).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// For the buyer, the baojia button is disabled and the shoucang icon is hidden.
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		ShopingxiangActivity b = open("3");
		assertFalse(b.findViewById(R.id.fbtn_shopxiang_baojia).isEnabled());
		assertEquals(View.GONE, b.findViewById(R.id.shopxiang_img_shoucang).getVisibility());
	}
}
