/*
 * Removes an item from a member's collection by POSTing member id, type and item id, mirroring
 * Membercollect.addCollection.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心------删除收藏接口
public class MemberdeleteCollection {


	public void deleteCollection(String m_id, String type, String coll_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);//会员ID
		params.addBodyParameter("type", type);//删除类型
		params.addBodyParameter("coll_id", coll_id);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Collection/deleteCollection", params,
				apiListener);
	}
}
