/*
 * Runs a three-level area picker (province, city, district) over one list. requestData asks
 * MembergetFirstArea for the children of id2, and onComplete parses the JSON reply into list and
 * attaches a fresh adapter. Each tap fills the next empty header label, stores the picked area_id
 * in the "test" preferences, clears the list and requests the children of that id. If the
 * launching intent's code extra is "0", the city tap ends the picker and returns that city's name
 * and id. Otherwise the district tap saves the joined names and finishes with RESULT_OK.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MembergetFirstArea;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;
import java.util.Map;

public class Address4Activity extends BaseAty implements View.OnClickListener,AdapterView.OnItemClickListener,PagingListView.Pagingable{



	@ViewInject(R.id.address4_lv)
	private ListView address4_lv;
	
	@ViewInject(R.id.address_title)
	private TextView address_title;
	
	@ViewInject(R.id.address4_back)
	public ImageView address4_back;
	
	@ViewInject(R.id.address4_tv_sheng)
	public TextView address4_tv_sheng;
	
	@ViewInject(R.id.address4_tv_shi)
	private TextView address4_tv_shi;
	
	@ViewInject(R.id.address4_tv_qu)
	private TextView address4_tv_qu;
	
	
	/**
	 * Rows of the latest reply, each read by its area_name and area_id keys; replaced in
	 * onComplete and cleared before every new request.
	 */
	private List<Map<String, String>> list;
	private MyAdapter adapter;

    private int pos;

    /**
     * Parent id for the next request; each tap sets it to the tapped area's id, so successive
     * loads list the children of the area just picked.
     */
    private String id2="" ;
    /**
     * Names of the picked levels joined with two spaces, built up one tap at a time.
     */
    private String shengShiQuString;
    private String province;
    private String city;
    private String district;

	private final int REQUSE_ADDRESS = 564;
	/**
	 * Overwritten from the intent's code extra on the city tap.
	 */
	private String code="1";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		address_title.setText("地址");
        address4_back.setOnClickListener(this);
        address4_lv.setOnItemClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address4_back:
			finish();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

    @OnItemClick(R.id.address4_lv)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos = position;

        // Picks go to the same "test" preferences file that AddressActivity uses for the member
        // id.
        SharedPreferences mySharedPreferences= getSharedPreferences("test", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        System.out.println("list中的area_id————————————————————"+id2);
        String area_name = list.get(position).get("area_name");
        //省
        if(address4_tv_sheng.getText().equals("") == true )
        {

            // An empty province label marks the first tap; filling it sends the next tap to the
            // city branch.
            address4_tv_sheng.setText(area_name);
            address4_tv_sheng.setVisibility(View.VISIBLE);
            id2 = list.get(position).get("area_id");
            province = id2;

            shengShiQuString=area_name+"  ";

            editor.putString("province", province);
            editor.commit();

            // Emptying the list at once leaves no stale row to tap while the children of id2 load.
            list.clear();
            adapter.notifyDataSetChanged();
            requestData();
            onResume();
        }
        //市
        else if(address4_tv_sheng.getText().equals("") == false && address4_tv_shi.getText().equals("") == true)
        {
            // Runs once the province label is filled and the city label is still empty.
            address4_tv_shi.setText(area_name);
            address4_tv_shi.setVisibility(View.VISIBLE);
             id2 = list.get(position).get("area_id");
             city = id2;

             Intent intent=getIntent();
             Bundle bundle=intent.getExtras();
            System.out.println("在这里在这里在这");
            // The launching intent must carry extras holding a code string, since both the bundle
            // and code are used without a null check.
            code =bundle.getString("code");
            if(code.equals("0")){
                   // For code "0", the city's name and id are added to a copy of the original
                   // extras and handed back to the caller, skipping the district level.
                   bundle.putString("area_name",area_name);
                   bundle.putString("area_id",city);
                    intent.putExtras(bundle);


                setResult(RESULT_OK, intent);
                finish();
            }else{

                // Tapping "A", then "B", then "C" builds "A  ", then "A  B  ", then "A  B  C".
                shengShiQuString=shengShiQuString+area_name+"  ";

                editor.putString("city", city);
                editor.commit();

                list.clear();
                adapter.notifyDataSetChanged();
                requestData();
                onResume();
            }

        }
        else if(address4_tv_shi.getText().equals("") == false && address4_tv_qu.getText().equals("") == true)
        {
            // Third level: the city label is filled and the district label is empty.
            id2 = list.get(position).get("area_id");
            district = id2;

            shengShiQuString=shengShiQuString+area_name;

            // The joined name string is saved only here, after a full three-level pick, while
            // province and city were saved as each was chosen.
            editor.putString("shengShiQuString", shengShiQuString);
            editor.putString("district", district);
            editor.commit();

            // The boolean flag extras ride back to the caller on the returned intent.
            Intent intent=getIntent();
            intent.putExtra("flag4", true);
            setResult(RESULT_OK, intent);
            intent.putExtra("flag5", true);
            setResult(RESULT_OK, intent);
            intent.putExtra("flag", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onLoadMoreItems() {

    }
	@Override
    public void onComplete(String requestUrl, String jsonStr) {
        // Each reply builds a new adapter over the new list instead of refreshing the old one.
        list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
        adapter = new MyAdapter();
        address4_lv.setAdapter(adapter);

        super.onComplete(requestUrl,jsonStr);

    }
	private class MyAdapter extends BaseAdapter{
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A new row is inflated only when no recycled view is offered, and its holder is
				// kept in the view's tag for reuse.
				convertView = View.inflate(Address4Activity.this, R.layout.item_lv_address2,null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            viewHolder.tvAddress2.setText(map.get("area_name"));
			return convertView;
		}
		private class ViewHolder {
	        @ViewInject(R.id.item_tv_address2)
	        public TextView tvAddress2;
	        

		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_address4;
	}

	@Override
	protected void initialized() {
	}
	@Override
	protected void requestData() {
		// The progress view is shown before the area request for the children of id2, and this
		// activity receives the reply through onComplete.
		showProgressContent();
		MembergetFirstArea membergetFirstArea = new MembergetFirstArea();
		String area_id = id2;
		 membergetFirstArea.areas(area_id, this);
	}

}
