// Stand-in shop server: wallet methods: account log, withdrawal accounts, withdrawals
// (the pay password, api.member.set_paypwd, is in AccountApi).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class WalletApi {
    static void register(ShopServer s) {
        s.mall("api.member.get_account_log", c -> {
            List<Rec> mine = ShopServer.filter(s.list("account_log"), "member_id", c.member().s("member_id"));
            Collections.reverse(mine);
            List<Rec> out = new ArrayList<>();
            for (Rec l : c.page(mine, 8)) {
                out.add(Rec.of("lg_desc", l.s("lg_desc"), "lg_add_time", l.s("lg_add_time"),
                        "lg_add_date", date(l.s("lg_add_time")), "lg_av_amount", l.s("lg_av_amount")));
            }
            return out;
        });
        s.mall("api.member.get_member_card_info", c -> {
            Rec out = new Rec();
            for (Rec card : ShopServer.filter(s.list("cards"), "member_id", c.member().s("member_id"))) {
                out.put("ct_" + card.s("card_type"), card.pick("card_id", "card_type", "card_name", "account_id", "account_hold", "is_default"));
            }
            return out;
        });
        s.mall("api.member.change_member_card", c -> {
            Rec m = c.member();
            String type = c.p("card_type");
            List<Rec> mine = ShopServer.filter(s.list("cards"), "member_id", m.s("member_id"));
            Rec card = ShopServer.find(mine, "card_type", type);
            if (card == null) {
                card = Rec.of("card_id", s.nextId(), "member_id", m.s("member_id"), "card_type", type);
                s.list("cards").add(card);
            }
            boolean def = "1".equals(c.p("is_default"));
            if (def) for (Rec other : mine) other.set("is_default", "0");
            card.set("card_name", c.p("card_name")).set("account_id", c.p("account_id"))
                    .set("account_hold", c.p("account_hold")).set("is_default", def ? "1" : "0");
            if ("1".equals(type)) {
                m.set("bank_name", c.p("card_name")).set("bank_card", c.p("account_id")).set("bank_holder", c.p("account_hold"));
            }
            return null;
        });
        s.onPaid.put("recharge", (c, m, sn) -> {
            Rec r = s.find("recharges", "pay_sn", sn);
            if (r == null || "1".equals(r.s("payment_state"))) return;
            r.set("payment_state", "1");
            s.accountLog(m, r.d("money"), "recharge", "账户充值，充值单号：" + sn);
        });
        withdraw(s, "api.member.apply_withdraw", "member", "会员余额提现");
        withdraw(s, "api.agency.apply_withdraw", "agency", "店铺余额提现");
        withdraw(s, "api.area_partner.apply_withdraw", "area_partner", "区域合伙人余额提现");
    }

    private static void withdraw(ShopServer s, String method, String kind, String desc) {
        s.mall(method, c -> {
            Rec m = c.member();
            if ("agency".equals(kind) && ShopServer.find(s.list("stores"), "member_id", m.s("member_id")) == null) {
                throw c.fail("您还没有店铺！");
            }
            if ("area_partner".equals(kind) && !"1".equals(m.s("is_area_agent"))) throw c.fail("您还不是区域合伙人！");
            if (!"2".equals(m.s("real_auth_status"))) throw c.fail("请先进行实名认证！");
            Rec card = ShopServer.find(ShopServer.filter(s.list("cards"), "member_id", m.s("member_id")), "card_id", c.p("card_id"));
            if (card == null) throw c.fail("请先绑定提现账户！");
            double money = c.d("money");
            if (money < 1) throw c.fail("提现金额不能少于1元！");
            if (money > m.d("available_predeposit")) throw c.fail("可提现金额不足！");
            s.accountLog(m, -money, "cash_apply", desc + "（" + card.s("card_name") + "）");
            m.set("freeze_predeposit", Rec.money(m.d("freeze_predeposit") + money)).set("sum_cash", Rec.money(m.d("sum_cash") + money));
            s.list("withdrawals").add(Rec.of("wd_id", s.nextId(), "member_id", m.s("member_id"), "wd_type", kind,
                    "amount", Rec.money(money), "card_id", card.s("card_id"), "card_name", card.s("card_name"),
                    "account_id", card.s("account_id"), "state", "0", "add_time", ShopServer.now()));
            return null;
        });
    }

    static String date(String unix) {
        return unix.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(unix) * 1000));
    }
}
