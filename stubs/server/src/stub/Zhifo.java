package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Bird profiles, their thoughts, gifts and marks; the gift and background catalogues. */
final class Zhifo {
    private static final String[] GIFT_TYPES = {"食物", "祝福", "学习", "玩具", "祭祀"};
    private static final String[] BG_TYPES = {"风景", "纯色"};
    /** Profile fields the app sends on add and update. */
    private static final String[] FIELDS = {"xluser_name", "xluser_path", "xluser_pathbg",
            "location_width", "location_height", "location_x", "location_y"};

    private Zhifo() {
    }

    static void register() {
        Map<String, Server.Action> a = Server.ACTIONS;
        for (int t = 1; t <= GIFT_TYPES.length; t++) {
            Db.table("gifttype").add(Db.row("gift_typeid", "" + t, "gift_typename", GIFT_TYPES[t - 1]));
            for (int n = 1; n <= 2; n++) {
                Db.table("gift").add(Db.row("gift_id", Db.newId(), "gift_typeid", "" + t,
                        "gift_path", Db.url("/gift_" + t + "_" + n + ".png")));
            }
        }
        for (int t = 1; t <= BG_TYPES.length; t++) {
            Db.table("bgtype").add(Db.row("bg_typeid", "" + t, "bg_typename", BG_TYPES[t - 1]));
            for (int n = 1; n <= 2; n++) {
                String path = "/bg_" + t + "_" + n + ".png";
                Db.table("bg").add(Db.row("bg_id", Db.newId(), "bg_typeid", "" + t, "bg_path", path, "bg_showpath", Db.url(path)));
            }
        }
        a.put("getGiftTypeList", r -> Server.ok(Db.table("gifttype")));
        a.put("getGiftList", r -> Server.ok(rows("gift", "gift_typeid", r.get("gift_typeid"))));
        a.put("getBgTypeList", r -> Server.ok(Db.table("bgtype")));
        a.put("getBgList", r -> Server.ok(rows("bg", "bg_typeid", r.get("bg_typeid"))));

        a.put("xlUserList", r -> Server.ok(rows("xluser", "u_id", r.get("u_id"))));
        a.put("xlUserAdd", r -> {
            if (Db.user(r) == null) {
                return Server.fail("请先登录");
            }
            Map<String, Object> x = Db.row("xluser_id", Db.newId(), "u_id", r.get("u_id"), "xluser_jisi", "", "xluser_xiang", "");
            Map<String, Object> reply = save(r, x);
            if ((int) reply.get("code") == 200) {
                Db.table("xluser").add(x);
            }
            return reply;
        });
        a.put("xlUserUpdate", r -> {
            Map<String, Object> x = mine(r, r.get("xluser_id"));
            return x == null ? Server.fail("纸狐不存在") : save(r, x);
        });
        a.put("xlUserDelete", r -> {
            Map<String, Object> x = mine(r, r.get("xluser_id"));
            if (x == null) {
                return Server.fail("纸狐不存在");
            }
            Db.table("xluser").remove(x);
            Db.table("xlusermsg").removeIf(m -> x.get("xluser_id").equals(m.get("xluser_id")));
            Db.table("xlusergift").removeIf(g -> x.get("xluser_id").equals(g.get("xluser_id")));
            return Server.ok(null);
        });
        a.put("xlUserJisi", r -> {
            Map<String, Object> x = mine(r, r.get("xluser_id"));
            if (x == null) {
                return Server.fail("纸狐不存在");
            }
            x.put("xluser_jisi", r.get("xluser_jisi"));
            x.put("xluser_xiang", r.get("xluser_xiang"));
            return Server.ok(null);
        });

        a.put("xlUserMsgList", r -> Server.ok(rows("xlusermsg", "xluser_id", r.get("xluser_id"))));
        a.put("xlUserMsgAdd", r -> {
            if (mine(r, r.get("xluser_id")) == null) {
                return Server.fail("纸狐不存在");
            }
            if (r.get("xlusermsg_info").isEmpty()) {
                return Server.fail("请填写思念");
            }
            Db.table("xlusermsg").add(Db.row("xlusermsg_id", Db.newId(), "xluser_id", r.get("xluser_id"),
                    "xlusermsg_info", r.get("xlusermsg_info"), "xlusermsg_time", Db.now()));
            return Server.ok(null);
        });
        a.put("xlUserMsgUpdate", r -> {
            Map<String, Object> m = myMsg(r);
            if (m == null) {
                return Server.fail("思念不存在");
            }
            if (r.get("xlusermsg_info").isEmpty()) {
                return Server.fail("请填写思念");
            }
            m.put("xlusermsg_info", r.get("xlusermsg_info"));
            return Server.ok(null);
        });
        a.put("xlUserMsgDelete", r -> {
            Map<String, Object> m = myMsg(r);
            return m != null && Db.table("xlusermsg").remove(m) ? Server.ok(null) : Server.fail("思念不存在");
        });

        a.put("xlUserGiftList", r -> Server.ok(rows("xlusergift", "xluser_id", r.get("xluser_id"))));
        a.put("xlUserGiftAdd", r -> {
            if (Db.find("xluser", "xluser_id", r.get("xluser_id")) == null) {
                return Server.fail("纸狐不存在");
            }
            if (Db.find("gift", "gift_path", r.get("xluser_gift")) == null) {
                return Server.fail("请选择礼物");
            }
            Db.table("xlusergift").add(Db.row("xlusermsg_id", Db.newId(), "xluser_id", r.get("xluser_id"),
                    "xluser_gift", r.get("xluser_gift")));
            return Server.ok(null);
        });
        a.put("XLUserGiftDelete", r -> {
            Map<String, Object> g = Db.find("xlusergift", "xlusermsg_id", r.get("xlusermsg_id"));
            return g != null && Db.table("xlusergift").remove(g) ? Server.ok(null) : Server.fail("礼物不存在");
        });
    }

