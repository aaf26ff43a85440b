package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.text;
import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J31: delivery addresses from the settings: list, add with the region picker, detail, default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Pauses the list, runs what happens meanwhile, resumes it and waits for the reloaded rows. */
	static ListView reload(ActivityController<AddressActivity> screen, Runnable meanwhile, int rows) {
		ListView lv = screen.get().findViewById(R.id.address_lv);
		Object old = lv.getAdapter();
		screen.pause();
		meanwhile.run();
		screen.resume();
		waitFor(() -> lv.getAdapter() != old && lv.getAdapter().getCount() == rows);
		return lv;
	}

	/** Hands a finished child's result back to the list, which reloads on resume. */
	static ListView returnFrom(ActivityController<AddressActivity> screen, Activity child, int rows) {
		AddressActivity list = screen.get();
		Intent started = shadowOf(list).getNextStartedActivity();
		return reload(screen, () -> shadowOf(list).receiveResult(started, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent()), rows);
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void addsShowsSetsDefaultAndDeletesAddresses() throws Exception {
		JSONObject m = SettingsTest.member("2");
		ActivityController<AddressActivity> screen = Robolectric.buildActivity(AddressActivity.class,
				SettingsTest.settingsRow(2)).setup();
		AddressActivity list = screen.get();
		ListView lv = list.findViewById(R.id.address_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 0);

		list.findViewById(R.id.address_fbtn_add).performClick();
		Address3Activity add = Robolectric.buildActivity(Address3Activity.class,
				shadowOf(list).peekNextStartedActivity()).setup().get();
		CreditTest.pickRegion(add, R.id.address3_tv_id_address);
		assertEquals("山东省  济南市  历下区", text(add, R.id.address3_tv_id_address));
		AppTestSupport.type(add, R.id.address3_tv_consignee, "王芳");
		AppTestSupport.type(add, R.id.address3_tv_mobile, "13912345678");
		AppTestSupport.type(add, R.id.address3_tv_address, "经十路1号");
		AppTestSupport.type(add, R.id.address3_tv_zipcode, "250000");
		add.findViewById(R.id.address3_fbtn_save).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		View first = row(returnFrom(screen, add, 1), 0);
		assertEquals("王芳", text(first, R.id.address_item_tv_name1));
		assertEquals("山东省济南市历下区经十路1号", text(first, R.id.address_item_tv_address));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_img_right).getVisibility());

		Store.insert("addresses", Store.obj("m_id", m.getString("id"), "province", "2", "city", "201", "district", "20101",
				"consignee", "李强", "mobile", "13800000002", "address", "中山路2号", "tel", "025-1", "zipcode", "210000",
				"defaultaddress", "0"));
		ListView two = reload(screen, () -> { }, 2);
		assertEquals(View.INVISIBLE, row(two, 1).findViewById(R.id.item_img_right).getVisibility());
		two.performItemClick(row(two, 1), 1, 1);
		Address2Activity detail = Robolectric.buildActivity(Address2Activity.class,
				shadowOf(list).peekNextStartedActivity()).setup().get();
		TextView region = detail.findViewById(R.id.address2_tv_id_address);
		waitFor(() -> region.getText().length() > 0);
		assertEquals("江苏省  南京市  玄武区", region.getText().toString());
		assertEquals("中山路2号", text(detail, R.id.address2_tv_address));
		detail.findViewById(R.id.address2_fb_default).performClick();
		waitFor(detail::isFinishing);
		two = returnFrom(screen, detail, 2);
		assertEquals(View.INVISIBLE, row(two, 0).findViewById(R.id.item_img_right).getVisibility());
		assertEquals(View.VISIBLE, row(two, 1).findViewById(R.id.item_img_right).getVisibility());

		two.performItemClick(row(two, 0), 0, 0);
		detail = Robolectric.buildActivity(Address2Activity.class, shadowOf(list).peekNextStartedActivity()).setup().get();
		detail.findViewById(R.id.address2_fbtn_delete).performClick();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李强", text(row(returnFrom(screen, detail, 1), 0), R.id.address_item_tv_name1));
	}
}
