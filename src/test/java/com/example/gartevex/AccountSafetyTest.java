package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Account safety: change the phone (J32), the login password (J33) and the bank card (J34). */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Settings → account safety → one of its rows; returns what it started. */
	static Intent safetyRow(int position) {
		SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class, SettingsTest.settingsRow(1)).setup().get();
		ListView rows = safety.findViewById(R.id.safety_lv);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		return shadowOf(safety).getNextStartedActivity();
	}

	/** Taps the code button and returns the code the server sent to the phone. */
	static String code(Activity a, int button, String phone) {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		JSONObject row = Store.first("verify_codes", "phone", phone);
		return row == null ? "" : row.optString("code");
	}

	/** Clicks and waits for a toast or a started screen; returns the latest toast. */
	static String clickAndWait(Activity a, int id) {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown || shadowOf(a).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changesPhoneAndTheNextLoginHasIt() throws Exception {
		JSONObject m = SettingsTest.member("1");
		String old = m.getString("phone");
		String fresh = "135" + old.substring(3);
		ResetPhoneActivity step1 = Robolectric.buildActivity(ResetPhoneActivity.class, safetyRow(0)).setup().get();
		assertEquals("请输入" + old.substring(0, 3) + "****" + old.substring(7) + "收到的短信校验码",
				AppTestSupport.text(step1, R.id.phone1_tv));
		String c1 = code(step1, R.id.phone1_fbt_code, old);
		AppTestSupport.type(step1, R.id.phone1_et_code, "000000".equals(c1) ? "111111" : "000000");
		assertEquals("验证码错误", clickAndWait(step1, R.id.phone1_btn_next));
		assertNull(shadowOf(step1).getNextStartedActivity());
		AppTestSupport.type(step1, R.id.phone1_et_code, c1);
		clickAndWait(step1, R.id.phone1_btn_next);

		ResetPhoneActivity2 step2 = Robolectric.buildActivity(ResetPhoneActivity2.class,
				shadowOf(step1).getNextStartedActivity()).setup().get();
		AppTestSupport.type(step2, R.id.phone2_et_phone, "13800000002");
		AppTestSupport.type(step2, R.id.phone2_et_code, code(step2, R.id.phone2_fbt_code, "13800000002"));
		assertEquals("该手机号已注册", clickAndWait(step2, R.id.phone2_btn_go));
		AppTestSupport.type(step2, R.id.phone2_et_phone, fresh);
		AppTestSupport.type(step2, R.id.phone2_et_code, code(step2, R.id.phone2_fbt_code, fresh));
		clickAndWait(step2, R.id.phone2_btn_go);
		Intent home = shadowOf(step2).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(fresh, home.getStringExtra("phone"));
		assertEquals(fresh, AppTestSupport.prefs().getString("phone", ""));

		AppTestSupport.prefs().edit().clear().commit();
		assertTrue(RegisterTest.logsIn(m.getString("account"), "123456"));
		assertEquals(fresh, AppTestSupport.prefs().getString("phone", ""));
	}

	@Test
	public void changesPasswordAndOnlyTheNewOneLogsIn() throws Exception {
		JSONObject m = SettingsTest.member("2");
		Intent toStep1 = safetyRow(1);
		RessetpasswordActivity2 step1 = Robolectric.buildActivity(RessetpasswordActivity2.class, toStep1).setup().get();
		step1.findViewById(R.id.person_pass_btn_go).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step1).getNextStartedActivity());
		String c = code(step1, R.id.person_resetpassword_fbt_code, m.getString("phone"));
		AppTestSupport.type(step1, R.id.person_resetpassword_et_code, c);
		step1.findViewById(R.id.person_pass_btn_go).performClick();
		Intent toStep2 = shadowOf(step1).getNextStartedActivity();
		assertEquals(c, toStep2.getStringExtra("verify"));

		RessetpasswordActivity step2 = Robolectric.buildActivity(RessetpasswordActivity.class, toStep2).setup().get();
		String[][] refused = {{"654321", "newpw1", "newpw1", "原密码错误"}, {"123456", "newpw1", "newpw2", "两次密码不一致"},
			{"123456", "", "", "各选项不能为空"}};
		for (String[] r : refused) {
			AppTestSupport.type(step2, R.id.person_reset_et_password_old, r[0]);
			AppTestSupport.type(step2, R.id.person_reset_et_password_1, r[1]);
			AppTestSupport.type(step2, R.id.person_reset_et_password_2, r[2]);
			assertEquals(r[3], clickAndWait(step2, R.id.person_pass_btn_next));
			assertFalse(step2.isFinishing());
		}
		AppTestSupport.type(step2, R.id.person_reset_et_password_1, "newpw1");
		AppTestSupport.type(step2, R.id.person_reset_et_password_2, "newpw1");
		assertEquals("修改密码成功", clickAndWait(step2, R.id.person_pass_btn_next));
		Intent login = shadowOf(step2).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(RegisterTest.logsIn(m.getString("account"), "123456"));
		assertTrue(RegisterTest.logsIn(m.getString("account"), "newpw1"));
	}

	@Test
	public void changesBankCard() throws Exception {
		JSONObject m = SettingsTest.member("1");
		RessetcaedActivity card = Robolectric.buildActivity(RessetcaedActivity.class, safetyRow(2)).setup().get();
		TextView number = card.findViewById(R.id.card_tv_cardnum0);
		waitFor(() -> number.getText().length() > 0);
		assertEquals(m.getString("bank_card_number"), number.getText().toString());
		card.findViewById(R.id.card_tv_change).performClick();

		CardmessageActivity verify = Robolectric.buildActivity(CardmessageActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		String c = code(verify, R.id.card_fbt_phonenum1, m.getString("phone"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppTestSupport.type(verify, R.id.card_tv_code, c + "1");
		assertEquals("验证码错误", clickAndWait(verify, R.id.card_fbt_next1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppTestSupport.type(verify, R.id.card_tv_code, c);
		clickAndWait(verify, R.id.card_fbt_next1);

		CardcodeActivity phone = Robolectric.buildActivity(CardcodeActivity.class,
				shadowOf(verify).getNextStartedActivity()).setup().get();
		phone.findViewById(R.id.card_fbt_next2).performClick();
		assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(phone).getNextStartedActivity());
		AppTestSupport.type(phone, R.id.card_ed_phonenum2, "13711112222");
		phone.findViewById(R.id.card_fbt_next2).performClick();

		CardcodeActivity1 newCard = Robolectric.buildActivity(CardcodeActivity1.class,
				shadowOf(phone).getNextStartedActivity()).setup().get();
		AppTestSupport.type(newCard, R.id.card_ed_name3, "新户名");
		AppTestSupport.type(newCard, R.id.card_ed_cardnum3, "6222000011112222");
		clickAndWait(newCard, R.id.card_fbt_go);
		RessetcaedActivity shown = Robolectric.buildActivity(RessetcaedActivity.class,
				shadowOf(newCard).getNextStartedActivity()).setup().get();
		TextView now = shown.findViewById(R.id.card_tv_cardnum0);
		waitFor(() -> now.getText().length() > 0);
		assertEquals("6222000011112222", now.getText().toString());
		assertEquals("13711112222", m.getString("bank_card_phone"));
	}
}
