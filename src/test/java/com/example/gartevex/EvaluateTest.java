/*
 * Evaluates a delivered order end to end. The order is made in status 4 through OrdersTest and
 * opened from the buyer's daipingjia order list. It is then rated with text and one picture in
 * EvaluateActivity. Finally it is checked in Store and on PingjiaxqActivity's comment list for
 * supply 1. The JSONObject returned by OrdersTest.order is asserted on after submit and must show
 * the new status.
 */
package com.example.gartevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.milatec.frame.view.AddImageGridView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.Store;

/** Evaluating an order (J26) and the comment on the supply's comments (J27). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void buyerEvaluatesADeliveredOrderWithAPicture() throws Exception {
		String buyer = AppTestSupport.member("2").optString("id"), seller = AppTestSupport.member("1").optString("id");
		JSONObject o = OrdersTest.order(buyer, seller, "4", "评价苹果");
		AppTestSupport.loginAs(buyer, "13900000009", "2", "1");
		NewsActivity news = OrdersTest.open("daipingjia");
		OrdersTest.waitForRow(news, "评价苹果").findViewById(R.id.fbtn_payment3).performClick();
		Intent next = shadowOf(news).getNextStartedActivity();
		// The order row's button starts the evaluation screen with the order id as dingdan_id.
		assertEquals(o.optString("id"), next.getStringExtra("dingdan_id"));

		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get();
		View root = evaluate.getWindow().getDecorView();
		// The order's details load after setup, so the name is waited for before the quantity,
		// price and deadline texts are compared.
		AppTestSupport.waitFor(() -> "评价苹果".equals(AppTestSupport.text(root, R.id.evaluate_tv_name)));
		assertEquals("批发数量：100公斤", AppTestSupport.text(root, R.id.evaluate_tv_number));
		assertEquals("价格：6.50元", AppTestSupport.text(root, R.id.evaluate_tv_jiage));
		assertEquals("截止日期2030-12-31", AppTestSupport.text(root, R.id.evaluate_tv_time));

		// rb_zhongping is the choice that is stored as score 2.
		root.findViewById(R.id.rb_zhongping).performClick();
		AppTestSupport.type(evaluate, R.id.evaluate_et_nneirong, "个大味甜，发货快");
		AddImageGridView pictures = root.findViewById(R.id.addimg);
		// Tapping the first grid cell asks for a picture. The result carries a small temporary
		// file under the file extra, after which the grid holds two cells.
		pictures.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(evaluate).getNextStartedActivityForResult();
		File picture = File.createTempFile("pic", ".png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		shadowOf(evaluate).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file", picture));
		assertEquals(2, pictures.getAdapter().getCount());

		root.findViewById(R.id.evaluate_fbtn_pinglun).performClick();
		AppTestSupport.waitToast("评价成功");
		// Submitting moves the order from status 4 to 5. It stores one comment whose pic path lies
		// under Store.FILES, and gives the seller exactly one message, of type 4.
		assertEquals("5", o.optString("status"));
		List<JSONObject> comments = Store.where("comments", "order_id", o.optString("id"));
		assertEquals(1, comments.size());
		assertEquals("2", comments.get(0).optString("score"));
		assertTrue(comments.get(0).optString("pic").startsWith(Store.FILES));
		assertEquals("[4]", Store.where("messages", "m_id", seller).stream().map(m -> m.optString("type")).toList().toString());

		// The comment stands first on the supply's comments.
		Intent all = new Intent(RuntimeEnvironment.getApplication(), PingjiaxqActivity.class).putExtra("shopid", "1");
		// PingjiaxqActivity lists the comments for the supply given as shopid. The new comment
		// must be the first child, with 会员 plus the buyer id and the text each ending a line.
		ViewGroup list = Robolectric.buildActivity(PingjiaxqActivity.class, all).setup().get().findViewById(android.R.id.list);
		AppTestSupport.waitFor(() -> list.getChildCount() > 0);
		String first = AppTestSupport.texts(list.getChildAt(0));
		assertTrue(first, first.contains("会员" + buyer + "\n") && first.contains("个大味甜，发货快\n"));
	}
}
