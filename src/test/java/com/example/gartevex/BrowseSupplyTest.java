package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.cytevio.fragment.Two_fragment_three;
import com.cytevio.fragment.Viewpager_two;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.BrowseApi;
import standin.Store;

/** J07: supplies by category, from the 供应 tab down to a supply list; its paging, sort tabs and city. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSupplyTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void categoryToSupplyListToDetail() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.main_img_gongying).performClick();
		ListView firsts = waitForList(home, R.id.view_tow_lv);
		int row = find(firsts, "农副产品");
		assertTrue(row(firsts, row).contains("水果/蔬菜"));
		firsts.performItemClick(null, row, row);

		ListView seconds = waitForList(home, R.id.two_lv01);
		assertTrue(row(seconds, 0).contains("水果"));
		ListView thirds = home.findViewById(R.id.two_lv02);
		int apples = find(thirds, "苹果");
		thirds.performItemClick(null, apples, apples);

		ListView supplies = waitForList(home, R.id.two_gongying_lv);
		int first = find(supplies, "红富士苹果");
		assertEquals("齐鲁鲜果商行\n￥6.50\n100\n红富士苹果\n山东省济南市历下区\n", row(supplies, first));
		supplies.performItemClick(null, first, first);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ShangpinxqActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("shop_id"));

		// back from the back stack, the categories are shown once
		int count = seconds.getCount();
		home.getSupportFragmentManager().popBackStackImmediate();
		assertEquals(count, waitForList(home, R.id.two_lv01).getCount());
	}

	@Test
	public void pagingSortTabsAndCity() {
		// 12 supplies of a category of their own: 8 in 济南市 (101), 4 in 青岛市 (102)
		String cate = "c" + System.nanoTime();
		for (int i = 1; i <= 12; i++) {
			Store.insert("supplies", Store.obj("m_id", "2", "name", "S" + i, "cate_three", cate,
					"province", "1", "city", i <= 8 ? "101" : "102", "status", "1",
					"pic", new JSONArray(), "supply_shop", new JSONArray(),
					"supply_click", i, "quotation_number", 20 - i, "evaluation_number", (i * 5) % 12));
		}
		Viewpager_two.shop_id = cate;
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.viewPager, new Two_fragment_three()).commit();
		ListView lv = waitForList(home, R.id.two_gongying_lv);
		PullToRefreshListView plv = home.findViewById(R.id.two_gongying_lv);
		assertEquals("S12 S11 S10 S9 S8 S7 S6 S5 S4 S3", names(lv));
		assertTrue(row(lv, 1).contains("面议"));

		failing("Supply/supplyList", () -> pull(plv, false)); // page 2 is asked again
		ListAdapter shown = lv.getAdapter();
		pull(plv, false);
		assertSame(shown, lv.getAdapter()); // the rows are added to the list as it stands
		assertEquals(12, names(lv).split(" ").length);
		assertTrue(names(lv).endsWith("S3 S2 S1"));
		pull(plv, false); // page 3 is past the end
		assertEquals(12, names(lv).split(" ").length);
		plv.pullDownToRefresh();
		assertEquals(1, lv.getCount()); // the list is told its rows went
		AppTestSupport.waitFor(() -> names(lv).equals("S12 S11 S10 S9 S8 S7 S6 S5 S4 S3"));

		home.findViewById(R.id.two_gongying_number).performClick();
		AppTestSupport.waitFor(() -> names(lv).startsWith("S1 S2"));
		home.findViewById(R.id.two_gongying_pingjia).performClick();
		AppTestSupport.waitFor(() -> names(lv).startsWith("S7 S2 S9"));

		// city: 山东省 → 青岛市 leaves the 4 supplies there in the tab's order, and a sort tab keeps the city
		home.findViewById(R.id.viewpager_two_tv_citity).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("0", pick.getStringExtra("code"));
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, pickCity(pick, "山东省", "青岛市"));
		AppTestSupport.waitFor(() -> names(lv).equals("S9 S11 S10 S12"));
		assertEquals("青岛市", AppTestSupport.texts(home.findViewById(R.id.viewpager_two_tv_citity)).trim());
		home.findViewById(R.id.two_gongying_number).performClick();
		AppTestSupport.waitFor(() -> names(lv).equals("S9 S10 S11 S12"));
	}

	/** Runs Address4Activity from the caller's intent, taps the two names, returns its result. */
	static Intent pickCity(Intent pick, String province, String city) {
		Address4Activity a = Robolectric.buildActivity(Address4Activity.class, pick).setup().get();
		ListView lv = waitForList(a, R.id.address4_lv);
		AppTestSupport.waitFor(() -> find(lv, province) >= 0);
		int p = find(lv, province);
		lv.performItemClick(null, p, p);
		AppTestSupport.waitFor(() -> find(lv, city) >= 0);
		int c = find(lv, city);
		lv.performItemClick(null, c, c);
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	/** Runs the step while the stand-in refuses this action, as on a lost network; waits for the message shown. */
	static void failing(String action, Runnable step) {
		ApiServer.register(action, r -> Store.fail("网络不通"));
		ShadowToast.reset();
		try {
			step.run();
			AppTestSupport.waitToast("网络不通");
		} finally {
			BrowseApi.install();
		}
	}

	/** Calls the list's pull-up (or pull-down) refresh and waits until the answer was shown. */
	static void pull(PullToRefreshListView plv, boolean down) {
		if (down) {
			plv.pullDownToRefresh();
		} else {
			plv.pullUpToRefresh();
		}
		AppTestSupport.waitFor(() -> plv.getChildAt(0).getVisibility() == View.GONE
				&& plv.getChildAt(2).getVisibility() == View.GONE);
	}

	/** The list with this id once its adapter has rows. */
	static ListView waitForList(Activity a, int id) {
		AppTestSupport.waitFor(() -> {
			View v = a.findViewById(id);
			ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
			return lv != null && lv.getAdapter() != null && lv.getCount() > lv.getHeaderViewsCount();
		});
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The texts the row at this list position shows. */
	static String row(ListView lv, int position) {
		return AppTestSupport.texts(lv.getAdapter().getView(position, null, lv));
	}

	/** The list position of the first row showing this text, -1 when none. */
	static int find(ListView lv, String text) {
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getCount(); i++) {
			if (row(lv, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The "name" of each data row, space-separated. */
	@SuppressWarnings("unchecked")
	static String names(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getCount(); i++) {
			out.add(((Map<String, String>) lv.getItemAtPosition(i)).get("name"));
		}
		return String.join(" ", out);
	}
}
