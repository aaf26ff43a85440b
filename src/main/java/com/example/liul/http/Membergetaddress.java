/*
 * Lists a member's saved addresses with a GET, sending the member id as the query field "id".
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心-----选择地址
public class Membergetaddress {

	public void memberAddressList(String id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/MemberAddress/memberAddressList", params, apiListener);
	}
}
