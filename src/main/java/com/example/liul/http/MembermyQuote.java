/*
 * POSTs the member id as "id" to a quote or inquiry list URL chosen by the caller.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----修改----供应主页报价

public class MembermyQuote {

	public void myQuoteOrInquiry(String url, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(url, params,
				apiListener);
	}

}
