package com.example.gartevex;

import static com.example.gartevex.BrowseSupplyTest.failing;
import static com.example.gartevex.BrowseSupplyTest.find;
import static com.example.gartevex.BrowseSupplyTest.pickCity;
import static com.example.gartevex.BrowseSupplyTest.pull;
import static com.example.gartevex.BrowseSupplyTest.row;
import static com.example.gartevex.BrowseSupplyTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** J08 purchase needs from the 采购 tab and J09 members from the 商家 tab, with the shop page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseNeedMemberTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		AppTestSupport.prefs().edit().clear().commit();
	}

	@Test
	public void needsTabListsNeedsAndOpensOne() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.main_img_caigou).performClick();
		ListView lv = waitForList(home, R.id.viewpager_three_pglv);
		int apples = find(lv, "采购红富士苹果20吨");
		long days = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2030-12-31"));
		// (other tests' quotes on it may raise its count of quotes)
		assertEquals("采购红富士苹果20吨\n6.00\n20吨\n报价次数:N次\n报价还剩：" + days + "天\n地址:山东省济南市市中区\n",
				row(lv, apples).replaceAll("报价次数:\\d+次", "报价次数:N次"));
		assertTrue(row(lv, find(lv, "求购螺纹钢50吨")).contains("面议"));
		lv.performItemClick(null, apples, apples);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopingxiangActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("caigou_id"));
	}

	@Test
	public void needsCityPagingAndTabs() {
		// a city of its own under 广东省 with 12 open needs and one expired one
		String city = "3" + (9000 + System.nanoTime() % 1000);
		String cityName = "测试市" + city;
		Store.insert("areas", Store.obj("area_id", city, "area_name", cityName, "parent_id", "3"));
		String first = "";
		for (int i = 1; i <= 13; i++) {
			String id = Store.insert("needs", Store.obj("m_id", "4", "title", "N" + i, "money", "1.00", "number", "1",
					"unit_id", "1", "end_time", "2030-12-31", "p_province", "3", "p_city", city,
					"status", i == 13 ? "2" : "1", "supply_click", i, "offer_number", 20 - i,
					"evaluation_number", (i * 5) % 12)).optString("id");
			first = i == 1 ? id : first;
		}
		Store.insert("offers", Store.obj("kind", "1", "m_id", "1", "shop_id", first)); // a quote sent on N1
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.main_img_caigou).performClick();
		ListView lv = waitForList(home, R.id.viewpager_three_pglv);
		PullToRefreshListView plv = home.findViewById(R.id.viewpager_three_pglv);
		home.findViewById(R.id.spinner).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, pickCity(pick, "广东省", cityName));
		AppTestSupport.waitFor(() -> titles(lv).equals("N12 N11 N10 N9 N8 N7 N6 N5 N4 N3"));
		assertEquals(cityName, AppTestSupport.texts(home.findViewById(R.id.spinner)).trim());

		pull(plv, false);
		assertEquals("N12 N11 N10 N9 N8 N7 N6 N5 N4 N3 N2 N1", titles(lv));
		pull(plv, false); // past the end
		assertEquals(12, titles(lv).split(" ").length);
		pull(plv, true);
		assertEquals("N12 N11 N10 N9 N8 N7 N6 N5 N4 N3", titles(lv));

		home.findViewById(R.id.three_baojia).performClick();
		AppTestSupport.waitFor(() -> titles(lv).startsWith("N1 N2 N3"));
		assertTrue(row(lv, 1).contains("报价次数:20次"));
		home.findViewById(R.id.three_pingjia).performClick();
		AppTestSupport.waitFor(() -> titles(lv).startsWith("N7 N2 N9"));
		pull(plv, false); // the tab's sort goes on to page 2
		assertTrue(titles(lv).endsWith("N10 N5 N12"));
		home.findViewById(R.id.spinner).performClick(); // the city again: the tab's sort stays
		Intent again = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(again, Activity.RESULT_OK, pickCity(again, "广东省", cityName));
		AppTestSupport.waitFor(() -> titles(lv).equals("N7 N2 N9 N4 N11 N6 N1 N8 N3 N10"));
	}

	/** The needs tab whose first page failed: a city picked then, or a pull-up, shows page 1; a pull-down empties the rows. */
	@Test
	public void needsTabAfterAFailedFirstPage() {
		for (String step : new String[] {"city", "pull"}) {
			HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
			failing("Need/needList", () -> home.findViewById(R.id.main_img_caigou).performClick());
			PullToRefreshListView plv = home.findViewById(R.id.viewpager_three_pglv);
			if (step.equals("city")) {
				home.findViewById(R.id.spinner).performClick();
				Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
				shadowOf(home).receiveResult(pick, Activity.RESULT_OK, pickCity(pick, "山东省", "济南市"));
			} else {
				plv.pullUpToRefresh();
			}
			ListView lv = waitForList(home, R.id.viewpager_three_pglv);
			plv.pullDownToRefresh();
			assertEquals(1, lv.getCount());
		}
	}

	@Test
	public void membersTabPagesAndOpensTheShopWhereABuyerCollectsIt() {
		for (int i = 0; i < 11; i++) {
			Store.insert("members", Store.obj("account", "shop" + System.nanoTime(), "role", "1",
					"people_name", "店" + i, "level", "0", "skill", "111", "people_address", "", "head_pic", ""));
		}
		int total = Store.where("members", "role", "1").size();
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.main_img_shoping).performClick();
		ListView lv = waitForList(home, R.id.viewpager_four_lv);
		PullToRefreshListView plv = home.findViewById(R.id.viewpager_four_lv);
		assertEquals(10, lv.getCount() - 1);
		for (int shown = 10; shown < total; shown += 10) {
			pull(plv, false);
			assertEquals(Math.min(total, shown + 10), lv.getCount() - 1);
		}
		pull(plv, false);
		assertEquals(total, lv.getCount() - 1);
		int shop = find(lv, "齐鲁鲜果商行");
		assertEquals("齐鲁鲜果商行\n主营业务： 苹果\n地址： 山东省济南市历下区\n", row(lv, shop));
		pull(plv, true);
		assertEquals(10, lv.getCount() - 1);
		shop = find(lv, "齐鲁鲜果商行");
		plv.pullDownToRefresh();
		assertEquals(1, lv.getCount()); // the list is told its rows went
		AppTestSupport.waitFor(() -> lv.getCount() == 11);

		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		lv.performItemClick(null, shop, shop);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ShangjiaActivity.class.getName(), intent.getComponent().getClassName());
		ShangjiaActivity page = Robolectric.buildActivity(ShangjiaActivity.class, intent).setup().get();
		AppTestSupport.waitFor(() -> AppTestSupport.texts(page.findViewById(R.id.shangjia_tv_name)).contains("齐鲁鲜果商行"));
		assertTrue(AppTestSupport.texts(page.getWindow().getDecorView())
				.contains("主营业务： 苹果\n地址： 山东省济南市历下区"));
		assertEquals(R.drawable.star3, shadowOf(((ImageView) page.findViewById(R.id.shangjia_img_star)).getDrawable())
				.getCreatedFromResId());
		page.findViewById(R.id.shangjia_btn_shoucang).performClick();
		AppTestSupport.waitToast("收藏成功");
		boolean saved = false;
		for (org.json.JSONObject c : Store.where("collections", "m_id", "3")) {
			saved |= "2".equals(c.optString("type")) && "1".equals(c.optString("coll_id"));
		}
		assertTrue(saved);
	}

	/** The members tab asks a failed page again: the first page, then page 2. */
	@Test
	public void membersTabAsksAFailedPageAgain() {
		for (int i = 0; i < 11; i++) {
			AppTestSupport.member("1");
		}
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		failing("Member/memberList", () -> home.findViewById(R.id.main_img_shoping).performClick());
		PullToRefreshListView plv = home.findViewById(R.id.viewpager_four_lv);
		pull(plv, false);
		ListView lv = plv.getRefreshableView();
		List<JSONObject> all = Store.where("members", "role", "1");
		assertEquals(10, lv.getCount() - 1);
		failing("Member/memberList", () -> pull(plv, false));
		pull(plv, false);
		assertEquals(Math.min(20, all.size()), lv.getCount() - 1);
		assertEquals(all.get(10).optString("id"), ((Map<?, ?>) lv.getItemAtPosition(11)).get("id"));
	}

	@Test
	public void shopPageBranches() {
		// a member of level 0 shows star1; not logged in, collecting goes to the login
		Intent intent = new Intent().putExtra("id", "4");
		ShangjiaActivity page = Robolectric.buildActivity(ShangjiaActivity.class, intent).setup().get();
		AppTestSupport.waitFor(() -> AppTestSupport.texts(page.findViewById(R.id.shangjia_tv_name)).contains("苏州纺织采购"));
		assertEquals(R.drawable.star1, shadowOf(((ImageView) page.findViewById(R.id.shangjia_img_star)).getDrawable())
				.getCreatedFromResId());
		page.findViewById(R.id.shangjia_btn_shoucang).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// a supplier gets no collect button
		AppTestSupport.loginAs("1", "13800000001", "1", "2");
		ShangjiaActivity seller = Robolectric.buildActivity(ShangjiaActivity.class, intent).setup().get();
		assertEquals(View.GONE, seller.findViewById(R.id.shangjia_btn_shoucang).getVisibility());

		// an unknown shop is refused with the server's message
		Robolectric.buildActivity(ShangjiaActivity.class, new Intent().putExtra("id", "999999")).setup();
		AppTestSupport.waitToast("该商家不存在");
	}

	/** The "title" of each data row, space-separated. */
	@SuppressWarnings("unchecked")
	static String titles(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getCount(); i++) {
			out.add(((Map<String, String>) lv.getItemAtPosition(i)).get("title"));
		}
		return String.join(" ", out);
	}
}
