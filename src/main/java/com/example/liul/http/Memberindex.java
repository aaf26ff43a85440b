/*
 * Loads the supply home page for one region by POSTing area_id through ApiTool; the result goes to
 * apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心---供应主页
public class Memberindex {

	public void index(String area_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("area_id", area_id);//地区ID

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/Index/index", params,apiListener);
	}
}
