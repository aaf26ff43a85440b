/*
 * First step of changing the phone number: checks the current phone together with its verification
 * code through a GET request.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//修改手机号第一验证旧手机
public class Reset_phone_1 {
	/**
	 * Sends the phone and the code as given; the caller's listener decides what the reply means.
	 */
	public void verifyOldPhone(String phone,String verify,ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("verify", verify);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop-api.example/index.php/Api/MemberCenter/reset_phone_1",
				params, apiListener);
	}

}
