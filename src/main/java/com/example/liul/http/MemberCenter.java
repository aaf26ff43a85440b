/*
 * Registers a member by POSTing the account fields and, depending on type, ID-card images through
 * ApiTool. The result goes to apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

//会员注册接口
public class MemberCenter {

	public void register(String m_id, String account, String password,
			String re_password, String phone, String skill, String qq,
			String role,String verify,List<File> listFiles,String type, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("re_password", re_password);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("verify", verify);
		params.addBodyParameter("qq", qq);
		params.addBodyParameter("role", role);
		params.addBodyParameter("skill", skill);
		params.addBodyParameter("type", type);
		// type "1" names the images company_card_pic0, company_card_pic1…, and type "2" names them
		// person_card_pic0…. Any other type sends no images, and a null type throws
		// NullPointerException.
		if(type.equals("1"))
		{
			for (int i = 0; i < listFiles.size(); i++) {
				params.addBodyParameter("company_card_pic" + i, listFiles.get(i));}	
		}
		else if(type.equals("2"))
		{
			for (int i = 0; i < listFiles.size(); i++) {
			params.addBodyParameter("person_card_pic" + i, listFiles.get(i));}
			
		}
		

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("https://shop.example/index.php/Api/RegisterLogin/register",
				params, apiListener);
	}

}
