/*
 * Drives the password-reset flow end to end under Robolectric, against the server that
 * AppTestSupport.startServer starts before each test. The main test goes from the login screen's
 * link to ResetActivity. There askCode types a phone number and reads the code from the toast. The
 * next screen is ResetActivity2, which receives the member id in the "yonghuid" extra, and the
 * test ends by checking through RegisterTest.logsIn that only the new password works. A second
 * test checks that an empty first screen starts nothing.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.member;
import static com.example.gartevex.AppTestSupport.toastOf;
import static com.example.gartevex.AppTestSupport.type;
import static com.example.gartevex.RegisterTest.logsIn;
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

import standin.Store;

/** J04: forgotten password, from the login screen's link, through both reset screens. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Asks for a code on the reset screen; returns the code its toast shows. */
	static String askCode(ResetActivity reset, String phone) {
		// Returns whatever toastOf reports for the code button, so the caller can compare it with
		// the stored row instead of taking it on trust.
		type(reset, R.id.reset_et_phone, phone);
		return toastOf(reset, R.id.reset_fbtn_code);
	}

	@Test
	public void resetsForgottenPasswordThenNewOneLogsIn() {
		JSONObject m = member("2");
		// Setting a known old password lets the end of the test prove that the old password no
		// longer logs in.
		Store.put(m, "password", "old123");
		String account = m.optString("account"), phone = m.optString("phone");
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.findViewById(R.id.login_tv_nopass).performClick();
		// The reset screen is built from the intent the login link started, so it gets whatever
		// extras MainActivity put on it.
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		String code = askCode(reset, phone);
		// The toast must show the same code the server stored under verify_codes for this phone,
		// which is why typing it back passes the check.
		assertEquals(code, Store.first("verify_codes", "phone", phone).optString("code"));
		type(reset, R.id.reset_et_verify, code);
		toastOf(reset, R.id.reset_fbtn_next);
		// The next screen may start only after the server answers, so the test polls with waitFor
		// instead of reading the next intent at once.
		AppTestSupport.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		Intent to2 = shadowOf(reset).getNextStartedActivity();
		assertEquals(m.optString("id"), to2.getStringExtra("yonghuid"));

		ResetActivity2 reset2 = Robolectric.buildActivity(ResetActivity2.class, to2).setup().get();
		type(reset2, R.id.reset_et_pass1, "new456");
		type(reset2, R.id.reset_et_pass2, "new456");
		assertEquals("重置密码成功", toastOf(reset2, R.id.reset_fbtn_go));
		AppTestSupport.waitFor(() -> shadowOf(reset2).peekNextStartedActivity() != null);
		Intent back = shadowOf(reset2).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The intent back to MainActivity must carry FLAG_ACTIVITY_CLEAR_TASK, so the two reset
		// screens are dropped from the task instead of left beneath the login screen.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(logsIn(account, "new456"));
		// A reset that left the old password working would fail here.
		assertFalse(logsIn(account, "old123"));
	}

	@Test
	public void refusesMissingFields() {
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
		// With nothing typed, tapping next only shows the empty-field toast and starts no
		// activity.
		assertEquals("各选项不能为空", toastOf(reset, R.id.reset_fbtn_next));
		assertNull(shadowOf(reset).getNextStartedActivity());
	}
}
