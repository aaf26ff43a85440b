/*
 * Seeds offers between a seller and a buyer and checks, from each side, the inquiry list
 * ShouxunjiaActivity, the quote list Shoubaojia1Activity and their two search result screens. The
 * static helpers are shared with OfferDetailTest. thing makes a supply or need, offer makes an
 * offer row with no replies, and open builds and sets up an activity. row and waitRow find a list
 * row by its text after forcing a layout. A row's action button depends on the offer's kind, its
 * status and who is viewing. The tests check both the button's label and what the server does:
 * status changes on the offer object, new orders in Store and deleted flags.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.login;
import static com.example.gartevex.AppTestSupport.member;
import static com.example.gartevex.AppTestSupport.text;
import static com.example.gartevex.AppTestSupport.texts;
import static com.example.gartevex.AppTestSupport.waitFor;
import static com.example.gartevex.AppTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J20, J21, J23 and the inquiry/quote searches: the lists, their row buttons by role and status. */
@RunWith(RobolectricTestRunner.class)
public class OffersListTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	static String id(JSONObject row) {
		return Store.str(row.opt("id"));
	}

	/** A supply (kind "2") or need (kind "1") of the owner, out of the public lists (status "0"). */
	static JSONObject thing(String kind, JSONObject owner, String name) {
		// Status 0 keeps the item out of the public lists. Kind 2 selects supplies; any other kind
		// selects needs.
		return Store.insert(kind.equals("2") ? "supplies" : "needs", Store.obj("m_id", id(owner), "name", name,
				"title", name, "unit_id", "1", "status", "0", "pic", new JSONArray().put(Store.FILES + "placeholder.png")));
	}

	/** An offer row as the server keeps it. */
	static JSONObject offer(String kind, JSONObject from, JSONObject thing, String price, String status) {
		// to_id is copied from the thing's owner, so the offer runs from the from member to that
		// owner. supply_number is fixed at 50, and reply starts empty, so reply counts start at 0.
		return Store.insert("offers", Store.obj("kind", kind, "m_id", id(from), "to_id", thing.opt("m_id"),
				"shop_id", id(thing), "supply_number", "50", "supply_price", price, "supply_time", "2030-06-01 10:00",
				"supply_describe", "", "status", status, "oid", "", "reply", new JSONArray(), "deleted", "",
				"add_time", "2025-01-01 10:00:00"));
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	/** The list's row showing this text after a layout pass, or null. */
	static View row(ListView lv, String text) {
		// Returns null while the list has no adapter yet, so waitRow keeps polling.
		if (lv.getAdapter() == null) {
			return null;
		}
		// A ListView has no child views until it is measured and laid out. A fixed 720 by 6000
		// pixel size leaves room for many rows, so getChildAt can reach the seeded rows.
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 6000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Matches against a row's joined texts, so the search text can span several views,
			// such as a price and a weight joined by a newline.
			if (texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	static View waitRow(Activity a, int listId, String text) {
		// A one-element array lets the lambda hand the found row out. The list is looked up again
		// on each poll because it may not exist yet.
		View[] found = new View[1];
		waitFor(() -> a.findViewById(listId) != null && (found[0] = row(a.findViewById(listId), text)) != null);
		return found[0];
	}

	@Test
	public void supplierAgreesToSupplyThenChangesThePrice() {
		JSONObject seller = member("1"), buyer = member("2");
		// An inquiry (kind 2) from the buyer on the seller's supply, with status 3, which the
		// seller may accept.
		JSONObject o = offer("2", buyer, thing("2", seller, "询价苹果"), "6.00", "3");
		login(seller);
		ShouxunjiaActivity list = open(ShouxunjiaActivity.class);
		assertEquals("收到的询价", text(list.getWindow().getDecorView(), R.id.shouxunjia_title));
		View r = waitRow(list, R.id.shouxunjia_lv, Store.str(buyer.opt("people_name")));
		assertTrue(texts(r), texts(r).contains("询价苹果\n6.00元\n50吨"));
		assertEquals("同意供货", text(r, R.id.enquiry_fbtn));
		r.findViewById(R.id.enquiry_fbtn).performClick();
		// Accepting sets the offer's status to 1 on the object created above.
		waitToast("已同意供货");
		assertEquals("1", Store.str(o.opt("status")));

		// Reopened so the row reflects status 1, whose button now reads 修改价格.
		list = open(ShouxunjiaActivity.class);
		r = waitRow(list, R.id.shouxunjia_lv, "询价苹果");
		assertEquals("修改价格", text(r, R.id.enquiry_fbtn));
		r.findViewById(R.id.enquiry_fbtn).performClick();
		// The price editor is started for a result, with the offer id as xunbao_id.
		ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(id(o), forResult.intent.getStringExtra("xunbao_id"));
		GaijiaActivity gaijia = open(GaijiaActivity.class, forResult.intent);
		AppTestSupport.type(gaijia, R.id.xiugai_money_edit, "5.5");
		AppTestSupport.type(gaijia, R.id.xiugai_number_edit, "40");
		gaijia.findViewById(R.id.main_btn_xiugai).performClick();
		waitFor(gaijia::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The editor's result is handed back by hand. The list then shows the new values with the
		// price at two places: 5.5 becomes 5.50元.
		shadowOf(list).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(gaijia).getResultIntent());
		waitRow(list, R.id.shouxunjia_lv, "5.50元\n40吨");
	}

	@Test
	public void buyerBuysAnAgreedInquiryThenSeesItsOrder() {
		JSONObject seller = member("1"), buyer = member("2");
		JSONObject supply = thing("2", seller, "询价鸭梨");
		// One agreed inquiry (status 1), and one open inquiry (status 3) priced 0.00, which shows
		// as 面议.
		JSONObject o = offer("2", buyer, supply, "6.00", "1");
		offer("2", buyer, thing("2", seller, "面议红枣"), "0.00", "3");
		login(buyer);
		ShouxunjiaActivity list = open(ShouxunjiaActivity.class);
		assertEquals("发出的询价", text(list.getWindow().getDecorView(), R.id.shouxunjia_title));
		View jujube = waitRow(list, R.id.shouxunjia_lv, "面议红枣");
		assertTrue(texts(jujube).contains("面议"));
		assertEquals(View.GONE, jujube.findViewById(R.id.enquiry_fbtn).getVisibility()); // no action for status 3
		View r = waitRow(list, R.id.shouxunjia_lv, "询价鸭梨");
		assertTrue(texts(r).contains(Store.str(seller.opt("people_name"))));
		assertEquals("立即购买", text(r, R.id.enquiry_fbtn));
		r.findViewById(R.id.enquiry_fbtn).performClick();
		// Buying creates an order and moves the offer to status 2 with its oid set. The order's
		// total is number times price, 50 × 6.00 = 300.00, with the buyer as m_id, the seller as
		// merchants_id and order status 0.
		waitToast("下单成功");
		JSONObject order = Store.find("orders", Store.str(o.opt("oid")));
		assertEquals("2", Store.str(o.opt("status")));
		assertEquals(id(buyer) + "/" + id(seller) + "/" + id(supply) + "/0/50/6.00/300.00",
				order.opt("m_id") + "/" + order.opt("merchants_id") + "/" + order.opt("shop_id") + "/"
						+ order.opt("status") + "/" + order.opt("number") + "/" + order.opt("shop_price") + "/"
						+ order.opt("total"));

		list = open(ShouxunjiaActivity.class);
		r = waitRow(list, R.id.shouxunjia_lv, "询价鸭梨");
		// At status 2 the button reads 查看订单 and opens DetailActivity with the order id as oid.
		assertEquals("查看订单", text(r, R.id.enquiry_fbtn));
		r.findViewById(R.id.enquiry_fbtn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(order.opt("id"), next.getStringExtra("oid"));
	}

	@Test
	public void quotesAreBoughtByTheNeedOwnerOnly() {
		JSONObject seller = member("1"), buyer = member("2");
		JSONObject need = thing("1", buyer, "采购核桃");
		// open has status 1 and can still be bought; ordered has status 2 and points at order 77.
		JSONObject open = offer("1", seller, need, "8.00", "1");
		JSONObject ordered = offer("1", seller, thing("1", buyer, "采购板栗"), "9.00", "2");
		Store.put(ordered, "oid", "77");

		login(seller); // the supplier's sent quotes show 立即购买 too, but the server refuses him
		Shoubaojia1Activity sent = open(Shoubaojia1Activity.class);
		assertEquals("发出的报价", text(sent.getWindow().getDecorView(), R.id.shoubao_head));
		View r = waitRow(sent, R.id.baojia_lv, "采购核桃");
		r.findViewById(R.id.fbtn_chadingdan).performClick();
		waitToast("只有采购方可以购买");
		assertEquals("1", Store.str(open.opt("status")));

		login(buyer);
		Shoubaojia1Activity got = open(Shoubaojia1Activity.class);
		assertEquals("收到的报价", text(got.getWindow().getDecorView(), R.id.shoubao_head));
		r = waitRow(got, R.id.baojia_lv, "采购板栗");
		assertEquals("查看订单", text(r, R.id.fbtn_chadingdan));
		r.findViewById(R.id.fbtn_chadingdan).performClick();
		assertEquals("77", shadowOf(got).getNextStartedActivity().getStringExtra("oid"));
		r = waitRow(got, R.id.baojia_lv, "采购核桃");
		// The row joins price, amount, seller name and supply time, each on its own line.
		assertTrue(texts(r).contains("8.00元\n50吨\n" + seller.opt("people_name") + "\n截至日期：2030-06-01 10:00"));
		assertEquals("立即购买", text(r, R.id.fbtn_chadingdan));
		r.findViewById(R.id.fbtn_chadingdan).performClick();
		waitToast("下单成功");
		// After the purchase, the list no longer shows the bought quote, and its order has the
		// buyer, the seller and status 0.
		assertNull(row(got.findViewById(R.id.baojia_lv), "采购核桃"));
		JSONObject order = Store.find("orders", Store.str(open.opt("oid")));
		assertEquals(id(buyer) + "/" + id(seller) + "/0", order.opt("m_id") + "/" + order.opt("merchants_id") + "/"
				+ order.opt("status"));
	}

	@Test
	public void editModeDeletesInquiriesAndQuotes() {
		JSONObject seller = member("1"), buyer = member("2");
		JSONObject inquiry = offer("2", buyer, thing("2", seller, "待删询价"), "6.00", "3");
		JSONObject quote = offer("1", seller, thing("1", buyer, "待删报价"), "6.00", "1");
		login(seller);
		// Only create() is called, so the edit toggle is tapped before any row has loaded; the
		// rows must still come up in edit mode.
		ActivityController<ShouxunjiaActivity> early = Robolectric.buildActivity(ShouxunjiaActivity.class).create();
		early.get().findViewById(R.id.shouxunjia_tv_bianji).performClick(); // before the list has come
		ShouxunjiaActivity inquiries = early.start().resume().visible().get();
		waitRow(inquiries, R.id.shouxunjia_lv, "待删询价");
		assertEquals("完成", text(inquiries.getWindow().getDecorView(), R.id.shouxunjia_tv_bianji));
		View r = row(inquiries.findViewById(R.id.shouxunjia_lv), "待删询价");
		// In edit mode the action button is hidden, and the row's delete icon is what gets
		// clicked.
		assertEquals(View.GONE, r.findViewById(R.id.enquiry_fbtn).getVisibility());
		r.findViewById(R.id.shouxunjia_item_delete).performClick();
		waitToast("删除成功");
		assertNull(row(inquiries.findViewById(R.id.shouxunjia_lv), "待删询价"));
		// Deleting sets the offer's deleted field to 1.
		assertEquals("1", Store.str(inquiry.opt("deleted")));

		Shoubaojia1Activity quotes = open(Shoubaojia1Activity.class);
		waitRow(quotes, R.id.baojia_lv, "待删报价");
		quotes.findViewById(R.id.shoubaojia_tv_bianji).performClick();
		// Clears the earlier 删除成功 toast, so that toast cannot satisfy the wait below.
		ShadowToast.reset();
		row(quotes.findViewById(R.id.baojia_lv), "待删报价").findViewById(R.id.shoubaojia_item_delete).performClick();
		waitToast("删除成功");
		assertNull(row(quotes.findViewById(R.id.baojia_lv), "待删报价"));
		assertEquals("1", Store.str(quote.opt("deleted")));
		// A fresh quote list, checked as soon as its adapter exists, has no rows, so the deleted
		// quote is not loaded again.
		ListView again = open(Shoubaojia1Activity.class).findViewById(R.id.baojia_lv);
		waitFor(() -> again.getAdapter() != null);
		assertEquals(0, again.getAdapter().getCount());
	}

	@Test
	public void searchesFindInquiriesAndQuotesByKeyword() {
		JSONObject seller = member("1"), buyer = member("2");
		// Two inquiries go to the seller and two quotes go to the buyer. Each keyword should match
		// only its own names, and 已订蓝莓 has status 2.
		JSONObject wanted = offer("2", buyer, thing("2", seller, "搜索樱桃"), "6.00", "3");
		offer("2", buyer, thing("2", seller, "搜索葡萄"), "6.00", "3");
		offer("1", seller, thing("1", buyer, "搜索蓝莓"), "7.00", "1");
		offer("1", seller, thing("1", buyer, "已订蓝莓"), "7.00", "2");
		login(seller);
		ShouxunjiaActivity inquiries = open(ShouxunjiaActivity.class);
		inquiries.findViewById(R.id.shouxunjia_seek).performClick();
		// The search code is 4 for inquiries and 5 for quotes; the results open in
		// SearchResultActivity4 or SearchResultActivity5.
		SearchResultActivity4 found = open(SearchResultActivity4.class, search(inquiries, "4", "樱桃"));
		View r = waitRow(found, R.id.search_lv, "搜索樱桃");
		assertNull(row(found.findViewById(R.id.search_lv), "搜索葡萄"));
		// Search results carry the same buttons and actions as the lists.
		assertEquals("同意供货", text(r, R.id.enquiry_fbtn));
		r.findViewById(R.id.enquiry_fbtn).performClick();
		waitToast("已同意供货");
		assertEquals("1", Store.str(wanted.opt("status")));

		login(buyer);
		Shoubaojia1Activity quotes = open(Shoubaojia1Activity.class);
		quotes.findViewById(R.id.shoubaojia_seek).performClick();
		SearchResultActivity5 quoteFound = open(SearchResultActivity5.class, search(quotes, "5", "蓝莓"));
		r = waitRow(quoteFound, R.id.search_lv, "搜索蓝莓");
		r.findViewById(R.id.fbtn_chadingdan).performClick();
		waitToast("下单成功");
		ListView lv = quoteFound.findViewById(R.id.search_lv); // the 立即购买 row's view reused for an ordered quote
		// Asks the adapter to rebind the bought row's view as the 已订蓝莓 row. The label must become
		// 查看订单 rather than keep 立即购买 from the recycled view.
		View reused = lv.getAdapter().getView(lv.getPositionForView(row(lv, "已订蓝莓")), r, lv);
		assertEquals("查看订单", text(reused, R.id.fbtn_chadingdan));
	}

	/** Follows a list's search icon: SousuoActivity with its code, the keyword typed, search tapped. */
	private static Intent search(Activity from, String code, String keyword) {
		Intent toSearch = shadowOf(from).getNextStartedActivity();
		assertEquals(code, toSearch.getStringExtra("search_code"));
		SousuoActivity box = open(SousuoActivity.class, toSearch);
		AppTestSupport.type(box, R.id.sousuo_search_etxt_text, keyword);
		// The search_tv_cancle view starts the results screen, with the typed keyword as the
		// keywords extra.
		box.findViewById(R.id.search_tv_cancle).performClick();
		Intent result = shadowOf(box).getNextStartedActivity();
		assertEquals(keyword, result.getStringExtra("keywords"));
		return result;
	}
}
