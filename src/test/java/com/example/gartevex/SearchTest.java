/*
 * Checks that the search boxes of three home tabs each lead through SousuoActivity to their own
 * result screen with matching rows. For each tab, search taps the box on HomepageActivity, and
 * type builds SousuoActivity from the intent that tap started, enters the keywords and taps the
 * search button. results then opens the activity the next intent names and joins the texts of all
 * its list rows. Tab pages load after the tap, so each tab's search box is awaited before it is
 * clicked.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: the search boxes of the 供应, 采购 and 商家 tabs, through SousuoActivity to their result lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void supplyNeedAndMemberSearchFromTheTabs() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.main_img_gongying).performClick();
		// findViewById gives null until the tab's page is built, so the search box must exist
		// before search looks it up.
		AppTestSupport.waitFor(() -> home.findViewById(R.id.search_tv_text) != null);
		// Only the start of the joined rows is checked, so the first row must be the expected
		// match while later rows may be anything.
		assertTrue(results(search(home, R.id.search_tv_text, "富士"), SearchResultActivity.class)
				.startsWith("齐鲁鲜果商行\n￥6.50\n起批量：100\n红富士苹果\n山东省济南市历下区\n"));

		home.findViewById(R.id.main_img_caigou).performClick();
		AppTestSupport.waitFor(() -> home.findViewById(R.id.search_three_text) != null);
		assertTrue(results(search(home, R.id.search_three_text, "螺纹钢"), SearchResultActivity2.class)
				.startsWith("求购螺纹钢50吨\n面议\n50吨\n报价次数:"));

		home.findViewById(R.id.main_img_shoping).performClick();
		AppTestSupport.waitFor(() -> home.findViewById(R.id.search_four_text) != null);
		assertTrue(results(search(home, R.id.search_four_text, "金陵"), SearchResultActivity3.class)
				.startsWith("金陵建材\n主营业务： 螺纹钢\n地址： 江苏省南京市玄武区\n"));
	}

	/** Taps a tab's search box, types the keywords into SousuoActivity and taps search; the intent it starts. */
	static Intent search(HomepageActivity home, int box, String keywords) {
		home.findViewById(box).performClick();
		return type(shadowOf(home).getNextStartedActivity(), keywords);
	}

	static Intent type(Intent intent, String keywords) {
		Activity sousuo = Robolectric.buildActivity(SousuoActivity.class, intent).setup().get();
		AppTestSupport.type(sousuo, R.id.sousuo_search_etxt_text, keywords);
		// The view with id search_tv_cancle is what submits the search here, and the intent it
		// starts must carry the typed keywords unchanged.
		sousuo.findViewById(R.id.search_tv_cancle).performClick();
		Intent next = shadowOf(sousuo).getNextStartedActivity();
		assertEquals(keywords, next.getStringExtra("keywords"));
		return next;
	}

	/** Opens the result screen the intent names (it must be that class) and returns its rows' texts once answered. */
	static String results(Intent intent, Class<? extends Activity> screen) {
		// Fails first if the tab routed to the wrong result screen, before that screen is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		ListView lv = a.findViewById(R.id.search_lv);
		// The adapter appears only once the server has answered, so rows are read after that.
		AppTestSupport.waitFor(() -> lv.getAdapter() != null);
		StringBuilder out = new StringBuilder();
		// getView is called with no convertView, so each row is inflated fresh; row texts are
		// appended in order with nothing added between them.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.append(AppTestSupport.texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out.toString();
	}
}
