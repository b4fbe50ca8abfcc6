// Stand-in shop server: categories, goods search, details, reviews, recommended lists, goods favourites.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class GoodsApi {

    static void register(final ShopServer s) {
        s.mall("api.goods.search", c -> {
            Rec viewer = s.member(c.p("member_id"));
            List<Rec> out = new ArrayList<>();
            for (Rec g : commons(s)) {
                if (!c.p("keywords").isEmpty() && !g.s("goods_name").contains(c.p("keywords"))
                        && !g.s("goods_jingle").contains(c.p("keywords"))) continue;
                if (!c.p("brand_id").isEmpty() && !g.s("brand_id").equals(c.p("brand_id"))) continue;
                if (!c.p("cat_id").isEmpty() && !inCategory(s, g, c.p("cat_id"))) continue;
                if (!c.p("start_price").isEmpty() && g.d("goods_price") < c.d("start_price")) continue;
                if (!c.p("end_price").isEmpty() && g.d("goods_price") > c.d("end_price")) continue;
                if (!attrsMatch(s, g, c.p("attr_values"))) continue;
                out.add(g);
            }
            int sort = c.i("psort");
            if (sort > 0) {
                final String key = sort <= 2 ? "goods_salenum" : sort <= 4 ? "goods_price" : "goods_click";
                Comparator<Rec> cmp = Comparator.comparingDouble(g -> g.d(key));
                out.sort(sort % 2 == 1 ? cmp.reversed() : cmp);
            }
            return items(s, c.page(out, 10), viewer);
        });
        s.mall("api.goods.get_cat_sift", c -> {
            Set<String> used = new LinkedHashSet<>();
            for (Rec g : commons(s)) {
                if (c.p("cat_id").isEmpty() || inCategory(s, g, c.p("cat_id"))) {
                    for (Map.Entry<String, Object> a : g.r("attr").entrySet()) used.add(a.getKey() + ":" + a.getValue());
                }
            }
            List<Rec> out = new ArrayList<>();
            for (Rec a : s.list("attrs")) {
                Rec values = new Rec();
                for (Map.Entry<String, Object> v : a.r("attr_values").entrySet()) {
                    if (used.contains(a.s("attr_id") + ":" + v.getKey())) values.put(v.getKey(), v.getValue());
                }
                if (!values.isEmpty()) out.add(a.pick("attr_id", "attr_name").set("attr_values", values));
            }
            return out;
        });
        s.mall("api.goods.get_sub_categorys", c -> cats(ShopServer.filter(s.list("categories"), "parent_id", c.p("cat_id"))));
        s.mall("api.goods.get_list_page_hot_cats", c -> {
            List<Rec> hot = cats(ShopServer.filter(s.list("categories"), "is_hot", "1"));
            return c.i("limit") > 0 && c.i("limit") < hot.size() ? new ArrayList<>(hot.subList(0, c.i("limit"))) : hot;
        });
        s.mall("api.goods.get_list_page_recommend_cats", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec top : ShopServer.filter(s.list("categories"), "parent_id", "0")) {
                out.add(Rec.of("gc_id", top.s("gc_id"), "gc_name", top.s("gc_name"),
                        "sub_cats", cats(ShopServer.filter(s.list("categories"), "parent_id", top.s("gc_id")))));
            }
            return out;
        });
        s.mall("api.goods.get_commend_goods", c -> {
            List<String> brands = Arrays.asList(c.p("brand_ids").split(","));
            List<Rec> out = new ArrayList<>();
            for (Rec g : commons(s)) {
                if ("1".equals(g.s("goods_commend")) && (c.p("brand_ids").isEmpty() || brands.contains(g.s("brand_id")))) out.add(g);
            }
            return items(s, c.page(out, 20), c.memberOrNull());
        });
        s.mall("api.brand_street.get_floor_info", c -> {
            Rec f = s.find("brand_floors", "floor_id", c.p("floor_id"));
            if (f == null) throw c.fail("楼层不存在");
            List<Rec> goods = new ArrayList<>();
            for (Object id : f.l("goods_ids")) goods.add(s.find("goods", "goods_id", (String) id));
            return f.pick("floor_id", "floor_name", "floor_status").set("floor_goods", items(s, goods, null));
        });
        s.mall("api.goods.get_goods_info", c -> {
            Rec g = goods(c, c.p("goods_id"));
            Rec viewer = c.memberOrNull();
            Rec info = item(s, g, viewer).set("goods_commonid", g.s("goods_commonid")).set("goods_jingle", g.s("goods_jingle"))
                    .set("goods_serial", g.s("goods_serial")).set("goods_storage", g.s("goods_storage"))
                    .set("goods_spec", g.r("goods_spec"));
            Rec specName = new Rec(), specValue = new Rec(), specList = new Rec();
            for (Rec sku : ShopServer.filter(s.list("goods"), "goods_commonid", g.s("goods_commonid"))) {
                TreeSet<String> ids = new TreeSet<>(sku.r("goods_spec").keySet());
                if (!ids.isEmpty()) specList.put(String.join("|", ids), sku.s("goods_id"));
                for (String vid : ids) {
                    for (Map.Entry<String, Object> sp : s.data.r("specs").entrySet()) {
                        Rec spec = (Rec) sp.getValue();
                        if (!spec.r("values").containsKey(vid)) continue;
                        specName.put(sp.getKey(), spec.s("name"));
                        specValue.r(sp.getKey()).put(vid, spec.r("values").s(vid));
                    }
                }
            }
            Rec attrs = new Rec();
            for (Map.Entry<String, Object> a : g.r("attr").entrySet()) {
                Rec attr = s.find("attrs", "attr_id", a.getKey());
                attrs.put(a.getKey(), Rec.of("name", attr.s("attr_name"), "value", attr.r("attr_values").s((String) a.getValue())));
            }
            info.set("spec_name", specName).set("spec_value", specValue).set("spec_list", specList).set("goods_attr", attrs);
            List<Rec> images = new ArrayList<>();
            for (Object url : g.l("images")) {
                images.add(Rec.of("store_id", g.s("store_id"), "color_id", "0", "goods_image", url,
                        "is_default", images.isEmpty() ? "1" : "0", "image", Rec.of("big", url, "small", url)));
            }
            Rec st = s.find("stores", "store_id", g.s("store_id"));
            int goodsNum = 0, newNum = 0;
            for (Rec x : commons(s)) {
                if (!x.s("store_id").equals(st.s("store_id"))) continue;
                goodsNum++;
                if (x.d("goods_addtime") > Double.parseDouble(ShopServer.now()) - 30 * 86400) newNum++;
            }
            Rec store = st.pick("area_info", "store_id", "store_name", "store_label", "store_collect", "store_credit", "member_id")
                    .set("desc_credit", st.s("store_desccredit")).set("service_credit", st.s("store_servicecredit"))
                    .set("delivery_credit", st.s("store_deliverycredit")).set("goods_num", String.valueOf(goodsNum))
                    .set("xin_goods_num", String.valueOf(newNum));
            List<Rec> reviews = comments(s, g.s("goods_commonid"), 0);
            return Rec.of("goods_info", info, "goods_images", images, "store_info", store, "groupbuy_info", null,
                    "goods_recomments_list", new ArrayList<>(reviews.subList(0, Math.min(3, reviews.size()))),
                    "act_list", new ArrayList<>());
        });
        s.mall("api.goods.get_goods_content", c -> {
            Rec g = s.find("goods", "goods_commonid", c.p("goods_commonid"));
            if (g == null) throw c.fail("商品不存在");
            return g.s("content");
        });
        s.mall("api.goods.get_goods_images", c -> goods(c, c.p("goods_id")).l("images"));
        s.mall("api.goods.get_goods_recomment_num", c ->
                String.valueOf(comments(s, goods(c, c.p("goods_id")).s("goods_commonid"), c.i("type")).size()));
        s.mall("api.goods.get_goods_recomments", c ->
                c.page(comments(s, goods(c, c.p("goods_id")).s("goods_commonid"), c.i("type")), 10));
        s.mall("api.member.fav", c -> {
            Rec m = c.member();
            String type = c.p("fav_type"), id = c.p("fav_id");
            Rec target = "store".equals(type) ? s.find("stores", "store_id", id) : "goods".equals(type) ? s.find("goods", "goods_id", id) : null;
            if (target == null) throw c.fail("收藏对象不存在");
            if (fav(s, m, type, id) != null) throw c.fail("已经收藏过了");
            s.list("favs").add(Rec.of("fav_id", id, "fav_type", type, "member_id", m.s("member_id"), "fav_time", ShopServer.now()));
            if ("store".equals(type)) target.set("store_collect", String.valueOf(target.i("store_collect") + 1));
            return null;
        });
        s.mall("api.member.cancel_fav_goods", c -> {
            Rec m = c.member();
            for (String id : c.p("fav_ids").split(",")) s.list("favs").remove(fav(s, m, "goods", id.trim()));
            return null;
        });
        s.mall("api.member.get_fav_goods", c -> {
            Rec m = c.member();
            List<Rec> out = new ArrayList<>();
            List<Rec> favs = new ArrayList<>(ShopServer.filter(ShopServer.filter(s.list("favs"), "member_id", m.s("member_id")), "fav_type", "goods"));
            java.util.Collections.reverse(favs);
            for (Rec f : favs) {
                Rec g = s.find("goods", "goods_id", f.s("fav_id"));
                out.add(item(s, g, m).pick("goods_id", "goods_name", "goods_image", "goods_price", "store_id", "store_name")
                        .set("fav_id", f.s("fav_id")).set("fav_time", f.s("fav_time")));
            }
            return c.page(out, 10);
        });
    }

    static Rec goods(Call c, String id) {
        Rec g = c.s.find("goods", "goods_id", id);
        if (g == null) throw c.fail("商品不存在");
        return g;
    }

    // the first on-sale SKU of every goods_commonid
    static List<Rec> commons(ShopServer s) {
        Set<String> seen = new java.util.HashSet<>();
        List<Rec> out = new ArrayList<>();
        for (Rec g : s.list("goods")) if ("1".equals(g.s("goods_state")) && seen.add(g.s("goods_commonid"))) out.add(g);
        return out;
    }

    static boolean inCategory(ShopServer s, Rec g, String catId) {
        for (Rec cat = s.find("categories", "gc_id", g.s("gc_id")); cat != null; cat = s.find("categories", "gc_id", cat.s("parent_id"))) {
            if (cat.s("gc_id").equals(catId)) return true;
        }
        return false;
    }

    static boolean attrsMatch(ShopServer s, Rec g, String attrValues) {
        for (String pair : attrValues.split(",")) {
            String[] av = pair.trim().split(":");
            if (av.length != 2) continue;
            if ("100000".equals(av[0]) ? !inCategory(s, g, av[1]) : !av[1].equals(g.r("attr").s(av[0]))) return false;
        }
        return true;
    }

    static List<Rec> cats(List<Rec> list) {
        List<Rec> out = new ArrayList<>();
        for (Rec c : list) out.add(c.pick("gc_id", "gc_name", "cat_image"));
        return out;
    }

    static Rec fav(ShopServer s, Rec m, String type, String id) {
        for (Rec f : s.list("favs")) {
            if (f.s("member_id").equals(m.s("member_id")) && f.s("fav_type").equals(type) && f.s("fav_id").equals(id)) return f;
        }
        return null;
    }

    static List<Rec> items(ShopServer s, List<Rec> goods, Rec viewer) {
        List<Rec> out = new ArrayList<>();
        for (Rec g : goods) out.add(item(s, g, viewer));
        return out;
    }

    // list item of a goods (bean Good / GoodBrand)
    static Rec item(ShopServer s, Rec g, Rec viewer) {
        Rec st = s.find("stores", "store_id", g.s("store_id"));
        Rec br = s.find("brands", "brand_id", g.s("brand_id"));
        List<Rec> reviews = comments(s, g.s("goods_commonid"), 0);
        double stars = 0;
        for (Rec r : reviews) stars += r.d("geval_scores");
        Object image = g.l("images").isEmpty() ? "" : g.l("images").get(0);
        return g.pick("goods_id", "goods_name", "store_id", "goods_price", "goods_marketprice", "goods_freight", "goods_salenum",
                "brand_id").set("store_name", st.s("store_name")).set("goods_image", image)
                .set("goods_promotion_price", g.s("goods_price")).set("goods_promotion_type", "0")
                .set("sale_num", g.s("goods_salenum")).set("have_gift", "0").set("evaluation_count", String.valueOf(reviews.size()))
                .set("evaluation_good_star", String.valueOf(reviews.isEmpty() ? 5 : Math.round(stars / reviews.size())))
                .set("brand_name", br == null ? "" : br.s("brand_name")).set("brand_pic", br == null ? "" : br.s("brand_pic"))
                .set("fav_state", viewer != null && fav(s, viewer, "goods", g.s("goods_id")) != null);
    }

    // reviews of all SKUs of a goods_commonid, newest first; type 1 good (4-5), 2 medium (3), 3 bad (1-2)
    static List<Rec> comments(ShopServer s, String commonId, int type) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : s.list("comments")) {
            Rec g = s.find("goods", "goods_id", r.s("geval_goodsid"));
            int score = r.i("geval_scores");
            if (g == null || !g.s("goods_commonid").equals(commonId)) continue;
            if (type == 1 && score < 4 || type == 2 && score != 3 || type == 3 && score > 2) continue;
            Rec m = s.member(r.s("geval_frommemberid"));
            Rec item = r.copy().set("member_avatar", m == null ? "" : m.s("member_avatar"));
            if ("1".equals(r.s("geval_isanonymous"))) item.set("geval_frommembername", "匿名用户").set("member_avatar", "");
            out.add(0, item);
        }
        return out;
    }
}
