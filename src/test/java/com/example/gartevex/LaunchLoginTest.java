/*
 * Tests the launch path, where HelloActivity hands over to HomepageActivity after logging in with
 * saved credentials when they are present, and the MainActivity login screen reached from the Me
 * tab. setUp inserts a fresh member for each test with a time-based account and phone, so tests do
 * not collide on stored members. Results are read from the app's shared preferences and from the
 * intents each screen starts. launch and loginScreen return what the tests inspect, and
 * assertHomePage builds the home screen from the handed-over intent to check that it opens on the
 * first tab.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.cytevio.fragment.Fragment_one;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Launch (the splash's auto-login) and logging in from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoginTest {
	private String account;
	private String id;
	private String phone;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		// The phone is 13700000000 plus the last eight digits of nanoTime, so 42 as the remainder
		// gives 13700000042, always eleven digits starting with 137.
		long unique = System.nanoTime();
		account = "login" + unique;
		phone = String.valueOf(13700000000L + unique % 100000000L);
		// The id is the one the store assigns on insert, and prefs and extras are compared against
		// it.
		id = Store.str(Store.insert("members", Store.obj("account", account, "password", "secret1", "phone", phone,
				"role", "2", "type", "1", "people_name", account, "level", "0")).opt("id"));
	}

	/** Starts the launcher and waits for the splash to hand over. */
	private Intent launch() {
		Activity splash = Robolectric.buildActivity(HelloActivity.class).setup().get();
		// Waiting for the splash to finish lets any login request it makes complete before its
		// started intent is read.
		AppTestSupport.waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void assertHomePage(Intent intent) {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.viewPager) instanceof Fragment_one);
	}

	@Test
	public void launchWithoutSavedLoginOpensTheHomePage() {
		Intent home = launch();
		assertNull(home.getStringExtra("yonghuid"));
		assertFalse("chenggong".equals(AppTestSupport.prefs().getString("login", "")));
		assertHomePage(home);
	}

	@Test
	public void launchWithRememberedLoginLogsInThroughTheServer() {
		AppTestSupport.prefs().edit().putString("username", account).putString("userpassword", "secret1")
				.putString("mima", "jizhu").commit();
		Intent home = launch();
		SharedPreferences prefs = AppTestSupport.prefs();
		assertEquals("chenggong", prefs.getString("login", ""));
		assertEquals(id, prefs.getString("id", ""));
		assertEquals(phone, prefs.getString("phone", ""));
		assertEquals("2", prefs.getString("role", ""));
		assertEquals("1", prefs.getString("type", ""));
		assertEquals(id, home.getStringExtra("yonghuid"));
		// shenfen equals the member's type ("1"), not its role ("2").
		assertEquals("1", home.getStringExtra("shenfen"));
		assertHomePage(home);
	}

	@Test
	public void launchWithRefusedPasswordToastsTheServerMessageThenOpensTheHomePage() {
		AppTestSupport.prefs().edit().putString("username", account).putString("userpassword", "wrong")
				.putString("mima", "jizhu").commit();
		Intent home = launch();
		// The refusal comes from the server. The toast shows its message and the home page still
		// opens.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse("chenggong".equals(AppTestSupport.prefs().getString("login", "")));
		assertHomePage(home);
	}

	/** Opens the login screen as a logged-out user does: the Me tab. */
	private MainActivity loginScreen() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// Logged out, the Me tab starts MainActivity instead of switching tabs.
		home.findViewById(R.id.main_img_me).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static void logIn(MainActivity login, String user, String password) {
		AppTestSupport.type(login, R.id.register_user_edit, user);
		AppTestSupport.type(login, R.id.register_passwd_edit, password);
		login.findViewById(R.id.main_btn_login).performClick();
	}

	@Test
	public void logInStoresTheMemberAndOpensTheHomePage() {
		// A stale saved password is stored first so the test can show that login removes it while
		// the remember toggle is off.
		AppTestSupport.prefs().edit().putString("userpassword", "old").commit();
		MainActivity login = loginScreen();
		logIn(login, account, "secret1");
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polls for. Each poll consumes one
		// queued start.
		AppTestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(HomepageActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(login.isFinishing());
		SharedPreferences prefs = AppTestSupport.prefs();
		assertEquals("chenggong", prefs.getString("login", ""));
		assertEquals(id, prefs.getString("id", ""));
		assertEquals(phone, prefs.getString("phone", ""));
		assertEquals("2", prefs.getString("role", ""));
		assertEquals("1", prefs.getString("type", ""));
		// the remember toggle was off: the name is kept, the password is not
		assertEquals(account, prefs.getString("username", ""));
		assertFalse(prefs.contains("userpassword"));
		assertEquals("meijizhu", prefs.getString("mima", ""));
		assertHomePage(next[0]);
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndLogsNobodyIn() {
		MainActivity login = loginScreen();
		logIn(login, account, "nope");
		AppTestSupport.waitToast("账号或密码错误");
		assertFalse("chenggong".equals(AppTestSupport.prefs().getString("login", "")));
		assertEquals("", AppTestSupport.prefs().getString("id", ""));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	private static int icon(TextView view) {
		// Index 0 of the compound drawables is the left icon, and its resource id shows the
		// toggle's state.
		Drawable left = view.getCompoundDrawables()[0];
		return shadowOf(left).getCreatedFromResId();
	}

	@Test
	public void rememberPasswordToggleSwitchesItsIconAndWhatIsSaved() {
		MainActivity login = loginScreen();
		TextView remember = login.findViewById(R.id.login_tv_rememberpass);
		remember.performClick();
		assertEquals(R.drawable.rememberpass, icon(remember));
		remember.performClick();
		assertEquals(R.drawable.nopass, icon(remember));
		// The third click turns the toggle back on, so this login saves the password and "jizhu".
		remember.performClick();
		logIn(login, account, "secret1");
		SharedPreferences prefs = AppTestSupport.prefs();
		assertEquals(account, prefs.getString("username", ""));
		assertEquals("secret1", prefs.getString("userpassword", ""));
		assertEquals("jizhu", prefs.getString("mima", ""));
		AppTestSupport.waitFor(() -> login.isFinishing());
		// next launch logs in by itself
		assertEquals(id, launch().getStringExtra("yonghuid"));
	}
}
