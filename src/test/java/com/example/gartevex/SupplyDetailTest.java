/*
 * Tests the supply detail screen as a buyer and as a supplier. newSupply copies supply 1 into a
 * new row so each test adds comments to its own supply. open builds ShangpinxqActivity for a
 * supply id and waits until either the product name shows or a toast appears, which covers both a
 * found and a missing supply. The buyer test checks texts, price tiers and three links, then opens
 * the full comment list; the supplier test checks the disabled controls and the message for an
 * unknown id.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Supply detail (J11) and all its comments (J27), and what a supplier may not do there. */
@RunWith(RobolectricTestRunner.class)
public class SupplyDetailTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** A fresh copy of supply 1 (member 1's), so other tests' comments don't touch it. */
	static String newSupply() {
		try {
			// Round-tripping through toString gives a parsed copy, so edits to it leave the stored
			// supply 1 untouched.
			JSONObject s = new JSONObject(Store.find("supplies", "1").toString());
			// The copy's id is blanked, and the id is then read from the row that insert returns,
			// so the caller gets whatever id the new row ended up with.
			Store.put(s, "id", "");
			return Store.str(Store.insert("supplies", s).opt("id"));
		} catch (org.json.JSONException e) {
			// Turns the checked JSONException into a test failure, so the helper can be called
			// without a throws clause.
			throw new AssertionError(e);
		}
	}

	static ShangpinxqActivity open(String supplyId) {
		Intent intent = new Intent().putExtra("shop_id", supplyId);
		ShangpinxqActivity a = Robolectric.buildActivity(ShangpinxqActivity.class, intent).setup().get();
		TextView name = a.findViewById(R.id.xiangqing_tv_gname);
		// A toast also ends the wait, so a missing supply doesn't time out; the tests reset toasts
		// first so an older toast can't end it early.
		AppTestSupport.waitFor(() -> name.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void buyerSeesSupplyWithCommentTiersAndLinks() {
		// Clears toasts from earlier tests so open's wait and later toast checks see only this
		// test's toasts.
		ShadowToast.reset();
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		String id = newSupply();
		// The comment carries two pictures in its comma-separated pic field, which the full
		// comment list later shows as a visible image row.
		Store.insert("comments", Store.obj("shop_id", id, "order_id", "", "m_id", "3", "people_name", "采购甲",
				"head_pic", "", "level", "2", "content", "苹果很新鲜", "score", "1",
				"pic", Store.FILES + "placeholder.png," + Store.FILES + "placeholder.png", "add_time", "2025-04-01 10:00:00"));
		ShangpinxqActivity a = open(id);
		String shown = AppTestSupport.texts(a.getWindow().getDecorView());
		for (String s : new String[] {"红富士苹果", "QQ:100001", "齐鲁鲜果商行", "山东省济南市历下区", "济南齐鲁鲜果有限公司",
				"评价 （1）", "采购甲", "苹果很新鲜", "2025-04-01 10:00:00"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		ListView tiers = a.findViewById(R.id.xiangqing_lv_jiage);
		// The copied supply has two price tiers; row 0 must show its quantity range, unit price
		// and a zero total.
		assertEquals(2, tiers.getAdapter().getCount());
		String tier = AppTestSupport.texts(tiers.getAdapter().getView(0, null, tiers));
		assertTrue(tier, tier.contains("100-499公斤") && tier.contains("6.50/公斤") && tier.contains("￥0.00"));
		// With this login the buy button is enabled and the favourite icon is visible; the
		// supplier login below gets the opposite.
		assertTrue(a.findViewById(R.id.xiangqing_btn_goumai).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.xiangqing_img_shoucang).getVisibility());

		a.findViewById(R.id.xiangqing_tuwen).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("<p>红富士苹果，质量保证，量大从优。</p>", web.getStringExtra("detail"));

		a.findViewById(R.id.shop_tv_jinru).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangjiaActivity.class.getName(), shop.getComponent().getClassName());
		// The shop link carries member id "1", the owner of the copied supply.
		assertEquals("1", shop.getStringExtra("id"));

		a.findViewById(R.id.tv_all).performClick();
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(PingjiaxqActivity.class.getName(), all.getComponent().getClassName());
		PingjiaxqActivity p = Robolectric.buildActivity(PingjiaxqActivity.class, all).setup().get();
		LinearLayout list = p.findViewById(android.R.id.list);
		AppTestSupport.waitFor(() -> list.getChildCount() > 0);
		// Exactly one row, because this fresh supply has only the comment added above.
		assertEquals(1, list.getChildCount());
		String row = AppTestSupport.texts(list);
		assertTrue(row, row.contains("采购甲") && row.contains("苹果很新鲜"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.listitem_comment_linlay_images).getVisibility());
	}

	@Test
	public void supplierCannotBuyOrAskAndUncommentedSupplySaysSo() {
		ShadowToast.reset();
		AppTestSupport.loginAs("2", "13800000002", "1", "2");
		ShangpinxqActivity a = open(newSupply());
		assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("暂无评价，期待您的好评哦！"));
		assertFalse(a.findViewById(R.id.xiangqing_btn_goumai).isEnabled());
		assertFalse(a.findViewById(R.id.xiangqing_btn_dianxunjia).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.xiangqing_img_shoucang).getVisibility());

		ShadowToast.reset();
		// An id with no supply still opens the screen, but it shows the not-found toast.
		open("99999");
		assertEquals("该商品不存在", ShadowToast.getTextOfLatestToast());
	}
}
