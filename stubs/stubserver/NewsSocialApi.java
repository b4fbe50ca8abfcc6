// Stand-in shop server: news host methods (members, writers, follows, fans, visitors, dynamics, messages,
// feedback) and the private letters.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NewsSocialApi {
    static void register(ShopServer s) {
        s.news("api.member.memberInfo", c -> memberInfo(c, c.member()));
        s.news("api.member.findById", c -> {
            Rec m = s.member(c.p("id"));
            if (m == null) throw c.fail("用户不存在");
            Rec v = c.memberOrNull();
            if (v != null && !v.s("member_id").equals(m.s("member_id"))) {
                s.list("news_visitors").removeIf(x -> x.s("member_id").equals(m.s("member_id")) && x.s("visitor_id").equals(v.s("member_id")));
                s.list("news_visitors").add(Rec.of("id", s.nextId(), "member_id", m.s("member_id"), "visitor_id", v.s("member_id"), "view_time", ShopServer.now()));
            }
            return memberInfo(c, m);
        });
        s.news("api.writer.findById", c -> {
            Rec m = s.find("members", "writer_id", c.p("writer_id"));
            if (m == null || c.p("writer_id").isEmpty()) throw c.fail("作者不存在");
            return writer(c, m).set("focus_num", String.valueOf(ShopServer.filter(s.list("news_focus"), "member_id", m.s("member_id")).size()))
                    .set("fans_num", String.valueOf(ShopServer.filter(s.list("news_focus"), "focus_memberid", m.s("member_id")).size()));
        });
        s.news("api.writer.search", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec m : s.list("members")) {
                if (!m.b("is_writer")) continue;
                if (!c.p("channel_id").isEmpty() && !c.p("channel_id").equals(m.s("writer_channel"))) continue;
                if (!(NewsApi.name(m) + m.s("member_intro")).contains(c.p("keywords"))) continue;
                out.add(writer(c, m));
            }
            return c.page(out, 10);
        });

        s.news("api.member.focus", c -> {
            Rec m = c.member();
            Rec t = s.member(c.p("focus_memberid"));
            if (t == null) throw c.fail("用户不存在");
            if (t == m) throw c.fail("不能关注自己");
            if (NewsApi.focused(s, m, t.s("member_id"))) throw c.fail("您已经关注过了");
            s.list("news_focus").add(Rec.of("id", s.nextId(), "member_id", m.s("member_id"), "focus_memberid", t.s("member_id"), "focus_time", ShopServer.now()));
            NewsApi.notify(s, t.s("member_id"), "2", m, "", "");
            return null;
        });
        s.news("api.member.cancelFocus", c -> {
            Rec m = c.member();
            if (!s.list("news_focus").removeIf(f -> f.s("member_id").equals(m.s("member_id")) && f.s("focus_memberid").equals(c.p("focus_memberid")))) {
                throw c.fail("您还没有关注");
            }
            return null;
        });
        s.news("api.member.myFocus", c -> follows(c, "member_id", "focus_memberid"));
        s.news("api.member.focusMe", c -> follows(c, "focus_memberid", "member_id"));
        s.news("api.member.getVisitor", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec x : c.page(NewsApi.newest(ShopServer.filter(s.list("news_visitors"), "member_id", mid(c)), "view_time", "id"), 10)) {
                Rec m = s.member(x.s("visitor_id"));
                out.add(Rec.of("visitor_member_id", m.s("member_id"), "visitor_member_name", NewsApi.name(m), "visitor_member_photo", m.s("member_avatar"),
                        "is_auth", NewsApi.flag(m.b("is_auth")), "auth_name", m.s("auth_name"), "view_time", x.s("view_time"),
                        "visitor_writer_id", m.s("writer_id"), "focus_status", NewsApi.flag(NewsApi.focused(s, c.memberOrNull(), m.s("member_id"))),
                        "visitor_is_writer", NewsApi.flag(m.b("is_writer"))));
            }
            return out;
        });
        s.news("api.member.getDynamic", c -> c.page(dynamics(c, mid(c)), 10));
        s.news("api.member.getDynamicNum", c -> String.valueOf(dynamics(c, mid(c)).size()));
        s.news("api.member.getNewMessageNum", c -> {
            Rec m = c.member();
            List<String> types = NewsApi.ids(c.p("types"));
            int n = 0;
            for (Rec x : ShopServer.filter(s.list("news_messages"), "member_id", m.s("member_id"))) {
                if ("0".equals(x.s("read")) && types.contains(x.s("msg_type"))) n++;
            }
            if (types.contains("7")) {
                for (Rec x : ShopServer.filter(s.list("news_mails"), "to_member_id", m.s("member_id"))) if ("0".equals(x.s("read"))) n++;
            }
            return String.valueOf(n);
        });
        s.news("api.member.getMessageList", c -> {
            Rec m = c.member();
            List<String> types = NewsApi.ids(c.p("types"));
            List<Rec> mine = new ArrayList<>(), out = new ArrayList<>();
            for (Rec x : ShopServer.filter(s.list("news_messages"), "member_id", m.s("member_id"))) if (types.contains(x.s("msg_type"))) mine.add(x);
            for (Rec x : c.page(NewsApi.newest(mine, "add_time", "msg_id"), 10)) {
                x.set("read", "1");
                out.add(Rec.of("msg_id", x.s("msg_id"), "msg_type", x.s("msg_type"), "add_time", x.s("add_time"), "extend_info", message(c, x)));
            }
            return out;
        });
        s.news("api.member.feedBack", c -> {
            Rec m = c.memberOrNull();
            if (c.p("content").trim().isEmpty()) throw c.fail("请输入反馈内容");
            String img = c.p("att_image").isEmpty() ? ""
                    : s.saveFile(Base64.getMimeDecoder().decode(c.p("att_image").substring(c.p("att_image").indexOf(',') + 1)), "jpg");
            s.list("news_feedback").add(Rec.of("id", s.nextId(), "member_id", m == null ? "" : m.s("member_id"), "content", c.p("content"),
                    "contact_info", c.p("contact_info"), "att_image", img, "add_time", ShopServer.now()));
            return null;
        });

        s.news("api.member.sendMail", c -> {
            Rec m = c.member();
            Rec t = s.member(c.p("to_member_id"));
            if (t == null) throw c.fail("用户不存在");
            if (t == m) throw c.fail("不能给自己发私信");
            if (c.p("content").trim().isEmpty()) throw c.fail("请输入内容");
            s.list("news_mails").add(Rec.of("mail_id", s.nextId(), "send_member_id", m.s("member_id"), "to_member_id", t.s("member_id"),
                    "content", c.p("content"), "send_time", ShopServer.now(), "read", "0"));
            return null;
        });
        s.news("api.member.getMailHistorylist", c -> {
            Rec m = c.member();
            String me = m.s("member_id"), other = c.p("talk_memberid");
            List<Rec> talk = new ArrayList<>();
            for (Rec x : s.list("news_mails")) {
                boolean out = x.s("send_member_id").equals(me) && x.s("to_member_id").equals(other);
                boolean in = x.s("send_member_id").equals(other) && x.s("to_member_id").equals(me);
                if (in) x.set("read", "1");
                if (in || out) talk.add(x);
            }
            int p = Math.max(1, c.i("p")), to = talk.size() - (p - 1) * 20;
            List<Rec> res = new ArrayList<>();
            for (Rec x : to <= 0 ? new ArrayList<Rec>() : talk.subList(Math.max(0, to - 20), to)) {
                Rec from = s.member(x.s("send_member_id"));
                res.add(Rec.of("mail_id", x.s("mail_id"), "send_member_id", x.s("send_member_id"), "member_id", x.s("to_member_id"),
                        "member_name", NewsApi.name(from), "member_photo", from.s("member_avatar"), "auth_name", from.s("auth_name"),
                        "is_auth", NewsApi.flag(from.b("is_auth")), "content", x.s("content"), "send_time", x.s("send_time")));
            }
            return res;
        });
        s.news("api.member.getAllTalkMembers", c -> {
            String me = c.member().s("member_id");
            Map<String, Rec> talks = new LinkedHashMap<>();
            for (Rec x : NewsApi.newest(s.list("news_mails"), "send_time", "mail_id")) {
                boolean in = x.s("to_member_id").equals(me);
                if (!in && !x.s("send_member_id").equals(me)) continue;
                String other = in ? x.s("send_member_id") : x.s("to_member_id");
                Rec t = talks.get(other);
                if (t == null) {
                    Rec o = s.member(other);
                    talks.put(other, t = Rec.of("member_id", other, "member_name", NewsApi.name(o), "member_photo", o.s("member_avatar"),
                            "auth_name", o.s("auth_name"), "is_auth", NewsApi.flag(o.b("is_auth")), "unread_num", "0",
                            "mail_content", x.s("content"), "send_time", x.s("send_time")));
                }
                if (in && "0".equals(x.s("read"))) NewsApi.add(t, "unread_num", 1);
            }
            return new ArrayList<>(talks.values());
        });
    }

    // whose list: `mid`, or the caller when absent
    static String mid(Call c) {
        return c.p("mid").isEmpty() ? c.member().s("member_id") : c.p("mid");
    }

    // a message's extend_info: who sent it, and for replies and likes the news, the comment and the main comment it is under
    static Rec message(Call c, Rec x) {
        Rec from = c.s.member(x.s("from_id"));
        Rec cm = c.s.find("news_comments", "comment_id", x.s("comment_id"));
        Rec main = cm == null ? null : "0".equals(cm.s("parent_id")) ? cm : c.s.find("news_comments", "comment_id", cm.s("parent_id"));
        Rec n = c.s.find("news", "news_id", x.s("news_id"));
        boolean reply = cm != null && cm != main;
        return Rec.of("member_id", from.s("member_id"), "member_name", NewsApi.name(from), "member_photo", from.s("member_avatar"),
                "auth_name", from.s("auth_name"), "is_auth", NewsApi.flag(from.b("is_auth")), "news_id", x.s("news_id"),
                "news_type", n == null ? "" : NewsApi.showType(n), "news_title", n == null ? "" : NewsApi.title(n),
                "comment_id", x.s("comment_id"), "comment_content", cm == null ? "" : cm.s("content"),
                "main_comment_id", main == null ? "" : main.s("comment_id"), "main_comment_content", main == null ? "" : main.s("content"),
                "main_comment_support_status", NewsApi.flag(main != null && NewsApi.supported(c.s, c.member(), "3", main.s("comment_id"))),
                "reply_comment_id", reply ? cm.s("comment_id") : "", "reply_comment_content", reply ? cm.s("content") : "",
                "focus_status", NewsApi.flag(NewsApi.focused(c.s, c.member(), from.s("member_id"))));
    }

    static Rec memberInfo(Call c, Rec m) {
        String id = m.s("member_id");
        return Rec.of("member_id", id, "writer_id", m.s("writer_id"), "member_name", m.s("member_name"), "nick_name", NewsApi.name(m),
                "member_photo", m.s("member_avatar"), "member_money", m.s("member_money"), "frozen_money", m.s("freeze_predeposit"),
                "total_money", Rec.money(m.d("member_money") + m.d("freeze_predeposit")), "member_mobile", m.s("member_mobile"),
                "fans_num", String.valueOf(ShopServer.filter(c.s.list("news_focus"), "focus_memberid", id).size()),
                "focus_num", String.valueOf(ShopServer.filter(c.s.list("news_focus"), "member_id", id).size()),
                "visitors_num", String.valueOf(ShopServer.filter(c.s.list("news_visitors"), "member_id", id).size()),
                "is_writer", NewsApi.flag(m.b("is_writer")), "member_status", m.s("member_state"), "member_intro", m.s("member_intro"),
                "focus_status", NewsApi.flag(NewsApi.focused(c.s, c.memberOrNull(), id)), "auth_name", m.s("auth_name"),
                "is_auth", NewsApi.flag(m.b("is_auth")));
    }

    // NewsDiscoveryInfo
    static Rec writer(Call c, Rec m) {
        return Rec.of("member_id", m.s("member_id"), "writer_id", m.s("writer_id"), "writer_name", NewsApi.name(m),
                "writer_photo", m.s("member_avatar"), "writer_intro", m.s("member_intro"), "auth_name", m.s("auth_name"),
                "is_auth", NewsApi.flag(m.b("is_auth")), "focus_status", NewsApi.flag(NewsApi.focused(c.s, c.memberOrNull(), m.s("member_id"))));
    }

    // myFocus (whose = member_id, other = focus_memberid) and focusMe (the reverse)
    static List<Rec> follows(Call c, String whose, String otherKey) {
        List<Rec> out = new ArrayList<>();
        for (Rec f : c.page(NewsApi.newest(ShopServer.filter(c.s.list("news_focus"), whose, mid(c)), "focus_time", "id"), 10)) {
            Rec m = c.s.member(f.s(otherKey));
            out.add(Rec.of("member_id", m.s("member_id"), "is_auth", NewsApi.flag(m.b("is_auth")), "auth_name", m.s("auth_name"),
                    "is_writer", NewsApi.flag(m.b("is_writer")), "focus_name", NewsApi.name(m), "focus_photo", m.s("member_avatar"),
                    "focus_intro", m.s("member_intro"), "focus_time", f.s("focus_time"), "writer_id", m.s("writer_id"),
                    "focus_status", NewsApi.flag(NewsApi.focused(c.s, c.memberOrNull(), m.s("member_id")))));
        }
        return out;
    }

    // a member's dynamics: type 1 published news, 2 short news, 4 micro headline, 3 comment or reply; newest first
    static List<Rec> dynamics(Call c, String mid) {
        ShopServer s = c.s;
        Rec m = s.member(mid);
        if (m == null) throw c.fail("用户不存在");
        Rec v = c.memberOrNull();
        List<Rec> out = new ArrayList<>();
        for (Rec n : ShopServer.filter(s.list("news"), "member_id", mid)) {
            out.add(dynamic(m, "3".equals(n.s("kind")) ? "4" : n.s("kind"), n.s("add_time"), n.s("news_id"), about(c, n)
                    .set("support_status", NewsApi.flag(NewsApi.supported(s, v, NewsApi.supportType(n), n.s("news_id"))))));
        }
        for (Rec cm : ShopServer.filter(s.list("news_comments"), "member_id", mid)) {
            Rec n = s.find("news", "news_id", cm.s("news_id"));
            if (n == null) continue;
            out.add(dynamic(m, "3", cm.s("add_time"), cm.s("comment_id"), about(c, n).set("news_title", NewsApi.title(n))
                    .set("news_type", NewsApi.showType(n)).set("comment_id", cm.s("comment_id")).set("comment_content", cm.s("content"))
                    .set("support_num", cm.s("support")).set("reply_num", cm.s("reply_num"))
                    .set("support_status", NewsApi.flag(NewsApi.supported(s, v, "3", cm.s("comment_id"))))));
        }
        out = NewsApi.newest(out, "add_time", "_id");
        for (Rec d : out) d.remove("_id");
        return out;
    }

    static Rec dynamic(Rec m, String type, String time, String id, Rec about) {
        return Rec.of("member_id", m.s("member_id"), "member_name", NewsApi.name(m), "member_photo", m.s("member_avatar"),
                "writer_id", m.s("writer_id"), "type", type, "add_time", time, "about_info", about, "_id", id);
    }

    static Rec about(Call c, Rec n) {
        return Rec.of("news_id", n.s("news_id"), "news_title", n.s("news_title"), "news_content", n.s("content").replaceAll("<[^>]*>", ""),
                "news_cover", NewsApi.cover(n), "news_covers", n.l("covers"), "news_type", n.s("news_type"),
                "support_num", n.s("support_num"), "comment_num", n.s("comment_num"), "reply_num", "0", "comment_id", "",
                "comment_content", "", "support_status", "0", "share_url", NewsApi.share(c, n));
    }
}
