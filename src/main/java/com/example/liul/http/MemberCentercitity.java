/*
 * Requests area data for a member by POSTing m_id as a body field. MembergetFirstArea calls the
 * same areas endpoint with GET and an area_id query instead.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心----城市
public class MemberCentercitity {
	String module = MemberCentercitity.class.getSimpleName();

	public void areas(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Areas/areas", params, apiListener);
	}
}
