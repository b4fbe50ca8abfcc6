// Stand-in shop server: news host methods (channels, news lists and details, publishing, comments, likes,
// favourites, history, uploads) and the mall host's gold prices.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.nio.charset.StandardCharsets;

final class NewsApi {
    static void register(ShopServer s) {
        for (Rec w : s.list("news_writers")) {
            if (s.member(w.s("member_id")) == null) s.addMember(w.s("member_mobile"), w.s("member_pwd")).putAll(w);
        }
        s.news("api.news.getMainChannels", c -> view(s.list("news_channels")));
        s.news("api.member.myChannels", c -> view(channels(s, c.member())));
        s.news("api.member.noBindChannels", c -> {
            List<Rec> out = new ArrayList<>(s.list("news_channels"));
            out.removeAll(channels(s, c.member()));
            return view(out);
        });
        s.news("api.member.updateChannels", c -> {
            List<String> ids = new ArrayList<>();
            for (String id : ids(c.p("channel_ids"))) if (s.find("news_channels", "channel_id", id) != null) ids.add(id);
            s.data.r("news_member_channels").put(c.member().s("member_id"), ids);
            return null;
        });

        s.news("api.news.findNewsByChannelId", c -> infos(c, c.page(newest(ShopServer.filter(kind(s, "1"), "channel_id", c.p("channel_id")), "add_time", "news_id"), 10)));
        s.news("api.news.getRecommendNews", c -> {
            List<Rec> all = kind(s, "1");
            if (!c.p("channel_id").isEmpty()) all = ShopServer.filter(all, "channel_id", c.p("channel_id"));
            if (c.p("p").isEmpty()) {
                Collections.shuffle(all, s.random);
                return infos(c, all.subList(0, Math.min(10, all.size())));
            }
            all.sort(Comparator.comparing((Rec n) -> n.d("news_hits")).reversed());
            return infos(c, c.page(all, 10));
        });
        s.news("api.news.search", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec n : kind(s, "1")) {
                Rec a = author(s, n);
                if (!c.p("writer_id").isEmpty() && !c.p("writer_id").equals(a.s("writer_id"))) continue;
                if (c.i("type") > 0 && !c.p("type").equals(n.s("news_type"))) continue;
                if (!(n.s("news_title") + n.s("content")).contains(c.p("keywords"))) continue;
                out.add(n);
            }
            return infos(c, c.page(newest(out, "add_time", "news_id"), 10));
        });
        s.news("api.news.findNewsById", c -> {
            Rec n = viewed(c);
            return info(c, n).set("news_channel_id", n.s("channel_id")).set("content", n.s("content"))
                    .set("news_images", n.l("images")).set("video_url", n.s("video_url"));
        });
        s.news("api.news.findShortNewsById", c -> custom(c, viewed(c)));
        s.news("api.news.findMicorNewsById", c -> custom(c, viewed(c)));
        s.news("api.news.micorSearch", c -> customs(c, c.page(newest(kind(s, "3"), "add_time", "news_id"), 10)));
        s.news("api.news.getMyShortNews", c -> customs(c, c.page(newest(ShopServer.filter(kind(s, "2"), "member_id",
                c.member().s("member_id")), "add_time", "news_id"), 10)));

        s.news("api.news.addShortNews", c -> {
            Rec m = c.member();
            if (c.p("title").trim().isEmpty() && c.p("content").trim().isEmpty()) throw c.fail("请输入爆料内容");
            add(s, m, "2", "1", c.p("title"), c.p("content"), ids(c.p("covers")), "");
            return null;
        });
        s.news("api.news.addMicorNews", c -> {
            Rec m = c.member();
            String type = c.p("type").isEmpty() ? "1" : c.p("type");
            if ("3".equals(type)) {
                Rec d = c.p("data").trim().startsWith("{") ? ShopServer.GSON.fromJson(c.p("data"), Rec.class) : new Rec();
                if (d.s("news_video_url").isEmpty()) throw c.fail("请上传视频");
                add(s, m, "3", "3", "", c.p("content"), d.s("news_cover").isEmpty() ? new ArrayList<String>()
                        : Collections.singletonList(d.s("news_cover")), d.s("news_video_url"));
            } else {
                List<String> pics = "2".equals(type) ? ids(c.p("data")) : new ArrayList<String>();
                if (c.p("content").trim().isEmpty() && pics.isEmpty()) throw c.fail("请输入内容");
                add(s, m, "3", type, "", c.p("content"), pics, "");
            }
            return null;
        });
        s.news("api.news.delShortNews", c -> delete(c, "2"));
        s.news("api.news.delMicorNews", c -> delete(c, "3"));

        s.news("api.news.getComments", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec cm : c.page(newest(ShopServer.filter(ShopServer.filter(s.list("news_comments"), "news_id", c.p("news_id")),
                    "parent_id", "0"), "add_time", "comment_id"), 10)) out.add(comment(c, cm));
            return out;
        });
        s.news("api.news.comment", c -> {
            Rec m = c.member();
            Rec n = news(c, c.p("news_id"));
            if (c.p("content").trim().isEmpty()) throw c.fail("请输入评论内容");
            Rec cm = Rec.of("comment_id", s.nextId(), "news_id", n.s("news_id"), "parent_id", "0", "member_id", m.s("member_id"),
                    "content", c.p("content"), "support", "0", "reply_num", "0", "add_time", ShopServer.now());
            s.list("news_comments").add(cm);
            add(n, "comment_num", 1);
            return null;
        });
        s.news("api.news.getMainCommentInfo", c -> {
            Rec cm = commentRec(c, c.p("comment_id"));
            Rec n = news(c, cm.s("news_id"));
            Rec r = Rec.of("news_id", n.s("news_id"), "news_type", showType(n), "news_title", title(n), "news_cover", cover(n),
                    "news_share_url", share(c, n), "news_desc", desc(n));
            r.putAll(comment(c, cm));
            r.put("writer_id", author(s, cm).s("writer_id"));
            r.put("support_num", r.remove("support"));
            r.remove("reply_num");
            return r;
        });
        s.news("api.news.getCommentReply", c -> {
            commentRec(c, c.p("comment_id"));
            List<Rec> out = new ArrayList<>();
            for (Rec cm : c.page(newest(ShopServer.filter(s.list("news_comments"), "parent_id", c.p("comment_id")),
                    "add_time", "comment_id"), 10)) out.add(comment(c, cm));
            return out;
        });
        s.news("api.news.replyComment", c -> {
            Rec m = c.member();
            Rec main = commentRec(c, c.p("comment_id"));
            if (c.p("content").trim().isEmpty()) throw c.fail("请输入回复内容");
            Rec cm = Rec.of("comment_id", s.nextId(), "news_id", main.s("news_id"), "parent_id", main.s("comment_id"),
                    "member_id", m.s("member_id"), "content", c.p("content"), "support", "0", "reply_num", "0", "add_time", ShopServer.now());
            s.list("news_comments").add(cm);
            add(main, "reply_num", 1);
            notify(s, main.s("member_id"), "5", m, main.s("news_id"), cm.s("comment_id"));
            return null;
        });

        s.both("api.member.Support", c -> {
            Rec m = c.member();
            String type = c.p("type"), id = c.p("support_id");
            Rec target;
            if ("3".equals(type)) {
                target = commentRec(c, id);
            } else {
                target = news(c, id);
                if (!supportType(target).equals(type)) throw c.fail("资讯不存在");
            }
            if (supported(s, m, type, id)) throw c.fail("您已经点过赞了");
            s.list("news_supports").add(Rec.of("member_id", m.s("member_id"), "type", type, "support_id", id, "add_time", ShopServer.now()));
            add(target, "3".equals(type) ? "support" : "support_num", 1);
            if ("3".equals(type)) notify(s, target.s("member_id"), "7", m, target.s("news_id"), id);
            return null;
        });
        s.news("api.member.fav", c -> {
            Rec m = c.member();
            Rec n = news(c, c.p("news_id"));
            if (faved(s, m, n.s("news_id"))) throw c.fail("您已经收藏过了");
            s.list("news_favs").add(Rec.of("member_id", m.s("member_id"), "news_id", n.s("news_id"), "fav_time", ShopServer.now(), "fav_id", s.nextId()));
            add(n, "fav_num", 1);
            return null;
        });
        s.news("api.member.cancelFav", c -> {
            Rec m = c.member();
            List<String> ids = ids(c.p("news_ids"));
            if (!c.p("news_id").isEmpty()) ids.add(c.p("news_id"));
            for (Rec f : new ArrayList<>(s.list("news_favs"))) {
                if (!f.s("member_id").equals(m.s("member_id")) || !ids.contains(f.s("news_id"))) continue;
                s.list("news_favs").remove(f);
                Rec n = s.find("news", "news_id", f.s("news_id"));
                if (n != null) add(n, "fav_num", -1);
            }
            return null;
        });
        s.news("api.member.myFav", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec f : c.page(newest(ShopServer.filter(s.list("news_favs"), "member_id", c.member().s("member_id")), "fav_time", "fav_id"), 10)) {
                Rec n = s.find("news", "news_id", f.s("news_id"));
                if (n != null) out.add(info(c, n));
            }
            return out;
        });
        s.news("api.member.myViewHistory", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec h : c.page(newest(ShopServer.filter(s.list("news_history"), "member_id", c.member().s("member_id")), "view_time", "id"), 10)) {
                Rec n = s.find("news", "news_id", h.s("news_id"));
                if (n != null) out.add(info(c, n).set("id", h.s("id")));
            }
            return out;
        });
        s.news("api.member.delViewHistory", c -> {
            Rec m = c.member();
            List<String> ids = ids(c.p("ids"));
            s.list("news_history").removeIf(h -> h.s("member_id").equals(m.s("member_id")) && ids.contains(h.s("id")));
            return null;
        });

        s.news("api.common.uploadImage", c -> {
            c.member();
            byte[] b = Base64.getMimeDecoder().decode(c.p("file").substring(c.p("file").indexOf(',') + 1));
            if (b.length == 0) throw c.fail("请选择图片");
            return s.saveFile(b, "jpg");
        });
        s.news("api.common.uploadVideo", c -> {
            c.member();
            byte[] b = c.files.get("video");
            if (b == null || b.length == 0) throw c.fail("请选择视频");
            return s.saveFile(b, "mp4");
        });
        s.mall("api.bbs.gold.get_list", c -> gold(c.page(s.list("gold_prices"), 10)));
        s.mall("api.bbs.gold.get_recommend", c -> gold(ShopServer.filter(s.list("gold_prices"), "recommend", "1")));
    }

    // ---- channels ----

    static List<Rec> channels(ShopServer s, Rec m) {
        List<Rec> out = new ArrayList<>();
        Object mine = s.data.r("news_member_channels").get(m.s("member_id"));
        if (mine == null) {
            for (Rec ch : s.list("news_channels")) if (ch.b("is_default")) out.add(ch);
        } else {
            for (Object id : (List<?>) mine) {
                Rec ch = s.find("news_channels", "channel_id", String.valueOf(id));
                if (ch != null) out.add(ch);
            }
        }
        return out;
    }

    static List<Rec> view(List<Rec> channels) {
        List<Rec> out = new ArrayList<>();
        for (Rec ch : channels) out.add(ch.pick("channel_id", "channel_name", "channel_type"));
        return out;
    }

    // ---- news items: kind 1 editorial (news_type 1 article, 2 pictures, 3 video), 2 short news, 3 micro headline ----

    static List<Rec> kind(ShopServer s, String kind) {
        return ShopServer.filter(s.list("news"), "kind", kind);
    }

    static Rec news(Call c, String id) {
        Rec n = c.s.find("news", "news_id", id);
        if (n == null) throw c.fail("资讯不存在或已删除");
        return n;
    }

    static Rec viewed(Call c) {
        Rec n = news(c, c.p("news_id"));
        add(n, "news_hits", 1);
        add(n, "real_hits", 1);
        Rec v = c.memberOrNull();
        if (v != null) {
            c.s.list("news_history").removeIf(h -> h.s("member_id").equals(v.s("member_id")) && h.s("news_id").equals(n.s("news_id")));
            c.s.list("news_history").add(Rec.of("id", c.s.nextId(), "member_id", v.s("member_id"), "news_id", n.s("news_id"), "view_time", ShopServer.now()));
        }
        return n;
    }

    static void add(ShopServer s, Rec m, String kind, String type, String title, String content, List<String> covers, String video) {
        s.list("news").add(Rec.of("news_id", s.nextId(), "kind", kind, "news_type", type, "channel_id", "", "news_title", title,
                "content", content, "covers", new ArrayList<>(covers), "images", new ArrayList<>(), "video_url", video,
                "member_id", m.s("member_id"), "add_time", ShopServer.now(), "news_hits", "0", "real_hits", "0", "comment_num", "0",
                "support_num", "0", "fav_num", "0", "news_status", "1", "send_address", ""));
    }

    static Object delete(Call c, String kind) {
        Rec m = c.member();
        Rec n = news(c, c.p("news_id"));
        if (!n.s("kind").equals(kind) || !n.s("member_id").equals(m.s("member_id"))) throw c.fail("只能删除自己发布的内容");
        c.s.list("news").remove(n);
        return null;
    }

    static List<Rec> infos(Call c, List<Rec> list) {
        List<Rec> out = new ArrayList<>();
        for (Rec n : list) out.add(info(c, n));
        return out;
    }

    // NewsListInfo (NewsBase fields)
    static Rec info(Call c, Rec n) {
        Rec a = author(c.s, n);
        List<String> covers = n.l("covers");
        Rec r = Rec.of("id", "", "news_id", n.s("news_id"), "news_title", title(n), "news_thumb", covers,
                "news_type", "1".equals(n.s("kind")) ? n.s("news_type") : "1",
                "cover_type", covers.isEmpty() ? "4" : String.valueOf(Math.min(3, covers.size())),
                "content", n.l("images"), "video_url", n.s("video_url"), "is_adv", "0", "adv_url", "",
                "add_time", n.s("add_time"), "news_hits", n.s("news_hits"), "comment_num", n.s("comment_num"),
                "support_num", n.s("support_num"), "member_id", n.s("member_id"), "writer_id", a.s("writer_id"),
                "writer_name", name(a), "writer_photo", a.s("member_avatar"), "auth_name", a.s("auth_name"),
                "is_auth", flag(a.b("is_auth")), "share_url", share(c, n), "share_desc", desc(n), "share_thumb", cover(n));
        return r.set("focus_status", flag(focused(c.s, c.memberOrNull(), n.s("member_id"))))
                .set("fav_status", flag(faved(c.s, c.memberOrNull(), n.s("news_id"))))
                .set("support_status", flag(supported(c.s, c.memberOrNull(), supportType(n), n.s("news_id"))));
    }

    static List<Rec> customs(Call c, List<Rec> list) {
        List<Rec> out = new ArrayList<>();
        for (Rec n : list) out.add(custom(c, n));
        return out;
    }

    // NewsListCustomInfo + NewsHeadLine (short news and micro headlines)
    static Rec custom(Call c, Rec n) {
        Rec a = author(c.s, n), v = c.memberOrNull();
        return Rec.of("news_id", n.s("news_id"), "news_type", n.s("news_type"), "news_title", n.s("news_title"),
                "content", n.s("content"), "news_covers", n.l("covers"), "news_video_url", n.s("video_url"),
                "share_url", share(c, n), "share_thumb", cover(n), "send_address", n.s("send_address"),
                "writer_id", a.s("writer_id"), "member_id", n.s("member_id"), "member_name", name(a),
                "member_photo", a.s("member_avatar"), "is_writer", flag(a.b("is_writer")), "is_auth", flag(a.b("is_auth")),
                "auth_name", a.s("auth_name"), "news_desc", desc(n), "add_time", n.s("add_time"), "news_hits", n.s("news_hits"),
                "real_hits", n.s("real_hits"), "fav_num", n.s("fav_num"), "comment_num", n.s("comment_num"),
                "support_num", n.s("support_num"), "news_status", n.s("news_status"),
                "focus_status", flag(focused(c.s, v, n.s("member_id"))), "fav_status", flag(faved(c.s, v, n.s("news_id"))),
                "support_status", flag(supported(c.s, v, supportType(n), n.s("news_id"))));
    }

    // the app's "display type": 1 article, 2 pictures, 3 video, 4 short news, 5 headline, 7 video headline
    static String showType(Rec n) {
        if ("2".equals(n.s("kind"))) return "4";
        if ("3".equals(n.s("kind"))) return "3".equals(n.s("news_type")) ? "7" : "5";
        return n.s("news_type");
    }

    // api.member.Support type of a news item: 1 news, 2 short news, 4 headline
    static String supportType(Rec n) {
        return "3".equals(n.s("kind")) ? "4" : n.s("kind");
    }

    static String title(Rec n) {
        String t = n.s("news_title").isEmpty() ? n.s("content") : n.s("news_title");
        return t.length() > 30 ? t.substring(0, 30) : t;
    }

    static String desc(Rec n) {
        String t = n.s("content").replaceAll("<[^>]*>", "").trim();
        return t.length() > 60 ? t.substring(0, 60) : t;
    }

    static String cover(Rec n) {
        List<String> covers = n.l("covers");
        return covers.isEmpty() ? "" : covers.get(0);
    }

    // a small share page, served by the stand-in
    static String share(Call c, Rec n) {
        String path = "/files/news_" + n.s("news_id") + ".html";
        if (!c.s.files.containsKey(path)) c.s.files.put(path, ("<html><head><meta charset=\"utf-8\"><title>" + title(n)
                + "</title></head><body><h3>" + title(n) + "</h3>" + n.s("content").replace("{base}", c.base) + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
        return "{base}" + path;
    }

    // ---- comments ----

    static Rec commentRec(Call c, String id) {
        Rec cm = c.s.find("news_comments", "comment_id", id);
        if (cm == null) throw c.fail("评论不存在");
        return cm;
    }

    static Rec comment(Call c, Rec cm) {
        Rec a = author(c.s, cm);
        return Rec.of("comment_id", cm.s("comment_id"), "content", cm.s("content"), "support", cm.s("support"),
                "add_time", cm.s("add_time"), "member_id", cm.s("member_id"), "member_name", name(a),
                "member_photo", a.s("member_avatar"), "auth_name", a.s("auth_name"), "is_auth", flag(a.b("is_auth")),
                "support_status", flag(supported(c.s, c.memberOrNull(), "3", cm.s("comment_id"))), "reply_num", cm.s("reply_num"));
    }

    // ---- shared helpers (also used by NewsSocialApi) ----

    static Rec author(ShopServer s, Rec owned) {
        Rec m = s.member(owned.s("member_id"));
        return m == null ? new Rec() : m;
    }

    static String name(Rec m) {
        return m.s("nick_name").isEmpty() ? m.s("member_name") : m.s("nick_name");
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static void add(Rec r, String key, int d) {
        r.set(key, String.valueOf(Math.max(0, r.i(key) + d)));
    }

    static boolean focused(ShopServer s, Rec v, String memberId) {
        if (v == null) return false;
        for (Rec f : s.list("news_focus")) if (f.s("member_id").equals(v.s("member_id")) && f.s("focus_memberid").equals(memberId)) return true;
        return false;
    }

    static boolean faved(ShopServer s, Rec v, String newsId) {
        if (v == null) return false;
        for (Rec f : s.list("news_favs")) if (f.s("member_id").equals(v.s("member_id")) && f.s("news_id").equals(newsId)) return true;
        return false;
    }

    static boolean supported(ShopServer s, Rec v, String type, String id) {
        if (v == null) return false;
        for (Rec r : s.list("news_supports")) {
            if (r.s("member_id").equals(v.s("member_id")) && r.s("type").equals(type) && r.s("support_id").equals(id)) return true;
        }
        return false;
    }

    // a message to a member, of the app's message types: 2 a new fan, 5 a reply to my comment, 7 a like of my comment
    static void notify(ShopServer s, String to, String type, Rec from, String newsId, String commentId) {
        if (to.equals(from.s("member_id"))) return;
        s.list("news_messages").add(Rec.of("msg_id", s.nextId(), "member_id", to, "msg_type", type, "from_id", from.s("member_id"),
                "news_id", newsId, "comment_id", commentId, "add_time", ShopServer.now(), "read", "0"));
    }

    // newest first by a time key, then by id
    static List<Rec> newest(List<Rec> list, String timeKey, String idKey) {
        List<Rec> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((Rec r) -> r.d(timeKey)).thenComparing(r -> r.d(idKey)).reversed());
        return out;
    }

    // a JSON array in a form field (["1","2"] or [1,2]), or a single plain value
    static List<String> ids(String v) {
        List<String> out = new ArrayList<>();
        if (v.trim().startsWith("[")) {
            for (Object o : ShopServer.GSON.fromJson(v, List.class)) out.add(o instanceof Number ? String.valueOf(((Number) o).longValue()) : String.valueOf(o));
        } else if (!v.trim().isEmpty()) {
            out.add(v.trim());
        }
        return out;
    }

    static List<Rec> gold(List<Rec> list) {
        List<Rec> out = new ArrayList<>();
        for (Rec g : list) out.add(g.pick("fld_name", "fld_newprice", "fld_fee", "fld_propvalue", "fld_secudate"));
        return out;
    }
}
