/*
 * Fetches one page of a member's messages from a URL chosen by the caller. The member id goes out
 * as "id" and the page number as "p".
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心----我的消息

public class MembermyMessage {

	public void myMessage(String url, String m_id,int page, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", m_id);	
		// An int page of 1 is sent as the text "1".
		params.addQueryStringParameter("p", String.valueOf(page));
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params,apiListener);
	}

}
