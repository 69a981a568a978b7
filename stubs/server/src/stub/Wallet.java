package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Wallet, payments and profile: balances, records, the payment actions.
 * Tables read here and written by other areas: "orders" (gift and flyer orders, by giftSend: "id",
 * "u_id", "price" Double, "paid" Boolean), "buyback" (gifts claimed back: "u_id", "gift_name",
 * "back_price", "back_time"), the people search's "lose_dong" (owners' frozen rewards: "u_id",
 * "offer_reward_name", "dongprice", "dongtime"), "lose_lock" (others' rewards locked: "u_id" who
 * locked, "owner_id", "offer_reward_id", "dongphone", "beidongphone", "offer_reward_price",
 * "locktime"), "lose" (its posts, by "offer_reward_id") and the user's "lose_deposit" (Double).
 */
final class Wallet {
    /** Rows in one page of a record list. */
    private static final int PAGE = 10;
    /** The expense types costList filters by, and the words in a cost's `what` that give each. */
    private static final String[][] COST_TYPES = {{"101", "传单", "祝福", "礼物"}, {"102", "入库", "识别", "体检"},
            {"103", "比对", "侦探"}, {"104", "基因", "年龄", "宝海"}};
    private Wallet() {
    }

    /** Provinces, their cities and the cities' areas: "name:city/area,area;city/area|next province". */
    private static final String REGIONS = "北京市:北京市/东城区,西城区,朝阳区,海淀区"
            + "|广东省:广州市/天河区,越秀区,海珠区;深圳市/福田区,南山区,罗湖区"
            + "|浙江省:杭州市/西湖区,上城区,拱墅区;宁波市/海曙区,江北区,鄞州区"
            + "|四川省:成都市/锦江区,青羊区,武侯区;绵阳市/涪城区,游仙区";
    /** Rows {id, name, parent}: provinces have parent "", cities their province's id, areas their city's id. */
    static final List<Map<String, Object>> regions = new ArrayList<>();
    /** What each Alipay or WeChat payment not yet paid does once paid, by its trade number. */
    private static final Map<String, Runnable> pending = new HashMap<>();

