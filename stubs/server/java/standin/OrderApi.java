// Stand-in for the app's API server (which can't be had), written from the app's calls.
// Order/myOrder, Order/orderInfo and the order actions (pay, close, deliver, remind, refund),
// CommentGoods/addCommentPage and addCommentGoods (evaluating an order), Message/myMessage and
// Message/deleteMessage. Order statuses as the app reads them: 0 unpaid, 1/2/10 paid and waiting
// for delivery (10 reminded), 3 refund asked, 4 delivered and waiting for the buyer's comment,
// 5 commented, 7 refund refused, 8 refunded, 11 closed.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderApi {
    private static final List<String> WAITING = List.of("1", "2", "10");

    private OrderApi() {
    }

    public static void install() {
        ApiServer.register("Order/myOrder", OrderApi::myOrder);
        ApiServer.register("Order/orderInfo", OrderApi::orderInfo);
        ApiServer.register("Order/payMoney", r -> move(r, List.of("0"), "1", "seller", "买家已付款", "付款成功"));
        ApiServer.register("Order/exchangeClose", r -> move(r, List.of("0"), "11", "both", "交易已关闭", "交易已关闭"));
        ApiServer.register("Order/confirmDelivery", r -> move(r, WAITING, "4", "buyer", "卖家已发货", "发货成功"));
        ApiServer.register("Order/RemindDelivery", r -> move(r, WAITING, "10", "seller", "买家提醒您发货", "已提醒卖家发货"));
        ApiServer.register("Order/applyRefund", r -> move(r, WAITING, "3", "seller", "买家申请退款", "退款申请已提交"));
        ApiServer.register("Order/dealApplyRefund", OrderApi::dealApplyRefund);
        ApiServer.register("CommentGoods/addCommentPage", OrderApi::addCommentPage);
        ApiServer.register("CommentGoods/addCommentGoods", OrderApi::addCommentGoods);
        ApiServer.register("Message/myMessage", OrderApi::myMessage);
        ApiServer.register("Message/deleteMessage", OrderApi::deleteMessage);
    }

    /** The member's orders (bought or sold) of one tab, newest first, a page of ten. */
    static Object myOrder(Req r) {
        String type = r.get("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : newestFirst("orders")) {
            String status = Store.str(o.opt("status"));
            boolean mine = r.get("id").equals(Store.str(o.opt("m_id"))) || r.get("id").equals(Store.str(o.opt("merchants_id")));
            boolean inTab = type.equals("1") || type.equals("2") && status.equals("0")
                    || type.equals("3") && WAITING.contains(status) || type.equals("4") && (status.equals("4") || status.equals("9"))
                    || type.equals("5") && status.equals("4");
            if (!r.get("id").isEmpty() && mine && inTab) {
                rows.add(o);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject o : Store.page(rows, r.get("p"))) {
            out.put(Store.obj("id", o.opt("id"), "shop_number", o.opt("number"), "unit_name", unitName(o),
                    "shop_price", o.opt("shop_price"), "shop_name", o.opt("name"), "pic", o.opt("pic"), "status", o.opt("status")));
        }
        return out;
    }

    static Object orderInfo(Req r) {
        JSONObject o = Store.find("orders", r.get("id"));
        if (o == null) {
            return Store.fail("订单不存在");
        }
        Object address = Store.str(o.opt("address")).isEmpty() ? new JSONArray()
                : Store.pick(o, "consignee", "address", "mobile");
        return Store.obj("flag", "success", "message", "", "id", o.opt("id"), "order_no", o.opt("order_no"),
                "send_fee", o.opt("send_fee"), "shop_price", o.opt("shop_price"), "shop_number", o.opt("number"),
                "unit_name", unitName(o), "pay_type", o.opt("pay_type"), "shop_name", o.opt("name"),
                "shop_type", Store.str(o.opt("shop_type")).isEmpty() ? "1" : o.opt("shop_type"),
                "pic", o.opt("pic"), "status", o.opt("status"), "address", address);
    }

    /** Moves an order from one of the given statuses to the next and tells the other party. */
    static Object move(Req r, List<String> from, String to, String tell, String news, String reply) {
        JSONObject o = Store.find("orders", r.get("id"));
        if (o == null) {
            return Store.fail("订单不存在");
        }
        if (!from.contains(Store.str(o.opt("status")))) {
            return Store.fail("订单状态不允许此操作");
        }
        Store.put(o, "status", to);
        String title = news + "：" + Store.str(o.opt("name")) + "（订单号" + Store.str(o.opt("order_no")) + "）";
        if (!tell.equals("seller")) {
            message(Store.str(o.opt("m_id")), "4", title);
        }
        if (!tell.equals("buyer")) {
            message(Store.str(o.opt("merchants_id")), "4", title);
        }
        return Store.ok(reply);
    }

    /** The seller agrees (type "1") or refuses (type "2") a refund. */
    static Object dealApplyRefund(Req r) {
        if (r.get("type").equals("1")) {
            return move(r, List.of("3"), "8", "buyer", "卖家已同意退款", "已同意退款");
        }
        if (r.get("type").equals("2")) {
            return move(r, List.of("3"), "7", "buyer", "卖家已拒绝退款", "已拒绝退款");
        }
        return Store.fail("参数错误");
    }

    /** The head of the comment form: the order's goods, buyer and seller. */
    static Object addCommentPage(Req r) {
        JSONObject o = Store.find("orders", r.get("id"));
        if (o == null) {
            return Store.fail("订单不存在");
        }
        JSONObject s = Store.find("supplies", Store.str(o.opt("shop_id")));
        return Store.obj("flag", "success", "message", "", "m_id", o.opt("m_id"), "merchants_id", o.opt("merchants_id"),
                "orderId", o.opt("order_no"), "shop_id", o.opt("shop_id"), "shop_number", o.opt("number"),
                "unit_name", unitName(o), "pic", o.opt("pic"), "end_time", s == null ? "" : s.opt("end_time"),
                "shop_name", o.opt("name"), "price", o.opt("shop_price"));
    }

    /** The buyer's comment on a delivered order: kept in "comments", the order becomes commented. */
    static Object addCommentGoods(Req r) {
        JSONObject o = Store.find("orders", r.get("g_orderid"));
        if (o == null) {
            return Store.fail("订单不存在");
        }
        if (!Store.str(o.opt("status")).equals("4")) {
            return Store.fail("该订单不能评价");
        }
        if (r.get("g_content").trim().isEmpty()) {
            return Store.fail("请填写评价内容");
        }
        JSONObject m = Store.find("members", Store.str(o.opt("m_id")));
        List<String> pics = new ArrayList<>(r.files().values());
        Store.insert("comments", Store.obj("shop_id", o.opt("shop_id"), "order_id", o.opt("id"), "m_id", o.opt("m_id"),
                "people_name", m == null ? "" : m.opt("people_name"), "head_pic", m == null ? "" : m.opt("head_pic"),
                "level", m == null ? "" : m.opt("level"), "content", r.get("g_content"), "score", r.get("g_scores"),
                "pic", String.join(",", pics.subList(0, Math.min(4, pics.size()))), "add_time", Store.now()));
        Store.put(o, "status", "5");
        message(Store.str(o.opt("merchants_id")), "4", "买家已评价：" + Store.str(o.opt("name")));
        return Store.ok("评价成功");
    }

    static Object myMessage(Req r) {
        JSONArray out = new JSONArray();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject msg : newestFirst("messages")) {
            if (!r.get("id").isEmpty() && r.get("id").equals(Store.str(msg.opt("m_id")))) {
                rows.add(msg);
            }
        }
        for (JSONObject msg : Store.page(rows, r.get("p"))) {
            out.put(Store.obj("id", msg.opt("id"), "type", msg.opt("type"), "title", msg.opt("title"),
                    "content", msg.opt("content"), "ctime", msg.opt("add_time")));
        }
        return out;
    }

    static Object deleteMessage(Req r) {
        return Store.delete("messages", r.get("id")) ? Store.ok("删除成功") : Store.fail("消息不存在");
    }

    /** Adds a message of this type ("1" quote, "2" inquiry, "3" system, "4" order) for member mId. */
    public static void message(String mId, String type, String title) {
        if (!mId.isEmpty()) {
            Store.insert("messages", Store.obj("m_id", mId, "type", type, "title", title, "content", title,
                    "add_time", Store.now()));
        }
    }

    private static List<JSONObject> newestFirst(String table) {
        List<JSONObject> rows = new ArrayList<>(Store.table(table));
        rows.sort((a, b) -> Long.compare(Store.num(b.opt("id")), Store.num(a.opt("id"))));
        return rows;
    }

    /** The order's unit: its own unit_name, else its supply's. */
    private static String unitName(JSONObject order) {
        if (!Store.str(order.opt("unit_name")).isEmpty()) {
            return Store.str(order.opt("unit_name"));
        }
        JSONObject s = Store.find("supplies", Store.str(order.opt("shop_id")));
        return s == null ? "" : Store.unitName(s);
    }
}
