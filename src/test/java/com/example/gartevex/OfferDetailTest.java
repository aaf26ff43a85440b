/*
 * Drives MybaojiaActivity from both sides of an inquiry or a quote. Each test seeds an offer with
 * OffersListTest's helpers, opens a list screen as one member and follows the row's reply button
 * into the detail. reply then sends a reply through HuifuActivity and hands its result intent back
 * to the detail with receiveResult, after which the detail's reply list must show the new text.
 * The tests read the offer objects after the server acts, so they rely on Store.insert returning
 * the object the server later updates.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.waitFor;
import static com.example.gartevex.OffersListTest.id;
import static com.example.gartevex.AppTestSupport.login;
import static com.example.gartevex.AppTestSupport.member;
import static com.example.gartevex.OffersListTest.offer;
import static com.example.gartevex.OffersListTest.open;
import static com.example.gartevex.AppTestSupport.text;
import static com.example.gartevex.OffersListTest.thing;
import static com.example.gartevex.OffersListTest.waitRow;
import static com.example.gartevex.AppTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J22: an inquiry's or a quote's detail with its replies, and sending a reply. */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Replies from the detail screen; returns after the detail has reloaded with the reply. */
	private static void reply(MybaojiaActivity detail, String txt, String shownName) {
		detail.findViewById(R.id.fbtn_huifu).performClick();
		// Robolectric records started activities without launching them, so the HuifuActivity
		// intent is opened here by hand.
		ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
		HuifuActivity huifu = open(HuifuActivity.class, forResult.intent);
		AppTestSupport.type(huifu, R.id.add_content, txt);
		huifu.findViewById(R.id.fbtn_querenhuifu).performClick();
		// The reply screen finishes once the reply is accepted.
		waitFor(huifu::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// No result is delivered automatically, so the reply screen's result intent is passed back
		// with RESULT_OK.
		shadowOf(detail).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(huifu).getResultIntent());
		assertEquals(txt, text(waitRow(detail, R.id.fa_xiangqing_lv_liuyan, shownName), R.id.liuyan_tv_neirong));
	}

	@Test
	public void supplierRepliesToAnInquiryAndTheBuyerSeesIt() {
		JSONObject seller = member("1"), buyer = member("2"), stranger = member("2");
		String sellerName = String.valueOf(seller.opt("people_name")), buyerName = String.valueOf(buyer.opt("people_name"));
		// Kind 2 is an inquiry: the buyer asks about the seller's supply at 6.00, with status 3.
		JSONObject o = offer("2", buyer, thing("2", seller, "详情苹果"), "6.00", "3");
		login(seller);
		ShouxunjiaActivity list = open(ShouxunjiaActivity.class);
		// Before any reply the seller's row reads 查看回复（0）. Its reply button opens the detail with
		// the offer id as baojia_id.
		waitRow(list, R.id.shouxunjia_lv, "查看回复（0）").findViewById(R.id.enquirt_tv_huifu).performClick();
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		assertEquals(id(o), toDetail.getStringExtra("baojia_id"));
		MybaojiaActivity detail = open(MybaojiaActivity.class, toDetail);
		View root = detail.getWindow().getDecorView();
		assertEquals("收到的询价", text(root, R.id.detail_baojia_title));
		waitFor(() -> text(root, R.id.detail_shopname).equals("详情苹果"));
		// Price, counterpart name and supply time joined with slashes; for the seller, the name
		// shown is the buyer's.
		assertEquals("6.00元/" + buyerName + "/2030-06-01 10:00", text(root, R.id.detail_tv_jiage) + "/"
				+ text(root, R.id.detail_tv_name) + "/" + text(root, R.id.detail_tv_time));
		reply(detail, "可以供货", sellerName);

		login(buyer); // the buyer's view: putInquiryInfo, the supplier as contact, and the reply count
		list = open(ShouxunjiaActivity.class);
		// After one reply, the buyer's row reads 查看回复（1）.
		waitRow(list, R.id.shouxunjia_lv, "查看回复（1）").findViewById(R.id.enquirt_tv_huifu).performClick();
		detail = open(MybaojiaActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("发出的询价", text(detail.getWindow().getDecorView(), R.id.detail_baojia_title));
		assertEquals("可以供货", text(waitRow(detail, R.id.fa_xiangqing_lv_liuyan, sellerName), R.id.liuyan_tv_neirong));
		assertEquals(sellerName, text(detail.getWindow().getDecorView(), R.id.detail_tv_name));
		reply(detail, "好的", buyerName);

		// a reply must have text, and only the two sides may reply
		HuifuActivity huifu = open(HuifuActivity.class, new Intent().putExtra("xunbao_id", id(o)));
		huifu.findViewById(R.id.fbtn_querenhuifu).performClick();
		waitToast("请输入回复内容");
		// The stranger's reply is refused, and the reply screen stays open.
		login(stranger);
		huifu = open(HuifuActivity.class, new Intent().putExtra("xunbao_id", id(o)));
		AppTestSupport.type(huifu, R.id.add_content, "我也要");
		huifu.findViewById(R.id.fbtn_querenhuifu).performClick();
		waitToast("您不能回复该信息");
		assertFalse(huifu.isFinishing());
		// Only the seller's and the buyer's replies were stored, two in all.
		assertEquals(2, o.optJSONArray("reply").length());
	}

	@Test
	public void quoteDetailForTheBuyerByNeedAndForTheSupplierByQuote() {
		JSONObject seller = member("1"), buyer = member("2");
		// Kind 1 is a quote: the seller offers 8.00 on the buyer's need, with status 1. Its
		// supply_number of 50 shows as 50吨.
		JSONObject o = offer("1", seller, thing("1", buyer, "详情核桃"), "8.00", "1");
		login(buyer);
		Shoubaojia1Activity got = open(Shoubaojia1Activity.class);
		waitRow(got, R.id.baojia_lv, "详情核桃").findViewById(R.id.baojia1_tv_huifu).performClick();
		Intent toDetail = shadowOf(got).getNextStartedActivity();
		// For the buyer who received the quote, the detail is keyed by the need's shop_id, not by
		// the offer id.
		assertEquals(String.valueOf(o.opt("shop_id")), toDetail.getStringExtra("baojia_id"));
		MybaojiaActivity detail = open(MybaojiaActivity.class, toDetail);
		View root = detail.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.detail_shopname).equals("详情核桃"));
		assertEquals("收到的报价/8.00元/   50吨/" + seller.opt("people_name"), text(root, R.id.detail_baojia_title) + "/"
				+ text(root, R.id.detail_tv_jiage) + "/" + text(root, R.id.detail_tv_zhongliang) + "/"
				+ text(root, R.id.detail_tv_name));
		reply(detail, "能便宜吗", String.valueOf(buyer.opt("people_name")));

		login(seller);
		Shoubaojia1Activity sent = open(Shoubaojia1Activity.class);
		waitRow(sent, R.id.baojia_lv, "查看回复(1)").findViewById(R.id.baojia1_tv_huifu).performClick();
		toDetail = shadowOf(sent).getNextStartedActivity();
		// For the seller who sent the quote, the detail is keyed by the offer's own id.
		assertEquals(id(o), toDetail.getStringExtra("baojia_id"));
		detail = open(MybaojiaActivity.class, toDetail);
		assertEquals("发出的报价", text(detail.getWindow().getDecorView(), R.id.detail_baojia_title));
		waitRow(detail, R.id.fa_xiangqing_lv_liuyan, "能便宜吗");
	}
}
