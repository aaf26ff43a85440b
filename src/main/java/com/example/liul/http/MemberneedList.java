/*
 * Fetches one page of the quote list for an area with a GET. It passes the caller's sort and
 * filter values for clicks, price and evaluation count.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----找供应----报价列表

public class MemberneedList {

	/**
	 * The three sort and filter strings are sent unchanged, and the int page is sent as p, so page
	 * 1 becomes "p=1".
	 */
	public void needList(String area_id, String supply_click, String money,
			String evaluation_number,int page, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area_id", area_id);//ID
		params.addQueryStringParameter("supply_click", supply_click);
		params.addQueryStringParameter("money", money);//报价排序
		params.addQueryStringParameter("evaluation_number", evaluation_number);
		params.addQueryStringParameter("p", String.valueOf(page));

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Need/needList", params,apiListener);
	}

}
