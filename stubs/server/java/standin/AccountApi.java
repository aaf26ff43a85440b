// Stand-in for the app's API server (which can't be had), written from the app's calls.
// RegisterLogin/*: member accounts (the app's Memberlogin sends account and password), the codes sendVerify
// issues, and MemberCenter/reset_password_1/_2 (forgotten password).
package standin;

import java.util.Map;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountApi {
    private AccountApi() {
    }

    public static void install() {
        ApiServer.register("RegisterLogin/login", AccountApi::login);
        ApiServer.register("RegisterLogin/sendVerify", AccountApi::sendVerify);
        ApiServer.register("RegisterLogin/register", AccountApi::register);
        ApiServer.register("MemberCenter/reset_password_1", AccountApi::resetPassword1);
        ApiServer.register("MemberCenter/reset_password_2", AccountApi::resetPassword2);
    }

    static Object login(Req r) {
        JSONObject m = Store.first("members", "account", r.get("account"));
        if (r.get("account").isEmpty() || m == null || !Store.str(m.opt("password")).equals(r.get("password"))) {
            return Store.fail("账号或密码错误");
        }
        JSONObject o = Store.ok("登录成功");
        for (String k : new String[] {"id", "phone", "role", "type"}) {
            Store.put(o, k, m.opt(k));
        }
        return o;
    }

    private static final Random RANDOM = new Random();

    /** A new code for the phone, kept in "verify_codes" (one row a phone); no SMS exists, so the message is the code. */
    static Object sendVerify(Req r) {
        String phone = r.get("phone");
        boolean member = Store.first("members", "phone", phone) != null;
        if (phone.isEmpty()) {
            return Store.fail("请输入手机号");
        } else if (r.get("type").equals("activate") && member) {
            return Store.fail("该手机号已注册");
        } else if (r.get("type").equals("retrieve") && !member) {
            return Store.fail("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Store.table("verify_codes").removeAll(Store.where("verify_codes", "phone", phone));
        Store.insert("verify_codes", Store.obj("phone", phone, "type", r.get("type"), "code", code));
        return Store.ok(code);
    }

    /** True when code is the last one sent to the phone. */
    public static boolean codeOk(String phone, String code) {
        JSONObject row = Store.first("verify_codes", "phone", phone);
        return row != null && !code.isEmpty() && Store.str(row.opt("code")).equals(code);
    }

    /** A new member from the form fields, or from the JSON form field "register" (Port); photos as comma-joined URLs. */
    static Object register(Req r) throws JSONException {
        JSONObject in = r.has("register") ? new JSONObject(r.get("register")) : new JSONObject(r.params());
        for (String k : new String[] {"account", "password", "re_password", "phone", "verify"}) {
            if (in.optString(k).isEmpty()) {
                return Store.fail("各选项不能为空");
            }
        }
        String account = in.optString("account");
        String phone = in.optString("phone");
        if (!codeOk(phone, in.optString("verify"))) {
            return Store.fail("验证码错误");
        } else if (!in.optString("password").equals(in.optString("re_password"))) {
            return Store.fail("两次密码不一致");
        } else if (Store.first("members", "account", account) != null) {
            return Store.fail("该账号已被注册");
        } else if (Store.first("members", "phone", phone) != null) {
            return Store.fail("该手机号已注册");
        }
        JSONObject skill = Store.find("categories", in.optString("skill"));
        JSONObject m = Store.obj("account", account, "password", in.optString("password"), "phone", phone,
                "qq", in.optString("qq"), "role", in.optString("type").equals("2") ? "1" : "2", "type", in.optString("type"),
                "skill", in.optString("skill"), "skill_name", skill == null ? "" : skill.opt("cate_name"),
                "people_name", account, "head_pic", Store.FILES + "placeholder.png",
                "store_pic", Store.FILES + "placeholder.png", "level", "0", "company_card_pic", "", "person_card_pic", "");
        for (Map.Entry<String, String> f : r.files().entrySet()) {
            String key = f.getKey().replaceAll("\\d+$", "");
            if (m.has(key)) {
                String pics = Store.str(m.opt(key));
                Store.put(m, key, pics.isEmpty() ? f.getValue() : pics + "," + f.getValue());
            }
        }
        Store.insert("members", m);
        return Store.ok("注册成功");
    }

    /** Step 1 of a forgotten password: the code sent to the phone; the message is the member's id. */
    static Object resetPassword1(Req r) {
        JSONObject m = Store.first("members", "phone", r.get("phone"));
        if (r.get("phone").isEmpty() || r.get("verify").isEmpty()) {
            return Store.fail("各选项不能为空");
        } else if (m == null) {
            return Store.fail("该手机号未注册");
        } else if (!codeOk(r.get("phone"), r.get("verify"))) {
            return Store.fail("验证码错误");
        }
        return Store.ok(Store.str(m.opt("id")));
    }

    /** Step 2: the new password, twice, for the member id of step 1. */
    static Object resetPassword2(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (r.get("password").isEmpty() || r.get("re_password").isEmpty()) {
            return Store.fail("各选项不能为空");
        } else if (m == null) {
            return Store.fail("用户不存在");
        } else if (!r.get("password").equals(r.get("re_password"))) {
            return Store.fail("两次密码不一致");
        }
        Store.put(m, "password", r.get("password"));
        return Store.ok("重置密码成功");
    }
}
