// Stand-in for the app's API server (which can't be had), written from the app's calls.
// RegisterLogin/*: member accounts (the app's Memberlogin sends account and password).
package standin;

import org.json.JSONObject;

public final class AccountApi {
    private AccountApi() {
    }

    public static void install() {
        ApiServer.register("RegisterLogin/login", AccountApi::login);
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
}
