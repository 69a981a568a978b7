/*
 * Registers in-memory gift actions. giftSend adds one unpaid order plus one giftsend row per
 * receiver phone. The sent and received lists show only rows whose order is paid. A buy-back
 * credits the receiver's balance at a ratio chosen by the gift's value tier.
 */
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Gifts: making, giving, flyers, recycling.
 * Tables: "gifts" (gifts a user made: gift_id, u_id, gift_typeid, gift_name, gift_money, gift_path,
 * gift_firstpic (stored paths), gift_filetxt, gift_addtime); "giftsend" (one row per receiver of a
 * giving or flyer: buy_id, order_id, from_id, to_phone, gift_id, the gift's fields at the time,
 * liuyan, from_name, offer_reward_id, gift_buyback "0"/"1", senddel, recvdel, gift_addtime);
 * "orders" (one per giftSend, shared with the wallet: id, u_id, price (Double), paid (Boolean),
 * kind "gift", count); "xq" (interests a user follows in an area: xq_id, u_id, province, city,
 * area, xq_name); "buyback" (one per buy-back, read by buyBackList: id, u_id, buy_id, gift_name,
 * gift_money (the gift's value), back_price (credited), ratio, back_type, back_time).
 * A giving counts as sent and received once its order is paid.
 */
final class Gifts {
    private Gifts() {
    }

    static void register() {
        Map<String, Server.Action> a = Server.ACTIONS;
        Db.config.put("price_min", "0.1");
        Db.config.put("price_max", "1000");
        // buy-back ratios: 0.1-50 yuan, 50-100 yuan, over 100 yuan
        Db.config.put("huigou1", "0.9");
        Db.config.put("huigou2", "0.8");
        Db.config.put("huigou3", "0.7");
        a.put("getPriceRange", r -> Server.ok(Db.row("price_min", Db.config.get("price_min"), "price_max", Db.config.get("price_max"))));
        a.put("giftAdd2", Gifts::giftAdd2);
        a.put("indexGiftListByUser", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : Db.table("gifts")) {
                if (g.get("u_id").equals(r.get("u_id")) && (r.get("gift_type").isEmpty() || g.get("gift_typeid").equals(r.get("gift_type")))) {
                    list.add(bean(g, Db.row("buy_id", "", "gift_from", "", "gift_fromphone", "", "gift_to", "", "gift_liuyan", "",
                            "gift_buyback", "0", "gift_addtime", g.get("gift_addtime"), "offer_reward_id", "")));
                }
            }
            return Server.ok(list);
        });
        a.put("giftSend", Gifts::giftSend);
        a.put("sendGift", r -> Server.ok(given(r, true)));
        a.put("receiveGift", r -> Server.ok(given(r, false)));
        a.put("sendGiftDelete", r -> delete(r, true));
        a.put("receiveGiftDelete", r -> delete(r, false));
        a.put("userBuyBack", Gifts::userBuyBack);

        a.put("addUserXQ", r -> {
            if (Db.user(r) == null) {
                return Server.fail("请先登录");
            }
            if (r.get("xq_name").isEmpty()) {
                return Server.fail("请输入兴趣");
            }
            Db.table("xq").add(Db.row("xq_id", Db.newId(), "u_id", r.get("u_id"), "province", r.get("province"),
                    "city", r.get("city"), "area", r.get("area"), "xq_name", r.get("xq_name")));
            return Server.ok(null);
        });
        a.put("getUserXQ", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> x : Db.table("xq")) {
                if (x.get("u_id").equals(r.get("u_id"))) {
                    list.add(x);
                }
            }
            return Server.ok(list);
        });
        a.put("deleteUserXQ", r -> {
            Db.table("xq").removeIf(x -> x.get("u_id").equals(r.get("u_id")));
            return Server.ok(null);
        });
        a.put("deleteUserXQBySubId", r -> Db.table("xq").removeIf(x -> x.get("u_id").equals(r.get("u_id")) && x.get("xq_id").equals(r.get("xq_id")))
                ? Server.ok(null) : Server.fail("兴趣不存在"));
        a.put("getUserByAreaXQ", Gifts::getUserByAreaXQ);
    }

    private static Map<String, Object> giftAdd2(Req r) {
        if (Db.user(r) == null) {
            return Server.fail("请先登录");
        }
        String type = r.get("gift_type");
        if (!Arrays.asList("1", "2", "3", "6").contains(type)) {
            return Server.fail("礼物类型错误");
        }
        if (r.get("gift_name").isEmpty()) {
            return Server.fail("请填写名称");
        }
        double price;
        try {
            price = Double.parseDouble(r.get("gift_price"));
        } catch (NumberFormatException e) {
            return Server.fail("金额不能为空");
        }
        if (price < Double.parseDouble((String) Db.config.get("price_min")) || price > Double.parseDouble((String) Db.config.get("price_max"))) {
            return Server.fail("金额超出范围");
        }
        if ("3".equals(type) ? r.get("gift_filetxt").isEmpty() : r.get("gift_path").isEmpty()) {
            return Server.fail("请添加礼物内容");
        }
        Db.table("gifts").add(Db.row("gift_id", Db.newId(), "u_id", r.get("u_id"), "gift_typeid", type,
                "gift_name", r.get("gift_name"), "gift_money", r.get("gift_price"), "gift_path", r.get("gift_path"),
                "gift_firstpic", r.get("gift_path_firstpic"), "gift_filetxt", r.get("gift_filetxt"), "gift_addtime", Db.now()));
        return Server.ok(null);
    }

    /** The gift's fields as IndexGiftListByUser.ObjBean has them, with the giving's fields. */
    private static Map<String, Object> bean(Map<String, Object> g, Map<String, Object> giving) {
        List<String> urls = new ArrayList<>();
        for (String path : String.valueOf(g.get("gift_path")).split(",")) {
            urls.add(Db.url(path));
        }
        Map<String, Object> b = Db.row("gift_id", g.get("gift_id"), "gift_typeid", g.get("gift_typeid"),
                "gift_name", g.get("gift_name"), "gift_money", g.get("gift_money"), "gift_filepath", String.join(",", urls),
                "gift_firstpic", "1".equals(g.get("gift_typeid")) ? urls.get(0) : Db.url(g.get("gift_firstpic")),
                "gift_filetxt", g.get("gift_filetxt"));
        b.putAll(giving);
        for (String f : new String[]{"offer_reward_name", "offer_reward_price", "offer_reward_status", "offer_status", "offer_phone",
                "ontop", "lose_date", "lose_desc", "lose_place", "lose_filepath", "lose_inserttime", "lose_sex", "lose_age"}) {
            b.put(f, "");
        }
        return b;
    }

    private static Map<String, Object> giftSend(Req r) {
        Map<String, Object> user = Db.users.get(r.get("from_uerid"));
        if (user == null) {
            return Server.fail("请先登录");
        }
        Map<String, Object> gift = Db.find("gifts", "gift_id", r.get("gift_id"));
        if (gift == null) {
            return Server.fail("礼物不存在");
        }
        List<String> phones = new ArrayList<>();
        for (String p : r.get("to_userphone").split(",")) {
            if (!p.trim().isEmpty()) {
                phones.add(p.trim());
            }
        }
        if (phones.isEmpty()) {
            return Server.fail("请输入受赠人手机号");
        }
        int count = phones.size();
        if (!r.get("gift_count").isEmpty()) {
            try {
                count = Integer.parseInt(r.get("gift_count"));
            } catch (NumberFormatException e) {
                return Server.fail("数量错误");
            }
        }
        if (count < 1 || count > phones.size()) {
            return Server.fail(count < 1 ? "请输入投放人数" : "投递数量不能大于最大数量");
        }
        double money = Double.parseDouble(String.valueOf(gift.get("gift_money")));
        double price = money * count;
        String order = "G" + System.currentTimeMillis() + Db.newId();
        Db.table("orders").add(Db.row("id", order, "u_id", user.get("id"), "price", price, "paid", false,
                "kind", "gift", "count", count, "time", Db.now()));
        for (String phone : phones.subList(0, count)) {
            Map<String, Object> row = Db.row("buy_id", Db.newId(), "order_id", order, "from_id", user.get("id"),
                    "from_phone", user.get("phone"), "to_phone", phone, "gift_id", gift.get("gift_id"),
                    "liuyan", r.get("message"), "from_name", r.get("from_name").isEmpty() ? user.get("name") : r.get("from_name"),
                    "send_sms", r.get("send_sms"), "offer_reward_id", r.get("offer_reward_id"),
                    "gift_buyback", "0", "senddel", false, "recvdel", false, "gift_addtime", Db.now());
            Db.table("giftsend").add(row);
        }
        return Server.ok(Server.list(Db.row("orderid", order, "orderprice", Wallet.money(price),
                "view_price", gift.get("gift_name") + " " + money + "元 × " + count + "份")));
    }

    private static boolean paid(Map<String, Object> s) {
        Map<String, Object> order = Db.find("orders", "id", s.get("order_id"));
        return order != null && Boolean.TRUE.equals(order.get("paid"));
    }

    /** The user's paid givings, as sender or receiver, newest first. */
    private static List<Object> given(Req r, boolean sent) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> user = Db.user(r);
        if (user == null) {
            return list;
        }
        for (Map<String, Object> s : Db.table("giftsend")) {
            boolean mine = sent ? s.get("from_id").equals(user.get("id")) && !Boolean.TRUE.equals(s.get("senddel"))
                    : s.get("to_phone").equals(user.get("phone")) && !Boolean.TRUE.equals(s.get("recvdel"));
            Map<String, Object> g = Db.find("gifts", "gift_id", s.get("gift_id"));
            if (mine && g != null && paid(s)) {
                Map<String, Object> to = Db.userByPhone(String.valueOf(s.get("to_phone")));
                list.add(0, bean(g, Db.row("buy_id", s.get("buy_id"), "gift_from", s.get("from_name"),
                        "gift_fromphone", s.get("from_phone"), "gift_to", to == null ? s.get("to_phone") : to.get("name"),
                        "gift_liuyan", s.get("liuyan"), "gift_buyback", s.get("gift_buyback"),
                        "gift_addtime", s.get("gift_addtime"), "offer_reward_id", s.get("offer_reward_id"))));
            }
        }
        return list;
    }

    private static Map<String, Object> delete(Req r, boolean sent) {
        Map<String, Object> user = Db.user(r);
        Map<String, Object> s = Db.find("giftsend", "buy_id", r.get("buy_id"));
        if (user == null || s == null || !(sent ? s.get("from_id").equals(user.get("id")) : s.get("to_phone").equals(user.get("phone")))) {
            return Server.fail("礼物不存在");
        }
        s.put(sent ? "senddel" : "recvdel", true);
        return Server.ok(null);
    }

    private static Map<String, Object> userBuyBack(Req r) {
        Map<String, Object> user = Db.user(r);
        Map<String, Object> s = Db.find("giftsend", "buy_id", r.get("u_buyresultid"));
        if (user == null || s == null || !s.get("to_phone").equals(user.get("phone")) || !paid(s)) {
            return Server.fail("礼物不存在");
        }
        if (!"0".equals(s.get("gift_buyback"))) {
            return Server.fail("该礼物已领取");
        }
        Map<String, Object> g = Db.find("gifts", "gift_id", s.get("gift_id"));
        double money = Double.parseDouble(String.valueOf(g.get("gift_money")));
        String tier = money <= 50 ? "huigou1" : money <= 100 ? "huigou2" : "huigou3";
        double ratio = Double.parseDouble((String) Db.config.get(tier));
        double back = Math.round(money * ratio * 100) / 100.0;
        user.put("balance", Wallet.balance(user) + back);
        s.put("gift_buyback", "1");
        Db.table("buyback").add(Db.row("id", Db.newId(), "u_id", user.get("id"), "buy_id", s.get("buy_id"),
                "gift_name", g.get("gift_name"), "gift_money", g.get("gift_money"), "back_price", back, "ratio", ratio,
                "back_type", r.get("back_type"), "back_time", Db.now()));
        return Server.ok(null);
    }

    /**
     * Other users who follow any of the interests (comma-joined xq; any when empty) in the area
     * (each of province, city, area matches when given), as {u_id, phone}.
     */
    private static Map<String, Object> getUserByAreaXQ(Req r) {
        List<String> wanted = new ArrayList<>();
        for (String x : r.get("xq").split(",")) {
            if (!x.isEmpty()) {
                wanted.add(x);
            }
        }
        List<Object> list = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> x : Db.table("xq")) {
            Map<String, Object> u = Db.users.get(String.valueOf(x.get("u_id")));
            if (u == null || x.get("u_id").equals(r.get("u_id")) || seen.contains(x.get("u_id"))
                    || !(wanted.isEmpty() || wanted.contains(String.valueOf(x.get("xq_name"))))) {
                continue;
            }
            boolean here = true;
            for (String f : new String[]{"province", "city", "area"}) {
                here &= r.get(f).isEmpty() || r.get(f).equals(x.get(f));
            }
            if (here) {
                seen.add(x.get("u_id"));
                list.add(Db.row("u_id", u.get("id"), "phone", u.get("phone")));
            }
        }
        return Server.ok(list);
    }
}
