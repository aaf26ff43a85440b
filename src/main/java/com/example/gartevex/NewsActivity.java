/*
 * Shows an order list screen with five tabs, each backed by its own fragment placed in the
 * indent_frame container. onCreate binds the views, labels the fourth tab according to the stored
 * role, and picks the starting tab from the "shu1" intent extra. onClick then resets every tab to
 * its unselected look, highlights the clicked tab and replaces the frame's fragment. The five
 * fragments are created once in onCreate, and every later tab switch reuses those same instances.
 * The points icon opens a popup menu placed just below it.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevio.fragment.Five_fragment_indent01;
import com.cytevio.fragment.Five_fragment_indent02;
import com.cytevio.fragment.Five_fragment_indent03;
import com.cytevio.fragment.Five_fragment_indent04;
import com.cytevio.fragment.Five_fragment_indent05;
import com.cytevio.widget.SelectAddPopupWindow;

public class NewsActivity extends  FragmentActivity implements OnClickListener {
    /**
     * indent_tv_back closes the screen, and the other five labels are the tabs: all, obligation,
     * shipping, terminal and evaluation.
     */
    private TextView indent_tv_back,indent_tv_all,indent_tv_obligation,indent_tv_shipping,
                     indent_tv_terminal,indent_tv_evaluation;
    private FrameLayout indent_frame;
    private ImageView indent_tv_points;
    private Five_fragment_indent01 f01;
    private Five_fragment_indent02 f02;
    private Five_fragment_indent03 f03;
    private Five_fragment_indent04 f04;
    private Five_fragment_indent05 f05;
    /**
     * Underline bars for the five tabs, v1 to v5, in the same order as the tab labels; the
     * selected tab's bar is painted green and the others white.
     */
    private View v1,v2,v3,v4,v5;
    private FragmentManager fm;
    /**
     * Holds the most recently shown popup and is replaced on each showMenuWindow call.
     */
    SelectAddPopupWindow menuWindow; //弹出框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消空白的头部标题栏
        setContentView(R.layout.person_indent);
        Intent intent=getIntent();
        // Reads the role saved in the "test" preferences file; if the key is missing, the result
        // is the empty string, which takes the else branch below.
        SharedPreferences mySharedPreferences = getSharedPreferences("test",
                Activity.MODE_PRIVATE);
        String role=mySharedPreferences.getString("role", "");
        // Selects the starting tab: daifukuan, daifahuo, yifahuo, daipingjia and aa map to f02,
        // f03, f04, f05 and f01. Any other value commits no transaction, so the frame stays empty
        // until a tab is tapped.
        String shu1=intent.getStringExtra("shu1");
         indent_tv_back=(TextView)findViewById(R.id.indent_tv_back);
         indent_tv_all=(TextView)findViewById(R.id.indent_tv_all);
         indent_tv_obligation=(TextView)findViewById(R.id.indent_tv_obligation);
         indent_tv_shipping=(TextView)findViewById(R.id.indent_tv_shipping);
         indent_tv_terminal=(TextView)findViewById(R.id.indent_tv_terminal);
         indent_tv_evaluation=(TextView)findViewById(R.id.indent_tv_evaluation);
         indent_tv_points=(ImageView)findViewById(R. id.indent_tv_points);
         indent_frame=(FrameLayout)findViewById(R.id.indent_frame);
          // Role "1" gives the fourth tab the shipped label; any other role, including none
          // stored, gives it the awaiting-receipt label.
          if (role.equals("1")) {
             indent_tv_terminal .setText("已发货");
          }else{
        	  indent_tv_terminal .setText("待收货");
          }
         v1=findViewById(R.id.quanbu);
         v2=findViewById(R.id.daifukuan);
         v3=findViewById(R.id.daifahuo);
         v4=findViewById(R.id.daishouhuo);
         v5=findViewById(R.id.daipingjia);
         f01=new Five_fragment_indent01();
         f02=new Five_fragment_indent02();
         f03=new Five_fragment_indent03();
         f04=new Five_fragment_indent04();
         f05=new Five_fragment_indent05();
         indent_tv_back.setOnClickListener(this);
         indent_tv_all.setOnClickListener(this);
         indent_tv_obligation.setOnClickListener(this);
         indent_tv_shipping.setOnClickListener(this);
         indent_tv_terminal.setOnClickListener(this);
         indent_tv_evaluation.setOnClickListener(this);
         indent_tv_points.setOnClickListener(this);
         // fm has to be set before the starting-tab transactions below and before any click
         // reaches onClick.
         fm = getSupportFragmentManager();
         // Each branch except "aa" sets v1 to white and paints its own bar green, so only the
         // chosen tab's bar is left highlighted.
         if(shu1.equals("daifukuan")){ // 待付款
        	 v1.setBackgroundColor(Color.WHITE);
             indent_tv_obligation.setTextColor(Color.rgb(0, 99, 0));
             v2.setBackgroundColor(Color.parseColor("#009900"));
             FragmentTransaction ft3 = fm.beginTransaction();
	         ft3.replace(R.id.indent_frame, f02).commit();
         }else if(shu1.equals("daifahuo")){  // 待发货
        	 v1.setBackgroundColor(Color.WHITE);
             indent_tv_shipping.setTextColor(Color.rgb(0, 99, 0));
             v3.setBackgroundColor(Color.parseColor("#009900"));
             FragmentTransaction ft5 = fm.beginTransaction();
 	         ft5.replace(R.id.indent_frame, f03).commit();
         }else if(shu1.equals("yifahuo")){   // 已发货待收货
        	 v1.setBackgroundColor(Color.WHITE);
             indent_tv_terminal.setTextColor(Color.rgb(0, 99, 0));
             v4.setBackgroundColor(Color.parseColor("#009900"));
             FragmentTransaction ft4 = fm.beginTransaction();
 	         ft4.replace(R.id.indent_frame, f04).commit();
         }else if(shu1.equals("daipingjia")){         
        	 v1.setBackgroundColor(Color.WHITE);
             indent_tv_evaluation.setTextColor(Color.rgb(0, 99, 0));
             v5.setBackgroundColor(Color.parseColor("#009900"));
        	 FragmentTransaction ft1= fm.beginTransaction();
        	 ft1.replace(R.id.indent_frame, f05).commit();
         }else if(shu1.equals("aa")){ 
	         indent_tv_all.setTextColor(Color.rgb(0, 99, 0));
	         FragmentTransaction ft = fm.beginTransaction();
	         ft.add(R.id.indent_frame,f01).commit(); 
         }
        	
    }
    //弹出框条目点击后关闭弹出框
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};
  /**
   * A new popup is built on every call, and itemsOnClick dismisses whichever one menuWindow last
   * refers to. The popup is anchored top-right with x 0, and y is measured from the screen top.
   */
  public void showMenuWindow(Activity context,int y) {
    	menuWindow = new SelectAddPopupWindow(NewsActivity.this,itemsOnClick); 	  	       
		// The anchor view only supplies the window to attach to; the popup's position comes from
		// the gravity and the offsets.
		View parent = findViewById(R.id.indent_tv_points);
		menuWindow.showAtLocation(parent, Gravity.RIGHT|Gravity.TOP,0,y);  
     }


	
	
	@Override
	public void onClick(View v) {
		// Every bar and label is reset before the switch, so a tab click leaves exactly one tab
		// highlighted. The back and points clicks also go through this reset, so opening the popup
		// clears the highlight while the shown fragment stays in place.
		v1.setBackgroundColor(Color.WHITE);
		v2.setBackgroundColor(Color.WHITE);
		v3.setBackgroundColor(Color.WHITE);
		v4.setBackgroundColor(Color.WHITE);
		v5.setBackgroundColor(Color.WHITE);
		indent_tv_all.setTextColor(Color.rgb(0, 0, 0));
		indent_tv_evaluation.setTextColor(Color.rgb(0, 0, 0));
		indent_tv_obligation.setTextColor(Color.rgb(0, 0, 0));
		indent_tv_shipping.setTextColor(Color.rgb(0, 0, 0));
		indent_tv_terminal.setTextColor(Color.rgb(0, 0, 0));

		switch(v.getId()){
			case R.id.indent_tv_back: //返回上一级
				finish();
				break;
			case R.id.indent_tv_points: //弹出框
				// This finds the same view that was clicked, v.
				View view = NewsActivity.this.findViewById(R.id.indent_tv_points);
				int[] location = new int[2];
			    view.getLocationOnScreen(location); //获取该组件在整个屏幕的位置(绝对位置)
			    int x=location[0];
			    int y=location[1];
			    Log.i("System.out", "x:"+x+"y:"+y);
			    System.out.println("----------"+x+"---------"+y);
				// The popup's top edge is set 70 pixels below the icon's top on screen; for
				// example, an icon at y 50 opens the popup at y 120. x is read only for logging.
				showMenuWindow(this,y+70);
				break;
			case R.id.indent_tv_all:  //全部
				indent_tv_all.setTextColor(Color.rgb(0, 99, 0));
				v1.setBackgroundColor(Color.parseColor("#009900"));
				// replace removes whatever fragment currently sits in indent_frame and puts f01
				// there; the other tab cases below do the same with their own fragment.
				FragmentTransaction ft2 = fm.beginTransaction();
				ft2.replace(R.id.indent_frame, f01).commit();
				break;
			case R.id.indent_tv_obligation:  //待付款
				indent_tv_obligation.setTextColor(Color.rgb(0, 99, 0));
				v2.setBackgroundColor(Color.parseColor("#009900"));
				FragmentTransaction ft3= fm.beginTransaction();
				ft3.replace(R.id.indent_frame, f02).commit();
				break;
			case R.id.indent_tv_shipping:  //待发货
				indent_tv_shipping.setTextColor(Color.rgb(0, 99, 0));
				v3.setBackgroundColor(Color.parseColor("#009900"));
				FragmentTransaction ft5 = fm.beginTransaction();
				ft5.replace(R.id.indent_frame, f03).commit();
				break;
			case R.id.indent_tv_terminal:   //待收货
				indent_tv_terminal.setTextColor(Color.rgb(0, 99, 0));
				v4.setBackgroundColor(Color.parseColor("#009900"));
				FragmentTransaction ft4 = fm.beginTransaction();
				ft4.replace(R.id.indent_frame, f04).commit();
				break;
			case R.id.indent_tv_evaluation:  //待评价
				indent_tv_evaluation.setTextColor(Color.rgb(0, 99, 0));
				v5.setBackgroundColor(Color.parseColor("#009900"));
				FragmentTransaction ft1= fm.beginTransaction();
				ft1.replace(R.id.indent_frame, f05).commit();
				break;
		}
		
	}
			

}
