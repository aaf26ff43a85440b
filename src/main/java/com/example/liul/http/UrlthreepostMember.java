/*
 * Posts a reply to a URL the caller gives, using a form body.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

public class UrlthreepostMember 
{
/**
 * Uses body parameters with postApi, so the reply text travels in the request body together with
 * offer_id and id.
 */
public void addReply(String url,String offer_id,String id,String txt,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("offer_id", offer_id);
		params.addBodyParameter("id", id);
		params.addBodyParameter("txt", txt);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(url, params,
				apiListener);
	}

}
