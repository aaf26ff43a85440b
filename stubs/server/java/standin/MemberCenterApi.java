// Stand-in for the app's API server (which can't be had), written from the app's calls.
// MemberCenter/*: base data, phone, password and bank card changes (checked against the codes
// RegisterLogin/sendVerify keeps), shop logo and banner, and the credit application.
package standin;

import org.json.JSONObject;

public final class MemberCenterApi {
    private static final String[] BASE = {"qq", "company_name", "company_address", "company_tel", "company_person_name",
        "company_phone", "company_card_number", "person_name", "person_phone", "person_address"};
    private static final String[] CREDIT = {"ca_type", "load_amount", "period", "reimbursement_amount", "personal_name",
        "personal_sex", "personal_marstatus", "personal_phone", "personal_email", "personal_card", "personal_family",
        "personal_now", "relatives_name", "relatives_relation", "relatives_phone", "other_name", "other_relation",
        "other_phone", "company_name", "company_address", "company_tel", "company_license", "company_headname",
        "company_headphone"};

    private MemberCenterApi() {
    }

    public static void install() {
        ApiServer.register("MemberCenter/memberBaseData", MemberCenterApi::memberBaseData);
        ApiServer.register("MemberCenter/modifyBaseData", MemberCenterApi::modifyBaseData);
        ApiServer.register("MemberCenter/reset_phone_1", MemberCenterApi::resetPhone1);
        ApiServer.register("MemberCenter/reset_phone_2", MemberCenterApi::resetPhone2);
        ApiServer.register("MemberCenter/modifyPassword", MemberCenterApi::modifyPassword);
        ApiServer.register("MemberCenter/myBankCard", MemberCenterApi::myBankCard);
        ApiServer.register("MemberCenter/restBankCard_1", MemberCenterApi::restBankCard1);
        ApiServer.register("MemberCenter/resetBackCard_2", MemberCenterApi::resetBankCard2);
        ApiServer.register("MemberCenter/shopManage", MemberCenterApi::shopManage);
        ApiServer.register("MemberCenter/modifyLogo", r -> upload(r, "head_pic"));
        ApiServer.register("MemberCenter/modifyBanner", r -> upload(r, "store_pic"));
        ApiServer.register("MemberCenter/creditapply", MemberCenterApi::creditApply);
    }

    static Object memberBaseData(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("用户不存在");
        }
        JSONObject o = Store.pick(m, BASE);
        Store.put(o, "skill_name", m.opt("skill_name"));
        Store.put(o, "flag", "success");
        Store.put(o, "message", "");
        return o;
    }

    /** Saves the base data fields the form sent; none of them may be empty. */
    static Object modifyBaseData(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("用户不存在");
        }
        for (String k : BASE) {
            if (r.has(k) && r.get(k).isEmpty()) {
                return Store.fail("各选项不能为空");
            }
        }
        for (String k : BASE) {
            if (r.has(k)) {
                Store.put(m, k, r.get(k));
            }
        }
        return Store.ok("修改成功");
    }

    /** Step 1 of a phone change: the code sent to the member's present phone. */
    static Object resetPhone1(Req r) {
        if (Store.first("members", "phone", r.get("phone")) == null || r.get("phone").isEmpty()) {
            return Store.fail("该手机号未注册");
        } else if (!AccountApi.codeOk(r.get("phone"), r.get("verify"))) {
            return Store.fail("验证码错误");
        }
        return Store.ok("验证成功");
    }

    /** Step 2: the new phone and the code sent to it; the next login's phone. */
    static Object resetPhone2(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        JSONObject owner = Store.first("members", "phone", r.get("phone"));
        if (m == null) {
            return Store.fail("用户不存在");
        } else if (r.get("phone").isEmpty()) {
            return Store.fail("请输入手机号");
        } else if (owner != null) {
            return Store.fail("该手机号已注册");
        } else if (!AccountApi.codeOk(r.get("phone"), r.get("verify"))) {
            return Store.fail("验证码错误");
        }
        Store.put(m, "phone", r.get("phone"));
        return Store.ok("修改手机号成功");
    }

    static Object modifyPassword(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (r.get("old_password").isEmpty() || r.get("new_password").isEmpty() || r.get("re_password").isEmpty()) {
            return Store.fail("各选项不能为空");
        } else if (m == null) {
            return Store.fail("用户不存在");
        } else if (!AccountApi.codeOk(Store.str(m.opt("phone")), r.get("verify"))) {
            return Store.fail("验证码错误");
        } else if (!Store.str(m.opt("password")).equals(r.get("old_password"))) {
            return Store.fail("原密码错误");
        } else if (!r.get("new_password").equals(r.get("re_password"))) {
            return Store.fail("两次密码不一致");
        }
        Store.put(m, "password", r.get("new_password"));
        return Store.ok("修改密码成功");
    }

    static Object myBankCard(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("用户不存在");
        }
        JSONObject o = Store.pick(m, "bank_card_name", "bank_card_phone", "bank_card_number");
        Store.put(o, "flag", "success");
        Store.put(o, "message", "");
        return o;
    }

    /** Before a card change: the code sent to the member's own phone. */
    static Object restBankCard1(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("用户不存在");
        } else if (!Store.str(m.opt("phone")).equals(r.get("phone"))
                || !AccountApi.codeOk(r.get("phone"), r.get("verify"))) {
            return Store.fail("验证码错误");
        }
        return Store.ok("验证成功");
    }

    static Object resetBankCard2(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("用户不存在");
        }
        String[] keys = {"bank_card_name", "bank_card_phone", "bank_card_number"};
        for (String k : keys) {
            if (r.get(k).isEmpty()) {
                return Store.fail("各选项不能为空");
            }
        }
        for (String k : keys) {
            Store.put(m, k, r.get(k));
        }
        return Store.ok("银行卡修改成功");
    }

    static Object shopManage(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("用户不存在");
        }
        JSONObject o = Store.pick(m, "site", "head_pic", "store_pic", "level");
        if (Store.str(m.opt("level")).isEmpty()) {
            Store.put(o, "level", "0");
        }
        Store.put(o, "flag", "success");
        Store.put(o, "message", "");
        return o;
    }

    /** Keeps the uploaded store_pic0 as the member's logo (head_pic) or banner (store_pic); the message is its URL. */
    static Object upload(Req r, String key) {
        JSONObject m = Store.find("members", r.get("id"));
        String url = r.file("store_pic0");
        if (m == null) {
            return Store.fail("用户不存在");
        } else if (url.isEmpty()) {
            return Store.fail("请选择图片");
        }
        Store.put(m, key, url);
        return Store.ok(url);
    }

    /** Stores a loan application: the amounts, then the person's ("1") or the company's ("2") fields, all filled in. */
    static Object creditApply(Req r) {
        String type = r.get("ca_type");
        if (!type.equals("1") && !type.equals("2")) {
            return Store.fail("请选择贷款身份");
        }
        JSONObject row = new JSONObject();
        for (String k : CREDIT) {
            boolean needed = k.startsWith("company_") ? type.equals("2")
                    : !k.startsWith("personal_") && !k.startsWith("relatives_") && !k.startsWith("other_") || type.equals("1");
            if (needed && r.get(k).isEmpty()) {
                return Store.fail("请完善各项信息");
            }
            Store.put(row, k, r.get(k));
        }
        Store.put(row, "add_time", Store.now());
        Store.insert("credit_applications", row);
        return Store.ok("申请已提交");
    }
}
