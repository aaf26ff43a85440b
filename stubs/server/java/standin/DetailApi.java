// Stand-in for the app's API server (which can't be had), written from the app's calls.
// Supply/supplyInfo, Need/needInfo, CommentGoods/commentGoodsList, Collection/* (collections of
// supplies, needs and shops) and Order/buyNow, Order/confirmOrder (buying a supply).
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailApi {
    private DetailApi() {
    }

    public static void install() {
        ApiServer.register("Supply/supplyInfo", DetailApi::supplyInfo);
        ApiServer.register("Need/needInfo", DetailApi::needInfo);
        ApiServer.register("CommentGoods/commentGoodsList", r -> comments(r.get("id")));
        ApiServer.register("Collection/addCollection", DetailApi::addCollection);
        ApiServer.register("Collection/myCollection", DetailApi::myCollection);
        ApiServer.register("Collection/deleteCollection", DetailApi::deleteCollection);
        ApiServer.register("Order/buyNow", DetailApi::buyNow);
        ApiServer.register("Order/confirmOrder", DetailApi::confirmOrder);
    }

    /** The publisher's profile fields a detail page shows. */
    static void owner(JSONObject o, JSONObject m) {
        JSONObject p = m == null ? new JSONObject() : m;
        for (String k : new String[] {"head_pic", "qq", "people_name", "people_address"}) {
            Store.put(o, k, p.opt(k));
        }
        String level = Store.str(p.opt("level"));
        Store.put(o, "level", level.isEmpty() ? "0" : level);
    }

    /** A supply with its pictures, price tiers, seller and newest comment. */
    static Object supplyInfo(Req r) {
        JSONObject s = Store.find("supplies", r.get("id"));
        if (s == null) {
            return Store.fail("该商品不存在");
        }
        JSONObject m = Store.member(Store.str(s.opt("m_id")));
        JSONObject o = Store.pick(s, "id", "m_id", "name", "detail");
        JSONArray pics = new JSONArray();
        JSONArray urls = s.optJSONArray("pic");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            pics.put(Store.obj("pic", urls.opt(i)));
        }
        Store.put(o, "pic", pics);
        JSONArray tiers = new JSONArray();
        JSONArray given = s.optJSONArray("supply_shop");
        for (int i = 0; given != null && i < given.length(); i++) {
            tiers.put(Store.pick(given.optJSONObject(i), "undersell_start", "onsell_start", "sell_price", "freight"));
        }
        Store.put(o, "supply_shop", tiers);
        owner(o, m);
        Store.put(o, "shop_name", m == null ? "" : m.opt("company_name"));
        Store.put(o, "unit_name", Store.unitName(s));
        JSONArray comments = comments(r.get("id"));
        Store.put(o, "comment_number", comments.length());
        JSONObject c = comments.length() == 0 ? new JSONObject() : comments.optJSONObject(0);
        Store.put(o, "comment_info", Store.obj("account", c.opt("people_name"), "g_content", c.opt("g_content"),
                "g_addtime", c.opt("g_addtime")));
        return o;
    }

    /** A purchase need with its buyer's profile and the quotes (offers of kind "1") on it. */
    static Object needInfo(Req r) {
        JSONObject n = Store.find("needs", r.get("id"));
        if (n == null) {
            return Store.fail("该采购不存在");
        }
        JSONObject m = Store.member(Store.str(n.opt("m_id")));
        JSONObject o = Store.pick(n, "id", "m_id", "title", "shop_name", "number", "detail", "receipt_type", "deal_type");
        Store.put(o, "end_time", Store.daysLeft(n.opt("end_time")));
        Store.put(o, "unit_name", Store.unitName(n));
        owner(o, m);
        Store.put(o, "area_name", Store.areaName(Store.str(n.opt("p_province"))) + Store.areaName(Store.str(n.opt("p_city")))
                + Store.areaName(Store.str(n.opt("p_district"))));
        JSONArray offers = new JSONArray();
        for (JSONObject f : Store.where("offers", "shop_id", r.get("id"))) {
            if (Store.str(f.opt("kind")).equals("1") && !Store.str(f.opt("deleted")).equals("1")) {
                offers.put(Store.pick(f, "id", "m_id", "supply_number", "supply_price", "supply_time", "status", "add_time"));
            }
        }
        Store.put(o, "offer_list", offers);
        Store.put(o, "need_number", Store.where("needs", "m_id", Store.str(n.opt("m_id"))).size());
        return o;
    }

    /** The comments on a supply, newest first. */
    static JSONArray comments(String supplyId) {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = Store.where("comments", "shop_id", supplyId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject c = rows.get(i);
            String level = Store.str(c.opt("level"));
            out.put(Store.obj("g_content", c.opt("content"), "g_addtime", c.opt("add_time"),
                    "people_name", c.opt("people_name"), "level", level.isEmpty() ? "0" : level, "pic", c.opt("pic")));
        }
        return out;
    }

    /** The thing a collection of this type points at: type "2" a member, type "1" a supply (buyer) or need (supplier). */
    static JSONObject collected(String role, String type, String collId) {
        if (type.equals("2")) {
            return Store.member(collId);
        }
        return Store.find(role.equals("1") ? "needs" : "supplies", collId);
    }

    /** The collection row of member m_id of this type and object, or null. */
    static JSONObject collection(String mId, String type, String collId) {
        for (JSONObject c : Store.where("collections", "m_id", mId)) {
            if (Store.str(c.opt("type")).equals(type) && Store.str(c.opt("coll_id")).equals(collId)) {
                return c;
            }
        }
        return null;
    }

    static Object addCollection(Req r) {
        JSONObject m = Store.member(r.get("m_id"));
        if (m == null) {
            return Store.fail("请先登录");
        }
        String type = r.get("type");
        if (!type.equals("1") && !type.equals("2") || collected(Store.str(m.opt("role")), type, r.get("coll_id")) == null) {
            return Store.fail("收藏的内容不存在");
        }
        if (collection(r.get("m_id"), type, r.get("coll_id")) == null) {
            Store.insert("collections", Store.obj("m_id", r.get("m_id"), "type", type, "coll_id", r.get("coll_id"),
                    "add_time", Store.now()));
        }
        return Store.ok("收藏成功");
    }

    /** The member's collections of one type, newest first: products (supplies or needs by role) or shops. */
    static Object myCollection(Req r) {
        JSONObject m = Store.member(r.get("id"));
        if (m == null) {
            return Store.fail("请先登录");
        }
        String role = Store.str(m.opt("role"));
        String type = r.get("type");
        JSONArray out = new JSONArray();
        List<JSONObject> rows = Store.where("collections", "m_id", r.get("id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject c = rows.get(i);
            JSONObject x = Store.str(c.opt("type")).equals(type) ? collected(role, type, Store.str(c.opt("coll_id"))) : null;
            if (x == null) {
                continue;
            }
            if (type.equals("2")) {
                JSONObject o = Store.obj("m_id", x.opt("id"), "skill_name", x.opt("skill_name"));
                owner(o, x);
                out.put(o);
                continue;
            }
            JSONObject o = Store.pick(x, "id", "pic");
            Store.put(o, "end_time", Store.daysLeft(x.opt("end_time")));
            Store.put(o, "unit_name", Store.unitName(x));
            Store.put(o, "people_address", Store.member(Store.str(x.opt("m_id"))) == null ? ""
                    : Store.member(Store.str(x.opt("m_id"))).opt("people_address"));
            if (role.equals("1")) {
                Store.put(o, "title", x.opt("title"));
                Store.put(o, "offer_num", x.opt("offer_number"));
                Store.put(o, "price", x.opt("money"));
                Store.put(o, "number", x.opt("number"));
            } else {
                JSONObject t = CatalogApi.firstTier(x);
                Store.put(o, "title", x.opt("name"));
                Store.put(o, "offer_num", x.opt("quotation_number"));
                Store.put(o, "price", t.opt("sell_price"));
                Store.put(o, "number", t.opt("onsell_start"));
                Store.put(o, "pic", CatalogApi.pic(x));
            }
            out.put(o);
        }
        return out;
    }

    static Object deleteCollection(Req r) {
        JSONObject c = collection(r.get("m_id"), r.get("type"), r.get("coll_id"));
        if (c == null) {
            return Store.fail("该收藏不存在");
        }
        Store.delete("collections", Store.str(c.opt("id")));
        return Store.ok("删除成功");
    }

    /** The price tier of a supply for this quantity, or null when the quantity is below every tier. */
    static JSONObject tier(JSONObject supply, long number) {
        JSONArray tiers = supply.optJSONArray("supply_shop");
        JSONObject best = null;
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            JSONObject t = tiers.optJSONObject(i);
            long from = amount(t.opt("onsell_start"), 0);
            long to = amount(t.opt("undersell_start"), Long.MAX_VALUE);
            if (number >= from && number <= to && (best == null || from > amount(best.opt("onsell_start"), 0))) {
                best = t;
            }
        }
        return best;
    }

    static long amount(Object value, long otherwise) {
        try {
            return Long.parseLong(Store.str(value).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Checks a buyer's purchase of number of supply_id; null when it may go ahead, else the refusal. */
    static JSONObject refuse(JSONObject buyer, JSONObject supply, String number) {
        if (buyer == null) {
            return Store.fail("请先登录");
        }
        if (!Store.str(buyer.opt("role")).equals("2")) {
            return Store.fail("供应商不能购买");
        }
        if (supply == null || !Store.str(supply.opt("status")).equals("1")) {
            return Store.fail("该商品不存在或已下架");
        }
        long n = amount(number, 0);
        if (n <= 0) {
            return Store.fail("请输入正确的购买数量");
        }
        if (n > amount(supply.opt("stock"), Long.MAX_VALUE)) {
            return Store.fail("库存不足");
        }
        if (tier(supply, n) == null) {
            return Store.fail("未达到起批量");
        }
        return null;
    }

    /** The terms of buying number of supply_id: the tier's unit price, its freight, the seller, the payment way. */
    static Object buyNow(Req r) {
        JSONObject s = Store.find("supplies", r.get("supply_id"));
        JSONObject no = refuse(Store.member(r.get("id")), s, r.get("number"));
        if (no != null) {
            return no;
        }
        JSONObject t = tier(s, amount(r.get("number"), 0));
        String payType = Store.str(s.opt("pay_type"));
        return Store.obj("flag", "success", "message", "", "shop_id", s.opt("id"), "name", s.opt("name"),
                "pic", CatalogApi.pic(s), "number", r.get("number"), "shop_price", t.opt("sell_price"),
                "send_fee", Store.str(t.opt("freight")).isEmpty() ? "0.00" : t.opt("freight"),
                "pay_type", payType.isEmpty() ? "1" : payType, "merchants_id", s.opt("m_id"));
    }

    /** Places an unpaid order (status "0") for the buyer m_id, the price taken from the supply's tiers. */
    static Object confirmOrder(Req r) {
        JSONObject s = Store.find("supplies", r.get("shop_id"));
        JSONObject no = refuse(Store.member(r.get("m_id")), s, r.get("shop_number"));
        if (no != null) {
            return no;
        }
        JSONObject a = Store.first("addresses", "address_id", r.get("addr_id"));
        if (a == null) {
            a = Store.find("addresses", r.get("addr_id"));
        }
        if (r.get("addr_id").isEmpty() || a == null || !Store.str(a.opt("m_id")).equals(r.get("m_id"))) {
            return Store.fail("请选择收货地址");
        }
        long n = amount(r.get("shop_number"), 0);
        JSONObject t = tier(s, n);
        String price = Store.str(t.opt("sell_price"));
        String fee = Store.str(t.opt("freight")).isEmpty() ? "0.00" : Store.str(t.opt("freight"));
        String total = new java.math.BigDecimal(price).multiply(java.math.BigDecimal.valueOf(n))
                .add(new java.math.BigDecimal(fee)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        String payType = Store.str(s.opt("pay_type"));
        String address = AddressApi.full(a);
        JSONObject order = Store.insert("orders", Store.obj("order_no",
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.nextId("orders"),
                "m_id", r.get("m_id"), "merchants_id", s.opt("m_id"), "shop_id", s.opt("id"), "name", s.opt("name"),
                "pic", CatalogApi.pic(s), "number", String.valueOf(n), "shop_price", price, "send_fee", fee,
                "total", total, "pay_type", payType.isEmpty() ? "1" : payType, "status", "0",
                "consignee", a.opt("consignee"), "mobile", a.opt("mobile"), "address", address, "add_time", Store.now()));
        Store.insert("messages", Store.obj("m_id", s.opt("m_id"), "type", "4", "title", "新订单",
                "content", "您的商品" + Store.str(s.opt("name")) + "有新订单，订单号" + Store.str(order.opt("order_no")),
                "add_time", Store.now()));
        return Store.ok("下单成功");
    }
}
