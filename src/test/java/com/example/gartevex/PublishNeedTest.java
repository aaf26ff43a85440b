/*
 * Walks a buyer through publishing a purchase need: from the home screen to FabucaigouActivity,
 * filling the text fields, choosing category, unit and province from server-filled dialogs,
 * picking an end date and an address, and two local choices, then submitting. It then checks the
 * single saved needs row field by field and that MyfabuActivity shows it first with the right
 * price and quantity. The dialog, date and address steps reuse PublishSupplyTest's helpers, which
 * build each picker screen and hand its result back.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Store;

/** J17: a buyer publishes a purchase need from the member centre. */
@RunWith(RobolectricTestRunner.class)
public class PublishNeedTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		// Member "3" signs in with role "2"; the saved row's m_id must be "3".
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
	}

	@Test
	public void buyerPublishesNeed() {
		// Extra "aa" = 1 opens the home screen with my_img_fabu present; start() asserts the click
		// launched FabucaigouActivity.
		Activity home = Robolectric.buildActivity(HomepageActivity.class,
				new Intent().putExtra("aa", 1)).setup().get();
		home.findViewById(R.id.my_img_fabu).performClick();
		FabucaigouActivity fabu = PublishSupplyTest.start(home, FabucaigouActivity.class);
		// The nanoTime suffix keeps the title unique so Store.where finds exactly one row.
		String title = "求购大白菜" + System.nanoTime();
		AppTestSupport.type(fabu, R.id.fabu1_et_name, title);
		AppTestSupport.type(fabu, R.id.fabu1_et_money, "1.20");
		AppTestSupport.type(fabu, R.id.fabu1_et_number, "30");
		AppTestSupport.type(fabu, R.id.fabu1_et_Businesst, "要求新鲜");
		AppTestSupport.type(fabu, R.id.fabu1_et_detail, "经十路2号");
		PublishSupplyTest.chooseFromServerDialog(fabu, R.id.fabu1_tv_sort, 0);
		PublishSupplyTest.chooseFromServerDialog(fabu, R.id.fabu1_tv_unit_id, 0);
		// Item 1 of the third dialog is 江苏省, saved as province "2"; items 0 of the first two give
		// cate_one 1 and unit_id 1.
		PublishSupplyTest.chooseFromServerDialog(fabu, R.id.fabu1_tv_Business, 1);
		assertEquals("农副产品|吨|江苏省", text(fabu, R.id.fabu1_tv_sort) + "|" + text(fabu, R.id.fabu1_tv_unit_id)
				+ "|" + text(fabu, R.id.fabu1_tv_Business));
		String endTime = PublishSupplyTest.pickDate(fabu, R.id.fabu1_tv_end_date);
		fabu.findViewById(R.id.fabu1_tv_address).performClick();
		PublishSupplyTest.pickAddress(fabu);
		assertEquals("山东省  济南市  历下区", text(fabu, R.id.fabu1_tv_address));
		fabu.findViewById(R.id.fabu1_tv_way).performClick();
		// Way item 0 and invoice item 2 are saved as deal_type "1" and receipt_type "3".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		fabu.findViewById(R.id.fabu1_tv_invoice).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		fabu.findViewById(R.id.fabu1_fb_go).performClick();
		// The screen finishes only after the server accepts the need, so the toast is read after
		// finishing.
		AppTestSupport.waitFor(fabu::isFinishing);
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		List<JSONObject> rows = Store.where("needs", "title", title);
		assertEquals(1, rows.size());
		JSONObject n = rows.get(0);
		// The first province, city and district from pickAddress are stored as 1, 101 and 10101;
		// end_time must equal the text the date view showed.
		assertEquals("3|1|1|农副产品|1.20|30|1|2|1|101|10101|1|3|要求新鲜|经十路2号|" + endTime, String.join("|",
				n.optString("m_id"), n.optString("status"), n.optString("cate_one"), n.optString("shop_name"),
				n.optString("money"), n.optString("number"), n.optString("unit_id"), n.optString("province"),
				n.optString("p_province"), n.optString("p_city"), n.optString("p_district"),
				n.optString("deal_type"), n.optString("receipt_type"), n.optString("detail"), n.optString("area"),
				n.optString("end_time")));

		// it stands first in the buyer's own needs
		MyfabuActivity mine = Robolectric.buildActivity(MyfabuActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.myfabu_person_lv);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		// getView(0) renders the first row without layout; the quantity carries the chosen unit 吨.
		String first = AppTestSupport.texts(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains(title) && first.contains("价格：1.20元") && first.contains("需求斤数：30吨"));
	}
}
