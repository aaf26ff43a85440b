/*
 * Fetches a member's profile with a GET request, sending the member id as the query field "id";
 * the result goes to apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员信息接口

public class MemberInfo 
{
	public void memberInfo(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", m_id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Member/memberInfo", params,
				apiListener);
	}

}
