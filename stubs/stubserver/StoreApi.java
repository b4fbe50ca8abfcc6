// Stand-in shop server: stores on the buyer side: store lists, info, goods, activities, areas, news feed,
// store categories, store favourites.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StoreApi {
    static void register(ShopServer s) {
        s.mall("api.store.get_stores", c -> {
            List<Rec> found = new ArrayList<>();
            for (Rec st : s.list("stores")) {
                if (!c.p("keywords").isEmpty() && !st.s("store_name").contains(c.p("keywords"))) continue;
                if (c.p("keywords").isEmpty() && !c.p("area_id").isEmpty() && !st.s("area_id").equals(c.p("area_id"))) continue;
                found.add(st);
            }
            int psort = c.i("psort");
            if (psort == 1 || psort == 2) found.sort(Comparator.comparingInt(st -> sales(s, st) * (psort == 1 ? -1 : 1)));
            if (psort == 3 || psort == 4) found.sort(Comparator.comparingDouble(st -> st.d("store_credit") * (psort == 3 ? -1 : 1)));
            List<Rec> out = new ArrayList<>();
            Rec m = c.memberOrNull();
            for (Rec st : c.page(found, 8)) out.add(info(s, st, m));
            return out;
        });
        s.mall("api.store.get_store_info", c -> info(s, store(c), c.memberOrNull()));
        s.mall("api.store.get_goods_list", c -> {
            Rec st = store(c);
            String stc = c.p("mcat_id").isEmpty() ? c.p("cat_id") : c.p("mcat_id");
            List<Rec> found = new ArrayList<>();
            for (Rec g : onSale(s, st)) {
                if (!c.p("keywords").isEmpty() && !g.s("goods_name").contains(c.p("keywords"))) continue;
                if (!stc.isEmpty() && !inStoreCat(s, stc, g)) continue;
                found.add(g);
            }
            int psort = c.i("psort");
            if (psort == 6) found.sort(Comparator.comparingInt(g -> -g.i("goods_salenum")));
            if (psort == 2) found.sort(Comparator.comparingLong(g -> -Long.parseLong(g.s("goods_addtime"))));
            if (psort == 3 || psort == 4) found.sort(Comparator.comparingDouble(g -> g.d("goods_price") * (psort == 3 ? 1 : -1)));
            if (psort == 11) found.sort(Comparator.comparingInt(g -> -g.i("store_recommend")));
            return GoodsApi.items(s, c.page(found, 8), c.memberOrNull());
        });
        s.mall("api.store.get_recommend_goods", c -> {
            List<Rec> found = new ArrayList<>();
            for (Rec g : onSale(s, store(c))) if ("1".equals(g.s("store_recommend"))) found.add(g);
            return GoodsApi.items(s, c.page(found, 10), c.memberOrNull());
        });
        s.mall("api.store.get_store_activity", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec a : ShopServer.filter(s.list("store_activities"), "store_id", store(c).s("store_id"))) {
                out.add(a.pick("title", "redirect_url", "store_id"));
            }
            return out;
        });
        s.mall("api.store.get_store_areas", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec a : s.list("store_areas")) {
                if (c.p("is_recommend").isEmpty() || a.s("is_recommend").equals(c.p("is_recommend"))) {
                    out.add(a.pick("aid", "area_name", "area_img", "area_order", "area_color"));
                }
            }
            out.sort(Comparator.comparingInt(a -> a.i("area_order")));
            return out;
        });
        s.mall("api.store.get_store_tracelog", c -> {
            List<Rec> mine = ShopServer.filter(s.list("store_tracelog"), "strace_storeid", store(c).s("store_id"));
            mine.sort(Comparator.comparingLong(t -> -Long.parseLong(t.s("strace_time"))));
            return c.page(mine, 10);
        });
        s.mall("api.shop.get_cat_tree", c -> {
            List<Rec> out = new ArrayList<>();
            List<Rec> cats = ShopServer.filter(s.list("store_cats"), "store_id", store(c).s("store_id"));
            for (Rec root : ShopServer.filter(cats, "parent_id", "0")) {
                List<Rec> sub = new ArrayList<>();
                for (Rec x : ShopServer.filter(cats, "parent_id", root.s("stc_id"))) sub.add(x.pick("stc_id", "stc_name"));
                out.add(Rec.of("stc_id", root.s("stc_id"), "stc_name", root.s("stc_name"), "sub", sub));
            }
            return out;
        });
        s.mall("api.member.get_fav_store", c -> {
            Rec m = c.member();
            List<Rec> out = new ArrayList<>();
            List<Rec> favs = s.list("favs");
            for (int i = favs.size() - 1; i >= 0; i--) {
                Rec f = favs.get(i);
                if (!f.s("member_id").equals(m.s("member_id")) || !"store".equals(f.s("fav_type"))) continue;
                Rec st = s.find("stores", "store_id", f.s("fav_id"));
                out.add(Rec.of("fav_id", f.s("fav_id"), "store_id", st.s("store_id"), "store_name", st.s("store_name"),
                        "store_label", st.s("store_label"), "store_collect", st.s("store_collect"), "fav_time", f.s("fav_time")));
            }
            return c.page(out, 10);
        });
        s.mall("api.member.cancel_fav_store", c -> {
            Rec f = GoodsApi.fav(s, c.member(), "store", c.p("fav_id"));
            if (f == null) throw c.fail("您没有收藏该店铺！");
            s.list("favs").remove(f);
            Rec st = s.find("stores", "store_id", c.p("fav_id"));
            st.set("store_collect", String.valueOf(Math.max(0, st.i("store_collect") - 1)));
            return null;
        });
    }

    static Rec store(Call c) {
        Rec st = c.s.find("stores", "store_id", c.p("store_id"));
        if (st == null) throw c.fail("店铺不存在！");
        return st;
    }

    static List<Rec> onSale(ShopServer s, Rec st) {
        List<Rec> out = new ArrayList<>();
        for (Rec g : GoodsApi.commons(s)) if (g.s("store_id").equals(st.s("store_id"))) out.add(g);
        return out;
    }

    static int sales(ShopServer s, Rec st) {
        int n = 0;
        for (Rec g : ShopServer.filter(s.list("goods"), "store_id", st.s("store_id"))) n += g.i("goods_salenum");
        return n;
    }

    // A store category holds the goods of the platform categories in its gc_ids (a root also those of its subs).
    static boolean inStoreCat(ShopServer s, String stcId, Rec g) {
        for (Rec x : s.list("store_cats")) {
            if (!x.s("stc_id").equals(stcId) && !x.s("parent_id").equals(stcId)) continue;
            for (Object gc : x.l("gc_ids")) if (GoodsApi.inCategory(s, g, (String) gc)) return true;
        }
        return false;
    }

    static Rec info(ShopServer s, Rec st, Rec m) {
        Rec out = st.pick("store_id", "store_name", "store_type", "store_label", "store_banner", "store_qq", "store_collect",
                "member_id", "store_template_id", "store_desccredit", "store_servicecredit", "store_deliverycredit",
                "store_credit", "agency_type", "activated_state");
        out.put("store_sales", String.valueOf(sales(s, st)));
        out.put("fav_state", m != null && GoodsApi.fav(s, m, "store", st.s("store_id")) != null);
        out.put("own_mng", m != null && m.s("member_id").equals(st.s("member_id")) ? "1" : "0");
        List<Rec> goods = new ArrayList<>();
        for (Rec g : onSale(s, st)) if (goods.size() < 4) goods.add(GoodsApi.item(s, g, null).pick("goods_id", "goods_image"));
        out.put("goods_list", goods);
        return out;
    }
}
