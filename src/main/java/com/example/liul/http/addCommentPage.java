/*
 * Loads the data for an order's comment page through a POST request.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//订单评价页面
public class addCommentPage {
	/**
	 * The order id is sent as the form body field "id", and the caller's listener receives the
	 * reply.
	 */
	public void commentPage(String order_id,ApiListener apiListener)
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", order_id);
			ApiTool apiTool = new ApiTool();
			apiTool.postApi("http://shop-api.example/index.php/Api/CommentGoods/addCommentPage",
					params, apiListener);
		}

}
