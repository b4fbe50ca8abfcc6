// Stand-in shop server: the seller's own shop: goods management, shop orders, shop info, logo/banner,
// templates, QR code and poster; distribution stores get copies of supplier goods of the categories they distribute.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SellerApi {
    static void register(ShopServer s) {
        s.mall("api.shop.get_goods_list", c -> {
            Rec st = PartnerApi.myStore(c);
            Map<String, List<Rec>> byCommon = new LinkedHashMap<>();
            for (Rec g : ShopServer.filter(s.list("goods"), "store_id", st.s("store_id"))) {
                if (!c.p("cat_id").isEmpty() && !underCat(s, g.s("gc_id"), c.p("cat_id"))) continue;
                if (!c.p("state").isEmpty() && !c.p("state").equals(state(g))) continue;
                if (!c.p("goods_name").isEmpty() && !g.s("goods_name").contains(c.p("goods_name"))) continue;
                byCommon.computeIfAbsent(g.s("goods_commonid"), k -> new ArrayList<>()).add(g);
            }
            List<Rec> out = new ArrayList<>();
            for (List<Rec> skus : byCommon.values()) {
                Rec g = skus.get(0);
                Rec x = g.pick("goods_commonid", "goods_id", "goods_name", "goods_price", "goods_costprice", "goods_salenum");
                x.put("goods_image", GoodsApi.item(s, g, null).get("goods_image"));
                x.put("goods_state", state(g));
                x.put("goods_spec", g.get("goods_spec") instanceof Rec ? g.get("goods_spec") : null);
                List<Rec> glist = new ArrayList<>();
                for (Rec k : skus) {
                    Rec y = k.pick("goods_id", "goods_price", "goods_costprice", "store_recommend");
                    y.put("goods_spec", k.get("goods_spec") instanceof Rec ? k.get("goods_spec") : null);
                    if (y.s("store_recommend").isEmpty()) y.put("store_recommend", "0");
                    glist.add(y);
                }
                x.put("glist", glist);
                out.add(x);
            }
            int sort = c.i("sort");
            if (sort == 1 || sort == 2) out.sort(Comparator.comparingInt(x -> x.i("goods_salenum") * (sort == 1 ? -1 : 1)));
            if (sort == 3 || sort == 4) out.sort(Comparator.comparingDouble(x -> x.d("goods_price") * (sort == 3 ? 1 : -1)));
            return c.page(out, 10);
        });
        s.mall("api.shop.goods_up", c -> upDown(c, true));
        s.mall("api.shop.goods_down", c -> upDown(c, false));
        s.mall("api.shop.update_goods_price", c -> {
            int errors = 0;
            for (Rec g : myGoods(c, "goods_id", c.p("goods_ids"))) {
                double cost = g.d("goods_costprice");
                double price = "proportion".equals(c.p("change_type")) ? cost * (1 + c.d("goods_price") / 100) : c.d("goods_price");
                if (price < cost || price <= 0) errors++;
                else g.set("goods_price", Rec.money(price));
            }
            return Rec.of("error_num", String.valueOf(errors));
        });
        s.mall("api.shop.update_goods_name", c -> {
            for (Rec g : myGoods(c, "goods_commonid", c.p("common_id"))) g.set("goods_name", c.p("goods_name"));
            return null;
        });
        s.mall("api.shop.recommend_goods", c -> {
            for (Rec g : myGoods(c, "goods_id", c.p("goods_ids"))) g.set("store_recommend", "1".equals(g.s("store_recommend")) ? "0" : "1");
            return null;
        });
        s.mall("api.shop.get_shop_order", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec o : shopOrders(c)) {
                List<Rec> goods = new ArrayList<>();
                for (Rec g : o.<Rec>l("goods_list")) goods.add(g.pick("goods_id", "goods_name", "goods_image", "goods_price"));
                out.add(Rec.of("order_sn", o.s("order_sn").isEmpty() ? o.s("order_id") : o.s("order_sn"), "order_amount", o.s("order_amount"),
                        "commis_fee", Rec.money(commission(s, o)), "finnshed_time", o.s("finnshed_time"), "goods_list", goods));
            }
            return c.page(out, 10);
        });
        s.mall("api.shop.get_shop_order_num", c -> shopOrders(c).size());
        s.mall("api.shop.update_shop_info", c -> {
            Rec st = PartnerApi.myStore(c);
            List<?> fields = ShopServer.GSON.fromJson(c.p("fields"), List.class);
            List<?> values = ShopServer.GSON.fromJson(c.p("values"), List.class);
            for (int i = 0; i < fields.size(); i++) st.set(String.valueOf(fields.get(i)), String.valueOf(values.get(i)));
            return null;
        });
        s.mall("api.shop.update_shop_logo", c -> {
            PartnerApi.myStore(c).set("store_label", s.saveFile(Base64.getMimeDecoder().decode(c.p("logo")), "jpg"));
            return null;
        });
        s.mall("api.shop.update_shop_banner", c -> {
            PartnerApi.myStore(c).set("store_banner", s.saveFile(Base64.getMimeDecoder().decode(c.p("banner")), "jpg"));
            return null;
        });
        s.mall("api.store.get_store_template", c -> s.list("store_templates"));
        s.mall("api.store.create_store_qrcode", c -> {
            String id = StoreApi.store(c).s("store_id");
            return PartnerApi.qrcode(s, "/mallcache/upload/shop/store/" + id + "/qrcode_" + id + ".png", "http://m.shop.example/index.php/store/view/" + id);
        });
        s.mall("api.store.create_store_poster", c -> {
            String id = StoreApi.store(c).s("store_id");
            return PartnerApi.poster(s, "/mallcache/upload/shop/store/" + id + "/poster_" + id + ".jpg", "http://m.shop.example/index.php/store/view/" + id);
        });
    }

    private static String state(Rec g) {
        return "0".equals(g.s("goods_state")) ? "0" : "1";
    }

    private static List<Rec> myGoods(Call c, String key, String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<Rec> out = new ArrayList<>();
        for (Rec g : ShopServer.filter(c.s.list("goods"), "store_id", PartnerApi.myStore(c).s("store_id"))) {
            if (wanted.contains(g.s(key))) out.add(g);
        }
        if (out.isEmpty()) throw c.fail("没有找到要修改的商品！");
        return out;
    }

    private static Object upDown(Call c, boolean up) {
        Rec st = PartnerApi.myStore(c);
        for (Rec g : myGoods(c, "goods_commonid", c.p("goods_commonids"))) {
            if (up && "0".equals(g.s("goods_state"))) {
                c.s.list("store_tracelog").add(Rec.of("strace_storeid", st.s("store_id"), "strace_storename", st.s("store_name"),
                        "strace_title", "新品上架", "strace_content", g.s("goods_name"), "strace_time", ShopServer.now(), "strace_type", "3",
                        "strace_goodsdata", Rec.of("goods_id", g.s("goods_id"), "store_id", st.s("store_id"), "goods_name", g.s("goods_name"),
                                "goods_image", GoodsApi.item(c.s, g, null).get("goods_image"), "goods_price", g.s("goods_price"), "goods_freight", g.s("goods_freight"),
                                "share_url", "http://m.shop.example/index.php/goods/view/" + g.s("goods_id"))));
            }
            g.set("goods_state", up ? "1" : "0");
        }
        return null;
    }

    private static List<Rec> shopOrders(Call c) {
        List<Rec> out = ShopServer.filter(ShopServer.filter(c.s.list("orders"), "store_id", PartnerApi.myStore(c).s("store_id")),
                "order_state", c.p("state"));
        out.sort(Comparator.comparingLong(o -> -Long.parseLong(o.s("add_time"))));
        return out;
    }

    // The store's margin on an order: what its goods sold for above their supply price.
    static double commission(ShopServer s, Rec o) {
        double fee = 0;
        for (Rec line : o.<Rec>l("goods_list")) {
            Rec g = s.find("goods", "goods_id", line.s("goods_id"));
            if (g != null && !g.s("goods_costprice").isEmpty()) fee += (line.d("goods_price") - g.d("goods_costprice")) * line.i("goods_num");
        }
        return Math.max(0, fee);
    }

    private static String topCat(ShopServer s, String gcId) {
        Rec cat = s.find("categories", "gc_id", gcId);
        while (cat != null && !cat.s("parent_id").isEmpty() && !"0".equals(cat.s("parent_id"))) {
            gcId = cat.s("parent_id");
            cat = s.find("categories", "gc_id", gcId);
        }
        return gcId;
    }

    private static boolean underCat(ShopServer s, String gcId, String ancestor) {
        for (Rec cat = s.find("categories", "gc_id", gcId); cat != null; cat = s.find("categories", "gc_id", cat.s("parent_id"))) {
            if (cat.s("gc_id").equals(ancestor)) return true;
        }
        return false;
    }

    // Sets the categories a distribution store sells: supplier goods of those categories are copied into it (once),
    // its copies of goods of the other categories go off sale.
    static void distribute(ShopServer s, Rec st, List<String> catIds) {
        st.put("agency_cats", new ArrayList<Object>(catIds));
        List<Rec> all = s.list("goods");
        Map<String, String> commons = new HashMap<>();
        Map<String, Rec> copies = new HashMap<>();
        for (Rec g : ShopServer.filter(all, "store_id", st.s("store_id"))) {
            if (g.s("supply_goods_id").isEmpty()) continue;
            copies.put(g.s("supply_goods_id"), g);
            commons.put(g.s("supply_commonid"), g.s("goods_commonid"));
            if (!catIds.contains(topCat(s, g.s("gc_id")))) g.set("goods_state", "0");
        }
        for (Rec g : new ArrayList<>(all)) {
            Rec from = s.find("stores", "store_id", g.s("store_id"));
            if (from == null || !from.s("agency_type").isEmpty() || copies.containsKey(g.s("goods_id"))) continue;
            if (!catIds.contains(topCat(s, g.s("gc_id")))) continue;
            Rec copy = g.copy().set("goods_id", s.nextId()).set("store_id", st.s("store_id")).set("goods_addtime", ShopServer.now())
                    .set("goods_salenum", "0").set("goods_click", "0").set("store_recommend", "0").set("goods_commend", "0")
                    .set("goods_state", "1").set("supply_goods_id", g.s("goods_id")).set("supply_commonid", g.s("goods_commonid"))
                    .set("goods_commonid", commons.computeIfAbsent(g.s("goods_commonid"), k -> s.nextId()));
            all.add(copy);
            copies.put(g.s("goods_id"), copy);
        }
    }
}
