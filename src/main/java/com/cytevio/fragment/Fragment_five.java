/*
 * Builds a screen from R.layout.activity_my and sends the stored "id" to a remote endpoint through
 * post_login. The JSON answer fills in the account name, the head picture, two role-dependent
 * labels and four count badges. Every tappable view shares one onClick, which picks the next
 * activity by view id. Some branches first check the stored role or login value, and four of them
 * open NewsActivity with a different "shu1" extra.
 */
package com.cytevio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;

import com.example.gartevex.CollectActivity;
import com.example.gartevex.FabucaigouActivity;
import com.example.gartevex.FabugongyingActivity;
import com.example.gartevex.MainActivity;
import com.example.gartevex.MyfabuActivity;
import com.example.gartevex.MyfabuActivity1;
import com.example.gartevex.MyxiaoxiActivity;
import com.example.gartevex.NewsActivity;
import com.example.gartevex.R;
import com.example.gartevex.SetActivity;
import com.example.gartevex.Shoubaojia1Activity;
import com.example.gartevex.ShouxunjiaActivity;
import com.example.gartevex.XindaiActivity;
import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.Map;

public class Fragment_five extends  Fragment implements View.OnClickListener{
	
	/**
	 * Created in onCreateView and used by the response callback to load the head picture into
	 * my_iv_head_pic.
	 */
	private ImageLoader imageLoader;
	private Button me_btn_fabu,me_btn_shoucang,me_btn_xiaoxi;
	private TextView my_tv_baojia,my_tv_xindai,my_tv_xunjia,my_tv_account,daifahuo,yifahuo,daifukuan,daipingjia;
	private LinearLayout my_tv_all;
	private View my_img_fabu;
	private ImageView my_img_set,my_iv_head_pic;
	/**
	 * Count badges filled by onComplete, in order, from wait_payment_num, wait_shipments_num,
	 * having_shipments_num and wait_comment_num.
	 */
	private  TextView recent_new_num,recent_new_num2,recent_new_num3,recent_new_num4;
	/**
	 * Read only once, in onCreateView. The me_btn_fabu branch uses this copy, so a later change to
	 * the stored "type" is not seen until the view is created again.
	 */
	private String type;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the fragment manager
		// adds it to the container.
		View v=inflater.inflate(R.layout.activity_my, container,false);
		SharedPreferences share = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
		// A missing id falls back to the empty string, which is still sent as the query parameter.
		String id=share.getString("id", "");
		type=share.getString("type", "");
		// This runs before the view fields below are looked up. onComplete writes into those
		// fields, so they must be set by the time the answer is delivered.
		post_login(id);
		me_btn_fabu=(Button)v.findViewById(R.id.me_btn_fabu);
		me_btn_shoucang=(Button)v.findViewById(R.id.me_btn_shoucang);
		me_btn_xiaoxi=(Button)v.findViewById(R.id.me_btn_xiaoxi);
		
		my_tv_baojia=(TextView)v.findViewById(R.id.my_tv_baojia);
		my_tv_xindai=(TextView)v.findViewById(R.id.my_tv_xindai);
		my_tv_xunjia=(TextView)v.findViewById(R.id.my_tv_xunjia);
		my_tv_account=(TextView)v.findViewById(R.id.my_tv_account);
		
		my_tv_all=(LinearLayout)v.findViewById(R.id.my_tv_all);
		my_img_fabu=v.findViewById(R.id.my_img_fabu);
		my_img_set=(ImageView)v.findViewById(R.id.my_img_set);
		my_iv_head_pic=(ImageView)v.findViewById(R.id.my_iv_head_pic);
		
		daifahuo=(TextView)v.findViewById(R.id.daifahuo);
		daipingjia=(TextView)v.findViewById(R.id.daipingjia);
		yifahuo=(TextView)v.findViewById(R.id.yifahuo);
		daifukuan=(TextView)v.findViewById(R.id.daifukuan);
		