    /** The table's rows whose field has the value. */
    private static List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : Db.table(table)) {
            if (value.equals(row.get(field))) {
                list.add(row);
            }
        }
        return list;
    }

    /** The profile with that id when it belongs to the request's user (u_id), or null. */
    private static Map<String, Object> mine(Req r, String xluserId) {
        Map<String, Object> x = Db.find("xluser", "xluser_id", xluserId);
        return x != null && Db.user(r) != null && r.get("u_id").equals(x.get("u_id")) ? x : null;
    }

    /** The thought named by xlusermsg_id when its profile belongs to the request's user, or null. */
    private static Map<String, Object> myMsg(Req r) {
        Map<String, Object> m = Db.find("xlusermsg", "xlusermsg_id", r.get("xlusermsg_id"));
        return m != null && mine(r, (String) m.get("xluser_id")) != null ? m : null;
    }

    /** Writes the sent fields into the profile once name and picture are there; the mark is kept when none is sent. */
    private static Map<String, Object> save(Req r, Map<String, Object> x) {
        if (r.get("xluser_name").isEmpty()) {
            return Server.fail("请填写名字");
        }
        if (r.get("xluser_path").isEmpty()) {
            return Server.fail("请选择照片");
        }
        for (String f : FIELDS) {
            x.put(f, r.get(f));
        }
        for (String f : new String[]{"xluser_jisi", "xluser_xiang"}) {
            if (!r.get(f).isEmpty()) {
                x.put(f, r.get(f));
            }
        }
        x.put("xluser_showpath", Db.url(x.get("xluser_path")));
        // the screens load the background address as it is, so a profile without one shows the first
        x.put("xluser_showpathbg", Db.url(r.get("xluser_pathbg").isEmpty() ? "/bg_1_1.png" : x.get("xluser_pathbg")));
        return Server.ok(null);
    }
}
