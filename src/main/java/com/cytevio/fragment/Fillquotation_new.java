/*
 * Builds a form for a new quotation or inquiry and sends it to the remote offer service.
 * initialized reads the user id and role from the "test" shared preferences and the shop id from a
 * static field on FillQuotationActivity. It must run before onActivityCreated, which sets button
 * and label texts from that role. On submit, onClick reads the three input fields and the deadline
 * text, then starts two requests that both call back into this fragment: one for the remaining
 * trade count and one that adds the quote or inquiry. onComplete tells the replies apart by
 * substrings of the request URL.
 */
package com.cytevio.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.FButton;

import com.example.liul.http.MemberaddQuote;
import com.example.liul.http.MembergetNumber;
import com.example.gartevex.FillQuotationActivity;
import com.example.gartevex.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.ui.BaseFragment;
import com.wwj.datetimepicker.DateTimePickDialogUtil;

import java.util.Map;

public class Fillquotation_new extends BaseFragment {

    @ViewInject(R.id.tv_time)
    public TextView tv_time;
    @ViewInject(R.id.btn_submit)
    public FButton btn_submit;
    @ViewInject(R.id.five_indent_all_lv)
    private ListView five_indent_all_lv;
    /**
     * User id from shared preferences, or the empty string when nothing is stored; it is sent with
     * every request.
     */
    private String id;
    private MemberaddQuote quote;
    private String supply_number;
    private String supply_price;
    private String supply_describe;
    private MembergetNumber membergetNumber;
    private String supply_time;
    private String shop_id;
    /**
     * Role string from preferences; onClick treats "1" as the quotation path and any other value
     * as the inquiry path.
     */
    private String role;
    @ViewInject(R.id.tv_lalaaq)
    TextView tv_lalaaq;

    @Override
    protected int getLayoutResId() {
        return R.layout.fill_quotation_new;
    }

    @Override
    protected void initialized() {
        SharedPreferences sp = getActivity().getSharedPreferences("test", getActivity().MODE_PRIVATE);
        id = sp.getString("id", "");
        role = sp.getString("role", "");
        // Copied once at setup from the activity's static field, so later changes to
        // FillQuotationActivity.shopid are not seen here; sent with both requests.
        shop_id = FillQuotationActivity.shopid;

        quote = new MemberaddQuote();
        membergetNumber = new MembergetNumber();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Role "2" gets the purchase/inquiry wording; every other value, including the empty
        // default, gets the quotation wording.
        if (role.equals("2")) {
            btn_submit.setText("提交询价单");
            tv_time.setText("采购截止时间");
            tv_lalaaq.setText("采购信息描述");
        } else {
            btn_submit.setText("提交报价单");
            tv_time.setText("报价截止时间");
            tv_lalaaq.setText("报价信息描述");
        }
    }

    @Override
    protected void requestData() {

    }

    @Override
    @OnClick({R.id.tv_time, R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                DateTimePickDialogUtil timePickDialogUtil = new DateTimePickDialogUtil(getActivity());
                // The picker is handed tv_time and shows the chosen date-time there, so tv_time is
                // the only holder of the deadline.
                timePickDialogUtil.dateTimePicKDialog(tv_time);
                supply_time = tv_time.getText().toString().trim();
                break;
            case R.id.btn_submit:
                // Read again at submit so the deadline sent matches whatever tv_time shows at that
                // moment.
                supply_time = tv_time.getText().toString().trim();
                if (role.equals("1")) {
                    supply_number = quo_et_number.getText().toString();
                    supply_describe = quo_et_miaoshu.getText().toString();
                    supply_price = quo_et_danjia.getText().toString();
                    if (supply_price == null || supply_price.equals("")) {
                        supply_price = "";
                    }
                    showProgressContent();
                    //获取剩余交易次数的方法
                    membergetNumber.getNumber(id, "2", shop_id, this);
                    //报价提交方法
                    quote.addQuoteOrInquiry("http://quote-api.example/index.php/Api/Offer/addQuote", id, supply_number, supply_price, supply_time, supply_describe, shop_id, this);
                } else {
                    // Inquiry path reads the same three fields as the quotation path; only the
                    // endpoint of the add request differs.
                    supply_number = quo_et_number.getText().toString();
                    supply_describe = quo_et_miaoshu.getText().toString();
                    supply_price = quo_et_danjia.getText().toString();
                    showProgressContent();
                    membergetNumber.getNumber(id, "2", shop_id, this);
                    //询价提交方法
                    quote.addQuoteOrInquiry("http://quote-api.example/index.php/Api/Offer/addInquiry", id, supply_number, supply_price, supply_time, supply_describe, shop_id, this);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // Each reply is parsed into a flat key/value map; appending "" to a missing "message"
        // makes the toast show "null" instead of failing.
        Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(jsonStr);

        if (requestUrl.contains("addQuote")) {
            Toast.makeText(getActivity(), stringStringMap.get("message") + "", Toast.LENGTH_SHORT).show();
        } else if (requestUrl.contains("getNumber")) {
            String leave_num = stringStringMap.get("leave_num");
            // Fills the note with the remaining count, e.g. leave_num "2" gives a message that two
            // of the three daily inquiries to this supplier are left.
            note.setText("您一天内只能向该供应商询价3次，还剩" + leave_num + "次机会。");
        } else if (requestUrl.contains("addInquiry")) {
            Toast.makeText(getActivity(), stringStringMap.get("message") + "", Toast.LENGTH_SHORT).show();
        }
        // The base class still receives every reply after the fragment's own handling.
        super.onComplete(requestUrl, jsonStr);
    }

    @ViewInject(R.id.quo_et_miaoshu)
    public EditText quo_et_miaoshu;//报价描述

    @ViewInject(R.id.quo_et_danjia)
    public ClearEditText quo_et_danjia;//报价单价

    @ViewInject(R.id.quo_et_number)
    public ClearEditText quo_et_number;

    @ViewInject(R.id.note)
    public TextView note;
}
