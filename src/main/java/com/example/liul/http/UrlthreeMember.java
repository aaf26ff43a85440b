/*
 * Submits a quote as a GET to a URL the caller gives, with the item id, price and quantity as
 * query values.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员我要报价
public class UrlthreeMember 
{
	/**
	 * Price and quantity arrive as strings and are sent unchanged, so any formatting is up to the
	 * caller.
	 */
	public void editPrice(String url,String id,String supply_price,String supply_number,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("supply_price", supply_price);
		params.addQueryStringParameter("supply_number", supply_number);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params,
				apiListener);
	}

}
