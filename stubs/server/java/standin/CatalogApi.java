// Stand-in for the app's API server (which can't be had), written from the app's calls.
// Index/index (home page), Areas/* (area tree) and Category/* (three category levels).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogApi {
    private CatalogApi() {
    }

    public static void install() {
        ApiServer.register("Index/index", CatalogApi::index);
        ApiServer.register("Areas/areas", r -> areas(r.get("area_id").isEmpty() ? "0" : r.get("area_id")));
        ApiServer.register("Areas/getFirstArea", r -> areas("0"));
        ApiServer.register("Category/getFirstCate", r -> firstCate());
        ApiServer.register("Category/getSecondCate", r -> secondCate(r.get("cate_id")));
        ApiServer.register("Category/getThirdCate", r -> thirdCate());
    }

    /** Adverts and the on-sale supplies grouped by first-level category, of one area when area_id is given. */
    static Object index(Req r) {
        String area = r.get("area_id");
        JSONArray adverts = new JSONArray();
        for (JSONObject a : Store.table("adverts")) {
            adverts.put(Store.pick(a, "ad_pic", "ad_url", "ad_position"));
        }
        JSONArray groups = new JSONArray();
        for (JSONObject c : Store.where("categories", "parent_id", "0")) {
            JSONArray goods = new JSONArray();
            for (JSONObject s : Store.where("supplies", "cate_one", Store.str(c.opt("id")))) {
                if (Store.str(s.opt("status")).equals("1") && inArea(s, area)) {
                    goods.put(Store.obj("id", s.opt("id"), "name", s.opt("name"), "pic", pic(s), "sell_price", price(s)));
                }
            }
            if (goods.length() > 0) {
                groups.put(Store.obj("cate_name", c.opt("cate_name"), "goods", goods));
            }
        }
        return Store.obj("flag", "success", "message", "", "area_name", Store.areaName(area),
                "advert", adverts, "goods_ls", groups);
    }

    /** True when area_id is empty or names the row's province, city or district. */
    public static boolean inArea(JSONObject row, String areaId) {
        return areaId.isEmpty() || areaId.equals(Store.str(row.opt("province")))
                || areaId.equals(Store.str(row.opt("city"))) || areaId.equals(Store.str(row.opt("district")));
    }

    /** A supply's first picture, "" when none. */
    public static String pic(JSONObject supply) {
        JSONArray pics = supply.optJSONArray("pic");
        return pics == null || pics.length() == 0 ? "" : Store.str(pics.opt(0));
    }

    /** A supply's first price tier, an empty object when none. */
    public static JSONObject firstTier(JSONObject supply) {
        JSONArray tiers = supply.optJSONArray("supply_shop");
        JSONObject t = tiers == null ? null : tiers.optJSONObject(0);
        return t == null ? new JSONObject() : t;
    }

    /** A supply's first price tier's sell_price, "" when none. */
    public static String price(JSONObject supply) {
        return Store.str(firstTier(supply).opt("sell_price"));
    }

    static JSONArray areas(String parent) {
        JSONArray out = new JSONArray();
        for (JSONObject a : Store.where("areas", "parent_id", parent)) {
            out.put(Store.pick(a, "area_id", "area_name"));
        }
        return out;
    }

    /** The categories under a parent id ("0" for the first level) as {id, cate_name}. */
    static JSONArray cates(String parent) {
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.where("categories", "parent_id", parent)) {
            out.put(Store.pick(c, "id", "cate_name"));
        }
        return out;
    }

    static JSONArray firstCate() {
        JSONArray out = cates("0");
        for (int i = 0; i < out.length(); i++) {
            JSONObject c = out.optJSONObject(i);
            Store.put(c, "second_cate_name", cates(c.optString("id")));
        }
        return out;
    }

    static JSONArray secondCate(String cateId) {
        JSONArray out = cates(cateId);
        for (int i = 0; i < out.length(); i++) {
            JSONObject c = out.optJSONObject(i);
            Store.put(c, "third_cate_list", cates(c.optString("id")));
        }
        return out;
    }

    static JSONArray thirdCate() {
        JSONArray out = cates("0");
        for (int i = 0; i < out.length(); i++) {
            JSONObject c = out.optJSONObject(i);
            JSONArray seconds = cates(c.optString("id"));
            for (int j = 0; j < seconds.length(); j++) {
                JSONObject s = seconds.optJSONObject(j);
                Store.put(s, "third_cate", cates(s.optString("id")));
            }
            Store.put(c, "second_cate", seconds);
        }
        return out;
    }
}
