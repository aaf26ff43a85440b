// Stand-in for the app's API server (which can't be had), written from the app's calls.
// MemberAddress/*: a member's delivery addresses ("addresses": id = address_id, m_id, province, city,
// district, consignee, mobile, address, tel, zipcode, defaultaddress "1"/"0").
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AddressApi {
    private AddressApi() {
    }

    public static void install() {
        ApiServer.register("MemberAddress/memberAddressList", AddressApi::list);
        ApiServer.register("MemberAddress/memberAddressInfo", AddressApi::info);
        ApiServer.register("MemberAddress/addMemberAddress", AddressApi::add);
        ApiServer.register("MemberAddress/setDefault", AddressApi::setDefault);
        ApiServer.register("MemberAddress/deleteMemberAddress", AddressApi::delete);
    }

    /** The region names and the street address in one line. */
    static String full(JSONObject a) {
        return Store.areaName(Store.str(a.opt("province"))) + Store.areaName(Store.str(a.opt("city")))
                + Store.areaName(Store.str(a.opt("district"))) + Store.str(a.opt("address"));
    }

    static Object list(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject a : Store.where("addresses", "m_id", r.get("id"))) {
            out.put(Store.obj("address_id", a.opt("id"), "consignee", a.opt("consignee"), "mobile", a.opt("mobile"),
                    "address", full(a), "defaultaddress", a.opt("defaultaddress")));
        }
        return out;
    }

    static Object info(Req r) {
        JSONObject a = Store.find("addresses", r.get("address_id"));
        if (a == null) {
            return Store.fail("地址不存在");
        }
        JSONObject o = Store.pick(a, "address", "zipcode", "tel", "mobile", "defaultaddress", "consignee");
        Store.put(o, "province_name", Store.areaName(Store.str(a.opt("province"))));
        Store.put(o, "city_name", Store.areaName(Store.str(a.opt("city"))));
        Store.put(o, "district_name", Store.areaName(Store.str(a.opt("district"))));
        Store.put(o, "flag", "success");
        Store.put(o, "message", "");
        return o;
    }

    /** A new address of member id; the member's first one is the default. */
    static Object add(Req r) {
        if (Store.find("members", r.get("id")) == null) {
            return Store.fail("请先登录");
        }
        for (String k : new String[] {"province", "city", "district", "consignee", "mobile", "address"}) {
            if (r.get(k).isEmpty()) {
                return Store.fail("请完善收货信息");
            }
        }
        boolean first = Store.where("addresses", "m_id", r.get("id")).isEmpty();
        JSONObject a = Store.obj("m_id", r.get("id"), "province", r.get("province"), "city", r.get("city"),
                "district", r.get("district"), "consignee", r.get("consignee"), "mobile", r.get("mobile"),
                "address", r.get("address"), "tel", r.get("tel"), "zipcode", r.get("zipcode"),
                "defaultaddress", first ? "1" : "0");
        Store.insert("addresses", a);
        Store.put(a, "address_id", a.opt("id"));
        return Store.ok("添加成功");
    }

    static Object setDefault(Req r) {
        JSONObject a = Store.find("addresses", r.get("address_id"));
        if (a == null || !Store.str(a.opt("m_id")).equals(r.get("id"))) {
            return Store.fail("地址不存在");
        }
        for (JSONObject other : Store.where("addresses", "m_id", r.get("id"))) {
            Store.put(other, "defaultaddress", other == a ? "1" : "0");
        }
        return Store.ok("设置成功");
    }

    static Object delete(Req r) {
        if (!Store.delete("addresses", r.get("address_id"))) {
            return Store.fail("地址不存在");
        }
        return Store.ok("删除成功");
    }
}
