/*
 * Walks the credit application from the Me tab through the terms and amount screens into either
 * the personal or the company form. Each submission must add one row to the credit_applications
 * table. throughTerms carries a run up to the form, pickRegion fills a region field through
 * Address5Activity, and submit presses the form's button and follows it to Xindai6 and back home.
 * next joins the steps: it asserts which activity was started and builds it from that same intent,
 * so extras set by one screen reach the next. setUp starts the server and logs in member 3 before
 * every test.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.toastOf;
import static com.example.gartevex.AppTestSupport.type;
import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** J30: the credit application from the Me tab, as a person and as a company, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		AppTestSupport.loginAs("3", "13900000001", "2", "1");
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Picks the first province, city and district on Address5Activity and hands its result back to the caller. */
	static void pickRegion(Activity caller, int viewId) {
		caller.findViewById(viewId).performClick();
		Intent pick = shadowOf(caller).getNextStartedActivity();
		// The picker runs on the caller's intent. Each of its three levels loads after the
		// previous click, so each level waits for rows before tapping the first. The third tap
		// finishes the picker, and its result code and intent are then handed to the caller by
		// hand.
		Address5Activity a5 = Robolectric.buildActivity(Address5Activity.class, pick).setup().get();
		ListView lv = a5.findViewById(R.id.address4_lv);
		for (int level = 0; level < 3; level++) {
			waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
			lv.performItemClick(null, 0, 0);
		}
		assertTrue(a5.isFinishing());
		shadowOf(caller).receiveResult(pick, shadowOf(a5).getResultCode(), shadowOf(a5).getResultIntent());
	}

	/** Me tab → XindaiActivity → Xindai2 (terms, ticked) → Xindai3 filled in; returns the screen Xindai3 opens. */
	static Activity throughTerms(int choice, String title, Class<? extends Activity> form) {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent().putExtra("aa", 1)).setup().get();
		home.findViewById(R.id.my_tv_xindai).performClick();
		XindaiActivity xindai = next(home, XindaiActivity.class);
		xindai.findViewById(choice).performClick();
		Xindai2Activity terms = next(xindai, Xindai2Activity.class);
		assertEquals(title, AppTestSupport.text(terms, R.id.tiaoli_tv_title));
		// Before the terms are ticked, the next button only shows a toast and starts nothing. Two
		// taps on the terms text leave them unticked again, so the toast repeats; the third tap
		// ticks them.
		assertEquals("您尚未同意该条款", toastOf(terms, R.id.xindai2_fbtn_orther));
		assertNull(shadowOf(terms).getNextStartedActivity());
		terms.findViewById(R.id.xindai2_tv_tiaokuan).performClick();
		terms.findViewById(R.id.xindai2_tv_tiaokuan).performClick();
		assertEquals("您尚未同意该条款", toastOf(terms, R.id.xindai2_fbtn_orther));
		terms.findViewById(R.id.xindai2_tv_tiaokuan).performClick();
		terms.findViewById(R.id.xindai2_fbtn_orther).performClick();
		Xindai3Activity amount = next(terms, Xindai3Activity.class);
		type(amount, R.id.xindai3_daikuanshu_edit, "50000");
		// An amount alone is refused. The repayment amount, the period and radioButton3 complete
		// the screen before the next button opens the form.
		assertEquals("请完善各信息", toastOf(amount, R.id.xindai3_fbtn_orther));
		type(amount, R.id.xindai3_maxnumber_ed, "5000");
		amount.findViewById(R.id.xindai3_qixian_tv).performClick();
		((RadioButton) amount.findViewById(R.id.radioButton3)).setChecked(true);
		amount.findViewById(R.id.xindai3_fbtn_orther).performClick();
		return next(amount, form);
	}

	/** Submits and waits for Xindai6; returns the stored application. */
	static JSONObject submit(Activity form, int button) {
		int before = Store.table("credit_applications").size();
		form.findViewById(button).performClick();
		// The submission finishes after the click returns, so the wait is for the next activity to
		// be started.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Xindai6Activity done = next(form, Xindai6Activity.class);
		List<JSONObject> rows = Store.table("credit_applications");
		assertEquals(before + 1, rows.size());
		// Xindai6's back button must restart HomepageActivity with aa = 1 and
		// FLAG_ACTIVITY_CLEAR_TASK, which clears the existing task of earlier screens.
		done.findViewById(R.id.xindai6_fbtn_back).performClick();
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("aa", 0));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		return rows.get(rows.size() - 1);
	}

	@Test
	public void personAppliesForCredit() throws Exception {
		Activity info = throughTerms(R.id.xindai_fbtn_person, "示例商城建设银行个人贷款服务条例", Xindai4Activity.class);
		// The extra joins type 1, amount 50000, period 3 and repayment 5000 with commas. The
		// stored row later shows the same four values in ca_type, load_amount, period and
		// reimbursement_amount.
		assertEquals("1,50000,3,5000", info.getIntent().getStringExtra("xindai"));
		type(info, R.id.xindai4_username_edit, "王芳");
		((RadioButton) info.findViewById(R.id.rb_women)).setChecked(true);
		// Checking rb_women shows a toast with code 2, and that code reaches personal_sex. In the
		// same way, divorced ends up as personal_marstatus 3.
		assertEquals("2女", ShadowToast.getTextOfLatestToast());
		((RadioButton) info.findViewById(R.id.divorced)).setChecked(true);
		type(info, R.id.xindai4_phonenumber_edit, "0531-8000000");
		type(info, R.id.xindai4_youxiang_edit, "wf@example.com");
		type(info, R.id.xindai4_shenfenzheng_edit, "370102199001011234");
		type(info, R.id.hukou_edit, "经十路1号");
		type(info, R.id.xindai4_xiangdizhi_edit, "泉城路2号");
		pickRegion(info, R.id.xindai4_hukoudizhi_tv);
		// With only the household region picked the form is refused; the second region completes
		// it.
		assertEquals("请完善各项信息", toastOf(info, R.id.xindai4_fbtn_orther));
		pickRegion(info, R.id.xindai4_adress_tv);
		// The region text joins the first province, city and district with two spaces. The stored
		// address fields put the typed street directly after it, as in personal_family and
		// personal_now.
		assertEquals("山东省  济南市  历下区", AppTestSupport.text(info, R.id.xindai4_adress_tv));
		info.findViewById(R.id.xindai4_fbtn_orther).performClick();
		next(info, Xindai5Activity.class);
		// After a first pass reaches Xindai5, the name and street are changed to values holding a
		// full-width and an ASCII comma. The next press starts a fresh Xindai5, and the stored row
		// must keep both values whole.
		type(info, R.id.xindai4_username_edit, "王芳，Wang");
		type(info, R.id.xindai4_xiangdizhi_edit, "泉城路2号,3单元");
		info.findViewById(R.id.xindai4_fbtn_orther).performClick();

		Xindai5Activity contacts = next(info, Xindai5Activity.class);
		type(contacts, R.id.xindai5_qinshuname_edit, "王强");
		type(contacts, R.id.xindai5_qinguanxi_edit, "兄弟");
		type(contacts, R.id.xindai5_qindianhua, "13700000001");
		type(contacts, R.id.other_name, "李四");
		type(contacts, R.id.other_guanxi, "同事");
		// Every contact field but the second contact's phone is filled, so the form is refused
		// until that phone is typed.
		assertEquals("请完善各项信息", toastOf(contacts, R.id.xindai5_fbtn_orther));
		type(contacts, R.id.other_dianhua, "13700000002");
		JSONObject row = submit(contacts, R.id.xindai5_fbtn_orther);
		assertEquals("1", row.getString("ca_type"));
		assertEquals("50000", row.getString("load_amount"));
		assertEquals("3", row.getString("period"));
		assertEquals("5000", row.getString("reimbursement_amount"));
		assertEquals("2", row.getString("personal_sex"));
		assertEquals("3", row.getString("personal_marstatus"));
		assertEquals("山东省  济南市  历下区经十路1号", row.getString("personal_family"));
		assertEquals("13700000002", row.getString("other_phone"));
		assertEquals("王芳，Wang", row.getString("personal_name"));
		assertEquals("山东省  济南市  历下区泉城路2号,3单元", row.getString("personal_now"));
		// The company fields of a personal application are stored as empty strings, as
		// personal_name is for a company.
		assertEquals("", row.getString("company_name"));
	}

	@Test
	public void companyAppliesForCredit() throws Exception {
		Activity info = throughTerms(R.id.xindai_fbtn_company, "示例商城建设银行企业贷款服务条例", XinEnterpriseActivity.class);
		type(info, R.id.enterprise_epname_edit, "济南泉城食品有限公司");
		type(info, R.id.enterprise_phone_edit, "0531-80000003");
		type(info, R.id.enterprise_yingyezhizhao_edit, "913701000000000003");
		type(info, R.id.enterprise_name_edit, "王芳");
		type(info, R.id.enterprise_fuzephone_edit, "13900000001");
		type(info, R.id.enterprise_xiangxisdress_edit, "工业路8号");
		assertEquals("请完善各项信息", toastOf(info, R.id.enterprise_fbtn_orther));
		// Only the company's address region was missing when the form was refused; picking it lets
		// the submission through.
		pickRegion(info, R.id.xindai3_adress_tv);
		JSONObject row = submit(info, R.id.enterprise_fbtn_orther);
		assertEquals("2", row.getString("ca_type"));
		assertEquals("山东省  济南市  历下区工业路8号", row.getString("company_address"));
		assertEquals("913701000000000003", row.getString("company_license"));
		assertEquals("", row.getString("personal_name"));
	}
}
