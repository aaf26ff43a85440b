/*
 * Loads the confirm-order details for an immediate purchase with a GET through ApiTool. Supply id,
 * quantity and user id are sent as query fields.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

// 商城立即购买详情----确认订单
public class MemberbuyNow {
	/**
	 * number is sent as text without checks, so a value like "0" reaches the server unchanged.
	 */
	public void buyNow(String supply_id, String number, String id,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("supply_id", supply_id);// 商品求购id
		params.addQueryStringParameter("number", number);// 商品数量
		params.addQueryStringParameter("id", id);// 用户id

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Order/buyNow", params, apiListener);
	}
}
