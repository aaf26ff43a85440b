/*
 * Asks the server to send a verification code to a phone number, with a type value chosen by the
 * caller.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//验证码
public class Yanzhengma {
	/**
	 * Both values go into the GET query string unchanged, and the reply goes to the listener.
	 */
	public void sendVerify(String phone,String type, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("type", type);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop-api.example/index.php/Api/RegisterLogin/sendVerify",
				params, apiListener);
	}

}
