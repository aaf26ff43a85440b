/*
 * Second step of changing the phone number: checks the new phone with its verification code
 * through a GET request.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//修改手机号第二验证新手机
public class Reset_phone_2 {
	/**
	 * Unlike the first step, this also sends an id, which the caller must supply along with the
	 * new phone and its code.
	 */
	public void verifyNewPhone(String phone,String id,String verify,ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("verify", verify);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop-api.example/index.php/Api/MemberCenter/reset_phone_2",
				params, apiListener);
	}

}
