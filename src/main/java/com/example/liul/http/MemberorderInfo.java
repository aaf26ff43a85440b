/*
 * Requests one order's details with a GET and passes every outcome to the caller's listener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//订单详情查询
public class MemberorderInfo {
	/**
	 * The order id is sent under the query key "id".
	 */
	public void orderInfo(String order_id,ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", order_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop-api.example/index.php/Api/Order/orderInfo",
				params, apiListener);
	}

}
