// Stand-in for the app's API server (which can't be had), written from the app's calls.
// MemberCenter/memberCenter (the member centre header and order badges), Supply/unitList,
// publishing supplies and needs (Supply/addSupply, Need/addNeed) and the member's own
// publications (Supply/myPublicSupply, Supply/deleteSupply, Need/myPublishNeed, Need/deletePublishNeed).
package standin;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PublishApi {
    private PublishApi() {
    }

    public static void install() {
        ApiServer.register("MemberCenter/memberCenter", PublishApi::memberCenter);
        ApiServer.register("Supply/unitList", r -> units());
        ApiServer.register("Supply/addSupply", PublishApi::addSupply);
        ApiServer.register("Supply/myPublicSupply", PublishApi::myPublicSupply);
        ApiServer.register("Supply/deleteSupply", r -> delete("supplies", r.get("id"), "该供应不存在"));
        ApiServer.register("Need/addNeed", PublishApi::addNeed);
        ApiServer.register("Need/myPublishNeed", PublishApi::myPublishNeed);
        ApiServer.register("Need/deletePublishNeed", r -> delete("needs", r.get("id"), "该采购不存在"));
    }

    /** The account header and the counts of the member's orders (bought or sold) as the order tabs split them. */
    static Object memberCenter(Req r) {
        JSONObject m = Store.find("members", r.get("id"));
        if (r.get("id").isEmpty() || m == null) {
            return Store.fail("请先登录");
        }
        List<JSONObject> orders = Store.where("orders", "m_id", r.get("id"));
        orders.addAll(Store.where("orders", "merchants_id", r.get("id")));
        JSONObject o = Store.ok("");
        for (String k : new String[] {"account", "head_pic", "role", "type"}) {
            Store.put(o, k, m.opt(k));
        }
        Store.put(o, "wait_payment_num", count(orders, "0"));
        Store.put(o, "wait_shipments_num", count(orders, "1", "2", "10"));
        Store.put(o, "having_shipments_num", count(orders, "4", "9"));
        Store.put(o, "wait_comment_num", count(orders, "4"));
        return o;
    }

    private static int count(List<JSONObject> orders, String... statuses) {
        int n = 0;
        for (JSONObject o : orders) {
            if (List.of(statuses).contains(Store.str(o.opt("status")))) {
                n++;
            }
        }
        return n;
    }

    static JSONArray units() {
        JSONArray out = new JSONArray();
        for (JSONObject u : Store.table("units")) {
            out.put(Store.pick(u, "id", "unit_name"));
        }
        return out;
    }

    /** A new supply of member m_id, published at once (status "1"), with its price tiers and pictures. */
    static Object addSupply(Req r) {
        if (Store.find("members", r.get("m_id")) == null) {
            return Store.fail("请先登录");
        }
        if (r.get("name").isEmpty()) {
            return Store.fail("请填写产品名称");
        }
        JSONArray tiers;
        try {
            tiers = new JSONArray(r.get("shop_json"));
        } catch (JSONException e) {
            tiers = new JSONArray();
        }
        JSONArray pics = new JSONArray();
        for (int i = 0; !r.file("pic" + i).isEmpty(); i++) {
            pics.put(r.file("pic" + i));
        }
        JSONObject s = new JSONObject();
        for (String k : new String[] {"m_id", "name", "cate_one", "cate_two", "cate_three", "province", "city",
                "district", "area", "unit_id", "stock", "pay_type", "end_time", "detail"}) {
            Store.put(s, k, r.get(k));
        }
        Store.put(s, "status", "1");
        Store.put(s, "pic", pics);
        Store.put(s, "supply_shop", tiers);
        Store.put(s, "supply_click", "0");
        Store.put(s, "quotation_number", "0");
        Store.put(s, "evaluation_number", "0");
        Store.put(s, "addtime", Store.now());
        Store.insert("supplies", s);
        return Store.ok("发布成功");
    }

    /** The member's supplies, newest first; supply_shop is the first price tier as one object. */
    static Object myPublicSupply(Req r) {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = Store.where("supplies", "m_id", r.get("id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject s = rows.get(i);
            JSONObject o = Store.pick(s, "id", "name", "end_time", "status");
            Store.put(o, "unit_name", Store.unitName(s));
            Store.put(o, "pic", CatalogApi.pic(s));
            Store.put(o, "supply_shop", Store.pick(CatalogApi.firstTier(s), "sell_price", "onsell_start"));
            out.put(o);
        }
        return out;
    }

    /** A new purchase need of member userid, published at once (status "1"). */
    static Object addNeed(Req r) {
        if (Store.find("members", r.get("userid")) == null) {
            return Store.fail("请先登录");
        }
        if (r.get("title").isEmpty()) {
            return Store.fail("请填写标题");
        }
        JSONObject n = Store.obj("m_id", r.get("userid"));
        for (String k : new String[] {"title", "cate_one", "shop_name", "money", "number", "unit_id", "end_time",
                "province", "p_province", "p_city", "p_district", "deal_type", "receipt_type", "detail", "area"}) {
            Store.put(n, k, r.get(k));
        }
        Store.put(n, "status", "1");
        Store.put(n, "supply_click", "0");
        Store.put(n, "offer_number", "0");
        Store.put(n, "evaluation_number", "0");
        Store.put(n, "addtime", Store.now());
        Store.insert("needs", n);
        return Store.ok("发布成功");
    }

    /** The member's needs, newest first, the price and quantity under the keys the list reads. */
    static Object myPublishNeed(Req r) {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = Store.where("needs", "m_id", r.get("id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject n = rows.get(i);
            JSONObject o = Store.pick(n, "id", "title", "end_time", "status");
            Store.put(o, "sell_price", n.opt("money"));
            Store.put(o, "onsell_start", n.opt("number"));
            Store.put(o, "unit_name", Store.unitName(n));
            out.put(o);
        }
        return out;
    }

    static Object delete(String table, String id, String missing) {
        return !id.isEmpty() && Store.delete(table, id) ? Store.ok("删除成功") : Store.fail(missing);
    }
}
