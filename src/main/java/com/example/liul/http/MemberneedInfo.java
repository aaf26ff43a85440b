/*
 * Fetches one quote entry from a URL chosen by the caller, sending the entry id, member id and
 * role as query fields.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----找供应----报价信息
public class MemberneedInfo {

	public void needInfo(String url, String id, String m_id, String role, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);//ID
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("role", role);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params,apiListener);
	}

}
