// Stand-in shop server: accounts, SMS codes, shop config, theme, time, ads, share info, uploads.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

final class AccountApi {
    static final String[] INFO = ("member_id group_id member_name member_avatar member_truename member_sex member_birthday "
            + "member_email member_email_bind member_mobile member_mobile_bind available_predeposit freeze_predeposit "
            + "available_rc_balance freeze_rc_balance member_state member_exppoints member_points shares_num shares_price "
            + "ref_prize member_money not_settled_money settled_money sum_cash sum_consume bank_card bank_holder bank_name "
            + "member_intro is_area_agent activated_state agent_activated_state real_auth_status agency_area_info is_agent").split(" ");

    static void register(final ShopServer s) {
        s.both("api.member.login", c -> {
            Rec m = s.memberByName(c.p("member_name"));
            if (m == null || !m.s("member_pwd").equals(c.p("member_pwd"))) throw c.fail("用户名或密码错误");
            if (!"1".equals(m.s("member_state"))) throw c.fail("账号已被禁用");
            String key = s.login(m);
            if (c.news) return list(key);
            return m.pick("member_id", "member_name", "member_avatar", "member_state", "nick_name", "activated_state",
                    "agent_activated_state").set("auth_key", key).set("authkey", key).set("is_agent", m.b("is_agent"))
                    .set("is_area_partner", m.s("is_area_agent")).set("ref_prize", m.b("ref_prize"))
                    .set("ref_num", ShopServer.filter(s.list("members"), "inviter_id", m.s("member_id")).size());
        });
        s.mall("api.member.reg", c -> {
            String mobile = c.p("member_mobile").isEmpty() ? c.p("member_name") : c.p("member_mobile");
            if (mobile.isEmpty() || c.p("member_pwd").length() < 6) throw c.fail("手机号或密码格式不正确");
            if (s.memberByName(mobile) != null || s.memberByName(c.p("member_name")) != null) throw c.fail("该手机号已注册");
            s.addMember(mobile, c.p("member_pwd"));
            return null;
        });
        s.mall("api.member.set_pwd", c -> {
            Rec m = s.memberByName(c.p("mobile"));
            if (m == null) throw c.fail("该手机号未注册");
            if (c.p("password").length() < 6) throw c.fail("密码最低6位");
            m.set("member_pwd", c.p("password"));
            return null;
        });
        s.mall("api.member.set_paypwd", c -> {
            Rec m = s.memberByName(c.p("mobile"));
            if (m == null) throw c.fail("该手机号未注册");
            if (!c.p("password").matches("\\d{6}")) throw c.fail("支付密码须为6位数字");
            m.set("member_paypwd", c.p("password"));
            return null;
        });
        s.mall("api.member.get_info", c -> info(c.member()));
        s.mall("api.member.update_info", c -> {
            Rec m = c.member();
            String[] fields = c.p("fields").split("\\|~\\|", -1), values = c.p("values").split("\\|~\\|", -1);
            if (fields.length != values.length) throw c.fail("参数错误");
            for (int i = 0; i < fields.length; i++) {
                if (!java.util.Arrays.asList(INFO).contains(fields[i]) && !"nick_name".equals(fields[i])) throw c.fail("不能修改" + fields[i]);
                m.set(fields[i], values[i]);
            }
            return null;
        });
        s.mall("api.member.login_log", c -> {
            s.list("login_log").add(Rec.of("member_id", c.p("member_id"), "device_info", c.p("device_info"), "time", ShopServer.now()));
            return null;
        });
        s.mall("api.member.find_by_id", c -> {
            String id = c.p("member_id");
            Rec out = new Rec();
            if (id.startsWith("RC_STR_")) {
                Rec st = s.find("stores", "store_id", id.substring(7));
                if (st == null) throw c.fail("店铺不存在");
                return out.set("member_id", id).set("member_name", st.s("store_name")).set("member_avatar", st.s("store_label"));
            }
            Rec m = s.member(id.replace("RC_MMB_", ""));
            if (m == null) throw c.fail("会员不存在");
            out.set("member_id", m.s("member_id"));
            for (String f : c.p("fields").split(",")) if (!f.trim().isEmpty() && !f.contains("pwd")) out.set(f.trim(), m.s(f.trim()));
            return out;
        });
        s.mall("api.member.sign", c -> {
            Rec m = c.member();
            String today = day(0), last = m.s("sign_date");
            if (today.equals(last)) throw c.fail("今天已经签到过了");
            boolean serial = day(-1).equals(last);
            int points = serial ? 10 : 5;
            m.set("sign_date", today).set("member_points", String.valueOf(m.i("member_points") + points));
            return Rec.of("is_serial", serial, "points", points);
        });
        s.mall("api.member.real_auth", c -> {
            Rec m = c.member();
            if (c.p("real_name").isEmpty() || !c.p("id_number").matches("\\d{17}[\\dXx]")) throw c.fail("请填写正确的姓名和身份证号");
            if (c.p("id_front").isEmpty() || c.p("id_rear").isEmpty()) throw c.fail("请上传身份证正反面照片");
            Rec r = Rec.of("real_name", c.p("real_name"), "id_number", c.p("id_number"), "id_front", c.p("id_front"),
                    "id_rear", c.p("id_rear"));
            m.set("real_auth", r).set("real_auth_status", "2").set("member_truename", c.p("real_name"));
            return r.copy().set("real_auth_status", "2");
        });
        s.mall("api.member.get_real_auth_info", c -> {
            Rec m = c.member();
            if (!m.containsKey("real_auth")) return Rec.of("real_name", "", "id_number", "", "id_front", "", "id_rear", "", "real_auth_status", "0");
            return m.r("real_auth").copy().set("real_auth_status", m.s("real_auth_status"));
        });
        s.mall("api.member.feedback", c -> {
            Rec m = c.member();
            if (c.p("content").trim().isEmpty()) throw c.fail("请填写反馈内容");
            s.list("feedback").add(Rec.of("member_id", m.s("member_id"), "content", c.p("content"), "time", ShopServer.now()));
            return null;
        });
        s.mall("api.common.send_mobile_code", c -> {
            String mobile = c.p("mobile"), use = c.p("use");
            if (mobile.startsWith("[")) mobile = (String) ShopServer.GSON.fromJson(mobile, List.class).get(0);
            if (!mobile.matches("1\\d{10}")) throw c.fail("手机号格式不正确");
            Rec m = s.memberByName(mobile);
            if ("agentReg".equals(use) && m != null && m.b("is_agent")) {
                if ("1".equals(m.s("agent_activated_state"))) {
                    return status(m.containsKey("store_id") ? "500003" : "500002", m.s("member_id"));
                }
                return status("500001", m.s("member_id"));
            }
            if ("areaAgentReg".equals(use) && m != null && "1".equals(m.s("is_area_agent"))) {
                return status("1".equals(m.s("activated_state")) ? "5000001" : "5000002", m.s("member_id"));
            }
            if ("reg".equals(use) && m != null) throw c.fail("该手机号已注册");
            if ("setPwd".equals(use) && m == null) throw c.fail("该手机号未注册");
            s.smsCodes.put(mobile, String.format("%06d", s.random.nextInt(1000000)));
            return use.endsWith("gentReg") ? status("100000", "") : null;
        });
        s.mall("api.common.check_mobile_code", c -> {
            String code = s.smsCodes.get(c.p("mobile"));
            if (code == null) return Rec.of("status", "0", "message", "请先获取验证码");
            if (!code.equals(c.p("code"))) return Rec.of("status", "0", "message", "验证码错误");
            return Rec.of("status", "1", "message", "");
        });
        s.mall("api.common.get_shop_config", c -> s.data.r("config"));
        s.mall("api.common.getThemeInfo", c -> s.data.r("theme"));
        s.mall("api.common.get_time", c -> ShopServer.now());
        s.mall("api.common.get_patch", c -> s.list("patches"));
        s.mall("api.common.uplog", c -> {
            s.list("uplog").add(Rec.of("info", c.p("info"), "time", ShopServer.now()));
            return null;
        });
        s.mall("api.common.upload_image", c -> {
            c.member();
            byte[] bytes = Base64.getMimeDecoder().decode(c.p("file"));
            if (bytes.length == 0) throw c.fail("图片为空");
            return s.saveFile(bytes, "jpg");
        });
        s.mall("api.common.get_share_info", c -> {
            Rec r = (Rec) s.data.r("share_info").get(c.p("id"));
            if (r == null) throw c.fail("分享信息不存在");
            return r;
        });
        s.mall("api.adv.get", c -> slot(s.data.r("ads").l(c.p("adv_pos_id")), c.i("limit")));
        s.news("api.adv.get", c -> slot(s.data.r("news_ads").l(c.p("ap_id")), c.i("limit")));
    }

    /** The first limit ads of a slot (all when limit is 0). */
    static List<Rec> slot(List<Rec> ads, int limit) {
        return new ArrayList<>(limit > 0 && limit < ads.size() ? ads.subList(0, limit) : ads);
    }

    static Rec info(Rec m) {
        Rec r = m.pick(INFO);
        r.set("is_agent", m.b("is_agent")).set("agency_area_info", m.r("agency_area_info"));
        return r;
    }

    static List<String> list(String... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    static Rec status(String status, String data) {
        return Rec.of("status", status, "data", data);
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }
}
