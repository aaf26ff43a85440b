package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

public class UrlthreepostMember 
{
public void modifyBanner(String url,String m_id,String supply_price,String supply_number,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("offer_id", m_id);
		params.addBodyParameter("id", supply_price);
		params.addBodyParameter("txt", supply_number);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(url, params,
				apiListener);
	}

}
