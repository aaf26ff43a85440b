/*
 * Sends a GET carrying one "id" query value to any URL the caller passes, and reports through the
 * caller's listener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

public class UrlMemberputQuote 
{
	public void getWithId(String url,String id,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params,
				apiListener);
	}

}
