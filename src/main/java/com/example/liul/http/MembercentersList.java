/*
 * Fetches one page of the supplier list with a GET through ApiTool; the result goes to
 * apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

// 会员中心----供应商列表
public class MembercentersList {
	String module = MembercentersList.class.getSimpleName();

	public void memberList(int page, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The int page is turned into text, so page 2 becomes the query field p=2, and the value
		// is also printed to standard output.
		params.addQueryStringParameter("p", String.valueOf(page));
		System.out.println(page + "***************************ppppppp");
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Member/memberList", params,
				apiListener);
	}
}
