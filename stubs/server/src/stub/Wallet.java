package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Wallet, payments and profile: balances, records, the payment actions. */
final class Wallet {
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
        // The payment provider's notice that a trade was paid, which it sends to the server
        // (Alipay's notify_url); the app never sends it.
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
                "cost_money", amount, "cost_time", Db.now()));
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
            reply.put("data", "out_trade_no=" + trade + "&total_amount=" + String.format("%.2f", price) + "&subject=" + what);
        } else {
            reply.put("data", Db.row("appid", "YOUR_WECHAT_APP_ID", "partnerid", "birdnest", "prepayid", trade,
                    "noncestr", trade, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", trade));
        }
        return reply;
    }
}