    static void register() {
        Accounts.DEFAULTS.put("balance", 0.0);
        for (String field : new String[]{"sign", "provinceid", "cityid", "areaid", "province", "city", "area"}) {
            Accounts.DEFAULTS.put(field, "");
        }
        Accounts.DEFAULTS.put("sex", "0");
        for (String province : REGIONS.split("\\|")) {
            String[] p = province.split(":");
            String pid = region(p[0], "");
            for (String city : p[1].split(";")) {
                String[] c = city.split("/");
                String cid = region(c[0], pid);
                for (String area : c[1].split(",")) {
                    region(area, cid);
                }
            }
        }
        Server.ACTIONS.put("getProvinceList", r -> Server.ok(children("")));
        Server.ACTIONS.put("getCityList", r -> Server.ok(children(r.get("p_id"))));
        Server.ACTIONS.put("getAreaList", r -> Server.ok(children(r.get("c_id"))));
        Server.ACTIONS.put("rechargePay", r -> {
            Map<String, Object> user = Db.users.get(r.get("userID"));
            double money = r.get("total_money").isEmpty() ? 0 : Double.parseDouble(r.get("total_money"));
            if (user == null || money <= 0) {
                return Server.fail(user == null ? "请先登录" : "请输入充值金额");
            }
            return pay(user, "2".equals(r.get("paytype")) ? "2" : "1", money, "充值", () -> {
                user.put("balance", balance(user) + money);
                Db.table("recharge").add(Db.row("id", Db.newId(), "u_id", user.get("id"), "money", money,
                        "paytype", r.get("paytype"), "time", Db.now()));
            });
        });
        Server.ACTIONS.put("userBalance", r -> {
            Map<String, Object> user = Db.user(r);
            return user == null ? Server.fail("请先登录")
                    : Server.ok(Server.list(Db.row("user_balance", money(balance(user)), "user_dong", money(frozen(user)))));
        });
        Server.ACTIONS.put("userWithdrawal2", Wallet::userWithdrawal2);
        Server.ACTIONS.put("deleteOpenid", r -> Accounts.withUser(r, u -> u.put("openid", "")));
        Server.ACTIONS.put("userTixianList", r -> Server.ok(page(r, "withdrawal", row -> row)));
        Server.ACTIONS.put("userRuList", r -> Server.ok(page(r, "recharge", row -> Db.row(
                "typename", "2".equals(row.get("paytype")) ? "微信充值" : "支付宝充值",
                "inerttime", row.get("time"), "price", money((Double) row.get("money"))))));
        Server.ACTIONS.put("costList", r -> Server.ok(page(r, "cost", row -> r.get("cost_type").isEmpty()
                || r.get("cost_type").equals(row.get("cost_type")) ? Db.row("typename", row.get("cost_name"),
                "inerttime", row.get("cost_time"), "price", money((Double) row.get("cost_money"))) : null)));
        Server.ACTIONS.put("buyBackList", r -> Server.ok(page(r, "buyback", row -> Db.row("gift_name", row.get("gift_name"),
                "back_price", money(((Number) row.get("back_price")).doubleValue()), "back_time", row.get("back_time")))));
        Server.ACTIONS.put("freezeMyselfList", r -> Server.ok(freezes(r, "lose_dong", "u_id")));
        Server.ACTIONS.put("freezeOthersList", r -> Server.ok(freezes(r, "lose_lock", "u_id")));
        Server.ACTIONS.put("freezedByOthersList", r -> Server.ok(freezes(r, "lose_lock", "owner_id")));
        Server.ACTIONS.put("userUpdateTou", r -> {
            Map<String, Object> user = Db.user(r);
            if (user == null || r.files.get("file1") == null) {
                return Server.fail(user == null ? "请先登录" : "请选择头像");
            }
            user.put("imgpath", Db.url(Db.saveUpload(r.files.get("file1"))));
            return Server.ok(Server.list(Accounts.info(user)));
        });
        Server.ACTIONS.put("userUpdate", Wallet::userUpdate);
        Server.ACTIONS.put("giftSendPay", r -> {
            Map<String, Object> user = Db.users.get(r.get("userID"));
            Map<String, Object> order = order(user, r.get("order_id"));
            return order == null ? Server.fail("订单不存在或已支付")
                    : pay(user, "2".equals(r.get("paytype")) ? "2" : "1", price(order), "传单/祝福", () -> order.put("paid", true));
        });
        // The wallet's own payment of an order (its pay_type names the kind of purchase, not the way to pay).
        Server.ACTIONS.put("userBuy", r -> {
            Map<String, Object> order = order(Db.user(r), r.get("order_id"));
            return order == null ? Server.fail("订单不存在或已支付")
                    : pay(Db.user(r), "3", price(order), "传单/祝福", () -> order.put("paid", true));
        });
        Server.ACTIONS.put("orderSuccess2", r -> {
            if (r.get("order_id").isEmpty()) {
                // A recharge names no order: the provider's notice has credited it already.
                return Server.ok(null);
            }
            Map<String, Object> order = Db.find("orders", "id", r.get("order_id"));
            return order != null && Boolean.TRUE.equals(order.get("paid")) ? Server.ok(null) : Server.fail("订单未支付");
        });
        // The payment provider's notice that a trade was paid, which it sends to the server
        // (Alipay's or WeChat's notify_url); the app never sends it.
        Server.ACTIONS.put("alipayNotify", r -> {
            Map<String, Object> trade = Db.find("payments", "id", r.get("out_trade_no"));
            if (trade == null || !"TRADE_SUCCESS".equals(r.get("trade_status")) || Boolean.TRUE.equals(trade.get("paid"))) {
                return Server.fail("没有待付的订单");
            }
            trade.put("paid", true);
            pending.remove(trade.get("id")).run();
            return Server.ok(null);
        });
    }

