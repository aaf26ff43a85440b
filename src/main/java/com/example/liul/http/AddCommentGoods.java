/*
 * Sends a goods review, made of order, goods, score, text, member and merchant fields plus
 * attached images, as a POST through ApiTool. The outcome is delivered to the given apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

//商品评价提交
public class AddCommentGoods {

	public void addCommentGoods(String g_orderid, String g_orderno, String g_goodsid,
			String g_scores,String g_content,String m_id,String merchants_id,String type,List<File> listFiles, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("g_orderid", g_orderid);
		params.addBodyParameter("g_orderno", g_orderno);
		params.addBodyParameter("g_goodsid", g_goodsid);
		params.addBodyParameter("g_scores", g_scores);//商品评分
		params.addBodyParameter("g_content", g_content);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("merchants_id", merchants_id);
		params.addBodyParameter("type", type);
		// Each file becomes its own field named store_pic0, store_pic1 and so on. An empty list
		// adds no image fields, and a null list throws NullPointerException.
		for (int i = 0; i < listFiles.size(); i++) {
			params.addBodyParameter("store_pic" + i, listFiles.get(i));
		}

		new ApiTool().postApi("http://shop.example/index.php/Api/CommentGoods/addCommentGoods",params,apiListener);
	}

}
