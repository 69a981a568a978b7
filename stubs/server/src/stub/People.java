/*
 * Keeps reward posts in the "lose" table and moves each one through offer_status 1 to 4 by its
 * owner's actions, while another user's deposit and lock are tracked in that user's own fields and
 * in the post's locked_by. Every action first looks up the request's user by u_id, owner-only
 * actions go through owned(), and the list actions filter posts() and cut out one page.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * People search: reward posts, deposits, freezing.
 * A post ("lose") has offer_status 1 (no reward), 2 (reward set), 3 (reward frozen by its owner,
 * taken from the owner's balance) or 4 (owner asked to thaw it). Another user may freeze ("lock")
 * a post's frozen reward after leaving a deposit (config lockxsprice): the user's lose_lock_state
 * is "0" without deposit, "1" with the deposit and "2" while holding a lock (lose_lock_post).
 * Kept for the wallet's lists: "lose_dong" (owners' frozen rewards: u_id, offer_reward_id,
 * offer_reward_name, dongprice, dongtime) and "lose_lock" (locks: u_id, owner_id, offer_reward_id,
 * dongphone, beidongphone, offer_reward_price, locktime, active).
 */
final class People {
    private static final int PAGE = 10;
    /** Post fields the app sends with loseAdd, all required but the price. */
    private static final String[] FIELDS = {"offer_reward_name", "lose_date", "lose_place", "lose_desc",
            "lose_sex", "lose_age", "offer_phone"};

    private People() {
    }