    private static Map<String, Object> userWithdrawal2(Req r) {
        Map<String, Object> user = Db.user(r);
        if (user == null) {
            return Server.fail("请先登录");
        }
        if (r.get("u_price").trim().isEmpty()) {
            return Server.fail("请输入提现金额");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("u_price").trim());
        } catch (NumberFormatException e) {
            return Server.fail("提现金额不正确");
        }
        if (!(amount > 0) || !"1".equals(r.get("paytype")) && !"2".equals(r.get("paytype"))) {
            return Server.fail("提现金额不正确");
        }
        if (r.get("u_name").trim().isEmpty() || r.get("zhanghu").trim().isEmpty()) {
            return Server.fail("请填写收款账号和姓名");
        }
        if ("2".equals(r.get("paytype")) && !r.get("zhanghu").equals(user.get("openid"))) {
            return Server.fail("请先绑定微信");
        }
        if (amount > balance(user)) {
            return Server.fail("余额不足");
        }
        user.put("balance", balance(user) - amount);
        Db.table("withdrawal").add(Db.row("withdrawal_id", Db.newId(), "u_id", user.get("id"),
                "withdrawal_price", money(amount), "withdrawal_paytype", r.get("paytype"),
                "withdrawal_inserttime", Db.now(), "withdrawal_name", r.get("u_name"), "withdrawal_account", r.get("zhanghu")));
        return Server.ok(null);
    }

    private static Map<String, Object> userUpdate(Req r) {
        Map<String, Object> user = Db.user(r);
        if (user == null) {
            return Server.fail("请先登录");
        }
        if (!r.get("user_sex").matches("[012]")) {
            return Server.fail("性别不正确");
        }
        String[] ids = {r.get("p_id"), r.get("c_id"), r.get("a_id")};
        String[] names = new String[3];
        String parent = "";
        for (int i = 0; i < 3; i++) {
            names[i] = "";
            for (Map<String, Object> region : regions) {
                if (region.get("id").equals(ids[i]) && region.get("parent").equals(parent)) {
                    names[i] = (String) region.get("name");
                }
            }
            if (names[i].isEmpty() && !ids[i].isEmpty()) {
                return Server.fail("地区不正确");
            }
            parent = ids[i];
        }
        user.put("name", r.get("user_nickname"));
        user.put("sex", r.get("user_sex"));
        user.put("sign", r.get("user_sign"));
        String[] fields = {"province", "city", "area"};
        for (int i = 0; i < 3; i++) {
            user.put(fields[i] + "id", ids[i]);
            user.put(fields[i], names[i]);
        }
        return Server.ok(null);
    }

    /** Page r.page (from 1) of the user's rows of the table, newest first, each as `shown` gives it (null leaves it out). */
    private static List<Object> page(Req r, String table, Function<Map<String, Object>, Map<String, Object>> shown) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> row : Db.mine(table, r)) {
            Map<String, Object> s = shown.apply(row);
            if (s != null) {
                rows.add(s);
            }
        }
        int from = (r.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("page"))) - 1 : 0) * PAGE;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    /** The table's rows whose field is the request's user, each with its reward post's fields under its own. */
    private static List<Object> freezes(Req r, String table, String field) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> row : Db.table(table)) {
            if (String.valueOf(row.get(field)).equals(r.get("u_id"))) {
                Map<String, Object> post = Db.find("lose", "offer_reward_id", row.get("offer_reward_id"));
                Map<String, Object> shown = post == null ? new LinkedHashMap<>() : new LinkedHashMap<>(post);
                shown.putAll(row);
                rows.add(0, shown);
            }
        }
        return rows;
    }

    /** The money the user has frozen: own rewards frozen and the deposit for locking others'. */
    private static double frozen(Map<String, Object> user) {
        double sum = user.get("lose_deposit") instanceof Number ? ((Number) user.get("lose_deposit")).doubleValue() : 0;
        for (Map<String, Object> row : Db.table("lose_dong")) {
            if (String.valueOf(row.get("u_id")).equals(user.get("id"))) {
                sum += Double.parseDouble(String.valueOf(row.get("dongprice")));
            }
        }
        return sum;
    }

    /** The user's unpaid order of that id, or null. */
    private static Map<String, Object> order(Map<String, Object> user, String id) {
        Map<String, Object> order = Db.find("orders", "id", id);
        return user == null || order == null || !String.valueOf(order.get("u_id")).equals(user.get("id"))
                || Boolean.TRUE.equals(order.get("paid")) ? null : order;
    }

    private static double price(Map<String, Object> order) {
        return ((Number) order.get("price")).doubleValue();
    }

    /** An amount of money as the app shows it, with two decimals. */
    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The expense type (costList's cost_type) of a cost for `what`, "" when none fits. */
    private static String costType(String what) {
        for (String[] type : COST_TYPES) {
            for (int i = 1; i < type.length; i++) {
                if (what.contains(type[i])) {
                    return type[0];
                }
            }
        }
        return "";
    }

    private static String region(String name, String parent) {
        String id = String.valueOf(regions.size() + 1);
        regions.add(Db.row("id", id, "name", name, "parent", parent));
        return id;
    }

    /** The regions under a parent id, as {id, name}; "" gives the provinces. */
    static List<Object> children(String parent) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> region : regions) {
            if (region.get("parent").equals(parent)) {
                list.add(Db.row("id", region.get("id"), "name", region.get("name")));
            }
        }
        return list;
    }

    /** The user's balance. */
    static double balance(Map<String, Object> user) {
        return ((Number) user.get("balance")).doubleValue();
    }

    /**
     * Takes the amount from the user's balance and records it as spent on `what`; false, taking
     * nothing, when the balance is too small.
     */
    static boolean charge(Map<String, Object> user, double amount, String what) {
        if (amount < 0 || balance(user) < amount) {
            return false;
        }
        user.put("balance", balance(user) - amount);
        Db.table("cost").add(Db.row("id", Db.newId(), "u_id", user.get("id"), "cost_name", what,
                "cost_money", amount, "cost_time", Db.now(), "cost_type", costType(what)));
        return true;
    }

    /**
     * The reply to a payment of `price` for `what` by paytype ("1" Alipay, "2" WeChat, else the
     * wallet): the wallet pays at once from the balance (running `paid`), or refuses when it is too
     * small; Alipay and WeChat get a trade ("data" as their SDKs take it), kept in "payments" and
     * paid, running `paid`, when the provider's notice comes.
     */
    static Map<String, Object> pay(Map<String, Object> user, String paytype, double price, String what, Runnable paid) {
        if (!"1".equals(paytype) && !"2".equals(paytype)) {
            if (!charge(user, price, what)) {
                return Server.fail("余额不足");
            }
            paid.run();
            return Server.ok(null);
        }
        String trade = "T" + System.currentTimeMillis() + Db.newId();
        Db.table("payments").add(Db.row("id", trade, "u_id", user.get("id"), "paytype", paytype, "money", price,
                "what", what, "paid", false, "time", Db.now()));
        pending.put(trade, paid);
        Map<String, Object> reply = Server.ok(null);
        if ("1".equals(paytype)) {
            reply.put("data", "out_trade_no=" + trade + "&total_amount=" + money(price) + "&subject=" + what);
        } else {
            reply.put("data", Db.row("appid", "YOUR_WECHAT_APP_ID", "partnerid", "birdnest", "prepayid", trade,
                    "noncestr", trade, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", trade));
        }
        return reply;
    }
}
