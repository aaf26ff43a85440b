/*
 * Requests the areas under a given area with a GET, sending the id as the query field area_id.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心----区域列表
public class MembergetFirstArea {

	public void areas(String id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area_id", id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://shop.example/index.php/Api/Areas/areas", params, apiListener);
	}
}
