// Stand-in shop server: misc methods: lucky draw, personal tailor (get_patch and uplog are in AccountApi).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class MiscApi {
    static void register(ShopServer s) {
        s.mall("api.article.get_list", c -> {
            List<Rec> list = ShopServer.filter(s.list("articles"), "ac_id", c.p("cat_id"));
            return new ArrayList<>(c.i("limit") > 0 && c.i("limit") < list.size() ? list.subList(0, c.i("limit")) : list);
        });
        s.mall("api.luck_draw.get_prize_list", c -> {
            Rec out = new Rec();
            for (Rec p : prizes(s)) out.put(p.s("prize_id"), p.s("prize_name"));
            return out;
        });
        s.mall("api.luck_draw.get_prize_rotate", c -> {
            Rec out = new Rec();
            for (Rec p : prizes(s)) out.put(p.s("prize_id"), p.i("rotate"));
            return out;
        });
        s.mall("api.luck_draw.get_prize", c -> {
            Rec m = c.member();
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            long from = day.getTimeInMillis() / 1000;
            int used = 0;
            for (Rec d : ShopServer.filter(s.list("luck_draws"), "member_id", m.s("member_id"))) if (d.i("add_time") >= from) used++;
            if (used >= s.data.r("luck_draw").i("daily_times")) throw c.fail("今天的抽奖次数已用完，明天再来吧！");
            int total = 0;
            for (Rec p : prizes(s)) total += p.i("weight");
            int pick = s.random.nextInt(Math.max(1, total));
            Rec won = prizes(s).get(0);
            for (Rec p : prizes(s)) {
                if (pick < p.i("weight")) {
                    won = p;
                    break;
                }
                pick -= p.i("weight");
            }
            s.list("luck_draws").add(Rec.of("member_id", m.s("member_id"), "member_name", m.s("member_name"),
                    "prize_id", won.s("prize_id"), "prize_name", won.s("prize_name"), "add_time", ShopServer.now()));
            if (won.i("points") > 0) m.set("member_points", String.valueOf(m.i("member_points") + won.i("points")));
            if (won.d("money") > 0) s.accountLog(m, won.d("money"), "luck_draw", "幸运抽奖：" + won.s("prize_name"));
            return Rec.of("prize_id", won.s("prize_id"), "prize_name", won.s("prize_name"), "rotate", won.s("rotate"));
        });
        s.mall("api.luck_draw.get_win_list", c -> {
            List<Rec> out = new ArrayList<>();
            List<Rec> draws = s.list("luck_draws");
            for (int i = draws.size() - 1; i >= 0 && out.size() < 20; i--) {
                Rec d = draws.get(i);
                Rec p = ShopServer.find(prizes(s), "prize_id", d.s("prize_id"));
                if (p != null && (p.i("points") > 0 || p.d("money") > 0)) out.add(d.pick("member_name", "prize_name"));
            }
            return out;
        });
        s.mall("api.extend.personal_tailor", c -> {
            s.list("tailor_requests").add(Rec.of("id", s.nextId(), "name", c.p("name"), "mobile", c.p("mobile"),
                    "picUrl", c.p("picUrl"), "require", c.p("require"), "add_time", ShopServer.now()));
            return null;
        });
    }

    private static List<Rec> prizes(ShopServer s) {
        return s.data.r("luck_draw").l("prizes");
    }
}
