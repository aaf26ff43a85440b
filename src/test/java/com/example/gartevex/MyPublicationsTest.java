/*
 * Seeds four supplies or four needs for one member, with statuses 1, 3, 0 and 2. It then opens
 * that member's publication screen and checks which rows each status tab shows, and that the
 * delete icon removes a record only in edit mode. openEditingEarly taps the edit toggle twice
 * before the activity starts, so the screen begins out of edit mode. rows reads each adapter row
 * through getView rather than through laid-out children. assertNotDeletedOutsideEditMode taps an
 * icon outside edit mode and checks that the Store record survives. The supply and need tests
 * follow the same flow with each activity's own view ids.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

/** J19: my supplies and my needs split by status into tabs, deleted in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MyPublicationsTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void mySuppliesSplitByStatusAndDeleteInEditMode() {
		String id = AppTestSupport.member("1").optString("id");
		String[] rows = new String[4];
		String[] statuses = {"1", "3", "0", "2"};
		// Fields are built from i: row 0 has sell_price 10.00 and onsell_start 50, which appear as
		// 价格：10.00元 and 批发数量：50箱.
		for (int i = 0; i < 4; i++) {
			rows[i] = Store.insert("supplies", Store.obj("m_id", id, "name", "供应" + statuses[i], "unit_id", "4",
					"end_time", "2030-01-0" + (i + 1), "status", statuses[i],
					"pic", new JSONArray().put(Store.FILES + "placeholder.png"),
					"supply_shop", new JSONArray().put(Store.obj("onsell_start", "5" + i, "undersell_start", "",
							"sell_price", "1" + i + ".00", "freight", "0")))).optString("id");
		}
		AppTestSupport.loginAs(id, "137" + id, "1", "2");
		MyfabuActivity1 mine = openEditingEarly(MyfabuActivity1.class, R.id.myfabu_tv_change1, R.id.myfabu_person_lv1);
		ListView list = mine.findViewById(R.id.myfabu_person_lv1);
		// 供应中 is chosen at once
		assertEquals("供应1\n价格：10.00元\n批发数量：50箱\n采购截止日期：2030-01-01\n", rows(list));
		assertNotDeletedOutsideEditMode(list, R.id.myfabu_item_delete1, "supplies", rows[0]);
		// The second tab shows status 3 only. The third tab shows statuses 2 and 0, with 供应2
		// first.
		mine.findViewById(R.id.myfabu_fill_pass1).performClick();
		assertEquals("供应3\n价格：11.00元\n批发数量：51箱\n采购截止日期：2030-01-02\n", rows(list));
		mine.findViewById(R.id.myfabu_fill_old1).performClick();
		assertTrue(rows(list), rows(list).startsWith("供应2\n") && rows(list).contains("\n供应0\n"));

		// This single tap enters edit mode, because the two early taps cancelled each other.
		mine.findViewById(R.id.myfabu_tv_change1).performClick();
		assertEquals("完成", AppTestSupport.text(mine, R.id.myfabu_tv_change1));
		View row = list.getAdapter().getView(0, null, list);
		ImageView delete = row.findViewById(R.id.myfabu_item_delete1);
		// In edit mode the row's icon is drawn from R.drawable.delete.
		assertEquals(R.drawable.delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
		// The first row of this tab is 供应2, which is rows[3]. After the delete only 供应0 is left in
		// the tab, and the status 2 record is gone from Store.
		delete.performClick();
		AppTestSupport.waitToast("删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rows(list).startsWith("供应0\n"));
		assertNull(Store.find("supplies", rows[3]));
	}

	@Test
	public void myNeedsSplitByStatusAndDeleteInEditMode() {
		String id = AppTestSupport.member("2").optString("id");
		String[] rows = new String[4];
		String[] statuses = {"1", "3", "0", "2"};
		for (int i = 0; i < 4; i++) {
			// Fields are built from i: row 0 has money 20 and number 90, shown as 价格：20元 and
			// 需求斤数：90吨.
			rows[i] = Store.insert("needs", Store.obj("m_id", id, "title", "采购" + statuses[i], "money", "2" + i,
					"number", "9" + i, "unit_id", "1", "end_time", "2031-01-0" + (i + 1), "status", statuses[i]))
					.optString("id");
		}
		AppTestSupport.loginAs(id, "137" + id, "2", "1");
		MyfabuActivity mine = openEditingEarly(MyfabuActivity.class, R.id.myfabu_tv_change, R.id.myfabu_person_lv);
		ListView list = mine.findViewById(R.id.myfabu_person_lv);
		// every row until a tab is chosen, newest first
		assertEquals(4, list.getAdapter().getCount());
		// The tabs show status 1, then status 3, then statuses 2 and 0 together, as in the supply
		// test.
		mine.findViewById(R.id.myfabu_fill_now).performClick();
		assertEquals("采购1\n价格：20元\n需求斤数：90吨\n采购截止日期：2031-01-01\n", rows(list));
		mine.findViewById(R.id.myfabu_fill_pass).performClick();
		assertTrue(rows(list).startsWith("采购3\n"));
		mine.findViewById(R.id.myfabu_fill_old).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// Back on the first tab, whose only row is 采购1 (rows[0]). Deleting it in edit mode leaves
		// the tab empty and removes the record from Store.
		mine.findViewById(R.id.myfabu_fill_now).performClick();
		assertNotDeletedOutsideEditMode(list, R.id.myfabu_item_delete, "needs", rows[0]);
		mine.findViewById(R.id.myfabu_tv_change).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.myfabu_item_delete).performClick();
		AppTestSupport.waitToast("删除成功");
		assertEquals(0, list.getAdapter().getCount());
		assertNull(Store.find("needs", rows[0]));
	}

	/** Opens the screen with 编辑 and 完成 tapped before its list has come (no crash), then waits for the rows. */
	private static <T extends Activity> T openEditingEarly(Class<T> c, int edit, int listId) {
		// create() alone builds the views, so the toggle can be tapped before start, resume and
		// any data. The two taps enter and then leave edit mode.
		ActivityController<T> early = Robolectric.buildActivity(c).create();
		early.get().findViewById(edit).performClick();
		early.get().findViewById(edit).performClick();
		T mine = early.start().resume().visible().get();
		// Returns once the adapter holds at least one row.
		AppTestSupport.waitFor(() -> ((ListView) mine.findViewById(listId)).getAdapter().getCount() > 0);
		return mine;
	}

	/** Out of edit mode the first row's icon deletes nothing. */
	private static void assertNotDeletedOutsideEditMode(ListView list, int icon, String table, String id) {
		// Clicks the icon on a row view built by getView, which carries the adapter's delete
		// listener.
		list.getAdapter().getView(0, null, list).findViewById(icon).performClick();
		// waitFor needs a condition, so a wall-clock deadline 500 ms ahead turns it into a fixed
		// pause. That gives any delete request time to reach Store before the check.
		long until = System.currentTimeMillis() + 500;
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
		assertNotNull(Store.find(table, id));
	}

	/** The texts of every row the list's adapter shows. */
	private static String rows(ListView list) {
		// Concatenates each row's texts. Each row ends in a newline, as the expected strings show,
		// so startsWith and contains can single out rows.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}
}
