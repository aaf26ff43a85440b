package com.example.gartevex;

import static com.example.gartevex.RegisterTest.clickAndWaitForToast;
import static com.example.gartevex.RegisterTest.logsIn;
import static com.example.gartevex.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J04: forgotten password, from the login screen's link, through both reset screens. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** A fresh member with password "old123": {account, phone, id}. */
	static String[] member() {
		String[] f = RegisterTest.fresh();
		JSONObject m = Store.insert("members", Store.obj("account", f[0], "password", "old123", "phone", f[1],
				"role", "2", "type", "1"));
		return new String[] {f[0], f[1], m.optString("id")};
	}

	/** Asks for a code on the reset screen; returns the code its toast shows. */
	static String askCode(ResetActivity reset, String phone) {
		type(reset, R.id.reset_et_phone, phone);
		clickAndWaitForToast(reset, R.id.reset_fbtn_code);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void resetsForgottenPasswordThenNewOneLogsIn() {
		String[] m = member();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.findViewById(R.id.login_tv_nopass).performClick();
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		String code = askCode(reset, m[1]);
		assertEquals(code, Store.first("verify_codes", "phone", m[1]).optString("code"));
		type(reset, R.id.reset_et_verify, code);
		clickAndWaitForToast(reset, R.id.reset_fbtn_next);
		Intent to2 = shadowOf(reset).getNextStartedActivity();
		assertEquals(m[2], to2.getStringExtra("yonghuid"));

		ResetActivity2 reset2 = Robolectric.buildActivity(ResetActivity2.class, to2).setup().get();
		type(reset2, R.id.reset_et_pass1, "new456");
		type(reset2, R.id.reset_et_pass2, "new456");
		clickAndWaitForToast(reset2, R.id.reset_fbtn_go);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(reset2).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(logsIn(m[0], "new456"));
		assertFalse(logsIn(m[0], "old123"));
	}

	@Test
	public void refusesMissingFieldsUnknownPhoneWrongCodeAndDifferentPasswords() {
		String[] m = member();
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
		clickAndWaitForToast(reset, R.id.reset_fbtn_next);
		assertEquals("各选项不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("该手机号未注册", askCode(reset, "13" + m[1].substring(3) + "9"));
		String code = askCode(reset, m[1]);
		type(reset, R.id.reset_et_verify, code.equals("000000") ? "111111" : "000000");
		clickAndWaitForToast(reset, R.id.reset_fbtn_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());

		ResetActivity2 reset2 = Robolectric.buildActivity(ResetActivity2.class,
				new Intent().putExtra("yonghuid", m[2])).setup().get();
		type(reset2, R.id.reset_et_pass1, "new456");
		type(reset2, R.id.reset_et_pass2, "new457");
		clickAndWaitForToast(reset2, R.id.reset_fbtn_go);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset2).getNextStartedActivity());
		assertEquals("old123", Store.find("members", m[2]).optString("password"));
	}
}
