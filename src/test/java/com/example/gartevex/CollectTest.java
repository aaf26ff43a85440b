/*
 * Collects supplies, shops and needs through their detail pages, then checks CollectActivity's
 * list and delete mode against the collections table in Store. loginNew creates and logs in a
 * member of the given role and returns its id. row asks the adapter for a fresh view each time, so
 * the state set by the tab and delete buttons shows in it. Collection writes and list loads finish
 * after the click returns, so each check waits on Store or on the row count.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** Collections (J28): collecting on the detail and shop pages, the list on the Me tab, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** A fresh member of this role, logged in. */
	static String loginNew(String role) {
		JSONObject m = AppTestSupport.member(role);
		AppTestSupport.login(m);
		return Store.str(m.opt("id"));
	}

	static CollectActivity openCollections() {
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		AppTestSupport.waitFor(() -> ((ListView) c.findViewById(R.id.collect_lvv)).getAdapter() != null);
		return c;
	}

	static View row(CollectActivity c, int i) {
		ListView lv = c.findViewById(R.id.collect_lvv);
		return lv.getAdapter().getView(i, null, lv);
	}

	static int rows(CollectActivity c) {
		ListAdapter adapter = ((ListView) c.findViewById(R.id.collect_lvv)).getAdapter();
		// Returns -1 while no adapter is set, so a list still loading is told apart from an empty
		// one.
		return adapter == null ? -1 : adapter.getCount();
	}

	@Test
	public void buyerCollectsSupplyAndShopThenOpensAndDeletesThem() {
		String me = loginNew("2");
		ShangpinxqActivity detail = SupplyDetailTest.open("2");
		detail.findViewById(R.id.xiangqing_img_shoucang).performClick();
		AppTestSupport.waitFor(() -> Store.where("collections", "m_id", me).size() == 1);

		Bundle b = new Bundle();
		b.putString("id", "2");
		ShangjiaActivity shop = Robolectric.buildActivity(ShangjiaActivity.class, new Intent().putExtras(b)).setup().get();
		shop.findViewById(R.id.shangjia_btn_shoucang).performClick();
		AppTestSupport.waitFor(() -> Store.where("collections", "m_id", me).size() == 2);

		CollectActivity c = openCollections();
		// Both collections exist, yet the list opens on the product tab and shows only the supply,
		// which opens its detail with shop_id 2.
		assertEquals(1, rows(c));
		String product = AppTestSupport.texts(row(c, 0));
		assertTrue(product, product.contains("报价还剩：") && product.contains("地址：山东省济南市历下区"));
		ListView lv = c.findViewById(R.id.collect_lvv);
		lv.performItemClick(row(c, 0), 0, 0);
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(ShangpinxqActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("shop_id"));

		// Switching to the shop tab reloads the list with the shop collection, whose row opens the
		// shop page with id 2.
		c.findViewById(R.id.collect_shangjia).performClick();
		AppTestSupport.waitFor(() -> rows(c) == 1);
		String merchant = AppTestSupport.texts(row(c, 0));
		assertTrue(merchant, merchant.contains("主营业务："));
		lv.performItemClick(row(c, 0), 0, 0);
		assertEquals("2", shadowOf(c).getNextStartedActivity().getStringExtra("id"));

		// Delete mode shows the lay11 control on the shop row. Pressing it removes one collection
		// from Store and then the row from the list.
		c.findViewById(R.id.change_delete).performClick();
		View shopRow = row(c, 0);
		assertEquals(View.VISIBLE, shopRow.findViewById(R.id.lay11).getVisibility());
		shopRow.findViewById(R.id.lay11).performClick();
		AppTestSupport.waitFor(() -> Store.where("collections", "m_id", me).size() == 1);
		AppTestSupport.waitFor(() -> rows(c) == 0);

		// Back on the product tab, change_delete is pressed again before the supply row's layy
		// control deletes the last collection.
		c.findViewById(R.id.collect_chanpin).performClick();
		AppTestSupport.waitFor(() -> rows(c) == 1);
		c.findViewById(R.id.change_delete).performClick();
		row(c, 0).findViewById(R.id.layy).performClick();
		AppTestSupport.waitFor(() -> Store.where("collections", "m_id", me).isEmpty() && rows(c) == 0);
	}

	@Test
	public void supplierCollectsNeedAndTheDetailStaysFilled() {
		String me = loginNew("1");
		ShopingxiangActivity need = NeedDetailTest.open("2");
		String before = AppTestSupport.texts(need.getWindow().getDecorView());
		need.findViewById(R.id.shopxiang_img_shoucang).performClick();
		// Collecting a need shows a dialog. Once it closes, exactly one collection exists and the
		// page text equals what it was before, so collecting leaves the loaded detail in place.
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, Store.where("collections", "m_id", me).size());
		assertEquals(before, AppTestSupport.texts(need.getWindow().getDecorView()));

		CollectActivity c = openCollections();
		assertEquals(1, rows(c));
		View row = row(c, 0);
		assertTrue(AppTestSupport.texts(row).contains(Store.str(Store.find("needs", "2").opt("title"))));
		// A need row shows the need's title but hides the item_iv_collect image.
		assertEquals(View.GONE, row.findViewById(R.id.item_iv_collect).getVisibility());
	}
}
