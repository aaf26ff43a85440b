/*
 * Adds an item to a member's collection by POSTing member id, collection type and item id through
 * ApiTool.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心------商品收藏接口
public class Membercollect {


	/**
	 * Takes the same three fields as MemberdeleteCollection, which posts them to the delete
	 * endpoint instead.
	 */
	public void addCollection(String m_id, String type, String coll_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);//会员ID
		params.addBodyParameter("type", type);
		params.addBodyParameter("coll_id", coll_id);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Collection/addCollection", params,
				apiListener);
	}
}
