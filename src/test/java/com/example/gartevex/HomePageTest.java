/*
 * Drives HomepageActivity under Robolectric against the server that setUp starts. It checks the
 * home tab's goods list, the advert carousel and tiles, the city picker round trip, the five tab
 * icons and the double back press. Expected values are worked out from the Store tables
 * (categories, supplies, adverts, areas) instead of being written out, so the tests follow
 * whatever the store holds. Helpers reduce adapter rows to text and drawables to resource ids so
 * they can be compared. Loading is awaited with AppTestSupport.waitFor, and each screen a click
 * starts is read from the shadow activity's queue of started intents, one per check.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevio.fragment.Fragment_five;
import com.cytevio.fragment.Fragment_four;
import com.cytevio.fragment.Fragment_one;
import com.cytevio.fragment.Fragment_three;
import com.cytevio.fragment.Fragment_two;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.CatalogApi;
import standin.Store;

/** The home page (Fragment_one), the city picker it opens and the five tab icons. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Before
	public void setUp() {
		// Every test needs the server running before any activity is built, because the screens
		// fetch their content after setup and the tests poll for it with waitFor.
		AppTestSupport.startServer();
	}

	/** Each group the home page should list for an area: its category name and supply names, one line each. */
	private static List<String> expectedGroups(String area) {
		// Builds one entry per top-level category (parent_id "0"), starting with its cate_name and
		// adding, one per line, each supply filed under it whose status is "1" and which
		// CatalogApi.inArea accepts for the area.
		List<String> groups = new ArrayList<>();
		for (JSONObject c : Store.where("categories", "parent_id", "0")) {
			StringBuilder g = new StringBuilder(c.optString("cate_name"));
			for (JSONObject s : Store.where("supplies", "cate_one", c.optString("id"))) {
				if (s.optString("status").equals("1") && CatalogApi.inArea(s, area)) {
					g.append('\n').append(s.optString("name"));
				}
			}
			// A newline after the name means at least one supply was appended, so categories with
			// no matching supply are left out, just as the page shows no row for them.
			if (g.indexOf("\n") > 0) {
				groups.add(g.toString());
			}
		}
		return groups;
	}

	/** What the goods list shows: each row's category and goods names. */
	private static List<String> shownGroups(ListView list) {
		List<String> groups = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter yields an empty list, so waitFor can poll this before the screen has
		// loaded without throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The category text comes first and each goods child's name follows on its own line,
			// the same format expectedGroups builds, so the two lists compare with equals.
			StringBuilder g = new StringBuilder(((TextView) row.findViewById(R.id.item_good_cate)).getText());
			ViewGroup goods = row.findViewById(R.id.item_good_lin);
			for (int j = 0; j < goods.getChildCount(); j++) {
				g.append('\n').append(((TextView) goods.getChildAt(j).findViewById(R.id.item_goods_name)).getText());
			}
			groups.add(g.toString());
		}
		return groups;
	}

	private static JSONObject advert(String position) {
		return Store.first("adverts", "ad_position", position);
	}

	private static int resId(android.graphics.drawable.Drawable drawable) {
		// Robolectric records the resource a drawable was loaded from, and comparing these ids
		// tells which dot or icon image is shown, since drawable objects themselves cannot be
		// compared.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String startedSupply(Activity from) {
		// Consumes the next queued started intent, fails unless it opens ShangpinxqActivity, and
		// returns its shop_id extra, so every click checked this way must start exactly one
		// screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ShangpinxqActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("shop_id");
	}

	@Test
	public void homePageShowsAdvertsAndGoodsByCategoryAndOpensTheirSupplies() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		ListView goods = home.findViewById(R.id.noscroll_list);
		// The empty area is used because no city has been picked yet.
		List<String> expected = expectedGroups("");
		AppTestSupport.waitFor(() -> shownGroups(goods).equals(expected));

		// carousel: one page and one dot per position-3 advert, the first dot lit until another page shows
		ViewPager pager = home.findViewById(R.id.home_viewpager);
		ViewGroup dots = home.findViewById(R.id.viewGroup);
		// Page and dot counts both equal the number of position-3 adverts, and the checks on dot 1
		// below need at least two such adverts.
		int pages = Store.where("adverts", "ad_position", "3").size();
		assertEquals(pages, pager.getAdapter().getCount());
		assertEquals(pages, dots.getChildCount());
		// green_circle_youse marks the current page, so after setCurrentItem(1) the lit dot moves
		// from index 0 to index 1.
		assertEquals(R.drawable.green_circle_youse, resId(dots.getChildAt(0).getBackground()));
		assertEquals(R.drawable.green_circle, resId(dots.getChildAt(1).getBackground()));
		pager.setCurrentItem(1);
		assertEquals(R.drawable.green_circle, resId(dots.getChildAt(0).getBackground()));
		assertEquals(R.drawable.green_circle_youse, resId(dots.getChildAt(1).getBackground()));

		// the five tiles show their adverts' pictures
		int[] tiles = {R.id.view_one_img01, R.id.view_one_img02, R.id.view_one_img03, R.id.view_one_img04,
				R.id.view_one_img05};
		for (int i = 0; i < tiles.length; i++) {
			ImageView tile = home.findViewById(tiles[i]);
			// Tile i shows the advert at position 5 + i, so view_one_img03 (i = 2) shows the
			// position-7 advert. The tag holds the picture path at once, while the drawable
			// arrives later, hence the wait.
			assertEquals(advert(String.valueOf(5 + i)).optString("ad_pic"), tile.getTag());
			AppTestSupport.waitFor(() -> tile.getDrawable() != null);
		}

		// a tile, a carousel page and a goods row open the supply detail with their ids
		home.findViewById(R.id.view_one_img01).performClick();
		assertEquals(advert("5").optString("ad_url"), startedSupply(home));
		// Jumping to page 0 without smooth scrolling and idling the main looper lets the pager lay
		// out. The child whose left edge equals the scroll offset is then the page on screen, and
		// clicking it should open the first position-3 advert.
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(advert("3").optString("ad_url"), startedSupply(home));
		// The first goods child of the first row belongs to the first supply of the first
		// top-level category.
		View row = goods.getAdapter().getView(0, null, goods);
		((ViewGroup) row.findViewById(R.id.item_good_lin)).getChildAt(0).performClick();
		String firstCate = Store.where("categories", "parent_id", "0").get(0).optString("id");
		assertEquals(Store.where("supplies", "cate_one", firstCate).get(0).optString("id"), startedSupply(home));
		// A null here shows that none of the clicks above started a second, unchecked screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void pickedCityShowsOnTheHomePageAndReloadsItsGoods() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		ListView goods = home.findViewById(R.id.noscroll_list);
		AppTestSupport.waitFor(() -> goods.getAdapter() != null);
		// The city label starts Address4Activity for a result. The test builds the picker from the
		// captured intent and later hands its result back by hand.
		home.findViewById(R.id.viewpager_one_tv_citaty).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Address4Activity.class.getName(), forResult.intent.getComponent().getClassName());
		Address4Activity picker = Robolectric.buildActivity(Address4Activity.class, forResult.intent).setup().get();
		ListView areas = picker.findViewById(R.id.address4_lv);

		List<JSONObject> provinces = Store.where("areas", "parent_id", "0");
		// The picker first lists the provinces (parent_id "0"). The second wait checks both the
		// count and the first name, because a count alone could still match the province list.
		AppTestSupport.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == provinces.size());
		assertEquals(provinces.get(0).optString("area_name"), AppTestSupport.texts(areas.getAdapter().getView(0, null, areas)).trim());
		areas.performItemClick(null, 0, 0);
		List<JSONObject> cities = Store.where("areas", "parent_id", provinces.get(0).optString("area_id"));
		AppTestSupport.waitFor(() -> areas.getAdapter().getCount() == cities.size()
				&& AppTestSupport.texts(areas.getAdapter().getView(0, null, areas)).trim()
						.equals(cities.get(0).optString("area_name")));
		// Choosing a city finishes the picker with RESULT_OK and that city's area_id.
		areas.performItemClick(null, 0, 0);

		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String city = cities.get(0).optString("area_id");
		assertEquals(city, result.getStringExtra("area_id"));
		// this answer has one carousel page where the first had more: the pager swaps its pages
		List<JSONObject> pages = Store.where("adverts", "ad_position", "3");
		ViewPager pager = home.findViewById(R.id.home_viewpager);
		assertTrue(pager.getChildCount() > 1);
		// Every position-3 advert but the first is moved to position 0 before receiveResult, so
		// the reload it triggers sees a single page.
		pages.subList(1, pages.size()).forEach(a -> Store.put(a, "ad_position", "0"));
		shadowOf(home).receiveResult(forResult.intent, Activity.RESULT_OK, result);

		assertEquals(cities.get(0).optString("area_name"),
				AppTestSupport.text(home, R.id.viewpager_one_tv_citaty));
		List<String> expected = expectedGroups(city);
		// The chosen city must change which supplies are listed, or the wait below could pass on
		// the list that was already shown.
		assertTrue(!expected.equals(expectedGroups("")));
		AppTestSupport.waitFor(() -> shownGroups(goods).equals(expected));
		// The adverts go back to position 3 only after the goods wait has seen the reload. The
		// pager checks below read the views, which still hold the single page.
		pages.forEach(a -> Store.put(a, "ad_position", "3"));
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, pager.getChildCount());
	}

	private static Fragment tab(HomepageActivity home) {
		// Idling first runs any fragment transaction a click has posted, so the lookup sees the
		// tab that click chose.
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.viewPager);
	}

	/** The resource ids the five tab icons show, in tab order. */
	private static List<Integer> icons(HomepageActivity home) {
		List<Integer> ids = new ArrayList<>();
		for (int id : new int[] {R.id.main_img_shouye, R.id.main_img_gongying, R.id.main_img_caigou,
				R.id.main_img_shoping, R.id.main_img_me}) {
			// Each icon is reduced to its resource id, giving a list to compare with the expected
			// images in tab order.
			ids.add(resId(((ImageView) home.findViewById(id)).getDrawable()));
		}
		return ids;
	}

	@Test
	public void tabIconsSwitchTabsAndTheMeTabNeedsALogin() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		assertTrue(tab(home) instanceof Fragment_one);
		home.findViewById(R.id.main_img_gongying).performClick();
		assertTrue(tab(home) instanceof Fragment_two);
		// Selected images are homepager1, gongying1, caigou2, shoping1 and me2. The unselected
		// ones are homepager, gongying2, caigou, shoping2 and me, so each expected list differs
		// from the all-unselected set only at the tapped tab.
		assertEquals(List.of(R.drawable.homepager, R.drawable.gongying1, R.drawable.caigou, R.drawable.shoping2,
				R.drawable.me), icons(home));
		home.findViewById(R.id.main_img_caigou).performClick();
		assertTrue(tab(home) instanceof Fragment_three);
		assertEquals(List.of(R.drawable.homepager, R.drawable.gongying2, R.drawable.caigou2, R.drawable.shoping2,
				R.drawable.me), icons(home));
		home.findViewById(R.id.main_img_shoping).performClick();
		assertTrue(tab(home) instanceof Fragment_four);
		assertEquals(List.of(R.drawable.homepager, R.drawable.gongying2, R.drawable.caigou, R.drawable.shoping1,
				R.drawable.me), icons(home));
		home.findViewById(R.id.main_img_shouye).performClick();
		assertTrue(tab(home) instanceof Fragment_one);
		assertEquals(List.of(R.drawable.homepager1, R.drawable.gongying2, R.drawable.caigou, R.drawable.shoping2,
				R.drawable.me), icons(home));

		// logged out, the Me tab opens the login screen and the home tab stays
		home.findViewById(R.id.main_img_me).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tab(home) instanceof Fragment_one);

		// Once logged in, the same tap switches to Fragment_five instead of starting a screen,
		// which the final null check confirms.
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		home.findViewById(R.id.main_img_me).performClick();
		assertTrue(tab(home) instanceof Fragment_five);
		assertEquals(List.of(R.drawable.homepager, R.drawable.gongying2, R.drawable.caigou, R.drawable.shoping2,
				R.drawable.me2), icons(home));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void tappingTheShownTabKeepsItsPage() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// The home tab's goods must have loaded so its view is in place before the shown tab is
		// tapped again.
		AppTestSupport.waitFor(() -> ((ListView) home.findViewById(R.id.noscroll_list)).getAdapter() != null);
		ViewGroup page = home.findViewById(R.id.viewPager);
		home.findViewById(R.id.main_img_shouye).performClick();
		assertTrue(tab(home) instanceof Fragment_one);
		// Tapping the tab already shown must leave one child, the current fragment's own view, and
		// must not stack another page.
		assertEquals(1, page.getChildCount());
		assertSame(tab(home).getView(), page.getChildAt(0));
		ListView goods = home.findViewById(R.id.noscroll_list);
		assertTrue(goods.isShown() && goods.getAdapter().getCount() > 0);

		home.findViewById(R.id.main_img_gongying).performClick();
		// The second tap on the tab just opened must not add a view or hide the one shown.
		home.findViewById(R.id.main_img_gongying).performClick();
		assertTrue(tab(home) instanceof Fragment_two);
		assertEquals(1, page.getChildCount());
		assertSame(tab(home).getView(), page.getChildAt(0));
		assertTrue(page.getChildAt(0).isShown());
	}

	@Test
	public void backTwiceLogsOutAnUnrememberedMemberAndExits() {
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
		// With mima set to "meijizhu", the exit below is expected to change login from "chenggong"
		// to "shibai".
		AppTestSupport.prefs().edit().putString("mima", "meijizhu").commit();
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast and returns true, and login is still "chenggong".
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertEquals("chenggong", AppTestSupport.prefs().getString("login", ""));

		SecurityManager old = System.getSecurityManager();
		// A manager whose checkExit throws turns the expected System.exit into a catchable
		// exception, so the JVM running the tests stays up. The empty checkPermission lets every
		// other check pass, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second press is expected to call System.exit(0), which surfaces here as a
			// SecurityException with message "exit 0". fail runs only if no exit is attempted.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restoring in finally keeps the rest of the run from being under the exit-blocking
			// manager even when an assertion fails.
			System.setSecurityManager(old);
		}
		// The exit call never returned, so this value shows what was written before it.
		assertEquals("shibai", AppTestSupport.prefs().getString("login", ""));
	}
}
