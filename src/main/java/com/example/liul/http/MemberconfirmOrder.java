/*
 * Places an order for an immediate purchase by POSTing eight fields through ApiTool. The outcome
 * is reported to apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心------立即购买下单
public class MemberconfirmOrder {

	/**
	 * Price, quantity and shipping fee are passed as text and sent unchanged, so any total is not
	 * computed here. Like every argument, they are matched by position.
	 */
	public void confirmOrder(String m_id, String addr_id, String shop_price,
			String shop_number,String merchants_id,String send_fee,String pay_type,String shop_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);//用户ID
		params.addBodyParameter("addr_id", addr_id);//地址ID
		params.addBodyParameter("shop_price", shop_price);//商品原价
		params.addBodyParameter("shop_number", shop_number);//购买总数
		params.addBodyParameter("merchants_id", merchants_id);
		params.addBodyParameter("send_fee", send_fee);//邮费
		params.addBodyParameter("pay_type", pay_type);//支付类型
		params.addBodyParameter("shop_id", shop_id);//商品ID

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Order/confirmOrder", params,
				apiListener);
	}
}
