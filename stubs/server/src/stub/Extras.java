/*
 * Registers in-memory actions that flag a user for happy old age or as a volunteer, and serve
 * three fixed help entries.
 */
package stub;

import java.util.Map;

/** Me's remaining rows: happy old age, bird team, help. */
final class Extras {
    private Extras() {
    }

    static void register() {
        Map<String, Server.Action> a = Server.ACTIONS;
        a.put("saveOldAge", r -> Db.user(r) == null ? Server.fail("请先登录") : Accounts.withUser(r, u -> u.put("ishappyoldage", true)));
        a.put("saveVolunteer", r -> {
            if (Db.user(r) == null) {
                return Server.fail("请先登录");
            }
            if (r.get("name").isEmpty() || r.get("phone").isEmpty()) {
                return Server.fail("请填写姓名和联系电话");
            }
            Db.table("volunteer").add(Db.row("u_id", r.get("u_id"), "name", r.get("name"), "phone", r.get("phone"), "inserttime", Db.now()));
            return Accounts.withUser(r, u -> u.put("isvolunteer", true));
        });
        a.put("getHelpTypeList", r -> {
            java.util.List<Object> list = Server.list();
            for (Map<String, Object> h : Db.table("help")) {
                list.add(Db.row("id", h.get("id"), "title", h.get("title")));
            }
            return Server.ok(list);
        });
        a.put("getHelpInfo", r -> {
            Map<String, Object> h = Db.find("help", "id", r.get("id"));
            return h == null ? Server.fail("该帮助不存在") : Server.ok(Server.list(h));
        });
        String[][] help = {
                {"如何注册和登录", "在“我的”页点击“登录/注册”，输入手机号并获取验证码，设置密码后即可用手机号和密码登录。"},
                {"忘记密码怎么办", "在登录页点击“忘记密码”，用手机验证码设置新密码。"},
                {"如何冻结或注销账号", "在“设置”中选择“冻结账号”或“注销账号”，输入手机验证码后提交。冻结后不能登录，注销后账号内容将被删除。"},
        };
        for (String[] h : help) {
            Db.table("help").add(Db.row("id", Db.newId(), "title", h[0], "content", h[1]));
        }
    }
}
