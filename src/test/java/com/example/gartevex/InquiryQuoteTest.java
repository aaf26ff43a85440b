/*
 * Exercises FillQuotationActivity, the form for sending an inquiry on a supply or a quote on a
 * need, against the server, and reads the resulting offers and messages back from the Store.
 * Members and items come from AppTestSupport and OffersListTest helpers. form opens the activity
 * on one item's id, fill types the three fields, and sent lists the offers a member has created.
 * The second test also covers the list of earlier quotes, where a row must be picked before its
 * submit button sends anything.
 */
package com.example.gartevex;

import static com.example.gartevex.OffersListTest.id;
import static com.example.gartevex.AppTestSupport.login;
import static com.example.gartevex.AppTestSupport.member;
import static com.example.gartevex.AppTestSupport.text;
import static com.example.gartevex.OffersListTest.thing;
import static com.example.gartevex.OffersListTest.waitRow;
import static com.example.gartevex.AppTestSupport.waitToast;
import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Store;

/** J13 and J15: sending an inquiry or a quote from the new form or an earlier one, and the daily quota. */
@RunWith(RobolectricTestRunner.class)
public class InquiryQuoteTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	private static FillQuotationActivity form(JSONObject on) {
		// The item's id goes in the shopid extra. Whether the form is for an inquiry or a quote
		// follows from the item and the logged-in member, as the head-text checks in both tests
		// show.
		return Robolectric.buildActivity(FillQuotationActivity.class, new Intent().putExtra("shopid", id(on)))
				.setup().get();
	}

	private static void fill(View root, String number, String price) {
		((EditText) root.findViewById(R.id.quo_et_number)).setText(number);
		((EditText) root.findViewById(R.id.quo_et_danjia)).setText(price);
		((EditText) root.findViewById(R.id.quo_et_miaoshu)).setText("要新鲜的");
	}

	private static List<JSONObject> sent(JSONObject from) {
		return Store.where("offers", "m_id", id(from));
	}

	@Test
	public void buyerSendsAnInquiryWithADeadline() {
		JSONObject seller = member("1"), buyer = member("2");
		// An item of kind "2" owned by the seller gives the buyer the inquiry form.
		JSONObject supply = thing("2", seller, "询价单苹果");
		login(buyer);
		View root = form(supply).getWindow().getDecorView();
		assertEquals("填写询价单", text(root, R.id.quo_tv_head));
		assertEquals("提交询价单", text(root, R.id.btn_submit));
		fill(root, "50", "6.5");
		root.findViewById(R.id.tv_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the date picker with its default selection sets a deadline. The text is
		// matched by pattern because its value depends on the current time.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(root, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		String deadline = text(root, R.id.tv_time);
		root.findViewById(R.id.btn_submit).performClick();
		waitToast("询价成功");
		// The remaining count may read 2 or 3, so the pattern accepts either.
		waitFor(() -> text(root, R.id.note).matches("您一天内只能向该供应商询价3次，还剩[23]次机会。"));

		JSONObject o = sent(buyer).get(0);
		// The stored offer is compared as one slash-joined string. The price 6.5 is saved as 6.50,
		// and supply_time must equal the deadline the form showed.
		assertEquals("2/3/50/6.50/要新鲜的/" + deadline + "/" + id(seller), o.opt("kind") + "/" + o.opt("status") + "/"
				+ o.opt("supply_number") + "/" + o.opt("supply_price") + "/" + o.opt("supply_describe") + "/"
				+ o.opt("supply_time") + "/" + o.opt("to_id"));
		JSONObject note = Store.where("messages", "m_id", id(seller)).get(0);
		// The seller is notified with message type "2" for an inquiry, while the quote test below
		// expects type "1".
		assertEquals("2", Store.str(note.opt("type")));
	}

	@Test
	public void supplierQuotesOnANeedThenResendsAnEarlierQuote() {
		JSONObject seller = member("1"), buyer = member("2");
		JSONObject need = thing("1", buyer, "报价单核桃");
		login(seller);
		FillQuotationActivity form = form(need);
		View root = form.getWindow().getDecorView();
		assertEquals("填写报价单", text(root, R.id.quo_tv_head));
		root.findViewById(R.id.fill_old).performClick(); // no earlier quote yet: submitting does nothing
		waitFor(() -> root.findViewById(R.id.quo_old_lv) != null
				&& ((ListView) root.findViewById(R.id.quo_old_lv)).getAdapter() != null);
		root.findViewById(R.id.old_btn_submit).performClick();
		root.findViewById(R.id.fill_new).performClick();
		// The field lookup is repeated because switching forms swaps the views.
		waitFor(() -> root.findViewById(R.id.quo_et_number) != null);
		assertTrue(sent(seller).isEmpty());
		// An empty price is stored as "0.00", as checked below.
		fill(root, "20", "");
		root.findViewById(R.id.btn_submit).performClick();
		waitToast("报价成功");
		assertEquals("1", Store.str(Store.where("messages", "m_id", id(buyer)).get(0).opt("type")));
		assertEquals("0.00", Store.str(sent(seller).get(0).opt("supply_price")));

		// the earlier quote, sent again from another need's form, goes to the need on screen
		JSONObject other = thing("1", buyer, "报价单松子");
		FillQuotationActivity again = form(other);
		again.findViewById(R.id.fill_old).performClick();
		// waitRow waits for the earlier quote's row. Its text holds the number 20 followed by 斤
		// and, on the next line, the buyer's people_name.
		View row = waitRow(again, R.id.quo_old_lv, "报价单核桃");
		assertTrue(AppTestSupport.texts(row).contains("20斤\n" + Store.str(buyer.opt("people_name"))));
		ListView old = again.findViewById(R.id.quo_old_lv);
		again.findViewById(R.id.old_btn_submit).performClick(); // no row chosen: nothing is sent
		// With no row picked, submitting leaves no dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clicking the row marks it as chosen, which makes its duihao view visible.
		old.performItemClick(row, old.getPositionForView(row), 0);
		assertEquals(View.VISIBLE, OffersListTest.row(old, "报价单核桃").findViewById(R.id.duihao).getVisibility());
		// Resetting toasts keeps the earlier success toast from satisfying the next wait.
		ShadowToast.reset();
		again.findViewById(R.id.old_btn_submit).performClick();
		waitToast("报价成功");
		waitFor(() -> sent(seller).size() == 2);
		// The resent quote is stored against the need on screen (other), not the need it was first
		// written for.
		assertEquals(id(other), Store.str(sent(seller).get(1).opt("shop_id")));
	}
}
