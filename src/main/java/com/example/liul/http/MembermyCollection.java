/*
 * Fetches a member's collection filtered by collection type and role with a GET, sending the
 * member id as "id".
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----我的收藏



public class MembermyCollection {


	public void myCollection(String m_id, String type, String role, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", m_id);//m_id
		params.addQueryStringParameter("type", type);//收藏类型
		params.addQueryStringParameter("role", role);// 角色

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Collection/myCollection", params,
				apiListener);
	}
}
