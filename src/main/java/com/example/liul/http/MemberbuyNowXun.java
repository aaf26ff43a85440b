/*
 * Loads confirm-order details for buying from a supplier's quote with a GET. The supplier type,
 * quote id and user id are sent as query fields.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心----找供应商确认订单

public class MemberbuyNowXun {

	public void buyNowXun(String shop_type, String offer_id, String id,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shop_type", shop_type);// 供应商类型
		params.addQueryStringParameter("offer_id", offer_id);// 供应商报价ID
		params.addQueryStringParameter("id", id);// 用户ID

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Order/buyNowXun", params,
				apiListener);
	}

}
