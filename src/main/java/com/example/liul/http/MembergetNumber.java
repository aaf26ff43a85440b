/*
 * POSTs the member id (as "id"), a type and a shop id to the offer endpoint that looks up
 * published stock numbers.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

// 会员中心-----查询发布库存

public class MembergetNumber {

	public void getNumber(String m_id, String type, String shop_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", m_id);
		params.addBodyParameter("type", type);
		params.addBodyParameter("shop_id", shop_id);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Offer/getNumber", params, apiListener);
	}
}
