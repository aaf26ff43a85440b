/*
 * Seeds messages for one member straight into Store, logs that member in and reads
 * MyxiaoxiActivity's ListView through shown, which joins each row's kind, title and time. One test
 * checks newest-first order, the kind label for each type, and deleting a row while the edit
 * toggle is on. The other test checks that rows arrive ten at a time and that a delete resets
 * paging. The list loads asynchronously, so the checks poll with AppTestSupport.waitFor after
 * setUp has started the server.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** Messages (J29): MyxiaoxiActivity pages Message/myMessage and deletes in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() {
		// Runs before each test; the activity's loads and deletes below go through this server.
		AppTestSupport.startServer();
	}

	@Test
	public void listsMessagesAndDeletesOneInEditMode() {
		String member = AppTestSupport.member("2").optString("id");
		String[] titles = {"收到新报价", "收到新询价", "系统维护通知", "卖家已发货"};
		// Types run from 1 to 4 and add times rise with i, so the newest-first list shows the
		// titles in reverse. The expected labels show type 1 as 报价消息, 2 as 询价消息, 3 as 系统消息 and 4
		// as 订单消息.
		for (int i = 0; i < titles.length; i++) {
			Store.insert("messages", Store.obj("m_id", member, "type", String.valueOf(i + 1), "title", titles[i],
					"content", titles[i], "add_time", "2025-04-0" + (i + 1) + " 08:00:00"));
		}
		AppTestSupport.loginAs(member, "13900000009", "2", "1");
		MyxiaoxiActivity inbox = Robolectric.buildActivity(MyxiaoxiActivity.class).setup().get();
		ListView lv = inbox.findViewById(R.id.mynews_lv);
		// Rows arrive asynchronously, so the assertions wait until all four are shown.
		AppTestSupport.waitFor(() -> OrdersTest.rows(lv).size() == 4);
		assertEquals("[订单消息 卖家已发货 2025-04-04 08:00:00, 系统消息 系统维护通知 2025-04-03 08:00:00, "
				+ "询价消息 收到新询价 2025-04-02 08:00:00, 报价消息 收到新报价 2025-04-01 08:00:00]", shown(lv).toString());
		// Outside edit mode, each row's delete control is hidden.
		assertEquals(View.GONE, OrdersTest.rows(lv).get(0).findViewById(R.id.layy_item_delete).getVisibility());

		TextView edit = inbox.findViewById(R.id.change_tv_delete);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Row 1 holds 系统维护通知, the type 3 message. Waiting on both the toast and the shorter list
		// means the reloaded list is checked, not the old one.
		OrdersTest.rows(lv).get(1).findViewById(R.id.layy_item_delete).performClick();
		AppTestSupport.waitFor(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
				&& OrdersTest.rows(lv).size() == 3);
		assertEquals("[订单消息 卖家已发货 2025-04-04 08:00:00, 询价消息 收到新询价 2025-04-02 08:00:00, "
				+ "报价消息 收到新报价 2025-04-01 08:00:00]", shown(lv).toString());
		// The delete reaches Store, not just the adapter.
		assertNull(Store.first("messages", "title", "系统维护通知"));
		// A second tap leaves edit mode, relabels the toggle and hides the delete controls again.
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.GONE, OrdersTest.rows(lv).get(0).findViewById(R.id.layy_item_delete).getVisibility());
	}

	@Test
	public void pagesByTenAsTheListAsksForMore() {
		String member = AppTestSupport.member("1").optString("id");
		// Twelve type 3 messages with the same add time, two more than one page holds.
		for (int i = 1; i <= 12; i++) {
			Store.insert("messages", Store.obj("m_id", member, "type", "3", "title", "通知" + i, "content", "",
					"add_time", "2025-04-01 08:00:00"));
		}
		AppTestSupport.loginAs(member, "13800000009", "1", "2");
		MyxiaoxiActivity inbox = Robolectric.buildActivity(MyxiaoxiActivity.class).setup().get();
		ListView lv = inbox.findViewById(R.id.mynews_lv);
		// The first page stops at ten rows; onLoadMoreItems then fetches page two with the other
		// two, giving 12.
		AppTestSupport.waitFor(() -> OrdersTest.rows(lv).size() == 10);
		inbox.onLoadMoreItems();
		AppTestSupport.waitFor(() -> OrdersTest.rows(lv).size() == 12);
		// Index 11 is the last row, 通知1, the first one inserted.
		assertEquals("系统消息 通知1 2025-04-01 08:00:00", shown(lv).get(11));
		// a delete reloads page one, so the next load asks for page two again
		inbox.findViewById(R.id.change_tv_delete).performClick();
		OrdersTest.rows(lv).get(0).findViewById(R.id.layy_item_delete).performClick();
		// Eleven messages remain, but the reload shows only page one's ten. The next load asks for
		// page two again and adds the single row left, giving 11.
		AppTestSupport.waitFor(() -> OrdersTest.rows(lv).size() == 10);
		inbox.onLoadMoreItems();
		AppTestSupport.waitFor(() -> OrdersTest.rows(lv).size() == 11);
	}

	/** Each row as "kind title time". */
	private static List<String> shown(ListView lv) {
		// Builds one string per row, in list order, so a whole list compares as a single toString.
		List<String> out = new ArrayList<>();
		for (View row : OrdersTest.rows(lv)) {
			out.add(AppTestSupport.text(row, R.id.item_tv_xiaoxileixing) + " " + AppTestSupport.text(row, R.id.item_tv_neirong)
					+ " " + AppTestSupport.text(row, R.id.item_tv_timer));
		}
		return out;
	}
}
