// Stand-in shop server: customer-service chat on the mall host (RongCloud side): IM tokens, talk list,
// history, sending (stored and handed to the IM stand-in), file upload.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ChatApi {
    static final String[] TYPES = {"", "DEF", "PIC", "FILE", "GOODS", "VOICE"};

    static void register(ShopServer s) {
        s.mall("api.rongcloud.get_token", c -> {
            Rec m = c.member();
            String id = c.p("id").isEmpty() ? "RC_MMB_" + m.s("member_id") : c.p("id");
            if (!mine(s, m).contains(id)) throw c.fail("无效的聊天账号！");
            Rec tokens = s.data.r("rc_tokens");
            for (Map.Entry<String, Object> t : tokens.entrySet()) if (id.equals(t.getValue())) return t.getKey();
            String token = "rc" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, id);
            return token;
        });
        s.mall("api.rongcloud.get_talk_list", c -> {
            List<String> mine = mine(s, c.member());
            Map<String, Rec> talks = new LinkedHashMap<>();
            List<Rec> msgs = s.list("chat_msgs");
            for (int i = msgs.size() - 1; i >= 0; i--) {
                Rec x = msgs.get(i);
                String a = x.s("send_rc_id"), b = x.s("target_rc_id");
                if (!mine.contains(a) && !mine.contains(b)) continue;
                String self = mine.contains(a) && (!mine.contains(b) || a.startsWith("RC_MMB_")) ? a : b;
                String other = self.equals(a) ? b : a;
                if (talks.containsKey(self + "|" + other)) continue;
                Rec me = party(s, self), it = party(s, other);
                talks.put(self + "|" + other, Rec.of("self_id", me.s("id"), "self_mid", me.s("mid"), "self_photo", me.s("photo"),
                        "target_id", it.s("id"), "target_mid", it.s("mid"), "target_name", it.s("name"),
                        "target_photo", it.s("photo"), "target_type", it.s("type")));
            }
            return new ArrayList<>(talks.values());
        });
        s.mall("api.rongcloud.get_history", c -> {
            c.member();
            String a = c.p("send_id"), b = c.p("target_id");
            long last = c.p("last_msg_id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.p("last_msg_id"));
            int limit = c.i("limit") > 0 ? c.i("limit") : 20;
            List<Rec> out = new ArrayList<>();
            List<Rec> msgs = s.list("chat_msgs");
            for (int i = msgs.size() - 1; i >= 0 && out.size() < limit; i--) {
                Rec x = msgs.get(i);
                boolean between = x.s("send_rc_id").equals(a) && x.s("target_rc_id").equals(b)
                        || x.s("send_rc_id").equals(b) && x.s("target_rc_id").equals(a);
                if (between && Long.parseLong(x.s("msg_id")) < last) out.add(x);
            }
            return out;
        });
        s.mall("api.rongcloud.send_msg", c -> {
            c.member();
            String type = TYPES[c.i("msg_type")];
            String msg = c.p("msg");
            if ("GOODS".equals(type)) {
                Rec g = s.find("goods", "goods_id", msg);
                if (g == null) throw c.fail("商品不存在！");
                msg = ShopServer.GSON.toJson(GoodsApi.item(s, g, null).pick("goods_id", "goods_name", "goods_price", "goods_image"));
            }
            Rec from = party(s, c.p("send_id")), to = party(s, c.p("target_id"));
            if (from == null || to == null) throw c.fail("聊天对象不存在！");
            Rec x = Rec.of("msg_id", s.nextId(), "send_id", from.s("id"), "send_rc_id", c.p("send_id"),
                    "target_rc_id", c.p("target_id"), "target_id", to.s("id"), "send_photo", from.s("photo"),
                    "target_photo", to.s("photo"), "send_mid", from.s("mid"), "target_mid", to.s("mid"), "msg", msg,
                    "msg_type", type, "extend_info", c.p("extend_info"), "send_time", ShopServer.now());
            s.list("chat_msgs").add(x);
            return Rec.of("msg_id", x.s("msg_id"));
        });
        s.mall("api.common.upload_file", c -> {
            c.member();
            byte[] b = c.files.get("file");
            if (b == null) throw c.fail("没有上传文件！");
            // the file's own extension, which the app sends as the part's type: image/png, image/jpeg, file/txt, audio/voice
            String type = c.p("file_content_type");
            String ext = type.indexOf('/') > 0 && type.indexOf('/') < type.length() - 1 ? type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg") : "bin";
            return s.saveFile(b, ext);
        });
        s.mall("api.rongcloud.stub_connect", c -> {
            String id = s.data.r("rc_tokens").s(c.p("token"));
            if (id.isEmpty()) throw c.fail("token 无效");
            String conn = s.nextId();
            s.data.r("rc_conns").put(c.p("token"), conn);
            List<Rec> msgs = s.list("chat_msgs");
            return Rec.of("user_id", id, "conn", conn, "last_msg_id", msgs.isEmpty() ? "0" : msgs.get(msgs.size() - 1).s("msg_id"));
        });
        // Clients poll this endpoint over HTTP for messages newer than last_msg_id, where
        // RongCloud's SDK instead receives messages pushed over its own open connection. A later
        // stub_connect with the same token replaces the stored conn, so polls with the older conn
        // get refusal code 3.
        s.mall("api.rongcloud.stub_poll", c -> {
            String id = s.data.r("rc_tokens").s(c.p("token"));
            if (id.isEmpty()) throw c.fail("token 无效");
            if (!c.p("conn").equals(s.data.r("rc_conns").s(c.p("token")))) throw new ShopServer.Refusal(3, "已在其他设备连接");
            Rec party = party(s, id);
            List<String> to = mine(s, s.member(party.s("mid")));
            List<Rec> out = new ArrayList<>();
            for (Rec x : s.list("chat_msgs")) {
                if (Long.parseLong(x.s("msg_id")) <= Long.parseLong(c.p("last_msg_id")) || !to.contains(x.s("target_rc_id"))
                        || x.s("send_rc_id").equals(id)) continue;
                Rec y = x.copy();
                if (x.s("extend_info").startsWith("{")) {
                    Map<?, ?> ext = ShopServer.GSON.fromJson(x.s("extend_info"), Map.class);
                    for (String k : new String[]{"voice_duration", "file_size", "file_name"}) y.put(k, ext.get(k) == null ? "" : String.valueOf(ext.get(k)));
                }
                out.add(y);
            }
            return out;
        });
    }

    private static List<String> mine(ShopServer s, Rec m) {
        List<String> ids = new ArrayList<>();
        ids.add("RC_MMB_" + m.s("member_id"));
        for (Rec st : ShopServer.filter(s.list("stores"), "member_id", m.s("member_id"))) ids.add("RC_STR_" + st.s("store_id"));
        return ids;
    }

    // The member or store behind a chat id: its raw id, member id, name, photo and type (null when unknown).
    static Rec party(ShopServer s, String rcId) {
        if (rcId.startsWith("RC_STR_")) {
            Rec st = s.find("stores", "store_id", rcId.substring(7));
            return st == null ? null : Rec.of("id", st.s("store_id"), "mid", st.s("member_id"), "name", st.s("store_name"),
                    "photo", st.s("store_label"), "type", "STR");
        }
        Rec m = s.member(rcId.replace("RC_MMB_", ""));
        return m == null ? null : Rec.of("id", m.s("member_id"), "mid", m.s("member_id"), "name", m.s("member_name"),
                "photo", m.s("member_avatar"), "type", "MMB");
    }
}
