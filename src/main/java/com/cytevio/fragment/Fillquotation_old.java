/*
 * Lists the user's earlier quotations or inquiries and resends a chosen one to the current shop.
 * initialized loads the user id, role and shop id. requestData then fetches the history from the
 * quote or inquiry list endpoint depending on role, and onComplete parses it into list and
 * attaches Myadapter. Tapping a row stores its index in positions and sets hasSelection, which the
 * adapter reads to show a check mark on that row alone. The submit button resends the selected
 * row's number, price, deadline and description as a new entry together with a remaining-count
 * request, and replies are routed by URL substrings.
 */
package com.cytevio.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.http.MemberaddQuote;
import com.example.liul.http.MembergetNumber;
import com.example.liul.http.MembermyQuote;
import com.example.gartevex.FillQuotationActivity;
import com.example.gartevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

public class Fillquotation_old extends BaseFragment {
    @ViewInject(R.id.quo_old_lv)
    public ListView quo_old_lv;
    private MembermyQuote membermyQuote;
    /**
     * One map per past entry, shared by the adapter and the submit handler; null until the history
     * reply arrives.
     */
    private ArrayList<Map<String, String>> list;
    private Myadapter myadapter;
    private String id;
    private MemberaddQuote quote;
    private MembergetNumber membergetNumber;

    @ViewInject(R.id.old_note)
    TextView old_note;

    @ViewInject(R.id.old_btn_submit)
    public FButton old_btn_submit;//第二个过来的订单提交
    private String shop_id;
    private String role;

    @Override
    protected int getLayoutResId() {
        return R.layout.fill_quotation_old;
    }

    @Override
    protected void initialized() {
        //老订单提交--------------------
        SharedPreferences sp = getActivity().getSharedPreferences("test", getActivity().MODE_PRIVATE);
        id = sp.getString("id", "");
        role = sp.getString("role", "");
        shop_id = FillQuotationActivity.shopid;

        membermyQuote = new MembermyQuote();
        quote = new MemberaddQuote();
        membergetNumber = new MembergetNumber();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Role "1" loads past quotations; any other role, including an empty one, loads past
        // inquiries.
        if (role.equals("1")) {
            membermyQuote.myQuoteOrInquiry("http://quote-api.example/index.php/Api/Offer/myQuote", id, this);
        } else {
            membermyQuote.myQuoteOrInquiry("http://quote-api.example/index.php/Api/Offer/myInquiry", id, this);
        }
    }

    @Override
    @OnClick({R.id.old_btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.old_btn_submit:
                // Nothing is sent until a non-empty history has loaded and a row has been tapped;
                // otherwise the click only reaches super.onClick.
                if (list == null || list.isEmpty() || hasSelection == 0) break;
                showProgressDialog();
                if (role.equals("1")) {
                    // The quotation role asks for the remaining count with type "2".
                    membergetNumber.getNumber(id, "2", shop_id, this);//报价剩余询价次数
                    // Values come from the tapped row's map; a key missing from that map is passed
                    // on as null.
                    quote.addQuoteOrInquiry("http://quote-api.example/index.php/Api/Offer/addQuote", id, list.get(positions).get("supply_number"), list.get(positions).get("supply_price"), list.get(positions).get("supply_time"), list.get(positions).get("supply_describe"), shop_id, this);
                } else {
                    System.out.println(shop_id + "*-*-*-*--*-shop_id");

                    // The inquiry role asks for the remaining count with type "1".
                    membergetNumber.getNumber(id, "1", shop_id, this);//询价剩余次数

                    quote.addQuoteOrInquiry("http://quote-api.example/index.php/Api/Offer/addInquiry", id, list.get(positions).get("supply_number"), list.get(positions).get("supply_price"), list.get(positions).get("supply_time"), list.get(positions).get("supply_describe"), shop_id, this);
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Index into list of the tapped row; it only means something once hasSelection is 1.
     */
    private int positions;
    /**
     * 0 until the first row tap, then 1 for the rest of the fragment's life.
     */
    private int hasSelection = 0;

    @Override
    @OnItemClick(R.id.quo_old_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        positions = position;
        hasSelection = 1;
        // Redraws the rows so the old check mark is hidden and the new one is shown.
        myadapter.notifyDataSetChanged();
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        if (requestUrl.contains("myQuote")) {
            // The list is parsed before jsonStr is checked; a null reply leaves the adapter unset
            // and disables submit.
            list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
            if (jsonStr != null) {

                myadapter = new Myadapter();
                quo_old_lv.setAdapter(myadapter);
            } else {
                old_btn_submit.setEnabled(false);
            }

        }
        // Quote and count replies are parsed as a single key/value map, not as a list.
        if (requestUrl.contains("addQuote")) {
            Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
            Toast.makeText(getActivity(), stringStringMap.get("message") + "", Toast.LENGTH_SHORT).show();
        } else if (requestUrl.contains("getNumber")) {
            Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
            String leave_num = stringStringMap.get("leave_num");
            // Shows leave_num inside the daily three-inquiry message; a missing value shows as
            // "null".
            old_note.setText("您一天内只能向该供应商询价3次，还剩" + leave_num + "次机会。");

        }
        // Inquiry history is handled the same way as quote history, filling list and attaching a
        // new adapter.
        if (requestUrl.contains("myInquiry")) {
            list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
            if (jsonStr != null) {
                myadapter = new Myadapter();
                quo_old_lv.setAdapter(myadapter);
            } else {
                old_btn_submit.setEnabled(false);
            }

        }
        super.onComplete(requestUrl, jsonStr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Role "1" labels the button for a quotation; any other role labels it for an inquiry.
        if (role.equals("1")) {
            old_btn_submit.setText("提交报价单");
        } else {
            old_btn_submit.setText("提交询价单");
        }
    }

    /**
     * Reads the outer fragment's list, positions and hasSelection directly, so it must only be
     * created after list is set; item ids are just row positions.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private ViewHolder viewHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and injected with xUtils once, and the holder is kept in the
            // view tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.old_item1, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);// xUtils
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The check mark is set to GONE on every other row, because a recycled view may still
            // carry VISIBLE from the row it showed before.
            if (hasSelection == 1 && position == positions) {
                viewHolder.duihao.setVisibility(View.VISIBLE);
            } else viewHolder.duihao.setVisibility(View.GONE);

            // Quantity gets the 斤 weight suffix and price the 元 currency suffix.
            viewHolder.tv_zhongliang.setText(list.get(position).get("supply_number") + "斤");
            viewHolder.tv_jiage.setText(list.get(position).get("supply_price") + "元");
            // The deadline row always carries the quotation-deadline label, even for inquiry
            // entries.
            viewHolder.tv_old_time.setText("报价截止日期：" + list.get(position).get("supply_time"));
            viewHolder.tv_oldshuiguoname.setText(list.get(position).get("shop_name"));
            viewHolder.tv_oldname.setText(list.get(position).get("people_name"));
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.tv_zhongliang)
            public TextView tv_zhongliang;
            @ViewInject(R.id.tv_jiage)
            public TextView tv_jiage;
            @ViewInject(R.id.tv_old_time)
            public TextView tv_old_time;//报价截止日期
            @ViewInject(R.id.tv_oldshuiguoname)
            public TextView tv_oldshuiguoname;//水果的名字
            @ViewInject(R.id.tv_oldname)
            public TextView tv_oldname;
            @ViewInject(R.id.duihao)
            public ImageView duihao;

        }
    }
}
