/*
 * Submits a member loan application as a POST of 24 string body fields through ApiTool, with the
 * result going to apiListener.
 */
package com.example.liul.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

//会员中心贷款申请接口

public class Creditapply {

	/**
	 * All 24 values are Strings mapped by position to fields of the same name, so the compiler
	 * cannot catch two arguments passed in the wrong order. Null values are handed to
	 * RequestParams as they are.
	 */
	public void creditApply(String ca_type, String load_amount, String period, String reimbursement_amount,
			String personal_name,String personal_sex,String personal_marstatus,String personal_phone,
			String personal_email,String personal_card,String personal_family,
			String personal_now,String relatives_name,String relatives_relation, String relatives_phone, String other_name,
			String other_relation,String other_phone,String company_name,String company_address, String company_tel, String company_license,
			String company_headname,String company_headphone,ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The loan terms come first: type, total amount, period and repayment amount.
		params.addBodyParameter("ca_type", ca_type);
		params.addBodyParameter("load_amount", load_amount);//贷款总额
		params.addBodyParameter("period", period);//期限
		params.addBodyParameter("reimbursement_amount", reimbursement_amount);//还款额
		// The applicant's own details: name, sex, marital status, phone, email, ID card number,
		// registered address and current address.
		params.addBodyParameter("personal_name", personal_name);//个人信息
		params.addBodyParameter("personal_sex", personal_sex);//性别
		params.addBodyParameter("personal_marstatus", personal_marstatus);//婚姻状况
		params.addBodyParameter("personal_phone", personal_phone);//手机号
		params.addBodyParameter("personal_email", personal_email);//个人邮箱
		params.addBodyParameter("personal_card", personal_card);//身份证号
		params.addBodyParameter("personal_family", personal_family);//户籍地址
		params.addBodyParameter("personal_now", personal_now);//现居地址
		// Two contact persons, each with name, relation and phone: first a close relative, then
		// another contact.
		params.addBodyParameter("relatives_name", relatives_name);//直系亲属
		params.addBodyParameter("relatives_relation", relatives_relation);//直系亲属
		params.addBodyParameter("relatives_phone", relatives_phone);//直系 亲属
		params.addBodyParameter("other_name", other_name);//其他
		params.addBodyParameter("other_relation", other_relation);//其他
		params.addBodyParameter("other_phone", other_phone);//其他
		// The last six fields describe the applicant's company.
		params.addBodyParameter("company_name", company_name);
		params.addBodyParameter("company_address", company_address);
		params.addBodyParameter("company_tel", company_tel);
		params.addBodyParameter("company_license", company_license);
		params.addBodyParameter("company_headname", company_headname);
		params.addBodyParameter("company_headphone", company_headphone);
	

		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://shop.example/index.php/Api/MemberCenter/creditapply",params,apiListener);
	}

}
