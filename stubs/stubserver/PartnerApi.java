// Stand-in shop server: partner methods: agent/agency registration and stores, distributed categories,
// promotion request, agent groups, area partners, posters and QR codes.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PartnerApi {
    static void register(ShopServer s) {
        s.mall("api.agency.reg", c -> {
            Rec m = s.memberByName(c.p("member_name"));
            if (m == null) m = s.addMember(c.p("member_mobile"), c.p("member_pwd"));
            else if (!m.s("member_pwd").equals(c.p("member_pwd"))) throw c.fail("该手机号已注册，密码不正确！");
            if (storeOf(s, m) != null) throw c.fail("您已经开通过店铺了！");
            return newStore(s, m, c.p("store_name"), "agent", "1").s("store_id");
        });
        s.mall("api.agent.reg", c -> {
            if (s.memberByName(c.p("member_mobile")) != null) throw c.fail("该手机号已注册！");
            Rec inviter = null;
            if (!c.p("inviter_mobile").isEmpty() && (inviter = s.memberByName(c.p("inviter_mobile"))) == null) {
                throw c.fail("推荐人不存在！");
            }
            Rec m = s.addMember(c.p("member_mobile"), c.p("member_pwd")).set("agent_activated_state", "0");
            if (inviter != null) {
                m.set("inviter_id", inviter.s("member_id"));
                Rec group = ShopServer.find(s.list("agent_groups"), "owner_id", inviter.s("member_id"));
                if (group != null) m.set("group_id", group.s("group_id"));
            }
            return m.s("member_id");
        });
        s.mall("api.global_agency.open_store", c -> {
            Rec m = s.member(c.p("member_id"));
            if (m == null) throw c.fail("会员不存在！");
            if (storeOf(s, m) != null) throw c.fail("您已经开通过店铺了！");
            newStore(s, m, c.p("store_name"), "global", "1".equals(m.s("agent_activated_state")) ? "1" : "0");
            return null;
        });
        s.onPaid.put("act_agent", (c, m, sn) -> {
            m.set("agent_activated_state", "1");
            Rec st = storeOf(s, m);
            if (st != null && "global".equals(st.s("agency_type"))) st.set("agency_type", "agent").set("activated_state", "1");
        });
        s.onPaid.put("act_area_agent", (c, m, sn) -> m.set("activated_state", "1"));
        s.mall("api.agency.get_agency_info", c -> StoreApi.info(s, myStore(c), c.member()));
        s.mall("api.agency.get_agency_cats", c -> cats(s, myStore(c), true));
        s.mall("api.agency.get_noagency_cats", c -> cats(s, myStore(c), false));
        s.mall("api.agency.change_agency_cats", c -> {
            Rec st = myStore(c);
            SellerApi.distribute(s, st, Arrays.asList(c.p("cat_ids").split(",")));
            return null;
        });
        s.mall("api.agent.apply_promotion", c -> {
            Rec st = myStore(c);
            if (!"agent".equals(st.s("agency_type"))) throw c.fail("当前店铺不能申请高级合伙人！");
            String now = ShopServer.now();
            s.list("promotion_requests").add(Rec.of("id", s.nextId(), "member_id", st.s("member_id"),
                    "store_id", st.s("store_id"), "state", "1", "add_time", now));
            st.set("agency_type", "senior_agent");
            Rec g = Rec.of("group_id", s.nextId(), "group_name", st.s("store_name") + "团队", "group_photo", st.s("store_label"),
                    "owner_id", st.s("member_id"), "owner_store_id", st.s("store_id"), "reg_time", now, "open_time", now);
            s.list("agent_groups").add(g);
            s.member(st.s("member_id")).set("group_id", g.s("group_id"));
            return null;
        });
        s.mall("api.agent.get_group_info", c -> group(s, ownGroup(c)));
        s.mall("api.agent.get_mygroup_info", c -> group(s, myGroup(c)));
        s.mall("api.agent.update_group_info", c -> {
            Rec g = ownGroup(c);
            Map<?, ?> data = ShopServer.GSON.fromJson(c.p("data"), Map.class);
            for (String k : new String[]{"group_name", "group_photo"}) if (data.get(k) != null) g.set(k, String.valueOf(data.get(k)));
            return null;
        });
        s.mall("api.agent.get_group_member", c -> {
            Rec g = ownGroup(c);
            List<Rec> out = new ArrayList<>();
            for (Rec x : ShopServer.filter(s.list("members"), "group_id", g.s("group_id"))) {
                if (!x.s("member_id").equals(g.s("owner_id"))) out.add(Rec.of("member_name", x.s("member_name"), "member_avatar", x.s("member_avatar")));
            }
            return c.page(out, 10);
        });
        s.mall("api.agent.apply_quit_group", c -> {
            Rec m = c.member();
            Rec g = myGroup(c);
            if (g.s("owner_id").equals(m.s("member_id"))) throw c.fail("群主不能退出自己的群！");
            for (Rec l : ShopServer.filter(s.list("group_logs"), "member_id", m.s("member_id"))) {
                if ("2".equals(l.s("log_type")) && "0".equals(l.s("log_state"))) throw c.fail("您已申请退群，请等待群主审核！");
            }
            s.list("group_logs").add(Rec.of("log_id", s.nextId(), "group_id", g.s("group_id"), "member_id", m.s("member_id"),
                    "member_name", m.s("member_name"), "member_avatar", m.s("member_avatar"), "log_state", "0",
                    "log_time", ShopServer.now(), "log_type", "2"));
            return null;
        });
        // the owner's group's join (1) and quit (2) requests, newest first; log_state 0 waiting, 1 agreed, 2 refused
        s.mall("api.agent.get_group_logs", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec l : ShopServer.filter(s.list("group_logs"), "group_id", ownGroup(c).s("group_id"))) {
                out.add(0, l.pick("log_id", "member_name", "member_avatar", "log_state", "log_time", "log_type"));
            }
            return c.page(out, 10);
        });
        // the owner answers a waiting request; agreeing applies it: the member joins or leaves the group
        s.mall("api.agent.handle_group_log", c -> {
            Rec l = ShopServer.find(ShopServer.filter(s.list("group_logs"), "group_id", ownGroup(c).s("group_id")), "log_id", c.p("log_id"));
            if (l == null) throw c.fail("申请不存在！");
            if (!"0".equals(l.s("log_state"))) throw c.fail("该申请已处理！");
            if (!"1".equals(c.p("log_state")) && !"2".equals(c.p("log_state"))) throw c.fail("参数错误！");
            l.set("log_state", c.p("log_state"));
            Rec m = s.member(l.s("member_id"));
            if ("1".equals(c.p("log_state")) && m != null) m.set("group_id", "1".equals(l.s("log_type")) ? l.s("group_id") : "0");
            return null;
        });
        s.mall("api.area_partner.apply", c -> {
            Rec m = s.memberByName(c.p("member_mobile"));
            if (m != null && "1".equals(m.s("is_area_agent"))) throw c.fail("该手机号已申请过区域合伙人！");
            if (m == null) m = s.addMember(c.p("member_mobile"), "");
            m.set("agent_lv", c.p("agent_lv")).set("member_truename", c.p("real_name")).set("is_area_agent", "1")
                    .set("activated_state", "0")
                    .set("area_partner", Rec.of("province_id", c.p("province_id"), "city_id", c.p("city_id"), "district_id", c.p("district_id")));
            return Rec.of("member_id", m.s("member_id"), "member_name", m.s("member_name"), "member_avatar", m.s("member_avatar"),
                    "member_state", m.s("member_state"), "auth_key", s.login(m), "activated_state", m.s("activated_state"),
                    "agent_activated_state", m.s("agent_activated_state"), "is_area_partner", "1", "nick_name", m.s("nick_name"),
                    "ref_prize", false, "ref_num", 0, "is_agent", m.b("is_agent"));
        });
        s.mall("api.area_partner.get_stores", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec st : partnerStores(s, c.member())) {
                Rec owner = s.member(st.s("member_id"));
                out.add(Rec.of("store_id", st.s("store_id"), "store_name", st.s("store_name"), "member_id", st.s("member_id"),
                        "member_name", owner.s("member_name"), "store_label", st.s("store_label"), "store_time", st.s("store_time"),
                        "store_date", WalletApi.date(st.s("store_time")), "agent_activated_state", owner.s("agent_activated_state")));
            }
            return c.page(out, 20);
        });
        s.mall("api.area_partner.get_store_orders", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec st : partnerStores(s, c.member())) {
                for (Rec o : ShopServer.filter(s.list("orders"), "store_id", st.s("store_id"))) {
                    double commis = SellerApi.commission(s, o);
                    List<Rec> goods = new ArrayList<>();
                    for (Rec g : o.<Rec>l("goods_list")) goods.add(g.pick("goods_id", "goods_image", "goods_name", "goods_num", "goods_price"));
                    out.add(Rec.of("store_id", st.s("store_id"), "store_name", st.s("store_name"), "store_label", st.s("store_label"),
                            "order_id", o.s("order_id"), "order_state", o.s("order_state"), "add_time", o.s("add_time"),
                            "add_date", WalletApi.date(o.s("add_time")), "supplier_oamount", Rec.money(o.d("order_amount") - commis),
                            "order_amount", o.s("order_amount"), "commis_fee", Rec.money(commis), "goods_list", goods));
                }
            }
            out.sort((a, b) -> b.i("add_time") - a.i("add_time"));
            return c.page(out, 5);
        });
        String reg = "http://m.mall-site.example/index.php/agent/reg/ref/";
        memberPoster(s, "api.member.create_ag_qrcode", "api.member.create_ag_poster", "hhr", reg);
        memberPoster(s, "api.member.create_agent_qrcode", "api.member.create_agent_poster", "agent", reg);
        memberPoster(s, "api.member.create_agent_group_qrcode", "api.member.create_agent_group_poster", "agent_group",
                "http://m.jewelmall.example/index.php/agency/group_apply/apply/");
    }

    static Rec storeOf(ShopServer s, Rec m) {
        return ShopServer.find(s.list("stores"), "member_id", m.s("member_id"));
    }

    static Rec myStore(Call c) {
        Rec st = storeOf(c.s, c.member());
        if (st == null) throw c.fail("您还没有开通店铺！");
        return st;
    }

    static Rec newStore(ShopServer s, Rec m, String name, String agencyType, String activated) {
        Rec st = Rec.of("store_id", s.nextId(), "store_name", name, "store_type", "1", "store_label", "{base}/img/store_label.png",
                "store_banner", "{base}/img/store_banner.png", "store_qq", "", "store_collect", "0", "store_sales", "0",
                "member_id", m.s("member_id"), "store_template_id", "0", "store_desccredit", "5.0", "store_servicecredit", "5.0",
                "store_deliverycredit", "5.0", "store_credit", "5.0", "agency_type", agencyType, "activated_state", activated,
                "store_time", ShopServer.now(), "agency_cats", new ArrayList<String>());
        s.list("stores").add(st);
        m.set("is_agent", true).set("store_id", st.s("store_id"));
        return st;
    }

    private static List<Rec> cats(ShopServer s, Rec st, boolean chosen) {
        List<Rec> out = new ArrayList<>();
        List<Object> mine = st.l("agency_cats");
        for (Rec cat : s.list("categories")) {
            if (!"0".equals(cat.s("parent_id"))) continue;
            if (mine.contains(cat.s("gc_id")) == chosen) out.add(cat.pick("gc_id", "gc_name", "cat_image"));
        }
        return out;
    }

    private static Rec ownGroup(Call c) {
        Rec g = ShopServer.find(c.s.list("agent_groups"), "owner_id", c.member().s("member_id"));
        if (g == null) throw c.fail("您还没有自己的群！");
        return g;
    }

    private static Rec myGroup(Call c) {
        Rec g = c.s.find("agent_groups", "group_id", c.member().s("group_id"));
        if (g == null) throw c.fail("您还没有加入群！");
        return g;
    }

    private static Rec group(ShopServer s, Rec g) {
        Rec out = g.pick("group_id", "group_name", "group_photo", "owner_id", "owner_store_id", "reg_time", "open_time");
        out.put("group_qrcode", qrcode(s, "/mallcache/upload/shop/member/" + g.s("owner_id") + "/qrcode_" + g.s("owner_id") + "_agent_group.png",
                "http://m.jewelmall.example/index.php/agency/group_apply/apply/" + g.s("owner_id")));
        return out;
    }

    private static List<Rec> partnerStores(ShopServer s, Rec partner) {
        List<Rec> out = new ArrayList<>();
        for (Rec st : s.list("stores")) {
            Rec owner = s.member(st.s("member_id"));
            if (owner != null && owner.s("inviter_id").equals(partner.s("member_id"))) out.add(st);
        }
        return out;
    }

    private static void memberPoster(ShopServer s, String qrMethod, String posterMethod, String kind, String link) {
        s.mall(qrMethod, c -> {
            String mid = memberId(c);
            return qrcode(s, "/mallcache/upload/shop/member/" + mid + "/qrcode_" + mid + "_" + kind + ".png", link + mid);
        });
        s.mall(posterMethod, c -> {
            String mid = memberId(c);
            return poster(s, "/mallcache/upload/shop/member/" + mid + "/poster_" + mid + "_" + kind + ".jpg", link + mid);
        });
    }

    private static String memberId(Call c) {
        c.member();
        Rec m = c.s.member(c.p("member_id"));
        if (m == null) throw c.fail("会员不存在！");
        return m.s("member_id");
    }

    // A QR-like code: a 21x21 grid drawn from the digest of the link, served at path.
    static String qrcode(ShopServer s, String path, String link) {
        BufferedImage img = new BufferedImage(210, 210, BufferedImage.TYPE_INT_RGB);
        draw(img.createGraphics(), link, 0, 0);
        s.files.put(path, encode(img, "png"));
        return "{base}" + path;
    }

    // A poster: a coloured card with the link's code at the bottom, served at path.
    static String poster(ShopServer s, String path, String link) {
        BufferedImage img = new BufferedImage(450, 700, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((link.hashCode() & 0xff) / 255f, 0.4f, 0.95f));
        g.fillRect(0, 0, 450, 700);
        draw(g, link, 120, 440);
        s.files.put(path, encode(img, "jpg"));
        return "{base}" + path;
    }

    /**
     * Each of the 441 cells takes one bit from the link's SHA-512 digest, using only its first 56
     * of 64 bytes, so the same link always draws the same grid. Unlike a real QR code, this grid
     * has no finder patterns and no error correction, so a scanner cannot read the link back from
     * it.
     */
    private static void draw(Graphics2D g, String link, int x, int y) {
        byte[] bits;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            bits = md.digest(link.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        g.setColor(Color.WHITE);
        g.fillRect(x, y, 210, 210);
        g.setColor(Color.BLACK);
        for (int i = 0; i < 21 * 21; i++) {
            if ((bits[(i / 8) % bits.length] >> (i % 8) & 1) == 1) g.fillRect(x + (i % 21) * 10, y + (i / 21) * 10, 10, 10);
        }
    }

    private static byte[] encode(BufferedImage img, String type) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, type, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
