/*
 * Exercises sign-up: the three register screens opened from the login screen, the step-two field
 * check, and the static Port.post_register3 call, each successful path ending in a real login
 * through MainActivity. fresh() gives each test a new account name and phone, sendCode asks the
 * server for a verify code and reads it back from Store, and logsIn reports whether the login
 * screen went on to HomepageActivity.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.toastOf;
import static com.example.gartevex.AppTestSupport.type;
import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liul.Port.Port;
import com.milatec.frame.view.AddImageGridView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J03: register in three steps from the login screen; Port.post_register3; the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Bumped on every fresh() call so two calls within the same microsecond still differ.
	 */
	private static int serial;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** A fresh account name and an unused phone number. */
	static String[] fresh() {
		// Microseconds plus serial, kept to 8 digits and zero-padded; e.g. 123456789 becomes
		// "23456789", giving "user23456789" and the 11-digit phone "13723456789".
		String n = String.format("%08d", (System.nanoTime() / 1000 + ++serial) % 100000000);
		return new String[] {"user" + n, "137" + n};
	}

	/** Logs in on the login screen; true when it enters the app. */
	static boolean logsIn(String account, String password) {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.register_user_edit, account);
		type(login, R.id.register_passwd_edit, password);
		// Counting toasts first lets the wait end either when the screen finishes or when a
		// refusal toast appears.
		int shown = ShadowToast.shownToastCount();
		login.findViewById(R.id.main_btn_login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > shown);
		// Success needs both finishing and HomepageActivity as the started screen.
		return login.isFinishing()
				&& shadowOf(login).getNextStartedActivity().getComponent().getClassName().equals(HomepageActivity.class.getName());
	}

	static Register2Activity step2(int role) {
		return Robolectric.buildActivity(Register2Activity.class, new Intent().putExtra("role", role)).setup().get();
	}

	/** Asks for a code on step 2 (type activate); returns the code the server keeps for the phone. */
	static String sendCode(Register2Activity r2, String phone) {
		type(r2, R.id.register2_et_phone, phone);
		toastOf(r2, R.id.register2_fbtn_code);
		JSONObject row = Store.first("verify_codes", "phone", phone);
		// With no stored code the result is empty; otherwise the code must also have been shown as
		// a toast.
		String code = row == null ? "" : row.optString("code");
		assertTrue(code.isEmpty() || ShadowToast.showedToast(code));
		return code;
	}

	@Test
	public void registersInThreeStepsThenLogsIn() throws Exception {
		String[] f = fresh();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.findViewById(R.id.login_tv_register).performClick();
		RegisterActivity r1 = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		r1.findViewById(R.id.register1_fbtn_company).performClick();
		Intent to2 = shadowOf(r1).getNextStartedActivity();
		// The company button starts step two with role 2, saved later as the member's role "2".
		assertEquals(2, to2.getIntExtra("role", 0));
		Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class, to2).setup().get();
		type(r2, R.id.register2_et_name, f[0]);
		type(r2, R.id.register2_et_pass1, "pw1234");
		type(r2, R.id.register2_et_pass2, "pw1234");
		type(r2, R.id.register2_et_qq, "12345");
		r2.findViewById(R.id.register2_tv_caigou).performClick();
		r2.findViewById(R.id.register2_tv_fanwei).performClick();
		// The scope list comes from the server, so wait until its dialog is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
		ListView cates = (ListView) shadowOf(scope).getView();
		assertEquals("农副产品", cates.getAdapter().getItem(0));
		cates.performItemClick(null, 0, 0);
		assertEquals("农副产品", AppTestSupport.text(r2, R.id.register2_tv_fanwei));
		assertFalse(scope.isShowing());

		type(r2, R.id.register2_et_verify, sendCode(r2, f[1]));
		TextView codeButton = r2.findViewById(R.id.register2_fbtn_code);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// One second in, the button counts down as 重新获取(…); after 60 more seconds it reads 获取验证码
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(codeButton.getText().toString().startsWith("重新获取("));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", codeButton.getText().toString());

		r2.findViewById(R.id.register2_fbtn_next).performClick();
		Intent to3 = shadowOf(r2).getNextStartedActivity();
		// Step three receives "yonghu" "1", and its prompt asks for the business licence photo.
		assertEquals("1", to3.getStringExtra("yonghu"));
		Register3Activity r3 = Robolectric.buildActivity(Register3Activity.class, to3).setup().get();
		assertEquals("请上传企业营业照照片", AppTestSupport.text(r3, R.id.register3_tv_tishi));
		AddImageGridView grid = r3.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(r3).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("card", ".png");
		try (InputStream in = Store.class.getResourceAsStream("/standin/placeholder.png")) {
			Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(r3).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file", photo));
		assertEquals(2, grid.getAdapter().getCount());
		// toastOf clicks and returns the toast: registering first fails because the terms are not
		// agreed; tapping register3_tv_xieyi agrees.
		assertEquals("您尚未同意该条款", toastOf(r3, R.id.register3_zhuce));
		r3.findViewById(R.id.register3_tv_xieyi).performClick();
		assertTrue(toastOf(r3, R.id.register3_zhuce).contains("注册成功"));

		JSONObject member = Store.first("members", "account", f[0]);
		assertEquals(f[1], member.getString("phone"));
		assertEquals("1", member.getString("type"));
		assertEquals("2", member.getString("role"));
		assertEquals("1", member.getString("skill"));
		// The uploaded licence photo is stored under Store.FILES.
		assertTrue(member.getString("company_card_pic").startsWith(Store.FILES));
		assertTrue(logsIn(f[0], "pw1234"));
		assertFalse(logsIn(f[0], "wrong"));
	}

	@Test
	public void step2RefusesMissingFields() {
		Register2Activity r2 = step2(1);
		// Empty fields are refused; even with every text field set to "1" and gongying tapped, the
		// next step is refused and nothing starts.
		assertEquals("各选项不能为空", toastOf(r2, R.id.register2_fbtn_next));
		for (int id : new int[] {R.id.register2_et_name, R.id.register2_et_pass1, R.id.register2_et_pass2,
				R.id.register2_et_phone, R.id.register2_et_qq, R.id.register2_et_verify}) {
			type(r2, id, "1");
		}
		r2.findViewById(R.id.register2_tv_gongying).performClick();
		assertEquals("各选项不能为空", toastOf(r2, R.id.register2_fbtn_next));
		assertNull(shadowOf(r2).getNextStartedActivity());
	}

	/** Port registers off the main thread, as a network call runs, with the last field (role) left empty. */
	@Test
	public void portRegistersFromInfoThenLogsIn() throws Exception {
		String[] f = fresh();
		// A code is requested through a step-two screen first so the server holds one for this
		// phone.
		String code = sendCode(step2(1), f[1]);
		Robolectric.buildActivity(MainActivity.class).setup();
		int shown = ShadowToast.shownToastCount();
		// The call runs on another thread and call.get() waits for it and rethrows any failure;
		// the toast is then awaited separately.
		java.util.concurrent.FutureTask<Void> call = new java.util.concurrent.FutureTask<>(() -> {
			Port.post_register3("http://market.example/index.php/Api/RegisterLogin/register",
					f[0] + ",pw99,pw99,777," + f[1] + ",111," + code + ",1,");
			return null;
		});
		new Thread(call).start();
		call.get();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("苹果", Store.first("members", "account", f[0]).getString("skill_name"));
		assertTrue(logsIn(f[0], "pw99"));
	}
}
