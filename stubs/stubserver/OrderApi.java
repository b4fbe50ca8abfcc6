// Stand-in shop server: cart, orders, payment, addresses, vouchers.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {
    static final Map<String, String> STATE_TEXT = new LinkedHashMap<>();

    static {
        STATE_TEXT.put("0", "已取消");
        STATE_TEXT.put("10", "待付款");
        STATE_TEXT.put("20", "待发货");
        STATE_TEXT.put("30", "待收货");
        STATE_TEXT.put("40", "已完成");
    }

    @SuppressWarnings("unchecked")
    static void register(final ShopServer s) {
        // ---- cart ----
        s.mall("api.cart.add_goods", c -> {
            Rec m = c.member();
            Rec g = GoodsApi.goods(c, c.p("goods_id"));
            Rec line = cartLine(s, m, g.s("goods_id"));
            int num = Math.max(1, c.i("num")) + (line == null ? 0 : line.i("goods_num"));
            if (!"1".equals(g.s("goods_state"))) throw c.fail("商品已下架");
            if (num > g.i("goods_storage")) throw c.fail("库存不足");
            if (line == null) s.list("cart").add(Rec.of("cart_id", s.nextId(), "member_id", m.s("member_id"), "goods_id", g.s("goods_id"), "goods_num", String.valueOf(num)));
            else line.set("goods_num", String.valueOf(num));
            return null;
        });
        s.mall("api.cart.get_cart_goods", c -> {
            List<Rec> out = new ArrayList<>();
            for (Map.Entry<String, Object> st : byStore(s, cart(s, c.member())).entrySet()) {
                List<Rec> flat = new ArrayList<>();
                for (Rec l : (List<Rec>) st.getValue()) flat.add(l.pick("cart_id", "goods_id", "goods_name", "goods_price", "goods_num", "store_id"));
                out.add(Rec.of("goods_list", flat));
            }
            return out;
        });
        s.mall("api.cart.get_cart_info", c -> Rec.of("store_cart_list", byStore(s, cart(s, c.member()))));
        s.mall("api.cart.update_num", c -> {
            Rec line = ownCartLine(c, c.p("cart_id"));
            Rec g = s.find("goods", "goods_id", line.s("goods_id"));
            if (c.i("num") < 1) throw c.fail("数量不能小于1");
            if (c.i("num") > g.i("goods_storage")) throw c.fail("库存不足");
            line.set("goods_num", String.valueOf(c.i("num")));
            return null;
        });
        s.mall("api.cart.del_goods", c -> {
            for (String id : c.p("cart_ids").split(",")) if (!id.trim().isEmpty()) s.list("cart").remove(ownCartLine(c, id.trim()));
            return null;
        });

        // ---- orders ----
        s.mall("api.order.settlement", c -> {
            Rec m = c.member();
            List<Rec> lines = chosen(c, m, c.p("cart_id").split(","), c.p("ifcart"));
            Rec byStore = byStore(s, lines), totals = new Rec(), free = new Rec(), vouchers = new Rec();
            for (Map.Entry<String, Object> e : byStore.entrySet()) {
                double total = total((List<Rec>) e.getValue());
                Rec st = s.find("stores", "store_id", e.getKey());
                totals.put(e.getKey(), Rec.money(total));
                if (st.d("free_price") > 0) free.put(e.getKey(), Rec.of("free_price", st.s("free_price")));
                Rec usable = new Rec();
                for (Rec v : usableVouchers(s, m, e.getKey(), total)) usable.put(v.s("voucher_t_id"), v);
                if (!usable.isEmpty()) vouchers.put(e.getKey(), usable);
            }
            Rec address = null;
            for (Rec a : ShopServer.filter(s.list("addresses"), "member_id", m.s("member_id"))) {
                if (address == null || "1".equals(a.s("is_default"))) address = a;
            }
            return Rec.of("address_info", address == null ? null : address(address), "store_cart_list", byStore,
                    "store_goods_total", totals, "cancel_calc_sid_list", free, "store_voucher_list", vouchers,
                    "vat_hash", Integer.toHexString((m.s("member_id") + c.p("cart_id")).hashCode()));
        });
        s.mall("api.order.create_order", c -> {
            Rec m = c.member();
            List<String> ids = ShopServer.GSON.fromJson(c.p("cart_id"), List.class);
            List<Rec> lines = chosen(c, m, ids.toArray(new String[0]), c.p("ifcart"));
            if (lines.isEmpty()) throw c.fail("请选择商品");
            Rec a = s.find("addresses", "address_id", c.p("address_id"));
            if (a == null || !a.s("member_id").equals(m.s("member_id"))) throw c.fail("请选择收货地址");
            Map<String, String> messages = c.p("pay_message").isEmpty() ? new LinkedHashMap<String, String>()
                    : ShopServer.GSON.fromJson(new String(Base64.getMimeDecoder().decode(c.p("pay_message")), StandardCharsets.UTF_8), Map.class);
            Map<String, String> voucherInfo = c.p("voucher").isEmpty() ? new LinkedHashMap<String, String>()
                    : ShopServer.GSON.fromJson(c.p("voucher"), Map.class);
            String paySn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId();
            Rec byStore = byStore(s, lines);
            for (Map.Entry<String, Object> e : byStore.entrySet()) {
                List<Rec> storeLines = (List<Rec>) e.getValue();
                Rec st = s.find("stores", "store_id", e.getKey());
                double goodsAmount = total(storeLines), freight = 0;
                for (Rec l : storeLines) freight += l.d("goods_freight");
                if (st.d("free_price") > 0 && goodsAmount >= st.d("free_price")) freight = 0;
                Rec voucher = null;
                String vi = voucherInfo.get(e.getKey());
                if (vi != null) {
                    for (Rec v : usableVouchers(s, m, e.getKey(), goodsAmount)) {
                        if (vi.split("\\|")[0].equals(v.s("voucher_t_id")) || vi.split("\\|")[0].equals(v.s("voucher_id"))) voucher = v;
                    }
                    if (voucher == null) throw c.fail("代金券不可用");
                }
                double voucherPrice = voucher == null ? 0 : voucher.d("voucher_price");
                String orderId = s.nextId();
                List<Rec> goodsList = new ArrayList<>();
                for (Rec l : storeLines) {
                    Rec g = s.find("goods", "goods_id", l.s("goods_id"));
                    g.set("goods_storage", String.valueOf(g.i("goods_storage") - l.i("goods_num")))
                            .set("goods_salenum", String.valueOf(g.i("goods_salenum") + l.i("goods_num")));
                    goodsList.add(l.pick("goods_id", "goods_name", "goods_image", "goods_price", "goods_num")
                            .set("goods_marketprice", g.s("goods_marketprice")).set("goods_pay_price", Rec.money(l.d("goods_price") * l.i("goods_num")))
                            .set("goods_commonid", g.s("goods_commonid")).set("goods_spec", g.r("goods_spec")).set("spec_name", new Rec()));
                    if ("1".equals(c.p("ifcart"))) s.list("cart").remove(s.find("cart", "cart_id", l.s("cart_id")));
                }
                if (voucher != null) voucher.set("voucher_state", "2").set("voucher_order_id", orderId);
                s.list("orders").add(Rec.of("order_id", orderId, "order_sn", paySn.substring(0, 14) + orderId, "pay_sn", paySn,
                        "buyer_id", m.s("member_id"), "buyer_name", m.s("member_name"), "store_id", st.s("store_id"),
                        "store_name", st.s("store_name"), "add_time", ShopServer.now(), "payment_code", "online", "payment_name", "在线支付",
                        "payment_time", "", "order_state", "10", "goods_amount", Rec.money(goodsAmount), "shipping_fee", Rec.money(freight),
                        "voucher_price", Rec.money(voucherPrice), "voucher_id", voucher == null ? "" : voucher.s("voucher_id"),
                        "order_amount", Rec.money(Math.max(0, goodsAmount + freight - voucherPrice)), "evaluation_state", "0",
                        "lock_state", "0", "refund_state", "0", "refund_cause", "", "shipping_code", "", "express_name", "",
                        "shipping_time", "", "finnshed_time", "", "order_message", messages.containsKey(e.getKey()) ? messages.get(e.getKey()) : "",
                        "reciver_name", a.s("true_name"), "reciver_mob_phone", a.s("mob_phone"), "reciver_tel_phone", a.s("tel_phone"),
                        "reciver_address", a.s("area_info") + " " + a.s("address"), "goods_list", goodsList));
            }
            return paySn;
        });
        s.mall("api.order.get_orders", c -> {
            Rec m = c.member();
            Rec groups = new Rec();
            for (Rec o : myOrders(s, m)) {
                if (!matches(o, c.p("state"))) continue;
                Rec g = groups.r(o.s("pay_sn"));
                g.set("pay_sn", o.s("pay_sn")).set("amount", Rec.money(g.d("amount") + o.d("order_amount")))
                        .set("pay_status", g.b("pay_status") || "10".equals(o.s("order_state")))
                        .set("order_status", STATE_TEXT.get(o.s("order_state")));
                int num = 0;
                for (Rec x : o.<Rec>l("goods_list")) num += x.i("goods_num");
                g.l("order_list").add(o.pick("order_id", "pay_sn", "store_id", "store_name", "order_state", "order_amount",
                        "shipping_fee", "evaluation_state", "lock_state", "goods_list")
                        .set("order_status_text", STATE_TEXT.get(o.s("order_state"))).set("goods_total_num", num));
            }
            Rec page = new Rec();
            for (String sn : c.page(new ArrayList<>(groups.keySet()), 10)) page.put(sn, groups.get(sn));
            return page;
        });
        s.mall("api.order.get_order_num", c -> {
            int n = 0;
            for (Rec o : myOrders(s, c.member())) if (matches(o, c.p("state"))) n++;
            return n;
        });
        s.mall("api.order.get_order_info", c -> {
            Rec o = myOrder(c, c.p("order_id"));
            Rec common = Rec.of("reciver_name", o.s("reciver_name"), "reciver_mob_phone", o.s("reciver_mob_phone"),
                    "reciver_tel_phone", o.s("reciver_tel_phone"), "reciver_address", o.s("reciver_address"),
                    "shipping_time", o.s("shipping_time"), "voucher_price", o.s("voucher_price"), "invoice_info", new Rec());
            return Rec.of("order_info", o.pick("order_id", "order_sn", "store_id", "store_name", "add_time", "payment_name",
                    "order_state", "goods_amount", "order_amount", "shipping_fee", "shipping_code", "evaluation_state",
                    "lock_state", "refund_state", "goods_list").set("state_desc", STATE_TEXT.get(o.s("order_state")))
                    .set("express_info", Rec.of("e_name", o.s("express_name"))).set("extend_order_common", common));
        });
        s.mall("api.order.cancel_order", c -> {
            Rec m = c.member();
            List<Rec> orders = c.p("order_id").isEmpty() ? ShopServer.filter(myOrders(s, m), "pay_sn", c.p("pay_sn"))
                    : java.util.Collections.singletonList(myOrder(c, c.p("order_id")));
            int n = 0;
            for (Rec o : orders) {
                if (!"10".equals(o.s("order_state"))) continue;
                o.set("order_state", "0");
                for (Rec x : o.<Rec>l("goods_list")) {
                    Rec g = s.find("goods", "goods_id", x.s("goods_id"));
                    g.set("goods_storage", String.valueOf(g.i("goods_storage") + x.i("goods_num")))
                            .set("goods_salenum", String.valueOf(Math.max(0, g.i("goods_salenum") - x.i("goods_num"))));
                }
                Rec v = s.find("vouchers", "voucher_id", o.s("voucher_id"));
                if (v != null) v.set("voucher_state", "1").set("voucher_order_id", "");
                n++;
            }
            if (n == 0) throw c.fail("只能取消待付款的订单");
            return null;
        });
        s.mall("api.order.confirm_receive", c -> {
            Rec o = myOrder(c, c.p("order_id"));
            if (!"30".equals(o.s("order_state"))) throw c.fail("订单尚未发货");
            o.set("order_state", "40").set("finnshed_time", ShopServer.now());
            return null;
        });
        s.mall("api.order.refund_order", c -> {
            Rec o = myOrder(c, c.p("order_id"));
            if ("10".equals(o.s("order_state")) || "0".equals(o.s("order_state"))) throw c.fail("该订单未付款");
            if ("1".equals(o.s("lock_state"))) throw c.fail("已申请退款，请等待处理");
            o.set("lock_state", "1").set("refund_state", "1").set("refund_cause", c.p("refund_cause"));
            return null;
        });
        s.mall("api.order.order_evaluate", c -> {
            Rec m = c.member();
            Rec o = myOrder(c, c.p("order_id"));
            if (!"40".equals(o.s("order_state")) || !"0".equals(o.s("evaluation_state"))) throw c.fail("该订单不能评价");
            Map<String, Map<String, Object>> goods = ShopServer.GSON.fromJson(c.p("goods"), Map.class);
            for (Rec x : o.<Rec>l("goods_list")) {
                Map<String, Object> e = goods.get(x.s("goods_id"));
                if (e == null) continue;
                s.list("comments").add(Rec.of("geval_id", s.nextId(), "geval_goodsid", x.s("goods_id"), "geval_orderid", o.s("order_id"),
                        "geval_scores", String.valueOf(e.get("score")), "geval_content", String.valueOf(e.get("comment")),
                        "geval_isanonymous", "1".equals(c.p("anony")) ? "1" : "0", "geval_frommemberid", m.s("member_id"),
                        "geval_frommembername", m.s("member_name"), "geval_image", "", "geval_addtime", ShopServer.now(),
                        "geval_goodsname", x.s("goods_name")));
            }
            Rec st = s.find("stores", "store_id", o.s("store_id"));
            int n = st.i("store_eval_count");
            for (String k : new String[]{"store_desccredit", "store_servicecredit", "store_deliverycredit"}) {
                st.set(k, String.format(java.util.Locale.ROOT, "%.1f", (st.d(k) * n + c.d(k)) / (n + 1)));
            }
            st.set("store_eval_count", String.valueOf(n + 1)).set("store_credit", String.format(java.util.Locale.ROOT, "%.1f",
                    (st.d("store_desccredit") + st.d("store_servicecredit") + st.d("store_deliverycredit")) / 3));
            o.set("evaluation_state", "1");
            return null;
        });
        s.mall("api.order.get_order_express", c -> {
            Rec o = myOrder(c, c.p("order_id"));
            if (o.s("shipping_code").isEmpty()) throw c.fail("暂无物流信息");
            List<String> out = new ArrayList<>();
            out.add(time(o.s("shipping_time")) + "卖家已发货，" + o.s("express_name") + " 运单号 " + o.s("shipping_code"));
            if (!o.s("finnshed_time").isEmpty()) out.add(time(o.s("finnshed_time")) + "已签收，签收人：" + o.s("reciver_name"));
            return out;
        });

        // ---- payment ----
        s.mall("api.order.get_pay_order_info", c -> {
            List<Rec> orders = ShopServer.filter(myOrders(s, c.member()), "pay_sn", c.p("pay_sn"));
            if (orders.isEmpty()) throw c.fail("订单不存在");
            double amount = 0;
            boolean paid = true;
            List<Rec> list = new ArrayList<>();
            for (Rec o : orders) {
                if ("10".equals(o.s("order_state"))) {
                    amount += o.d("order_amount");
                    paid = false;
                }
                list.add(o.pick("order_id", "order_sn", "order_amount", "order_state").set("payment_state", o.s("payment_name")));
            }
            return Rec.of("amount", Rec.money(amount), "pay_info", Rec.of("api_pay_state", paid ? "1" : "0"), "order_list", list);
        });
        s.mall("api.zbjpay.pay", c -> {
            Rec m = c.member();
            Map<String, Object> info = ShopServer.GSON.fromJson(c.p("pay_info"), Map.class);
            if (m.s("member_paypwd").isEmpty()) throw c.fail("请先设置支付密码");
            if (!m.s("member_paypwd").equals(c.p("pwd"))) throw c.fail("支付密码错误");
            String type = String.valueOf(info.get("order_type")), paySn = String.valueOf(info.get("pay_sn"));
            double amount = Double.parseDouble(String.valueOf(info.get("amount"))) / 100;
            if ("real_order".equals(type)) {
                double due = 0;
                for (Rec o : ShopServer.filter(myOrders(s, m), "pay_sn", paySn)) if ("10".equals(o.s("order_state"))) due += o.d("order_amount");
                if (due <= 0) throw c.fail("该订单已经支付过了");
                if (Math.abs(due - amount) > 0.005) throw c.fail("支付金额有误");
            } else if (!s.onPaid.containsKey(type)) throw c.fail("不支持的订单类型");
            if (m.d("member_money") < amount) throw c.fail("余额不足");
            s.accountLog(m, -amount, "order_pay", "支付订单，支付单号：" + paySn);
            m.set("sum_consume", Rec.money(m.d("sum_consume") + amount));
            if ("real_order".equals(type)) markPaid(s, m, paySn, "predeposit", "余额支付");
            else s.onPaid.get(type).paid(c, m, paySn);
            return null;
        });
        s.mall("api.common.get_unionpay_tn", c -> {
            StringBuilder tn = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            while (tn.length() < 21) tn.append(s.random.nextInt(10));
            s.list("unionpay_tn").add(Rec.of("tn", tn.toString(), "pay_sn", c.p("pay_sn"), "trade_type", c.p("trade_type"),
                    "member_id", c.p("member_id"), "time", ShopServer.now()));
            return tn.toString();
        });
        s.mall("api.common.create_recharge_log", c -> {
            Rec m = c.member();
            if (c.d("money") <= 0) throw c.fail("充值金额有误");
            if (s.find("recharges", "pay_sn", c.p("pay_sn")) != null) throw c.fail("充值单号重复");
            s.list("recharges").add(Rec.of("pay_sn", c.p("pay_sn"), "member_id", m.s("member_id"), "money", Rec.money(c.d("money")),
                    "payment_code", c.p("payment_code"), "time", ShopServer.now(), "payment_state", "0"));
            return null;
        });

        // ---- addresses ----
        s.mall("api.member.get_address", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec a : ShopServer.filter(s.list("addresses"), "member_id", c.member().s("member_id"))) {
                if ("1".equals(a.s("is_default"))) out.add(0, address(a));
                else out.add(address(a));
            }
            return out;
        });
        s.mall("api.member.add_address", c -> {
            Rec m = c.member();
            return saveAddress(c, m, null);
        });
        s.mall("api.member.edit_address", c -> {
            Rec m = c.member();
            return saveAddress(c, m, myAddress(c, m));
        });
        s.mall("api.member.del_address", c -> {
            Rec m = c.member();
            Rec a = myAddress(c, m);
            s.list("addresses").remove(a);
            List<Rec> rest = ShopServer.filter(s.list("addresses"), "member_id", m.s("member_id"));
            if ("1".equals(a.s("is_default")) && !rest.isEmpty()) rest.get(0).set("is_default", "1");
            return null;
        });

        // ---- vouchers ----
        s.mall("api.voucher.get_list", c -> {
            List<Rec> out = new ArrayList<>();
            for (Rec t : s.list("voucher_templates")) if (t.d("voucher_t_end_date") > Double.parseDouble(ShopServer.now())) out.add(t);
            return c.page(out, 20);
        });
        s.mall("api.voucher.get_voucher", c -> {
            Rec m = c.member();
            Rec t = s.find("voucher_templates", "voucher_t_id", c.p("voucher_t_id"));
            if (t == null || t.d("voucher_t_end_date") < Double.parseDouble(ShopServer.now())) return "2";
            Rec st = s.find("stores", "store_id", t.s("voucher_t_store_id"));
            if (st != null && st.s("member_id").equals(m.s("member_id"))) return "3";
            if (t.i("voucher_t_giveout") >= t.i("voucher_t_total")) throw c.fail("代金券已领完");
            int mine = 0;
            for (Rec v : ShopServer.filter(s.list("vouchers"), "voucher_owner_id", m.s("member_id"))) if (v.s("voucher_t_id").equals(t.s("voucher_t_id"))) mine++;
            if (t.i("voucher_t_eachlimit") > 0 && mine >= t.i("voucher_t_eachlimit")) return "4";
            if (m.i("member_points") < t.i("voucher_t_points")) return "5";
            m.set("member_points", String.valueOf(m.i("member_points") - t.i("voucher_t_points")));
            t.set("voucher_t_giveout", String.valueOf(t.i("voucher_t_giveout") + 1));
            String id = s.nextId();
            s.list("vouchers").add(Rec.of("voucher_id", id, "voucher_t_id", t.s("voucher_t_id"), "voucher_code", t.s("voucher_t_code") + id,
                    "voucher_title", t.s("voucher_t_title"), "voucher_desc", t.s("voucher_t_desc"),
                    "voucher_start_date", t.s("voucher_t_start_date"), "voucher_end_date", t.s("voucher_t_end_date"),
                    "voucher_price", t.s("voucher_t_price"), "voucher_limit", t.s("voucher_t_limit"),
                    "voucher_store_id", t.s("voucher_t_store_id"), "store_name", t.s("voucher_t_storename"),
                    "voucher_active_date", ShopServer.now(), "voucher_owner_id", m.s("member_id"), "voucher_owner_name", m.s("member_name"),
                    "voucher_state", "1", "voucher_order_id", "", "voucher_t_customimg", t.s("voucher_t_customimg")));
            return "0";
        });
        s.mall("api.member.get_voucher", c -> {
            Rec m = c.member();
            double now = Double.parseDouble(ShopServer.now());
            List<Rec> out = new ArrayList<>();
            for (Rec v : ShopServer.filter(s.list("vouchers"), "voucher_owner_id", m.s("member_id"))) {
                boolean used = "2".equals(v.s("voucher_state")), expired = !used && v.d("voucher_end_date") < now;
                int state = used ? 2 : expired ? 3 : 1;
                if (c.i("type") == 0 || c.i("type") == state) out.add(v.copy().set("voucher_state", String.valueOf(state)));
            }
            return c.page(out, 10);
        });
    }

    // ---- helpers ----

    static Rec cartLine(ShopServer s, Rec m, String goodsId) {
        for (Rec l : cartRecs(s, m)) if (l.s("goods_id").equals(goodsId)) return l;
        return null;
    }

    static List<Rec> cartRecs(ShopServer s, Rec m) {
        return ShopServer.filter(s.list("cart"), "member_id", m.s("member_id"));
    }

    static Rec ownCartLine(Call c, String cartId) {
        Rec l = c.s.find("cart", "cart_id", cartId);
        if (l == null || !l.s("member_id").equals(c.member().s("member_id"))) throw c.fail("购物车商品不存在");
        return l;
    }

    static List<Rec> cart(ShopServer s, Rec m) {
        List<Rec> out = new ArrayList<>();
        for (Rec l : cartRecs(s, m)) out.add(line(s, l.s("cart_id"), s.find("goods", "goods_id", l.s("goods_id")), l.i("goods_num")));
        return out;
    }

    // a cart line as the app reads it (bean CartGood)
    static Rec line(ShopServer s, String cartId, Rec g, int num) {
        Rec st = s.find("stores", "store_id", g.s("store_id"));
        return g.pick("goods_id", "goods_name", "goods_price", "goods_freight", "store_id").set("cart_id", cartId)
                .set("goods_image", g.l("images").isEmpty() ? "" : g.l("images").get(0)).set("goods_num", String.valueOf(num))
                .set("store_name", st.s("store_name")).set("groupbuy_info", null)
                .set("state", "1".equals(g.s("goods_state")) && g.i("goods_storage") > 0);
    }

    static Rec byStore(ShopServer s, List<Rec> lines) {
        Rec out = new Rec();
        for (Rec l : lines) out.l(l.s("store_id")).add(l);
        return out;
    }

    static double total(List<Rec> lines) {
        double t = 0;
        for (Rec l : lines) t += l.d("goods_price") * l.i("goods_num");
        return t;
    }

    // "<cart_id>|<num>" (ifcart=1) or "<goods_id>|<num>" (ifcart=0) → checked cart lines
    static List<Rec> chosen(Call c, Rec m, String[] items, String ifcart) {
        List<Rec> out = new ArrayList<>();
        List<String> invalid = java.util.Arrays.asList(c.p("invalid_cart").split(","));
        for (String item : items) {
            String[] idNum = item.trim().split("\\|");
            if (idNum[0].isEmpty()) continue;
            int num = idNum.length > 1 ? Integer.parseInt(idNum[1]) : 1;
            Rec g;
            if ("0".equals(ifcart)) g = GoodsApi.goods(c, idNum[0]);
            else g = c.s.find("goods", "goods_id", ownCartLine(c, idNum[0]).s("goods_id"));
            if (invalid.contains(g.s("goods_id"))) continue;
            if (!"1".equals(g.s("goods_state"))) throw c.fail(g.s("goods_name") + "已下架");
            if (num < 1 || num > g.i("goods_storage")) throw c.fail(g.s("goods_name") + "库存不足");
            out.add(line(c.s, idNum[0], g, num));
        }
        return out;
    }

    static List<Rec> usableVouchers(ShopServer s, Rec m, String storeId, double total) {
        List<Rec> out = new ArrayList<>();
        double now = Double.parseDouble(ShopServer.now());
        for (Rec v : ShopServer.filter(s.list("vouchers"), "voucher_owner_id", m.s("member_id"))) {
            if ("1".equals(v.s("voucher_state")) && v.s("voucher_store_id").equals(storeId) && v.d("voucher_limit") <= total
                    && v.d("voucher_end_date") >= now) out.add(v);
        }
        return out;
    }

    static List<Rec> myOrders(ShopServer s, Rec m) {
        List<Rec> out = ShopServer.filter(s.list("orders"), "buyer_id", m.s("member_id"));
        java.util.Collections.reverse(out);
        return out;
    }

    static Rec myOrder(Call c, String orderId) {
        Rec o = c.s.find("orders", "order_id", orderId);
        if (o == null || !o.s("buyer_id").equals(c.member().s("member_id"))) throw c.fail("订单不存在");
        return o;
    }

    // list filters: 99 all, 10/20/30/40 by state, 100 refunds, 101 to evaluate
    static boolean matches(Rec o, String state) {
        if ("99".equals(state) || state.isEmpty()) return true;
        if ("100".equals(state)) return "1".equals(o.s("lock_state"));
        if ("101".equals(state)) return "40".equals(o.s("order_state")) && "0".equals(o.s("evaluation_state"));
        return state.equals(o.s("order_state"));
    }

    static void markPaid(ShopServer s, Rec m, String paySn, String code, String name) {
        for (Rec o : ShopServer.filter(myOrders(s, m), "pay_sn", paySn)) {
            if ("10".equals(o.s("order_state"))) {
                o.set("order_state", "20").set("payment_code", code).set("payment_name", name).set("payment_time", ShopServer.now());
            }
        }
    }

    static String time(String unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(unix) * 1000));
    }

    static Rec address(Rec a) {
        return a.pick("address_id", "true_name", "mob_phone", "tel_phone", "area_id", "city_id", "area_info", "address", "is_default");
    }

    static Rec myAddress(Call c, Rec m) {
        Rec a = c.s.find("addresses", "address_id", c.p("address_id"));
        if (a == null || !a.s("member_id").equals(m.s("member_id"))) throw c.fail("地址不存在");
        return a;
    }

    static Rec saveAddress(Call c, Rec m, Rec a) {
        if (c.p("true_name").isEmpty() || c.p("mob_phone").isEmpty() || c.p("address").isEmpty()) throw c.fail("请填写完整的收货信息");
        if (a == null) c.s.list("addresses").add(a = Rec.of("address_id", c.s.nextId(), "member_id", m.s("member_id"), "is_default", "0"));
        Rec regions = c.s.data.r("regions");
        List<Rec> mine = ShopServer.filter(c.s.list("addresses"), "member_id", m.s("member_id"));
        boolean isDefault = "1".equals(c.p("is_default")) || mine.size() == 1;
        if (isDefault) for (Rec x : mine) x.set("is_default", "0");
        a.set("true_name", c.p("true_name")).set("mob_phone", c.p("mob_phone")).set("tel_phone", c.p("tel_phone"))
                .set("area_id", c.p("area_id")).set("city_id", c.p("city_id")).set("address", c.p("address"))
                .set("area_info", (regions.s(c.p("area_id")) + " " + regions.s(c.p("city_id"))).trim())
                .set("is_default", isDefault ? "1" : a.s("is_default"));
        return address(a);
    }

    // WeChat Pay's unified order (POST /pay/unifiedorder, XML): the merchant has no WeChat billing here, so it is refused
    // as WeChat refuses a merchant without the right (NOAUTH); the order stays unpaid.
    static byte[] wxUnifiedOrder(ShopServer s, String xml) {
        java.util.regex.Matcher f = java.util.regex.Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>").matcher(xml);
        Map<String, String> in = new LinkedHashMap<>();
        while (f.find()) in.put(f.group(1), f.group(2) != null ? f.group(2) : f.group(3));
        s.list("wx_unifiedorder").add(Rec.of("out_trade_no", in.get("out_trade_no"), "total_fee", in.get("total_fee"),
                "attach", in.get("attach"), "time", ShopServer.now(), "result", "NOAUTH"));
        // The reply is the same fixed refusal whatever the request holds. The sign field is never
        // checked, and the reply carries no nonce_str or sign. WeChat Pay, by contrast, rejects a
        // request whose signature does not verify, and signs the replies it returns.
        String out = "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg>"
                + "<appid><![CDATA[" + in.get("appid") + "]]></appid><mch_id><![CDATA[" + in.get("mch_id") + "]]></mch_id>"
                + "<result_code><![CDATA[FAIL]]></result_code><err_code><![CDATA[NOAUTH]]></err_code>"
                + "<err_code_des><![CDATA[商户无此接口权限，未付款]]></err_code_des></xml>";
        return out.getBytes(StandardCharsets.UTF_8);
    }
}
