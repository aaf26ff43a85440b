/*
 * Requests the top-level categories with a POST that carries no parameters; the result goes to
 * apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//一级分类
public class MembergetFirstCate {

	public void getFirstCate(ApiListener apiListener) {
		RequestParams params = new RequestParams();

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Category/getFirstCate", params,
				apiListener);
	}
}
