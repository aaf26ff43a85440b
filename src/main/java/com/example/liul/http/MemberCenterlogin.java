/*
 * Uploads a member's logo images with a POST through ApiTool. It follows the same id and
 * store_pic<i> layout that MemberCenterbanner uses for banners.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

//会员中心
public class MemberCenterlogin {
	String module = MemberCenterlogin.class.getSimpleName();

	public void modifyLogo(String m_id, List<File> listFiles, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", m_id);
		// Images are numbered from zero (store_pic0, store_pic1…). A null list throws
		// NullPointerException.
		for (int i = 0; i < listFiles.size(); i++) {
			params.addBodyParameter("store_pic" + i, listFiles.get(i));
		}

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/MemberCenter/modifyLogo", params,
				apiListener);
	}
}
