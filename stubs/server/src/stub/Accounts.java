package stub;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/** Accounts: registering, SMS codes, login, passwords, freezing and deleting, the user's info. */
final class Accounts {
    /** Fields a new user starts with, besides the account's own; other areas add theirs in register(). */
    static final Map<String, Object> DEFAULTS = new LinkedHashMap<>();
    /** SMS codes sent, by phone and code type ("register" for registering). */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    private Accounts() {
    }

    static void register() {
        Map<String, Server.Action> a = Server.ACTIONS;
        a.put("checkIsRegister", r -> Db.userByPhone(r.get("phone")) == null ? Server.ok(null) : Server.fail("该手机号已注册"));
        a.put("registerSMSCode", Accounts::registerSMSCode);
        a.put("getSMSCodeByPhone", Accounts::getSMSCodeByPhone);
        a.put("userRegister", Accounts::userRegister);
        a.put("userlogin", Accounts::userlogin);
        a.put("setRegisterId", r -> withUser(r, u -> u.put("registerid", r.get("jg_registerId"))));
        a.put("userUpdatePwd2", Accounts::userUpdatePwd2);
        a.put("userUpdateFindPwd", r -> r.get("new_pwd").isEmpty() ? Server.fail("请输入新密码")
                : withUser(r, u -> u.put("password", md5(r.get("new_pwd")))));
        a.put("userFreeze", r -> checkedByCode(r, "8", u -> u.put("frozen", true)));
        a.put("userCancel", r -> checkedByCode(r, "6", u -> Db.users.remove(String.valueOf(u.get("id")))));
        a.put("getUserInfo", r -> {
            Map<String, Object> u = Db.user(r);
            return u == null ? Server.fail("请先登录") : Server.ok(Server.list(info(u)));
        });
        a.put("getUserOpenid", r -> openid(Db.user(r), null));
        // Where the real server trades WeChat's authorization code for the user's openid, the stub
        // makes the openid from the code.
        a.put("userOpenid", r -> r.get("code").isEmpty() ? Server.fail("授权失败")
                : openid(Db.user(r), "o" + md5(r.get("code"))));
    }

    /** The reply with the user's WeChat openid ("" when none), binding `bind` first when given. */
    private static Map<String, Object> openid(Map<String, Object> u, String bind) {
        if (u == null) {
            return Server.fail("请先登录");
        }
        if (bind != null) {
            u.put("openid", bind);
        }
        Map<String, Object> reply = Server.ok(null);
        reply.put("openid", u.getOrDefault("openid", ""));
        return reply;
    }

    /** A user's fields as the app reads them, without the password. */
    static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> info = new LinkedHashMap<>(u);
        info.remove("password");
        return info;
    }

    /** The lower-case hex MD5 of a text: passwords are kept and compared this way. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies the change to the request's user (u_id), or says there is none. */
    static Map<String, Object> withUser(Req r, java.util.function.Consumer<Map<String, Object>> change) {
        Map<String, Object> u = Db.user(r);
        if (u == null) {
            return Server.fail("用户不存在");
        }
        change.accept(u);
        return Server.ok(null);
    }

    private static Map<String, Object> sendCode(String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, code);
        return Server.ok(Server.list(Db.row("sms_code", code)));
    }

    /** True when the code is the one last sent for that key; a matched code is used up. */
    private static boolean takeCode(String key, String code) {
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static Map<String, Object> registerSMSCode(Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) {
            return Server.fail("请输入手机号");
        }
        if (Db.userByPhone(phone) != null) {
            return Server.fail("该手机号已注册");
        }
        return sendCode(phone + "/register");
    }

    private static Map<String, Object> getSMSCodeByPhone(Req r) {
        if (Db.userByPhone(r.get("phone")) == null) {
            return Server.fail("该手机号未注册");
        }
        return sendCode(r.get("phone") + "/" + r.get("code_type"));
    }

    private static Map<String, Object> userRegister(Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty() || r.get("password").isEmpty()) {
            return Server.fail("请输入手机号和密码");
        }
        if (Db.userByPhone(phone) != null) {
            return Server.fail("该手机号已注册");
        }
        String id = Db.newId();
        Map<String, Object> u = Db.row("id", id, "phone", phone, "password", md5(r.get("password")),
                "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "imgpath", "http://cdn.birdnest.example/default_head.png",
                "ishappyoldage", false, "isvolunteer", false,
                "lastlogintime", "", "lastip", "", "lastaddress", "");
        u.putAll(DEFAULTS);
        Db.users.put(id, u);
        return Server.ok(Server.list(Db.row("id", id)));
    }

    private static Map<String, Object> userlogin(Req r) {
        Map<String, Object> u = Db.userByPhone(r.get("user_name"));
        if (u == null || !r.get("user_pwd").equals(u.get("password"))) {
            return Server.fail("手机号或密码错误");
        }
        if (Boolean.TRUE.equals(u.get("frozen"))) {
            return Server.fail("该账号已冻结，请联系客服");
        }
        String ip = r.get("user_ip");
        u.put("lastlogintime", Db.now());
        u.put("lastip", ip);
        u.put("lastaddress", ip.startsWith("127.") ? "本机" : ip.matches("(10|192\\.168|172\\.(1[6-9]|2\\d|3[01]))\\..*") ? "局域网" : "未知");
        return Server.ok(Server.list(Db.row("id", u.get("id"))));
    }

    private static Map<String, Object> userUpdatePwd2(Req r) {
        Map<String, Object> u = Db.userByPhone(r.get("phone"));
        if (u == null) {
            return Server.fail("该手机号未注册");
        }
        if (!takeCode(r.get("phone") + "/4", r.get("code"))) {
            return Server.fail("验证码错误");
        }
        if (r.get("password").isEmpty()) {
            return Server.fail("请输入新密码");
        }
        u.put("password", md5(r.get("password")));
        return Server.ok(null);
    }

    /** Applies the change to the request's user when the code is the one sent to its phone for that type. */
    private static Map<String, Object> checkedByCode(Req r, String codeType, java.util.function.Consumer<Map<String, Object>> change) {
        Map<String, Object> u = Db.user(r);
        if (u == null) {
            return Server.fail("用户不存在");
        }
        if (!takeCode(u.get("phone") + "/" + codeType, r.get("code"))) {
            return Server.fail("验证码错误");
        }
        change.accept(u);
        return Server.ok(null);
    }
}
