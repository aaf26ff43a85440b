/*
 * Sends a refund-handling GET to a URL the caller chooses, carrying an order id and a type.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员退款
public class Membertuikuan 
{
	/**
	 * The order id goes in the query under "id"; the endpoint itself is supplied by the caller.
	 */
	public void dealApplyRefund(String url,String order_id,String type,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", order_id);
		params.addQueryStringParameter("type", type);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params,
				apiListener);
	}

}
