// Stand-in for the app's API server (which can't be had), written from the app's calls.
// Offer/* (a buyer's inquiries on supplies, a supplier's quotes on needs, their replies and the
// daily quota) and Order/buyNowXun (an order made from an agreed inquiry or a quote).
// An "offers" row: id, kind ("2" inquiry / "1" quote, as the message types), m_id (sender), to_id
// (owner of the supply or need), shop_id (supply or need id), supply_number, supply_price,
// supply_time, supply_describe, status (inquiry "3" sent, "1" agreed; quote "1"; "2" ordered), oid,
// reply (array of reply rows), deleted ("1" once deleted: still counted for the quota), add_time.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class OfferApi {
    /** Offers a member may send on one supply or need a day. */
    static final int DAILY = 3;
    static final String INQUIRY = "2";
    static final String QUOTE = "1";

    private OfferApi() {
    }

    public static void install() {
        ApiServer.register("Offer/addInquiry", r -> add(r, INQUIRY));
        ApiServer.register("Offer/addQuote", r -> add(r, QUOTE));
        ApiServer.register("Offer/getNumber", OfferApi::getNumber);
        ApiServer.register("Offer/myInquiry", r -> mine(r.get("id"), INQUIRY));
        ApiServer.register("Offer/myQuote", r -> mine(r.get("id"), QUOTE));
        ApiServer.register("Offer/getInquiry", r -> list(r, INQUIRY, false));
        ApiServer.register("Offer/putInquiry", r -> list(r, INQUIRY, true));
        ApiServer.register("Offer/getQuote", r -> list(r, QUOTE, false));
        ApiServer.register("Offer/putQuote", r -> list(r, QUOTE, true));
        ApiServer.register("Offer/getInquiryInfo", r -> inquiryInfo(r.get("id"), false));
        ApiServer.register("Offer/putInquiryInfo", r -> inquiryInfo(r.get("id"), true));
        ApiServer.register("Offer/putQuoteInfo", r -> quoteInfo(offer(r.get("id"), QUOTE)));
        ApiServer.register("Offer/getQuoteInfo", r -> quoteInfo(latestQuoteOn(r.get("id"))));
        ApiServer.register("Offer/addReplay", OfferApi::addReplay);
        ApiServer.register("Offer/comfirmSupply", OfferApi::comfirmSupply);
        ApiServer.register("Offer/editPrice", OfferApi::editPrice);
        ApiServer.register("Offer/deleteOffer", OfferApi::deleteOffer);
        ApiServer.register("Order/buyNowXun", OfferApi::buyNowXun);
    }

    static String s(JSONObject row, String key) {
        return row == null ? "" : Store.str(row.opt(key));
    }

    static String name(String memberId) {
        return s(Store.member(memberId), "people_name");
    }

    /** The supply (inquiry) or need (quote) an offer is about, or null. */
    static JSONObject target(String kind, String shopId) {
        return Store.find(kind.equals(INQUIRY) ? "supplies" : "needs", shopId);
    }

    static JSONObject target(JSONObject offer) {
        return target(s(offer, "kind"), s(offer, "shop_id"));
    }

    /** Supply name or need title. */
    static String title(JSONObject offer) {
        JSONObject t = target(offer);
        return s(t, s(offer, "kind").equals(INQUIRY) ? "name" : "title");
    }

    static String unit(JSONObject offer) {
        JSONObject t = target(offer);
        return t == null ? "" : Store.unitName(t);
    }

    static String pic(JSONObject offer) {
        JSONObject t = target(offer);
        return t == null || !s(offer, "kind").equals(INQUIRY) ? "" : CatalogApi.pic(t);
    }

    /** The buyer of an offer: the inquirer, or the owner of the quoted need. */
    static String buyer(JSONObject offer) {
        return s(offer, s(offer, "kind").equals(INQUIRY) ? "m_id" : "to_id");
    }

    static String seller(JSONObject offer) {
        return s(offer, s(offer, "kind").equals(INQUIRY) ? "to_id" : "m_id");
    }

    /** A live (not deleted) offer of this kind, or null. */
    static JSONObject offer(String id, String kind) {
        JSONObject o = Store.find("offers", id);
        return o == null || s(o, "deleted").equals("1") || kind != null && !s(o, "kind").equals(kind) ? null : o;
    }

    /** Offers of this kind the member sent today on shop_id, deleted ones included. */
    static int sentToday(String memberId, String kind, String shopId) {
        String today = Store.now().substring(0, 10);
        int n = 0;
        for (JSONObject o : Store.where("offers", "m_id", memberId)) {
            if (s(o, "kind").equals(kind) && s(o, "shop_id").equals(shopId) && s(o, "add_time").startsWith(today)) {
                n++;
            }
        }
        return n;
    }

    /** A price as the lists show it: two decimals, "0.00" (面议) when empty; null when not a number. */
    static String money(String v) {
        if (v.trim().isEmpty()) {
            return "0.00";
        }
        try {
            double d = Double.parseDouble(v.trim());
            return d < 0 ? null : String.format("%.2f", d);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object add(Req r, String kind) {
        String from = r.get("id");
        if (Store.member(from) == null) {
            return Store.fail("请先登录");
        }
        JSONObject t = target(kind, r.get("shop_id"));
        String word = kind.equals(INQUIRY) ? "询价" : "报价";
        if (t == null) {
            return Store.fail(kind.equals(INQUIRY) ? "该供应信息不存在" : "该采购信息不存在");
        }
        if (s(t, "m_id").equals(from)) {
            return Store.fail("不能向自己" + word);
        }
        if (sentToday(from, kind, r.get("shop_id")) >= DAILY) {
            return Store.fail("您一天内只能" + (kind.equals(INQUIRY) ? "向该供应商询价" : "对该采购报价") + DAILY
                    + "次，今天的次数已用完");
        }
        String price = money(r.get("supply_price"));
        if (price == null) {
            return Store.fail("请输入正确的单价");
        }
        JSONObject o = Store.insert("offers", Store.obj("kind", kind, "m_id", from, "to_id", s(t, "m_id"),
                "shop_id", r.get("shop_id"), "supply_number", r.get("supply_number"), "supply_price", price,
                "supply_time", r.get("supply_time"), "supply_describe", r.get("supply_describe"),
                "status", kind.equals(INQUIRY) ? "3" : "1", "oid", "", "reply", new JSONArray(), "deleted", "",
                "add_time", Store.now()));
        Store.insert("messages", Store.obj("m_id", s(t, "m_id"), "type", kind, "title", "收到新的" + word,
                "content", name(from) + word + "「" + title(o) + "」：数量" + s(o, "supply_number") + "，单价"
                        + price + "元", "add_time", Store.now()));
        return Store.ok(word + "成功");
    }

    static Object getNumber(Req r) {
        // Fillquotation_new sends type "2" for both kinds, so the kind is the member's: a supplier quotes.
        String kind = s(Store.member(r.get("id")), "role").equals("1") ? QUOTE : INQUIRY;
        int left = Math.max(0, DAILY - sentToday(r.get("id"), kind, r.get("shop_id")));
        return Store.obj("flag", "success", "message", "", "leave_num", left);
    }

    /** Newest first. */
    static List<JSONObject> live(String key, String memberId, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Store.where("offers", key, memberId)) {
            if (s(o, "kind").equals(kind) && !s(o, "deleted").equals("1")) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The member's earlier offers, to send again. */
    static JSONArray mine(String memberId, String kind) {
        JSONArray out = new JSONArray();
        for (JSONObject o : live("m_id", memberId, kind)) {
            out.put(Store.obj("supply_number", s(o, "supply_number"),
                    "supply_price", s(o, "supply_price"), "supply_time", s(o, "supply_time"),
                    "supply_describe", s(o, "supply_describe"), "shop_id", s(o, "shop_id"),
                    "shop_name", title(o), "people_name", name(s(o, "to_id"))));
        }
        return out;
    }

    /**
     * get*: offers received by the member; put*: offers the member sent, and, as the search screens
     * call put* for either side, those received too. keywords (when given) match the supply name or
     * need title, the other side's name or the description.
     */
    static JSONArray list(Req r, String kind, boolean put) {
        String me = r.get("id");
        List<JSONObject> rows = live("to_id", me, kind);
        if (put) {
            rows.addAll(0, live("m_id", me, kind));
        }
        String kw = r.get("keywords").trim();
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) {
            String other = name(s(o, s(o, "m_id").equals(me) ? "to_id" : "m_id"));
            if (!kw.isEmpty() && !(title(o) + "\n" + other + "\n" + s(o, "supply_describe")).contains(kw)) {
                continue;
            }
            JSONObject row = Store.obj("id", s(o, "id"), "shop_id", s(o, "shop_id"),
                    "supply_number", s(o, "supply_number"), "supply_price", s(o, "supply_price"),
                    "unit_name", unit(o), "supply_time", s(o, "supply_time"), "status", s(o, "status"),
                    "oid", s(o, "oid"), "people_name", other, "reply_num", o.optJSONArray("reply").length());
            if (kind.equals(INQUIRY)) {
                Store.put(row, "name", title(o));
                Store.put(row, "pic", pic(o));
            } else {
                Store.put(row, "title", title(o));
            }
            out.put(row);
        }
        return out;
    }

    /** getInquiryInfo is the supplier's view (member_name the inquirer), putInquiryInfo the buyer's. */
    static Object inquiryInfo(String id, boolean put) {
        JSONObject o = offer(id, INQUIRY);
        if (o == null) {
            return Store.fail("询价不存在");
        }
        return Store.obj("flag", "success", "message", "", "id", s(o, "id"), "supply_number", s(o, "supply_number"),
                "unit_name", unit(o), "supply_price", s(o, "supply_price"), "supply_time", s(o, "supply_time"),
                "name", title(o), "pic", pic(o), "member_name", name(s(o, put ? "to_id" : "m_id")),
                "reply", o.optJSONArray("reply"));
    }

    /** The buyer's quote detail is asked for with the need id: the newest live quote on that need. */
    static JSONObject latestQuoteOn(String needId) {
        JSONObject found = null;
        for (JSONObject o : Store.where("offers", "shop_id", needId)) {
            if (s(o, "kind").equals(QUOTE) && !s(o, "deleted").equals("1")) {
                found = o;
            }
        }
        return found;
    }

    static Object quoteInfo(JSONObject o) {
        if (o == null) {
            return Store.fail("报价不存在");
        }
        return Store.obj("flag", "success", "message", "", "id", s(o, "id"), "title", title(o),
                "end_time", s(o, "supply_time"), "number", s(o, "supply_number"), "unit_name", unit(o),
                "price", s(o, "supply_price"), "quote_name", name(s(o, "m_id")), "reply", o.optJSONArray("reply"));
    }

    static Object addReplay(Req r) {
        JSONObject o = offer(r.get("offer_id"), null);
        String me = r.get("id");
        if (o == null) {
            return Store.fail("询价或报价不存在");
        }
        if (me.isEmpty() || !me.equals(buyer(o)) && !me.equals(seller(o))) {
            return Store.fail("您不能回复该信息");
        }
        if (r.get("txt").trim().isEmpty()) {
            return Store.fail("请输入回复内容");
        }
        JSONArray replies = o.optJSONArray("reply");
        replies.put(Store.obj("id", String.valueOf(replies.length() + 1), "txt", r.get("txt"), "time", Store.now(),
                "type", me.equals(buyer(o)) ? "0" : "1", "inquirer_name", name(buyer(o)),
                "quote_name", name(seller(o))));
        return Store.ok("回复成功");
    }

    static Object comfirmSupply(Req r) {
        JSONObject o = offer(r.get("id"), INQUIRY);
        if (o == null || !s(o, "status").equals("3")) {
            return Store.fail("该询价不能同意供货");
        }
        Store.put(o, "status", "1");
        Store.insert("messages", Store.obj("m_id", s(o, "m_id"), "type", INQUIRY, "title", "供应商已同意供货",
                "content", name(s(o, "to_id")) + "同意供应「" + title(o) + "」，单价" + s(o, "supply_price") + "元",
                "add_time", Store.now()));
        return Store.ok("已同意供货");
    }

    static Object editPrice(Req r) {
        JSONObject o = offer(r.get("id"), INQUIRY);
        if (o == null || !s(o, "status").equals("1")) {
            return Store.fail("该询价不能修改价格");
        }
        String price = r.get("supply_price").trim().isEmpty() ? null : money(r.get("supply_price"));
        if (price == null || !r.get("supply_number").trim().matches("\\d+(\\.\\d+)?")) {
            return Store.fail("请输入正确的单价和数量");
        }
        Store.put(o, "supply_price", price);
        Store.put(o, "supply_number", r.get("supply_number").trim());
        return Store.ok("修改成功");
    }

    static Object deleteOffer(Req r) {
        JSONObject o = offer(r.get("id"), null);
        if (o == null) {
            return Store.fail("询价或报价不存在");
        }
        Store.put(o, "deleted", "1");
        return Store.ok("删除成功");
    }

    /** The buyer orders an agreed inquiry or a quote: an unpaid order, the offer then "2" with its oid. */
    static Object buyNowXun(Req r) {
        JSONObject o = offer(r.get("offer_id"), null);
        String me = r.get("id");
        if (o == null || !s(o, "status").equals("1")) {
            return Store.fail("该信息不能购买");
        }
        if (!me.equals(buyer(o))) {
            return Store.fail("只有采购方可以购买");
        }
        JSONObject address = null;
        for (JSONObject a : Store.where("addresses", "m_id", me)) {
            if (address == null || s(a, "defaultaddress").equals("1")) {
                address = a;
            }
        }
        String price = s(o, "supply_price");
        double total;
        try {
            total = Double.parseDouble(price) * Double.parseDouble(s(o, "supply_number"));
        } catch (NumberFormatException e) {
            total = 0;
        }
        String pay = s(target(o), s(o, "kind").equals(INQUIRY) ? "pay_type" : "deal_type");
        String time = Store.now();
        JSONObject order = Store.insert("orders", Store.obj("order_no", time.replaceAll("\\D", "") + Store.nextId("orders"),
                "m_id", me, "merchants_id", seller(o), "shop_id", s(o, "shop_id"), "name", title(o), "pic", pic(o),
                "number", s(o, "supply_number"), "unit_name", unit(o), "shop_price", price, "send_fee", "0.00",
                "total", String.format("%.2f", total), "pay_type", pay.isEmpty() ? "2" : pay, "shop_type", r.get("shop_type"),
                "offer_id", s(o, "id"), "status", "0", "consignee", s(address, "consignee"),
                "mobile", s(address, "mobile"), "address", s(address, "address"), "add_time", time));
        Store.put(o, "status", "2");
        Store.put(o, "oid", s(order, "id"));
        Store.insert("messages", Store.obj("m_id", seller(o), "type", "4", "title", "新订单",
                "content", name(me) + "下单购买「" + title(o) + "」" + s(o, "supply_number") + unit(o), "add_time", time));
        return Store.obj("flag", "success", "message", "下单成功", "oid", s(order, "id"));
    }
}
