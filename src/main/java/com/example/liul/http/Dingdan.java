/*
 * Sends a GET to whatever URL the caller passes, with the order id as the "id" query field, so one
 * method serves several order actions.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心订单接口

public class Dingdan {
	public void actOnOrder(String url, String order_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", order_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params, apiListener);
	}
}
