/*
 * Fetches one page of a member's orders of a given type with a GET. The page number is sent as the
 * query field p.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----找供应-(我要求购)----我的订单

public class MembermyOrder {

	/**
	 * page is converted with String.valueOf, so 3 becomes "p=3"; the id and type strings are sent
	 * as they are.
	 */
	public void myOrder(String id, String type, int page, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("p", String.valueOf(page));//页码
		params.addQueryStringParameter("id", id);//ID
		params.addQueryStringParameter("type", type);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Order/myOrder", params,apiListener);
	}

}
