/*
 * Covers publishing a supply and the price-tier editor QipiliangActivity, and holds the picker
 * helpers other tests share. Each picker screen is built from the intent the host started, driven
 * by clicks, and its result intent is passed back with receiveResult, since the tests must close
 * that round trip themselves. The long test checks the stored supply, its two tiers and uploaded
 * picture, the supplier's own list, and then what a buyer sees on the detail screen and pays in
 * the buy box.
 */
package com.example.gartevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import standin.Store;

/** J16: a supplier publishes a supply from the member centre; the price-tier picker's limit. */
@RunWith(RobolectricTestRunner.class)
public class PublishSupplyTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		// Member "1" signs in with role "1"; the saved supply's m_id must be "1".
		AppTestSupport.loginAs("1", "13800000001", "1", "2");
	}

	@Test
	public void supplierPublishesSupplyWithTiersAreaAndPhoto() throws Exception {
		Activity home = Robolectric.buildActivity(HomepageActivity.class,
				new Intent().putExtra("aa", 1)).setup().get();
		home.findViewById(R.id.my_img_fabu).performClick();
		FabugongyingActivity fabu = start(home, FabugongyingActivity.class);
		String name = "测试苹果" + System.nanoTime();
		AppTestSupport.type(fabu, R.id.fabu2_et_name, name);
		AppTestSupport.type(fabu, R.id.fabu2_et_stock, "800");
		AppTestSupport.type(fabu, R.id.fabu2_et_area, "工业路9号");
		AppTestSupport.type(fabu, R.id.fabu2_et_detail, "新鲜上市");

		// three-level category picker
		fabu.findViewById(R.id.fabu2_tv_cate).performClick();
		// Clicking row 0 three times walks category levels one to three; the screen must finish
		// after the third, giving cate 1, 11 and 111.
		ShadowActivity.IntentForResult cate = shadowOf(fabu).getNextStartedActivityForResult();
		GongYingLeiBieActivity leibie = Robolectric.buildActivity(GongYingLeiBieActivity.class, cate.intent)
				.setup().get();
		ListView cates = leibie.findViewById(R.id.gongying_lv3);
		AppTestSupport.waitFor(() -> cates.getAdapter() != null);
		for (int level = 0; level < 3; level++) {
			cates.performItemClick(null, 0, 0);
		}
		assertTrue(leibie.isFinishing());
		// The result is delivered by hand, or the category label would never update.
		shadowOf(fabu).receiveResult(cate.intent, Activity.RESULT_OK, shadowOf(leibie).getResultIntent());
		assertEquals("农副产品 / 水果 / 苹果", AppTestSupport.text(fabu, R.id.fabu2_tv_cate));

		// unit list from the server
		chooseFromServerDialog(fabu, R.id.fabu2_tv_unit_id, 1);
		assertEquals("公斤", AppTestSupport.text(fabu, R.id.fabu2_tv_unit_id));

		// two price tiers
		fabu.findViewById(R.id.fabu2_tv_shop_json).performClick();
		ShadowActivity.IntentForResult tiers = shadowOf(fabu).getNextStartedActivityForResult();
		QipiliangActivity qpl = Robolectric.buildActivity(QipiliangActivity.class, tiers.intent).setup().get();
		// Tier one spans 10 to 99 at 7.50 with fee 5; the second row, shown by the add button,
		// starts at 100 with an empty maximum.
		fillTier(qpl, R.id.qipiliang_LL1, "10", "99", "7.50", "5");
		qpl.findViewById(R.id.qipiliang_img_add).performClick();
		fillTier(qpl, R.id.qipiliang_LL2, "100", "", "6.80", "0");
		qpl.findViewById(R.id.fb_ok_qipiliang).performClick();
		shadowOf(fabu).receiveResult(tiers.intent, Activity.RESULT_OK, shadowOf(qpl).getResultIntent());
		// The label only confirms tiers were filled; their values are checked later in
		// supply_shop.
		assertEquals("已填写起批量", AppTestSupport.text(fabu, R.id.fabu2_tv_shop_json));

		fabu.findViewById(R.id.fabu2_tv_address).performClick();
		pickAddress(fabu);
		assertEquals("山东省  济南市  历下区", AppTestSupport.text(fabu, R.id.fabu2_tv_address));

		String endTime = pickDate(fabu, R.id.fabu2_tv_end_time);
		fabu.findViewById(R.id.fabu2_tv_pay_type).performClick();
		// Pay-type item 1 is saved as pay_type "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// a photo from the add cell of the picture grid
		GridView grid = fabu.findViewById(R.id.gongying_gridview);
		// Position 0 is the add cell; it must start the picker with request code 2083, whose
		// result carries the chosen File under "file", raising the grid count to 2.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(fabu).getNextStartedActivityForResult();
		assertEquals(2083, pick.requestCode);
		File png = pngFile();
		shadowOf(fabu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file", png));
		assertEquals(2, grid.getAdapter().getCount());

		fabu.findViewById(R.id.fabu2_fb_go).performClick();
		AppTestSupport.waitFor(fabu::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		List<JSONObject> rows = Store.where("supplies", "name", name);
		assertEquals(1, rows.size());
		JSONObject s = rows.get(0);
		// Expected row in field order: member 1, status 1, categories 1/11/111, unit 2, pay type
		// 2, area 1/101/10101, stock 800, then the typed texts and the picked end time.
		assertEquals("1|1|1|11|111|2|2|1|101|10101|800|工业路9号|新鲜上市|" + endTime, String.join("|",
				s.optString("m_id"), s.optString("status"), s.optString("cate_one"), s.optString("cate_two"),
				s.optString("cate_three"), s.optString("unit_id"), s.optString("pay_type"), s.optString("province"),
				s.optString("city"), s.optString("district"), s.optString("stock"), s.optString("area"),
				s.optString("detail"), s.optString("end_time")));
		JSONArray shop = s.getJSONArray("supply_shop");
		assertEquals(2, shop.length());
		assertEquals("7.50", shop.getJSONObject(0).getString("sell_price"));
		assertEquals("100", shop.getJSONObject(1).getString("onsell_start"));
		JSONArray pics = s.getJSONArray("pic");
		assertEquals(1, pics.length());
		// Downloads the stored picture URL and compares its bytes with the resource the temp file
		// was copied from, so the upload must arrive unchanged.
		try (InputStream served = new URL(pics.getString(0)).openStream();
				InputStream picked = PublishSupplyTest.class.getResourceAsStream("/standin/placeholder.png")) {
			assertArrayEquals(picked.readAllBytes(), served.readAllBytes());
		}

		// it stands first in the supplier's own supplies
		MyfabuActivity1 mine = Robolectric.buildActivity(MyfabuActivity1.class).setup().get();
		ListView list = mine.findViewById(R.id.myfabu_person_lv1);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		String first = AppTestSupport.texts(list.getAdapter().getView(0, null, list));
		// The own-supplies row shows the first tier: its price 7.50 and its start quantity 10 with
		// the unit.
		assertTrue(first, first.contains(name) && first.contains("价格：7.50元") && first.contains("批发数量：10公斤"));

		// a buyer sees the first tier as 起批量-最大批量 and buys inside it at its price
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		ShangpinxqActivity detail = SupplyDetailTest.open(s.optString("id"));
		ListView shown = detail.findViewById(R.id.xiangqing_lv_jiage);
		String tier = AppTestSupport.texts(shown.getAdapter().getView(0, null, shown));
		assertTrue(tier, tier.contains("10-99公斤") && tier.contains("7.50/公斤"));
		SelectPicPopupWindow box = BuyTest.buyBox(s.optString("id"));
		// 20 lies within tier one (10 to 99), so the unit price must be that tier's 7.50, not tier
		// two's 6.80.
		BuyTest.quantity(box, "20");
		TextView price = box.findViewById(R.id.select_tv_price);
		// The price fills in after a server answer, so wait for the ￥ sign before comparing.
		AppTestSupport.waitFor(() -> price.getText().toString().contains("￥"));
		assertEquals("单价：￥7.50元", price.getText().toString());
	}

	@Test
	public void priceTiersStopAtThreeAndOnlyShownTiersAreSaved() throws Exception {
		// Two adds reveal rows two and three without a toast; a third add only toasts the limit.
		QipiliangActivity qpl = Robolectric.buildActivity(QipiliangActivity.class).setup().get();
		qpl.findViewById(R.id.qipiliang_img_add).performClick();
		qpl.findViewById(R.id.qipiliang_img_add).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		qpl.findViewById(R.id.qipiliang_img_add).performClick();
		assertEquals("起批量最多三条", ShadowToast.getTextOfLatestToast());
		// Only row three is filled, yet three tiers are saved, so the count follows the shown
		// rows, not the filled ones.
		fillTier(qpl, R.id.qipiliang_LL3, "1000", "", "5.00", "0");
		qpl.findViewById(R.id.fb_ok_qipiliang).performClick();
		JSONArray three = new JSONArray(AppTestSupport.prefs().getString("shop_json", ""));
		assertEquals(3, three.length());
		assertEquals("5.00", three.getJSONObject(2).getString("sell_price"));

		// A fresh editor with just row one shown saves one tier and returns flag true in its
		// result.
		QipiliangActivity one = Robolectric.buildActivity(QipiliangActivity.class).setup().get();
		fillTier(one, R.id.qipiliang_LL1, "1", "9", "2", "0");
		one.findViewById(R.id.fb_ok_qipiliang).performClick();
		assertEquals(1, new JSONArray(AppTestSupport.prefs().getString("shop_json", "")).length());
		assertTrue(shadowOf(one).getResultIntent().getBooleanExtra("flag", false));
	}

	/** Builds the activity the host started last; fails when it is another one. */
	static <T extends Activity> T start(Activity host, Class<T> type) {
		// getNextStartedActivity takes the started intent off the queue, so each intent is used by
		// one call.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps the first province, city and district in the Address5 picker the host just started. */
	static void pickAddress(Activity host) {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		Address5Activity picker = Robolectric.buildActivity(Address5Activity.class, started.intent).setup().get();
		ListView areas = picker.findViewById(R.id.address4_lv);
		for (int level = 0; level < 3; level++) {
			// Each level's list is filled by a server answer, so the wait runs before every click,
			// not just the first.
			AppTestSupport.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
			areas.performItemClick(null, 0, 0);
		}
		assertTrue(picker.isFinishing());
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** Picks the item of the dialog the last server answer opened. */
	static void chooseFromServerDialog(Activity host, int viewId, int item) {
		// Remembering the current latest dialog lets the wait spot the new one, which appears only
		// after the server replies, instead of clicking a stale dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		host.findViewById(viewId).performClick();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Picks 2027-06-30 in the date dialog the view opens; returns the date-time the view then shows. */
	static String pickDate(Activity host, int viewId) {
		host.findViewById(viewId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The DatePicker is taken as the first child of the first child of the dialog's view.
		ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		((DatePicker) pickers.getChildAt(0)).updateDate(2027, 5, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the view show the chosen value before it is read; the
		// returned text includes the time part.
		shadowOf(Looper.getMainLooper()).idle();
		String picked = ((TextView) host.findViewById(viewId)).getText().toString();
		assertTrue(picked, picked.startsWith("2027-06-30 "));
		return picked;
	}

	/** Types a tier into the row's fields, each found by the hint that labels it. */
	private static void fillTier(Activity qpl, int row, String from, String to, String price, String fee) {
		List<String> hints = List.of("起批量", "最大批量", "单价（元）", "运费（元）");
		String[] values = {from, to, price, fee};
		// Fields are matched by hint, not position: getFocusables order does not matter, but the
		// row must hold exactly four, e.g. the field hinted 单价（元） gets price.
		List<View> fields = qpl.findViewById(row).getFocusables(View.FOCUS_FORWARD);
		assertEquals(hints.size(), fields.size());
		for (View field : fields) {
			((EditText) field).setText(values[hints.indexOf(String.valueOf(((EditText) field).getHint()))]);
		}
	}

	private static File pngFile() throws Exception {
		// The picker result passes a File, so the bundled picture is copied to a temp file first.
		File png = File.createTempFile("pick", ".png");
		try (InputStream in = PublishSupplyTest.class.getResourceAsStream("/standin/placeholder.png")) {
			Files.copy(in, png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return png;
	}
}
