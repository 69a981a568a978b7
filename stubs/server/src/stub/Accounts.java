package stub;

import java.util.Map;

/** Accounts: users, their login and profile. */
final class Accounts {
    private Accounts() {
    }

    static void register() {
        Server.ACTIONS.put("getUserInfo", Accounts::getUserInfo);
    }

    private static Map<String, Object> getUserInfo(Req r) {
        Map<String, Object> u = Db.user(r);
        if (u == null) {
            return Server.fail("请先登录");
        }
        return Server.ok(Server.list(info(u)));
    }

    /** A user's fields as the app reads them, without the password. */
    static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> info = new java.util.LinkedHashMap<>(u);
        info.remove("password");
        return info;
    }
}
