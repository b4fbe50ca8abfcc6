// Stand-in shop server: promotions: flash sales by the server's clock and their reminders,
// group-buy lists, and team buying (拼团: deals, teams, buying, paying, my team buys).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class PromoApi {
    static void register(ShopServer s) {
        s.mall("api.miaosha.get_act_list", c -> {
            Rec out = new Rec();
            for (Rec a : sessions(s)) {
                out.put(a.s("act_id"), Rec.of("class_id", 3, "title", a.s("title"), "s_class_id", a.s("s_class_id"),
                        "start_time", a.s("start_time"), "end_time", a.s("end_time"), "act_state", a.i("act_state")));
            }
            return out;
        });
        s.mall("api.group_buy.get_current_act_info", c -> {
            Rec cur = sessions(s).get(0);
            List<Rec> goods = new ArrayList<>();
            for (Rec b : ShopServer.filter(s.list("groupbuys"), "act_id", cur.s("act_id"))) goods.add(item(s, b, c.memberOrNull()));
            return Rec.of("act_now_time", ShopServer.now(), "act_start_time", cur.s("start_time"), "act_end_time", cur.s("end_time"),
                    "act_is_start", cur.i("act_state") == 1 ? "1" : "0", "act_goods_list", goods);
        });
        s.mall("api.miaosha.get_goods_list", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec b : ShopServer.filter(s.list("groupbuys"), "act_id", c.p("act_id"))) out.add(item(s, b, c.memberOrNull()));
            return c.page(out, 10);
        });
        s.mall("api.group_buy.get_list", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec b : ShopServer.filter(s.list("groupbuys"), "class_id", c.p("class_id"))) {
                Rec x = item(s, b, c.memberOrNull());
                if (Long.parseLong(x.s("end_time")) > Long.parseLong(ShopServer.now())) out.add(x);
            }
            return c.page(out, 8);
        });
        s.mall("api.miaosha.remind", c -> {
            Rec m = c.member();
            Rec b = s.find("groupbuys", "groupbuy_id", c.p("act_id"));
            if (b == null) throw c.fail("活动不存在！");
            if (remind(s, m, b) != null) throw c.fail("您已经设置过提醒了！");
            if (Long.parseLong(item(s, b, m).s("start_time")) <= Long.parseLong(ShopServer.now())) throw c.fail("活动已经开始了！");
            s.list("miaosha_reminds").add(Rec.of("member_id", m.s("member_id"), "groupbuy_id", b.s("groupbuy_id"), "add_time", ShopServer.now()));
            return null;
        });
        s.mall("api.miaosha.cancel_remind", c -> {
            Rec m = c.member();
            Rec r = remind(s, m, s.find("groupbuys", "groupbuy_id", c.p("act_id")));
            if (r == null) throw c.fail("您没有设置提醒！");
            s.list("miaosha_reminds").remove(r);
            return null;
        });
        s.mall("api.miaosha.get_remind_act_list", c -> {
            Rec m = c.member();
            List<Rec> out = new ArrayList<>();
            for (Rec r : ShopServer.filter(s.list("miaosha_reminds"), "member_id", m.s("member_id"))) {
                out.add(item(s, s.find("groupbuys", "groupbuy_id", r.s("groupbuy_id")), m));
            }
            return out;
        });

        s.mall("api.tbuy.search", c -> {
            List<Rec> out = new ArrayList<>();
            long now = Long.parseLong(ShopServer.now());
            for (Rec pt : s.list("tbuys")) {
                Rec x = deal(s, pt);
                if (Long.parseLong(x.s("start_time")) <= now && now < Long.parseLong(x.s("end_time"))) out.add(x);
            }
            if ("1".equals(c.p("rand"))) {
                Collections.shuffle(out, s.random);
                return out.subList(0, Math.min(out.size(), c.i("limit") > 0 ? c.i("limit") : 10));
            }
            return c.page(out, 10);
        });
        s.mall("api.tbuy.get_pt_info", c -> deal(s, pt(c)));
        s.mall("api.tbuy.get_pt_teams", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec t : ShopServer.filter(s.list("tbuy_teams"), "pt_id", c.p("pt_id"))) {
                if (!c.p("status").isEmpty() && !c.p("status").equals(status(t))) continue;
                Rec cap = s.member(t.s("captain_id"));
                out.add(Rec.of("pt_id", t.s("pt_id"), "team_id", t.s("team_id"), "captain_id", cap.s("member_id"),
                        "captain_name", cap.s("member_name"), "captain_photo", cap.s("member_avatar"),
                        "buyer_count", String.valueOf(paid(t).size()), "buy_quantity", String.valueOf(quantity(t)),
                        "success_num", s.find("tbuys", "pt_id", t.s("pt_id")).s("success_num"), "act_start_time", t.s("open_time"),
                        "act_end_time", t.s("end_time"), "open_time", t.s("open_time"), "findish_time", t.s("finish_time"),
                        "team_status", status(t)));
            }
            return c.i("limit") > 0 ? out.subList(0, Math.min(out.size(), c.i("limit"))) : c.page(out, 10);
        });
        s.mall("api.tbuy.get_team_info", c -> {
            Rec m = c.member();
            Rec t = team(c);
            Rec x = deal(s, s.find("tbuys", "pt_id", t.s("pt_id"))).pick("pt_id", "pt_name", "pt_title", "pt_price", "pt_image",
                    "store_id", "store_name", "goods_id", "goods_commonid", "goods_name", "goods_price", "goods_image",
                    "lower_limit", "upper_limit", "success_num", "share_url");
            boolean joined = false;
            for (Rec p : t.<Rec>l("members")) joined |= p.s("member_id").equals(m.s("member_id"));
            return x.set("team_id", t.s("team_id")).set("team_status", status(t)).set("buyer_count", String.valueOf(paid(t).size()))
                    .set("buy_quantity", String.valueOf(quantity(t))).set("act_start_time", t.s("open_time"))
                    .set("act_end_time", t.s("end_time")).set("open_time", t.s("open_time")).set("is_join", joined ? "1" : "0")
                    .set("members", members(s, t));
        });
        s.mall("api.tbuy.get_team_members", c -> members(s, team(c)));
        s.mall("api.tbuy.member_history", c -> {
            Rec m = c.member();
            List<Rec> out = new ArrayList<>();
            List<Rec> teams = s.list("tbuy_teams");
            for (int i = teams.size() - 1; i >= 0; i--) {
                Rec t = teams.get(i);
                for (Rec p : t.<Rec>l("members")) {
                    if (!p.s("member_id").equals(m.s("member_id"))) continue;
                    out.add(deal(s, s.find("tbuys", "pt_id", t.s("pt_id"))).set("team_id", t.s("team_id"))
                            .set("team_status", status(t)).set("now_member_num", String.valueOf(paid(t).size()))
                            .set("buyer_count", String.valueOf(paid(t).size())).set("buy_quantity", String.valueOf(quantity(t)))
                            .set("end_time", t.s("end_time")));
                }
            }
            return c.page(out, 10);
        });
        s.mall("api.tbuy.buy", c -> {
            Rec m = c.member();
            Rec pt = pt(c);
            Rec d = deal(s, pt);
            Rec g = s.find("goods", "goods_id", pt.s("goods_id"));
            long now = Long.parseLong(ShopServer.now());
            if (now < Long.parseLong(d.s("start_time")) || now >= Long.parseLong(d.s("end_time"))) throw c.fail("拼团活动不在进行中！");
            int num = c.i("num");
            if (num < Math.max(1, pt.i("lower_limit")) || pt.i("upper_limit") > 0 && num > pt.i("upper_limit")) throw c.fail("购买数量不符合拼团要求！");
            if (num > g.i("goods_storage")) throw c.fail("库存不足！");
            Rec addr = ShopServer.find(ShopServer.filter(s.list("addresses"), "member_id", m.s("member_id")), "address_id", c.p("address_id"));
            if (addr == null) throw c.fail("请选择收货地址！");
            Rec t;
            if (c.p("team_id").isEmpty()) {
                t = Rec.of("team_id", s.nextId(), "pt_id", pt.s("pt_id"), "captain_id", m.s("member_id"), "open_time", "",
                        "end_time", "", "finish_time", "", "team_status", "0", "members", new ArrayList<Rec>());
                s.list("tbuy_teams").add(t);
            } else {
                t = team(c);
                if (!"1".equals(status(t))) throw c.fail("该团已结束，请参加其他团！");
                for (Rec p : t.<Rec>l("members")) if (p.s("member_id").equals(m.s("member_id"))) throw c.fail("您已经参加过这个团了！");
            }
            String paySn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + s.nextId();
            String orderId = s.nextId();
            double price = pt.d("pt_price");
            Rec item = GoodsApi.item(s, g, null);
            Rec line = item.pick("goods_id", "goods_name", "goods_image", "goods_marketprice").set("goods_price", Rec.money(price))
                    .set("goods_num", String.valueOf(num)).set("goods_pay_price", Rec.money(price * num))
                    .set("goods_commonid", g.s("goods_commonid")).set("goods_spec", g.r("goods_spec")).set("spec_name", new Rec());
            s.list("orders").add(Rec.of("order_id", orderId, "order_sn", paySn.substring(0, 14) + orderId, "pay_sn", paySn,
                    "buyer_id", m.s("member_id"), "buyer_name", m.s("member_name"), "store_id", g.s("store_id"),
                    "store_name", item.s("store_name"), "add_time", ShopServer.now(), "payment_code", "online", "payment_name", "在线支付",
                    "payment_time", "", "order_state", "10", "goods_amount", Rec.money(price * num), "shipping_fee", "0.00",
                    "voucher_price", "0.00", "voucher_id", "", "order_amount", Rec.money(price * num), "evaluation_state", "0",
                    "lock_state", "0", "refund_state", "0", "refund_cause", "", "shipping_code", "", "express_name", "",
                    "shipping_time", "", "finnshed_time", "", "order_message", "", "reciver_name", addr.s("true_name"),
                    "reciver_mob_phone", addr.s("mob_phone"), "reciver_tel_phone", addr.s("tel_phone"),
                    "reciver_address", addr.s("area_info") + " " + addr.s("address"), "order_type", "tbuy", "team_id", t.s("team_id"),
                    "goods_list", new ArrayList<>(Collections.singletonList(line))));
            g.set("goods_storage", String.valueOf(g.i("goods_storage") - num)).set("goods_salenum", String.valueOf(g.i("goods_salenum") + num));
            t.<Rec>l("members").add(Rec.of("member_id", m.s("member_id"), "num", String.valueOf(num), "pay_sn", paySn,
                    "order_id", orderId, "paid", false, "join_time", ShopServer.now()));
            return paySn;
        });
        s.mall("api.tbuy.get_pay_info", c -> {
            Rec m = c.member();
            double money = 0;
            boolean unpaid = false;
            for (Rec o : ShopServer.filter(s.list("orders"), "pay_sn", c.p("pay_sn"))) {
                if (!o.s("buyer_id").equals(m.s("member_id"))) continue;
                money += o.d("order_amount");
                unpaid |= "10".equals(o.s("order_state"));
            }
            if (money <= 0) throw c.fail("订单不存在！");
            return Rec.of("pay_money", Rec.money(money), "pay_status", unpaid ? "0" : "1");
        });
        s.onPaid.put("pay_tbuy", (c, m, paySn) -> {
            String now = ShopServer.now();
            OrderApi.markPaid(s, m, paySn, "online", "在线支付");
            for (Rec t : s.list("tbuy_teams")) {
                for (Rec p : t.<Rec>l("members")) {
                    if (!paySn.equals(p.s("pay_sn"))) continue;
                    p.set("paid", true);
                    Rec pt = s.find("tbuys", "pt_id", t.s("pt_id"));
                    if ("0".equals(t.s("team_status"))) {
                        long end = Math.min(Long.parseLong(now) + pt.i("team_hours") * 3600L, Long.parseLong(deal(s, pt).s("end_time")));
                        t.set("team_status", "1").set("open_time", now).set("end_time", String.valueOf(end));
                    }
                    if (paid(t).size() >= pt.i("success_num")) t.set("team_status", "2").set("finish_time", now);
                }
            }
        });
    }

    // The flash-sale sessions from the data's HH:mm times, by the server's clock: each at its next occurrence that has
    // not ended yet (a session over for today comes tomorrow), in time order.
    static List<Rec> sessions(ShopServer s) {
        List<Rec> out = new ArrayList<>();
        long now = Long.parseLong(ShopServer.now());
        for (Rec a : s.data.r("miaosha").<Rec>l("sessions")) {
            long start = today(a.s("start")), end = today(a.s("end"));
            if (end <= now) {
                start += 86400;
                end += 86400;
            }
            out.add(a.copy().set("start_time", String.valueOf(start)).set("end_time", String.valueOf(end))
                    .set("act_state", now < start ? 0 : 1));
        }
        out.sort((x, y) -> Long.compare(Long.parseLong(x.s("start_time")), Long.parseLong(y.s("start_time"))));
        return out;
    }

    private static long today(String hhmm) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String[] hm = hhmm.split(":");
        return day.getTimeInMillis() / 1000 + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L;
    }

    private static Rec remind(ShopServer s, Rec m, Rec b) {
        for (Rec r : ShopServer.filter(s.list("miaosha_reminds"), "member_id", m.s("member_id"))) {
            if (b != null && r.s("groupbuy_id").equals(b.s("groupbuy_id"))) return r;
        }
        return null;
    }

    // A group-buy / flash-sale item: the goods joined with the offer, times, buyers and reminders.
    static Rec item(ShopServer s, Rec b, Rec m) {
        Rec g = s.find("goods", "goods_id", b.s("goods_id"));
        long start, end;
        Rec session = ShopServer.find(sessions(s), "act_id", b.s("act_id"));
        if (session != null) {
            start = Long.parseLong(session.s("start_time"));
            end = Long.parseLong(session.s("end_time"));
        } else {
            start = today("00:00") + b.i("start_day") * 86400L;
            end = today("00:00") + b.i("end_day") * 86400L;
        }
        int buyers = 0;
        for (Rec o : s.list("orders")) {
            long at = Long.parseLong(o.s("add_time"));
            if ("0".equals(o.s("order_state")) || at < start || at >= end) continue;
            for (Rec line : o.<Rec>l("goods_list")) if (line.s("goods_id").equals(g.s("goods_id"))) buyers += line.i("goods_num");
        }
        Rec x = GoodsApi.item(s, g, null).pick("goods_id", "goods_name", "store_id", "store_name", "goods_price", "goods_image", "goods_salenum");
        x.put("goods_commonid", g.s("goods_commonid"));
        x.putAll(b.pick("groupbuy_id", "groupbuy_name", "groupbuy_price", "groupbuy_image", "remark", "virtual_quantity"));
        x.put("groupbuy_rebate", String.format(java.util.Locale.ROOT, "%.1f", b.d("groupbuy_price") / g.d("goods_price") * 10));
        x.put("start_time", String.valueOf(start));
        x.put("end_time", String.valueOf(end));
        x.put("buyer_count", String.valueOf(buyers));
        x.put("remind_num", String.valueOf(ShopServer.filter(s.list("miaosha_reminds"), "groupbuy_id", b.s("groupbuy_id")).size()));
        x.put("remind_state", m != null && remind(s, m, b) != null ? 1 : 0);
        x.put("isShow", 1);
        return x;
    }

    private static Rec pt(Call c) {
        Rec pt = c.s.find("tbuys", "pt_id", c.p("pt_id"));
        if (pt == null) throw c.fail("拼团活动不存在！");
        return pt;
    }

    private static Rec team(Call c) {
        Rec t = c.s.find("tbuy_teams", "team_id", c.p("team_id"));
        if (t == null) throw c.fail("该团不存在！");
        return t;
    }

    // A team's status: 0 waiting for the captain's payment, 1 open, 2 succeeded, 3 failed (time ran out).
    static String status(Rec t) {
        if ("1".equals(t.s("team_status")) && Long.parseLong(t.s("end_time")) <= Long.parseLong(ShopServer.now())) t.set("team_status", "3");
        return t.s("team_status");
    }

    private static List<Rec> paid(Rec t) {
        List<Rec> out = new ArrayList<>();
        for (Rec p : t.<Rec>l("members")) if (p.b("paid")) out.add(p);
        return out;
    }

    private static int quantity(Rec t) {
        int n = 0;
        for (Rec p : paid(t)) n += p.i("num");
        return n;
    }

    private static List<Rec> members(ShopServer s, Rec t) {
        List<Rec> out = new ArrayList<>();
        for (Rec p : paid(t)) {
            Rec m = s.member(p.s("member_id"));
            out.add(Rec.of("member_id", m.s("member_id"), "member_name", m.s("member_name"), "member_photo", m.s("member_avatar"),
                    "is_captain", m.s("member_id").equals(t.s("captain_id")) ? "1" : "0"));
        }
        return out;
    }

    // A team-buy deal: the goods joined with the offer, its times and what has been bought so far.
    static Rec deal(ShopServer s, Rec pt) {
        Rec g = s.find("goods", "goods_id", pt.s("goods_id"));
        int buyers = 0, quantity = 0, joining = 0;
        for (Rec t : ShopServer.filter(s.list("tbuy_teams"), "pt_id", pt.s("pt_id"))) {
            buyers += paid(t).size();
            quantity += quantity(t);
            if ("1".equals(status(t))) joining += paid(t).size();
        }
        long start = today("00:00") + pt.i("start_day") * 86400L, end = today("00:00") + pt.i("end_day") * 86400L;
        long now = Long.parseLong(ShopServer.now());
        Rec x = pt.pick("pt_id", "pt_name", "pt_title", "pt_price", "pt_image", "pt_intro", "upper_limit", "lower_limit", "success_num", "share_url");
        x.putAll(GoodsApi.item(s, g, null).pick("goods_id", "goods_name", "goods_price", "goods_image", "store_id", "store_name"));
        x.put("goods_commonid", g.s("goods_commonid"));
        x.put("goods_storage", g.s("goods_storage"));
        x.put("pt_rebate", String.format(java.util.Locale.ROOT, "%.1f", pt.d("pt_price") / g.d("goods_price") * 10));
        x.put("start_time", String.valueOf(start));
        x.put("end_time", String.valueOf(end));
        x.put("goods_used_storage", String.valueOf(quantity));
        x.put("pt_status", now < start ? "0" : now < end ? "1" : "2");
        x.put("buyer_count", String.valueOf(buyers));
        x.put("buy_quantity", String.valueOf(quantity));
        x.put("now_member_num", String.valueOf(joining));
        x.put("team_status", "");
        x.put("team_id", "");
        return x;
    }
}
