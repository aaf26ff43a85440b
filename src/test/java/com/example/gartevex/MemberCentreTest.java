/*
 * Checks the member centre tab of HomepageActivity, opened with the "aa" extra set to 1, for a
 * buyer, a supplier and a logged-out user. memberCentre logs a member in and waits until the
 * account from the server's answer is shown. Orders inserted beforehand drive the badge counts,
 * and each entry's click is checked through the next started intent. The last test swaps in a
 * member-centre handler that blocks until the tab is left, and calls PublishApi.install afterwards
 * whether or not the test fails.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.member;
import static com.example.gartevex.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ApiServer;
import standin.PublishApi;
import standin.Store;

/** J18: the member centre tab, its header, order badges and entries. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void buyerSeesAccountLabelsBadgesAndOpensEachEntry() {
		String id = member("2").optString("id");
		// The member buys two orders in status 0 and one each in 1, 9 and 11, and sells one in
		// status 10. The expected badges are 2, 2, 1 and a hidden fourth.
		order(id, "1", "0");
		order(id, "1", "0");
		order(id, "1", "1");
		order("1", id, "10"); // sold by this member
		order(id, "1", "9");
		order(id, "1", "11");
		Activity home = memberCentre(id, "2", "1");
		assertEquals("  发出的询价|  收到的报价", text(home, R.id.my_tv_xunjia) + "|" + text(home, R.id.my_tv_baojia));
		// The head image's tag is the placeholder file path under Store.FILES.
		assertEquals(Store.FILES + "placeholder.png", home.findViewById(R.id.my_iv_head_pic).getTag());
		assertEquals("2|2|1|", badge(home, R.id.recent_new_num) + "|" + badge(home, R.id.recent_new_num2) + "|"
				+ badge(home, R.id.recent_new_num3) + "|" + badge(home, R.id.recent_new_num4));

		// Each entry holds the view id, the screen its click must start and the expected shu1
		// extra, where null means none is passed. The five order entries all open NewsActivity and
		// differ only in shu1.
		Object[][] entries = {
				{R.id.my_tv_all, NewsActivity.class, "aa"}, {R.id.daifukuan, NewsActivity.class, "daifukuan"},
				{R.id.daifahuo, NewsActivity.class, "daifahuo"}, {R.id.yifahuo, NewsActivity.class, "yifahuo"},
				{R.id.daipingjia, NewsActivity.class, "daipingjia"}, {R.id.me_btn_fabu, MyfabuActivity.class, null},
				{R.id.me_btn_shoucang, CollectActivity.class, null}, {R.id.me_btn_xiaoxi, MyxiaoxiActivity.class, null},
				{R.id.my_tv_xunjia, ShouxunjiaActivity.class, null}, {R.id.my_tv_baojia, Shoubaojia1Activity.class, null},
				{R.id.my_tv_xindai, XindaiActivity.class, null}, {R.id.my_img_set, SetActivity.class, null},
				{R.id.my_img_fabu, FabucaigouActivity.class, null}};
		for (Object[] e : entries) {
			home.findViewById((Integer) e[0]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
			assertEquals(e[2], next.getStringExtra("shu1"));
		}
	}

	@Test
	public void supplierHeaderHidesZeroBadgesAndOpensSupplyScreens() {
		String id = member("1").optString("id");
		Activity home = memberCentre(id, "1", "2");
		assertEquals("  收到的询价|  发出的报价", text(home, R.id.my_tv_xunjia) + "|" + text(home, R.id.my_tv_baojia));
		// No orders are inserted in this test, and every badge is hidden, so each reads as empty.
		assertEquals("|||", badge(home, R.id.recent_new_num) + "|" + badge(home, R.id.recent_new_num2) + "|"
				+ badge(home, R.id.recent_new_num3) + "|" + badge(home, R.id.recent_new_num4));
		home.findViewById(R.id.me_btn_fabu).performClick();
		assertEquals(MyfabuActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.my_img_fabu).performClick();
		assertEquals(FabugongyingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutMemberCentreAsksForLogin() {
		Activity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("aa", 1)).setup().get();
		// Logged out, the tab shows a login prompt. The publish image then starts nothing, while
		// me_btn_fabu starts MainActivity in a new, cleared task.
		AppTestSupport.waitToast("请先登录");
		home.findViewById(R.id.my_img_fabu).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.me_btn_fabu).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
	}

	/** Leaving the tab before its refused answer arrives keeps the app running. */
	@Test
	public void leavingTheTabBeforeItsAnswerKeepsTheAppRunning() throws Exception {
		CountDownLatch left = new CountDownLatch(1);
		// The handler blocks on the latch for up to 10 seconds, so its refusal is sent only after
		// the test has switched to the home tab.
		ApiServer.register("MemberCenter/memberCenter", r -> {
			left.await(10, TimeUnit.SECONDS);
			return Store.fail("请先登录");
		});
		try {
			Activity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("aa", 1)).setup().get();
			home.findViewById(R.id.main_img_shouye).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Releasing the latch sends the refusal. The sleep gives the answer time to arrive,
			// and the second idle runs its callbacks after the tab was left. The test passes if
			// nothing throws.
			left.countDown();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Runs in finally so the blocking handler is replaced even when the test fails.
			PublishApi.install();
		}
	}

	private static void order(String buyer, String seller, String status) {
		Store.insert("orders", Store.obj("m_id", buyer, "merchants_id", seller, "shop_id", "1", "name", "红富士苹果",
				"number", "1", "shop_price", "6.50", "status", status));
	}

	/** Logs the member in and shows the member centre tab with its answer. */
	private static Activity memberCentre(String id, String role, String type) {
		AppTestSupport.loginAs(id, "137" + id, role, type);
		Activity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("aa", 1)).setup().get();
		// The account shows as "member" followed by the id once the member-centre answer has been
		// applied, so the badges and labels checked next are filled in.
		AppTestSupport.waitFor(() -> text(home, R.id.my_tv_account).equals("member" + id));
		return home;
	}

	/** The badge's number, "" when hidden. */
	private static String badge(Activity a, int id) {
		// Hidden badges read as "", which lets the tests join all four into one string, such as
		// "|||" when none shows.
		return a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : "";
	}
}
