/*
 * Deletes a message with a GET to a URL supplied by the caller, sending the message id as the
 * query field "id".
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员操作-----删除消息

public class MemberdeleteMessage {
	public void deleteMessage(String url, String message_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", message_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(url, params,
				apiListener);
	}

}
