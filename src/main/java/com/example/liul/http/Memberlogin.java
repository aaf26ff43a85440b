/*
 * Posts the account and password as form body fields to the login endpoint. The reply or error
 * reaches the caller through its ApiListener, for example BaseAty's onComplete and onError.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员登录
public class Memberlogin {
	public void login(String account, String password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/RegisterLogin/login",
				params, apiListener);
	}

}
