/*
 * Posts supply details for a quote or an inquiry to a URL chosen by the caller, so the same six
 * fields serve both endpoints.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----报价

public class MemberaddQuote {
	public void addQuoteOrInquiry(String url, String id, String supply_number, String supply_price,
			String supply_time,String supply_describe,String shop_id,ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// Quantity, price, time and description are passed as given, with no check for empty or
		// numeric values.
		params.addBodyParameter("supply_number", supply_number);
		params.addBodyParameter("supply_price", supply_price);
		params.addBodyParameter("supply_time", supply_time);
		params.addBodyParameter("supply_describe", supply_describe);
		params.addBodyParameter("id", id);
		params.addBodyParameter("shop_id", shop_id);
		
		
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(url, params,
				apiListener);
	}

}