    static void register() {
        Db.config.put("lockxsprice", "5");
        Accounts.DEFAULTS.put("lose_lock_state", "0");
        Accounts.DEFAULTS.put("lose_lock_post", "");
        Accounts.DEFAULTS.put("lose_deposit", 0.0);
        Map<String, Server.Action> a = Server.ACTIONS;
        a.put("loseAdd", People::loseAdd);
        a.put("loseUser", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : posts()) {
                if (p.get("u_id").equals(u.get("id")) && matches(p, r.get("keyword"))
                        && (r.get("lose_state").isEmpty() || r.get("lose_state").equals(String.valueOf(p.get("offer_status"))))) {
                    mine.add(p);
                }
            }
            return page(mine, r.get("page"));
        });
        a.put("loseLockList", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            List<Map<String, Object>> lockable = new ArrayList<>();
            for (Map<String, Object> p : posts()) {
                if (!p.get("u_id").equals(u.get("id")) && frozen(p) && p.get("locked_by").equals("")) {
                    lockable.add(p);
                }
            }
            return page(lockable, r.get("page"));
        });
        a.put("loseDelete", r -> owned(r, "删除", p -> {
            if (frozen(p)) {
                return Server.fail("赏金冻结中，不能删除");
            }
            Db.table("lose").remove(p);
            return Server.ok(null);
        }));
        a.put("loseOnTop", r -> owned(r, "置顶", p -> {
            if (!p.get("ontop").equals("0") || !p.get("ontop_apply").equals("")) {
                return Server.fail("已申请置顶");
            }
            p.put("ontop_apply", Db.now());
            return Server.ok(null);
        }));
        a.put("loseDong", r -> owned(r, "冻结赏金", p -> {
            if ((int) p.get("offer_status") != 2) {
                return Server.fail((int) p.get("offer_status") == 1 ? "没有设置赏金" : "赏金已冻结");
            }
            double price = Double.parseDouble((String) p.get("offer_reward_price"));
            if (!Wallet.charge(Db.user(r), price, "冻结赏金")) {
                return Server.fail("余额不足，请先充值");
            }
            p.put("offer_status", 3);
            Db.table("lose_dong").add(Db.row("id", Db.newId(), "u_id", p.get("u_id"), "offer_reward_id", p.get("offer_reward_id"),
                    "offer_reward_name", p.get("offer_reward_name"), "dongprice", p.get("offer_reward_price"), "dongtime", Db.now()));
            return Server.ok(null);
        }));
        a.put("loseJie", r -> owned(r, "解冻赏金", p -> {
            if ((int) p.get("offer_status") != 3) {
                return Server.fail((int) p.get("offer_status") == 4 ? "已申请解冻" : "赏金未冻结");
            }
            if (!p.get("locked_by").equals("")) {
                return Server.fail("赏金已被他人冻结，暂不能解冻");
            }
            p.put("offer_status", 4);
            p.put("jie_time", Db.now());
            return Server.ok(null);
        }));
        a.put("loseCheckLock", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            Map<String, Object> p = Db.find("lose", "offer_reward_id", u.get("lose_lock_post"));
            Map<String, Object> state = p == null ? Db.row() : shown(p);
            state.put("lock_state", u.get("lose_lock_state"));
            return Server.ok(Server.list(state));
        });
        a.put("loseAddLock", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            if (!u.get("lose_lock_state").equals("0")) {
                return Server.fail("已缴纳保证金");
            }
            double deposit = Double.parseDouble((String) Db.config.get("lockxsprice"));
            if (!Wallet.charge(u, deposit, "冻结赏金保证金")) {
                return Server.fail("余额不足，请先充值");
            }
            u.put("lose_deposit", deposit);
            u.put("lose_lock_state", "1");
            return Server.ok(null);
        });
        a.put("loseDoLock", r -> {
            Map<String, Object> u = Db.user(r);
            Map<String, Object> p = Db.find("lose", "offer_reward_id", r.get("offer_reward_id"));
            if (u == null || p == null) {
                return Server.fail(u == null ? "请先登录" : "寻人启事不存在");
            }
            if (!u.get("lose_lock_state").equals("1")) {
                return Server.fail(u.get("lose_lock_state").equals("0") ? "请先缴纳保证金" : "您已冻结一份赏金");
            }
            // A user may not lock their own post, a post whose reward is not held, or a post that
            // someone else has already locked.
            if (p.get("u_id").equals(u.get("id")) || !frozen(p) || !p.get("locked_by").equals("")) {
                return Server.fail("该赏金不能冻结");
            }
            Map<String, Object> owner = Db.users.get(p.get("u_id"));
            p.put("locked_by", u.get("id"));
            u.put("lose_lock_state", "2");
            u.put("lose_lock_post", p.get("offer_reward_id"));
            Db.table("lose_lock").add(Db.row("id", Db.newId(), "u_id", u.get("id"), "owner_id", p.get("u_id"),
                    "offer_reward_id", p.get("offer_reward_id"), "dongphone", u.get("phone"),
                    "beidongphone", owner == null ? "" : owner.get("phone"), "offer_reward_price", p.get("offer_reward_price"),
                    "locktime", Db.now(), "active", true));
            return Server.ok(null);
        });
        a.put("loseDoUnlock", r -> {
            Map<String, Object> u = Db.user(r);
            Map<String, Object> p = Db.find("lose", "offer_reward_id", r.get("offer_reward_id"));
            if (u == null || p == null || !u.get("id").equals(p.get("locked_by"))) {
                return Server.fail(u == null ? "请先登录" : "您没有冻结该赏金");
            }
            p.put("locked_by", "");
            for (Map<String, Object> lock : Db.table("lose_lock")) {
                if (lock.get("offer_reward_id").equals(p.get("offer_reward_id"))) {
                    lock.put("active", false);
                }
            }
            // The deposit taken by loseAddLock goes back to the balance as one sum, and the state
            // returns to "0", so a new deposit is needed before the next lock.
            u.put("balance", Wallet.balance(u) + ((Number) u.get("lose_deposit")).doubleValue());
            u.put("lose_deposit", 0.0);
            u.put("lose_lock_state", "0");
            u.put("lose_lock_post", "");
            return Server.ok(null);
        });
    }

    private static Map<String, Object> loseAdd(Req r) {
        Map<String, Object> u = Db.user(r);
        if (u == null) {
            return Server.fail("请先登录");
        }
        Req.Upload photo = r.files.get("file1");
        if (photo == null) {
            return Server.fail("请上传照片");
        }
        Map<String, Object> p = Db.row("offer_reward_id", Db.newId(), "u_id", u.get("id"));
        for (String f : FIELDS) {
            if (r.get(f).trim().isEmpty()) {
                return Server.fail("请完善信息");
            }
            p.put(f, r.get(f));
        }
        String price = r.get("offer_reward_price").trim().isEmpty() ? "0" : r.get("offer_reward_price").trim();
        try {
            if (Double.parseDouble(price) < 0) {
                return Server.fail("赏金金额不对");
            }
        } catch (NumberFormatException e) {
            return Server.fail("赏金金额不对");
        }
        p.put("offer_reward_price", price);
        p.put("offer_status", Double.parseDouble(price) == 0 ? 1 : 2);
        p.put("lose_filepath", Db.url(Db.saveUpload(photo)));
        p.put("lose_inserttime", Db.now());
        p.put("ontop", "0");
        p.put("ontop_apply", "");
        p.put("locked_by", "");
        Db.table("lose").add(p);
        return Server.ok(null);
    }

    /** The posts, pinned first, then newest first. */
    private static List<Map<String, Object>> posts() {
        List<Map<String, Object>> all = new ArrayList<>(Db.table("lose"));
        java.util.Collections.reverse(all);
        // The sort is stable, so the newest-first order from the reverse survives within each
        // ontop value; ontop is compared as text, larger first, so "1" comes before "0".
        all.sort((x, y) -> String.valueOf(y.get("ontop")).compareTo(String.valueOf(x.get("ontop"))));
        return all;
    }

    private static boolean matches(Map<String, Object> p, String keyword) {
        return keyword.isEmpty() || (p.get("offer_reward_name") + " " + p.get("lose_place") + " " + p.get("lose_desc")).contains(keyword);
    }

    /** Whether the owner's reward money is held (frozen, or frozen with a thaw asked for). */
    private static boolean frozen(Map<String, Object> p) {
        int status = (int) p.get("offer_status");
        return status == 3 || status == 4;
    }

    /** One page (1-based, 10 a page) of the posts as the app reads them. */
    private static Map<String, Object> page(List<Map<String, Object>> posts, String page) {
        int n = page.isEmpty() ? 1 : Integer.parseInt(page);
        List<Object> obj = new ArrayList<>();
        // Page n covers indexes (n-1)*10 through n*10-1, so page 2 of 15 posts gives 10 to 14. A
        // page of 0 or less starts below zero, so the i >= 0 test ends the loop at once and
        // returns an empty list.
        for (int i = (n - 1) * PAGE; i >= 0 && i < Math.min(posts.size(), n * PAGE); i++) {
            obj.add(shown(posts.get(i)));
        }
        return Server.ok(obj);
    }

    /** A post's fields as the app reads them, with the reward's state in words. */
    private static Map<String, Object> shown(Map<String, Object> p) {
        Map<String, Object> s = Db.row();
        for (String f : new String[]{"offer_reward_id", "offer_reward_name", "offer_reward_price", "lose_date",
                "lose_desc", "lose_place", "lose_filepath", "lose_inserttime", "lose_sex", "lose_age", "ontop",
                "offer_phone", "offer_status"}) {
            s.put(f, p.get(f));
        }
        int status = (int) p.get("offer_status");
        s.put("offer_reward_status", !p.get("locked_by").equals("") ? "赏金已被冻结（争议中）"
                : status == 1 ? "暂无赏金" : status == 2 ? "赏金已添加（未冻结）"
                : status == 3 ? "赏金已添加（已冻结）" : "解冻申请中");
        s.put("stateprice", "0");
        return s;
    }

    /** Runs the step on the request's post when the request's user owns it; else says why not. */
    private static Map<String, Object> owned(Req r, String what, java.util.function.Function<Map<String, Object>, Map<String, Object>> step) {
        Map<String, Object> u = Db.user(r);
        Map<String, Object> p = Db.find("lose", "offer_reward_id", r.get("offer_reward_id"));
        if (u == null || p == null) {
            return Server.fail(u == null ? "请先登录" : "寻人启事不存在");
        }
        if (!p.get("u_id").equals(u.get("id"))) {
            return Server.fail("只有发布人能" + what);
        }
        return step.apply(p);
    }
}
