/*
 * Fetches shop-management data for a member with ApiTool.getApi, passing the member id as the body
 * field "id" rather than as a query field.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心-----店铺管理接口
public class MemberCentershoping {


	public void shopManage(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", m_id);
		// Prints the params object to standard output.
		System.out.println(params+"/*/*//*///////id");

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/MemberCenter/shopManage", params,
				apiListener);
	}
}
