/*
 * Tests the settings screen reached from the Me tab, the company base-data editor, and two static
 * pages. member inserts a new member row into Store and logs in as it, so each test has its own
 * account. settingsRow rebuilds the home page with the "aa" extra set to 1, opens SetActivity from
 * the Me tab's settings icon, clicks a row by position and returns the intent that row started, or
 * null if it started none. The tests pick rows 0 to 5 by index, so the order of SetActivity's list
 * is part of what is checked.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.type;
import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The Me tab's settings: each row's screen, the number to call (J37), the update check (J39), base data (J35), J40. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * This counter is added to each generated member number, so two members made in the same
	 * microsecond still differ.
	 */
	private static int serial;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** A fresh member (password 123456) of this type, logged in; returns its row. */
	static JSONObject member(String type) {
		// nanoTime/1000 gives microseconds, adding the incremented serial and taking modulo
		// 10,000,000 keeps at most seven digits, and %07d pads with zeros: 42 becomes "0000042",
		// giving account "set0000042" and phone "13600000042".
		String n = String.format("%07d", (System.nanoTime() / 1000 + ++serial) % 10000000);
		// Every profile field is filled so the editing screens find a value for each one; phone,
		// company phone, person phone and bank phone all share one number.
		JSONObject m = Store.insert("members", Store.obj("account", "set" + n, "password", "123456", "phone", "1360" + n,
				"role", "1", "type", type, "people_name", "店" + n, "head_pic", Store.FILES + "placeholder.png",
				"store_pic", Store.FILES + "placeholder.png", "site", "http://shop.example/" + n, "level", "2", "qq", "300" + n,
				"skill_name", "苹果", "company_name", "公司" + n, "company_address", "历下区", "company_tel", "0531-1",
				"company_person_name", "经办" + n, "company_phone", "1360" + n, "company_card_number", "9137" + n,
				"person_name", "个人" + n, "person_phone", "1360" + n, "person_address", "市中区",
				"bank_card_name", "个人" + n, "bank_card_phone", "1360" + n, "bank_card_number", "6222" + n));
		// Logs in with the new row's id and phone plus the member type passed in, so screens that
		// branch on type see it.
		AppTestSupport.loginAs(m.optString("id"), m.optString("phone"), "1", type);
		return m;
	}

	/** Opens the Me tab's settings and taps a row; returns what it started. */
	static Intent settingsRow(int position) {
		// The home page and settings screen are rebuilt on every call, so each row click starts
		// from a fresh SetActivity.
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("aa", 1)).setup().get();
		home.findViewById(R.id.my_img_set).performClick();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = set.findViewById(R.id.set_lv);
		// performItemClick needs a row view, so one is made from the adapter at the same position,
		// and the position doubles as the row id.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		return shadowOf(set).getNextStartedActivity();
	}

	@Test
	public void settingsRowsOpenTheirScreensCallANumberAndCheckForUpdates() {
		JSONObject m = member("2");
		// For this type-2 member row 0 opens DatoumPensonActivity; the company test below gets
		// DatoumCompanyActivity from the same row with a type-1 member.
		assertEquals(DatoumPensonActivity.class.getName(), settingsRow(0).getComponent().getClassName());
		assertEquals(SafetyActivity.class.getName(), settingsRow(1).getComponent().getClassName());
		Intent addresses = settingsRow(2);
		assertEquals(AddressActivity.class.getName(), addresses.getComponent().getClassName());
		assertEquals(1, addresses.getIntExtra("panduan", 0));
		assertEquals(ShopingGlActivity.class.getName(), settingsRow(3).getComponent().getClassName());

		Intent call = settingsRow(4);
		SignOutActivity dialog = Robolectric.buildActivity(SignOutActivity.class, call).setup().get();
		assertEquals(m.optString("phone"), AppTestSupport.text(dialog, R.id.tv_phone_tuichu));
		dialog.findViewById(R.id.btn_tuichu).performClick();
		Intent dial = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel://" + m.optString("phone"), dial.getDataString());
		dialog.findViewById(R.id.btn_quxiao).performClick();
		assertTrue(dialog.isFinishing());

		int shown = ShadowToast.shownToastCount();
		// Row 5 starts no activity and answers with a toast that may come later, so the toast
		// count taken before the click is the baseline waitFor compares against.
		assertNull(settingsRow(5));
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void companyBaseDataIsShownEditedAndSaved() throws Exception {
		JSONObject m = member("1");
		DatoumCompanyActivity data = Robolectric.buildActivity(DatoumCompanyActivity.class, settingsRow(0)).setup().get();
		EditText name = data.findViewById(R.id.datoum_companyname);
		// The fields fill only after the server answers, so the company name is awaited before its
		// value is compared.
		waitFor(() -> name.getText().length() > 0);
		assertEquals(m.getString("company_name"), name.getText().toString());
		assertEquals("苹果", AppTestSupport.text(data, R.id.datoum_skill_company));
		assertEquals(m.getString("company_card_number"), AppTestSupport.text(data, R.id.datoum_license));
		data.findViewById(R.id.datoum_tv_change_company).performClick();
		// Tapping the change link must enable the name field so the edits below can be typed.
		assertTrue(name.isEnabled());
		type(data, R.id.datoum_companyname, "新公司");
		// Clearing QQ leaves one field empty, so the first save must be refused with the
		// empty-field toast and the screen must stay open.
		type(data, R.id.datoum_qq_company, "");
		int shown = ShadowToast.shownToastCount();
		data.findViewById(R.id.datoum_save_company).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("各选项不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(data.isFinishing());
		type(data, R.id.datoum_qq_company, "88888");
		data.findViewById(R.id.datoum_save_company).performClick();
		// A valid save finishes the activity, and the member row in Store itself then holds the
		// new company name and QQ.
		waitFor(data::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新公司", m.getString("company_name"));
		assertEquals("88888", m.getString("qq"));
	}

	@Test
	public void staticPagesOpenAndClose() {
		// Both pages are built without extras, and tapping each one's back control must finish the
		// activity.
		MiaoshuAty about = Robolectric.buildActivity(MiaoshuAty.class).setup().get();
		about.findViewById(R.id.miaoshu_img_back).performClick();
		assertTrue(about.isFinishing());
		TuikuanActivity refund = Robolectric.buildActivity(TuikuanActivity.class).setup().get();
		refund.findViewById(R.id.tuikuan_tv_back).performClick();
		assertTrue(refund.isFinishing());
	}
}
