/*
 * Requests one page of the product list with a GET, filtered by the caller's values, and reports
 * through the caller's listener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//产品列表
public class MembersupplyList {
	/**
	 * Only the page number p is an int and it is turned into text, so page 2 is sent as p=2; the
	 * five strings are added unchanged.
	 */
	public void supplyList(String area_id,String supply_click,String quotation_number,String evaluation_number,int p,String cate_id,ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area_id", area_id);
		params.addQueryStringParameter("supply_click", supply_click);
		params.addQueryStringParameter("quotation_number", quotation_number);
		params.addQueryStringParameter("evaluation_number", evaluation_number);	
		params.addQueryStringParameter("p", String.valueOf(p));
		params.addQueryStringParameter("cate_id", cate_id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop-api.example/index.php/Api/Supply/supplyList",
				params, apiListener);
	}

}
