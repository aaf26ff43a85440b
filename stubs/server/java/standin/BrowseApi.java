// Stand-in for the app's API server (which can't be had), written from the app's calls.
// Supply/supplyList, Need/needList, Member/memberList (paged by p, sorted by the tab whose flag is
// "1", filtered by area and category), Member/memberInfo (the shop page) and Find/* (keyword search).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BrowseApi {
    private BrowseApi() {
    }

    public static void install() {
        ApiServer.register("Supply/supplyList", BrowseApi::supplyList);
        ApiServer.register("Need/needList", BrowseApi::needList);
        ApiServer.register("Member/memberList", r -> rows(Store.page(members(""), r.get("p")), BrowseApi::memberRow));
        ApiServer.register("Member/memberInfo", BrowseApi::memberInfo);
        ApiServer.register("Find/findSupply", r -> Store.obj("flag", "success", "message", "",
                "supply_list", rows(supplies("", "", r.get("keywords")), BrowseApi::supplyRow)));
        ApiServer.register("Find/findNeed", r -> Store.obj("flag", "success", "message", "",
                "need", rows(needs("", r.get("keywords")), BrowseApi::needRow)));
        ApiServer.register("Find/findMember", r -> rows(members(r.get("keywords")), BrowseApi::memberRow));
    }

    static Object supplyList(Req r) {
        List<JSONObject> list = supplies(r.get("cate_id"), r.get("area_id"), "");
        sort(list, r.get("supply_click").equals("1") ? o -> Store.num(o.opt("supply_click"))
                : r.get("quotation_number").equals("1") ? o -> offers(o, "quotation_number", "2")
                : r.get("evaluation_number").equals("1") ? o -> Store.num(o.opt("evaluation_number")) : o -> 0);
        return Store.obj("flag", "success", "message", "",
                "supply_list", rows(Store.page(list, r.get("p")), BrowseApi::supplyRow));
    }

    static Object needList(Req r) {
        List<JSONObject> list = needs(r.get("area_id"), "");
        sort(list, r.get("supply_click").equals("1") ? o -> Store.num(o.opt("supply_click"))
                : r.get("money").equals("1") ? o -> offers(o, "offer_number", "1")
                : r.get("evaluation_number").equals("1") ? o -> Store.num(o.opt("evaluation_number")) : o -> 0);
        return Store.obj("flag", "success", "message", "",
                "need", rows(Store.page(list, r.get("p")), BrowseApi::needRow));
    }

    static Object memberInfo(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (m == null) {
            return Store.fail("该商家不存在");
        }
        JSONObject o = memberRow(m);
        for (String k : new String[] {"store_pic", "qq", "site", "company_name", "company_tel"}) {
            Store.put(o, k, m.opt(k));
        }
        return Store.put(Store.put(o, "flag", "success"), "message", "");
    }

    /** Supplies on sale, of a category (any level) and area when given, whose name holds the keywords. */
    static List<JSONObject> supplies(String cateId, String areaId, String keywords) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Store.table("supplies")) {
            if (Store.str(s.opt("status")).equals("1") && CatalogApi.inArea(s, areaId) && matches(s, "name", keywords)
                    && (cateId.isEmpty() || cateId.equals(Store.str(s.opt("cate_three")))
                            || cateId.equals(Store.str(s.opt("cate_two"))) || cateId.equals(Store.str(s.opt("cate_one"))))) {
                out.add(s);
            }
        }
        return out;
    }

    /** Needs still open for quotes (status "1" or "3"), of an area when given, whose title holds the keywords. */
    static List<JSONObject> needs(String areaId, String keywords) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : Store.table("needs")) {
            String status = Store.str(n.opt("status"));
            if ((status.equals("1") || status.equals("3")) && matches(n, "title", keywords)
                    && (areaId.isEmpty() || areaId.equals(Store.str(n.opt("p_province")))
                            || areaId.equals(Store.str(n.opt("p_city"))) || areaId.equals(Store.str(n.opt("p_district"))))) {
                out.add(n);
            }
        }
        return out;
    }

    /** Suppliers (role "1") whose name or main business holds the keywords. */
    static List<JSONObject> members(String keywords) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Store.where("members", "role", "1")) {
            if (matches(m, "people_name", keywords) || skill(m).toLowerCase().contains(keywords.trim().toLowerCase())) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean matches(JSONObject row, String key, String keywords) {
        return Store.str(row.opt(key)).toLowerCase().contains(keywords.trim().toLowerCase());
    }

    /** Largest key first, then newest (largest id) first. */
    static void sort(List<JSONObject> list, ToLongFunction<JSONObject> key) {
        list.sort(Comparator.comparingLong(key).thenComparingLong(o -> Store.num(o.opt("id"))).reversed());
    }

    /** The row's count in this field plus the offers of this kind ("1" quote, "2" inquiry) sent on it since. */
    static long offers(JSONObject row, String field, String kind) {
        long n = Store.num(row.opt(field));
        for (JSONObject o : Store.where("offers", "shop_id", Store.str(row.opt("id")))) {
            n += Store.str(o.opt("kind")).equals(kind) ? 1 : 0;
        }
        return n;
    }

    static JSONArray rows(List<JSONObject> list, Function<JSONObject, JSONObject> row) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            out.put(row.apply(o));
        }
        return out;
    }

    static JSONObject supplyRow(JSONObject s) {
        JSONObject m = owner(s);
        return Store.obj("id", s.opt("id"), "pic", CatalogApi.pic(s), "name", s.opt("name"),
                "sell_price", CatalogApi.price(s), "onsell_start", CatalogApi.firstTier(s).opt("onsell_start"),
                "people_name", m.opt("people_name"), "people_address", m.opt("people_address"));
    }

    static JSONObject needRow(JSONObject n) {
        return Store.obj("id", n.opt("id"), "title", n.opt("title"), "money", n.opt("money"),
                "end_time", Store.daysLeft(n.opt("end_time")), "people_address", owner(n).opt("people_address"),
                "offer_number", offers(n, "offer_number", "1"), "number", n.opt("number"),
                "unit_name", Store.unitName(n));
    }

    static JSONObject memberRow(JSONObject m) {
        String level = Store.str(m.opt("level"));
        return Store.obj("id", m.opt("id"), "head_pic", m.opt("head_pic"), "level", level.isEmpty() ? "0" : level,
                "people_name", m.opt("people_name"), "skill", skill(m), "people_address", m.opt("people_address"));
    }

    /** The publisher of a supply or need (an empty row when unknown). */
    static JSONObject owner(JSONObject row) {
        JSONObject m = Store.find("members", Store.str(row.opt("m_id")));
        return m == null ? new JSONObject() : m;
    }

    /** The member's main business by name: skill_name, else the name of the category id in skill. */
    static String skill(JSONObject m) {
        String name = Store.str(m.opt("skill_name"));
        JSONObject cate = Store.find("categories", Store.str(m.opt("skill")));
        return !name.isEmpty() ? name : cate != null ? Store.str(cate.opt("cate_name")) : Store.str(m.opt("skill"));
    }
}
