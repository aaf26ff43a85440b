/*
 * Fetches one product's details with a GET whose three query values come straight from the caller;
 * replies go to the given listener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//产品信息详细
public class MembersupplyInfo {
/**
 * No argument is checked before it is added to the query.
 */
public void supplyInfo(String id,String m_id,String role, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("role", role);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop-api.example/index.php/Api/Supply/supplyInfo",
				params, apiListener);
	}
}