		recent_new_num=(TextView)v.findViewById(R.id.recent_new_num);
		recent_new_num2=(TextView)v.findViewById(R.id.recent_new_num2);
		recent_new_num3=(TextView)v.findViewById(R.id.recent_new_num3);
		recent_new_num4=(TextView)v.findViewById(R.id.recent_new_num4);
		// Must exist before the answer is handled, since onComplete uses it for the head picture.
		imageLoader=new ImageLoader(getActivity());
		my_img_fabu.setOnClickListener(this);
		me_btn_xiaoxi.setOnClickListener(this);
		me_btn_shoucang.setOnClickListener(this);
		
		my_tv_baojia.setOnClickListener(this);
		me_btn_fabu.setOnClickListener(this);
		my_tv_xindai.setOnClickListener(this);
		my_tv_xunjia.setOnClickListener(this);
		my_tv_all.setOnClickListener(this);
		
		daifahuo.setOnClickListener(this);
		daipingjia.setOnClickListener(this);
		yifahuo.setOnClickListener(this);
		daifukuan.setOnClickListener(this);
		
		my_img_set.setOnClickListener(this);
		return v;
	}
	   @Override
	    public void onClick(View v) {
		   // Built once for every click, but only the four order-status cases start it, each after
		   // adding its own "shu1" value.
		   Intent itt=new Intent(getActivity(),NewsActivity.class);
		switch (v.getId()) {
		case R.id.my_img_fabu:
			// The role is read again on every tap, unlike the type field. Any value other than "1"
			// or "2", including the empty default, starts nothing.
			SharedPreferences share = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
			String role=share.getString("role", "");
			if(role.equals("1")){
			Intent intent10=new Intent(getActivity(),FabugongyingActivity.class);
			startActivity(intent10);
			}else if(role.equals("2")){
				System.out.println("role-----------------"+role);
				Intent intent20=new Intent(getActivity(),FabucaigouActivity.class);
				startActivity(intent20);
			}
			break;
		case R.id.my_img_set:
			Intent its=new Intent(getActivity(),SetActivity.class);
			startActivity(its);
			break;
			case R.id.me_btn_fabu:
				//判断用户类型
				SharedPreferences sharedPreferences=getActivity().getSharedPreferences("test", getActivity().MODE_PRIVATE);
				// Only the exact stored text "chenggong" counts here; a missing value gives the
				// empty default and takes the else branch.
				String login=sharedPreferences.getString("login", "");
				if(login.equals("chenggong")){
					// Any type other than "1", including the empty default, opens MyfabuActivity1.
					if(type.equals("1")){
					Intent intent =new Intent(getActivity(),MyfabuActivity.class);
					startActivity(intent);
					}else{
						Intent intent =new Intent(getActivity(),MyfabuActivity1.class);
						startActivity(intent);
					}
				}else{
					Intent intent =new Intent(getActivity(),MainActivity.class);
					// NEW_TASK together with CLEAR_TASK clears the activities already in the task,
					// so Back cannot return here from MainActivity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				break;
			case R.id.me_btn_shoucang:
				Intent its1=new Intent(getActivity(),CollectActivity.class);
				startActivity(its1);
				break;
			case R.id.me_btn_xiaoxi:
				Intent intent2=new Intent(getActivity(),MyxiaoxiActivity.class);
				startActivity(intent2);
			break;
			case R.id.my_tv_all:
				Intent intent3=new Intent(getActivity(),NewsActivity.class);
				// "aa" goes in the same extra where the four status cases below put a status name,
				// so NewsActivity tells them apart by this value.
				intent3.putExtra("shu1", "aa");
				startActivity(intent3);
			 break;
			case R.id.daifukuan:
			 itt.putExtra("shu1", "daifukuan");
			 startActivity(itt);
			 break;
			case R.id.daifahuo:
			 itt.putExtra("shu1", "daifahuo");
			 startActivity(itt);
			 break;
			case R.id.yifahuo:
			 itt.putExtra("shu1", "yifahuo");
			 startActivity(itt);
			 break;
			case R.id.daipingjia:
			 itt.putExtra("shu1", "daipingjia");
			 startActivity(itt);
			 break;
			case R.id.my_tv_xunjia:
				Intent intent4=new Intent(getActivity(),ShouxunjiaActivity.class);
				startActivity(intent4);
			 break;
			case R.id.my_tv_baojia:
			 Intent it =new Intent(getActivity(),Shoubaojia1Activity.class);
			 startActivity(it);
			 break;
			case R.id.my_tv_xindai:
			 Intent it2 =new Intent(getActivity(),XindaiActivity.class);
			 startActivity(it2);
			 break;
		default:
			break;
		}
	   }
	  public void post_login(String id){
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("id", id);
			ApiTool apiTool=new ApiTool();
			String url="http://api.example/index.php/Api/MemberCenter/memberCenter";
			apiTool.getApi(url, params, new ApiListener() {
				
				@Override
				public void onStarted() {
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
				
				@Override
				public void onException(Exception exception) {
				}
				
				@Override
				public void onError(Map<String, String> error) {
					// The tab may have been left before the answer came; it has no screen to toast on then.
					if (getActivity() != null) {
						ToastUtils.show(getActivity(), error.get("message"));
					}
				}
				
				@Override
				public void onComplete(String requestUrl, String jsonStr) {
					// All the values below come from this one map parsed from the response, read
					// by key.
					Map<String, String> map=JSONUtils.parseKeyAndValueToMap(jsonStr);
					// If the user has left the tab before the answer arrives, these views belong
					// to a view that is no longer shown.
					my_tv_account.setText(map.get("account"));
					imageLoader.disPlay(my_iv_head_pic, map.get("head_pic"));
					//取得角色
					 String role=map.get("role");
					 String typeValue=map.get("type");
					 String wait_payment_num=map.get("wait_payment_num");
					 String wait_shipments_num=map.get("wait_shipments_num");
					 String having_shipments_num=map.get("having_shipments_num");
					 String wait_comment_num=map.get("wait_comment_num");
					  //判断角色
					 if(role.equals("1")){
						 //供应商
						 my_tv_xunjia.setText("  收到的询价");
						 my_tv_baojia.setText("  发出的报价");
					 }else if(role.equals("2")){
						 my_tv_xunjia.setText("  发出的询价");
						 my_tv_baojia.setText("  收到的报价");
					 }
						 // Counts are compared as strings. Only the exact text "0" hides a badge,
						 // so "00" would still show one.
						 if(wait_payment_num.equals("0")){
							 recent_new_num.setVisibility(View.GONE);
						 }else{
							 recent_new_num.setVisibility(View.VISIBLE);
							 recent_new_num.setText(String.valueOf(wait_payment_num));
						 }
						 if(wait_shipments_num.equals("0")){
							 recent_new_num2.setVisibility(View.GONE);
						 }else{
							 recent_new_num2.setVisibility(View.VISIBLE);
							 recent_new_num2.setText(String.valueOf(wait_shipments_num));
						 }
						 if(having_shipments_num.equals("0")){
							 recent_new_num3.setVisibility(View.GONE);
						 }else{
							 recent_new_num3.setVisibility(View.VISIBLE);
							 recent_new_num3.setText(String.valueOf(having_shipments_num));
						 }
						 if(wait_comment_num.equals("0")){
							 recent_new_num4.setVisibility(View.GONE);
						 }else{
							 recent_new_num4.setVisibility(View.VISIBLE);
							 recent_new_num4.setText(String.valueOf(wait_comment_num));
						 }
					
					System.out.println();
					Map<String,String> mapStr=JSONUtils.parseKeyAndValueToMap(jsonStr);
					String flag=mapStr.get("flag");
					if(flag.equals("success")){
					
					}
				}
				
				@Override
				public void onCancelled() {
				}
			});
		}
}
