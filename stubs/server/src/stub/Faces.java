/*
 * Registers the face actions over in-memory user rows and tables, setting prices and per-user
 * defaults first. Purchases go through Wallet.pay, whose success callback adds age-change uses,
 * marks a compare order paid, or moves the yearly membership's end date. "Matching" here compares
 * two pictures shrunk to 16x16 greys, and "no face found" is returned only when the bytes cannot
 * be read as an image.
 */
package stub;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Face features: age change, compare, search, the face-finding service. No face-matching package
 * is served, so matching is a plain stand-in: two pictures are shrunk to 16x16 greys and the score
 * is how close their pixels are (100 for the same picture); an age change makes a new picture
 * from the uploaded one, greyer and darker with age.
 */
final class Faces {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Age changes one purchase gives. */
    private static final int AGE_PACK = 1000;
    /** Faces one user may keep. */
    private static final int MAX_FACES = 5;
    /** The least score a stored face needs to be found by a search. */
    private static final double FOUND = 80;

    private Faces() {
    }

    static void register() {
        System.setProperty("java.awt.headless", "true");
        Db.config.put("ageprice", "9.90");
        Db.config.put("compareprice", "1.00");
        Db.config.put("rlprice", "99.00");
        Accounts.DEFAULTS.put("rlage_shengcount", 0);
        Accounts.DEFAULTS.put("rlage_yongcount", 0);
        Accounts.DEFAULTS.put("rluser_exptime", "");
        Accounts.DEFAULTS.put("rluser_name", "");
        Accounts.DEFAULTS.put("rluser_phone", "");
        Accounts.DEFAULTS.put("rluser_remark", "");
        Map<String, Server.Action> a = Server.ACTIONS;

        // age change
        a.put("getChangeAgeCount", r -> {
            Map<String, Object> u = Db.user(r);
            return u == null ? Server.fail("请先登录") : Server.ok(Server.list(Db.row(
                    "rlage_shengcount", String.valueOf(u.get("rlage_shengcount")),
                    "rlage_yongcount", String.valueOf(u.get("rlage_yongcount")))));
        });
        a.put("payChangeAge", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            double price = price("ageprice");
            return Wallet.pay(u, r.get("paytype"), price, "人脸年龄变化", () -> {
                u.put("rlage_shengcount", (Integer) u.get("rlage_shengcount") + AGE_PACK);
                Db.table("rlagepay").add(Db.row("u_id", u.get("id"), "typename", "人脸年龄变化（" + AGE_PACK + "次）",
                        "inerttime", Db.now(), "price", Wallet.money(price)));
            });
        });
        a.put("getPayChangeAgeList", r -> Db.user(r) == null ? Server.fail("请先登录") : Server.ok(Db.mine("rlagepay", r)));
        a.put("doChangeAge", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            int age;
            try {
                age = Integer.parseInt(r.get("rlage_age"));
            } catch (NumberFormatException e) {
                return Server.fail("请选择年龄");
            }
            byte[] in = Db.uploaded(r.get("rlage_path"));
            if (in == null) {
                return Server.fail("请先上传照片");
            }
            if ((Integer) u.get("rlage_shengcount") <= 0) {
                return Server.fail("次数不足，请先购买");
            }
            byte[] out = aged(in, age);
            if (out == null) {
                return Server.fail("未检测到人脸");
            }
            u.put("rlage_shengcount", (Integer) u.get("rlage_shengcount") - 1);
            u.put("rlage_yongcount", (Integer) u.get("rlage_yongcount") + 1);
            String path = Db.saveUpload(new Req.Upload("age" + age + ".png", out));
            return Server.ok(Server.list(Db.row("rlage_age", String.valueOf(age), "rlage_outurl", Db.url(path))));
        });

        // compare: each paid order allows one comparison; a failed one keeps the order for a retry
        a.put("payRLCompare", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            Map<String, Object> order = Db.row("id", "", "u_id", u.get("id"), "paid", false, "used", false, "time", Db.now());
            Map<String, Object> reply = Wallet.pay(u, r.get("paytype"), price("compareprice"), "人脸比对", () -> order.put("paid", true));
            if (!Integer.valueOf(200).equals(reply.get("code"))) {
                return reply;
            }
            order.put("id", tradeNo(reply));
            Db.table("rlcompare").add(order);
            reply.put("obj", Server.list(Db.row("out_trade_no", order.get("id"))));
            return reply;
        });
        a.put("doRLCompare", r -> {
            Map<String, Object> order = Db.find("rlcompare", "id", r.get("out_trade_no"));
            if (order == null || !Boolean.TRUE.equals(order.get("paid"))) {
                return Server.fail("订单未支付");
            }
            if (Boolean.TRUE.equals(order.get("used"))) {
                return Server.fail("该订单已比对");
            }
            byte[] one = Db.uploaded(r.get("rlcompare_path"));
            byte[] two = Db.uploaded(r.get("rlcompare_path2"));
            if (one == null || two == null) {
                return Server.fail("请先上传图片");
            }
            Double score = score(one, two);
            if (score == null) {
                return Server.fail("未检测到人脸");
            }
            order.put("used", true);
            return Server.ok(Server.list(Db.row("rlcompare_score", String.format(Locale.ROOT, "%.4f", score))));
        });

        // the face-finding service: a year's membership, up to five faces, found by anyone's search
        a.put("getRLUserInfo", r -> {
            Map<String, Object> u = Db.user(r);
            return u == null ? Server.fail("请先登录") : Server.ok(Server.list(Db.row("rluser_state", state(u),
                    "rluser_exptime", u.get("rluser_exptime"), "rluser_name", u.get("rluser_name"),
                    "rluser_phone", u.get("rluser_phone"), "rluser_remark", u.get("rluser_remark"))));
        });
        a.put("payRLDiscern", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            double price = price("rlprice");
            return Wallet.pay(u, r.get("paytype"), price, "人脸识别寻人", () -> {
                String type = "0".equals(state(u)) ? "开通" : "续费";
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime from = "8".equals(state(u)) || "0".equals(state(u)) ? now : exptime(u);
                u.put("rluser_exptime", from.plusDays(365).format(TIME));
                Db.table("rlpay").add(Db.row("u_id", u.get("id"), "typename", "人脸识别寻人" + type + "（365天）",
                        "inerttime", Db.now(), "price", Wallet.money(price)));
            });
        });
        a.put("getPayRLDiscernList", r -> Db.user(r) == null ? Server.fail("请先登录") : Server.ok(Db.mine("rlpay", r)));
        a.put("updateRLUserInfo", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            u.put("rluser_name", r.get("rluser_name"));
            u.put("rluser_phone", r.get("rluser_phone"));
            u.put("rluser_remark", r.get("rluser_remark"));
            return message(Server.ok(null), "保存成功");
        });
        a.put("getRLFace", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : faces(u)) {
                list.add(Db.row("rlface_id", f.get("rlface_id"), "rlface_path", f.get("rlface_path"), "rlface_time", f.get("rlface_time")));
            }
            return Server.ok(list);
        });
        a.put("addRLFace", r -> {
            Map<String, Object> u = Db.user(r);
            if (u == null) {
                return Server.fail("请先登录");
            }
            String state = state(u);
            if ("0".equals(state) || "8".equals(state)) {
                return Server.fail("0".equals(state) ? "请先开通服务" : "服务已过期，请续费");
            }
            if (Db.uploaded(r.get("rlface_path")) == null) {
                return Server.fail("请先上传照片");
            }
            if (r.get("rlface_id").isEmpty()) {
                if (faces(u).size() >= MAX_FACES) {
                    return Server.fail("最多添加" + MAX_FACES + "张照片");
                }
                Db.table("rlface").add(Db.row("rlface_id", Db.newId(), "u_id", u.get("id"),
                        "rlface_path", r.get("rlface_path"), "rlface_time", Db.now()));
                return message(Server.ok(null), "添加成功");
            }
            Map<String, Object> f = own(u, r.get("rlface_id"));
            if (f == null) {
                return Server.fail("该照片不存在");
            }
            f.put("rlface_path", r.get("rlface_path"));
            f.put("rlface_time", Db.now());
            return message(Server.ok(null), "修改成功");
        });
        a.put("deleteFace", r -> {
            Map<String, Object> u = Db.user(r);
            Map<String, Object> f = u == null ? null : own(u, r.get("rlface_id"));
            if (f == null) {
                return Server.fail(u == null ? "请先登录" : "该照片不存在");
            }
            Db.table("rlface").remove(f);
            return message(Server.ok(null), "删除成功");
        });
        a.put("doRLDiscern", r -> {
            byte[] in = Db.uploaded(r.get("rlface_path"));
            if (in == null) {
                return Server.fail("请先上传照片");
            }
            if (score(in, in) == null) {
                return Server.fail("未检测到人脸");
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> f : Db.table("rlface")) {
                Map<String, Object> owner = Db.users.get(String.valueOf(f.get("u_id")));
                byte[] face = Db.uploaded(String.valueOf(f.get("rlface_path")));
                Double score = owner == null || face == null || "8".equals(state(owner)) ? null : score(in, face);
                if (score != null && score >= FOUND) {
                    found.add(Db.row("rlface_id", f.get("rlface_id"), "rlface_path", f.get("rlface_path"),
                            "rlface_score", String.format(Locale.ROOT, "%.2f", score), "rluser_name", owner.get("rluser_name"),
                            "rluser_phone", owner.get("rluser_phone"), "rluser_remark", owner.get("rluser_remark")));
                }
            }
            found.sort((x, y) -> Double.compare(Double.parseDouble((String) y.get("rlface_score")),
                    Double.parseDouble((String) x.get("rlface_score"))));
            return Server.ok(new ArrayList<Object>(found));
        });
        // The back office's ending of a member's service at a past date (the app never sends it);
        // it can't lengthen a service.
        a.put("setRLUserExptime", r -> r.get("rluser_exptime").compareTo(Db.now()) >= 0 ? Server.fail("只能提前结束服务")
                : Accounts.withUser(r, u -> u.put("rluser_exptime", r.get("rluser_exptime"))));
    }

    private static double price(String key) {
        return Double.parseDouble(String.valueOf(Db.config.get(key)));
    }

    private static Map<String, Object> message(Map<String, Object> reply, String message) {
        reply.put("message", message);
        return reply;
    }

    private static List<Map<String, Object>> faces(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : Db.table("rlface")) {
            if (String.valueOf(f.get("u_id")).equals(String.valueOf(u.get("id")))) {
                list.add(f);
            }
        }
        return list;
    }

    private static Map<String, Object> own(Map<String, Object> u, String id) {
        for (Map<String, Object> f : faces(u)) {
            if (String.valueOf(f.get("rlface_id")).equals(id)) {
                return f;
            }
        }
        return null;
    }

    private static LocalDateTime exptime(Map<String, Object> u) {
        return LocalDateTime.parse(String.valueOf(u.get("rluser_exptime")), TIME);
    }

    /** "0" never bought, "8" expired, "2" ending within 30 days, "1" active. */
    private static String state(Map<String, Object> u) {
        if (String.valueOf(u.get("rluser_exptime")).isEmpty()) {
            return "0";
        }
        LocalDateTime end = exptime(u);
        LocalDateTime now = LocalDateTime.now();
        return end.isBefore(now) ? "8" : end.isBefore(now.plusDays(30)) ? "2" : "1";
    }

    /** The trade number the app sends back with doRLCompare: Alipay's, WeChat's noncestr, or a new one for the wallet. */
    @SuppressWarnings("unchecked")
    private static String tradeNo(Map<String, Object> reply) {
        Object data = reply.get("data");
        if (data instanceof String) {
            Matcher m = Pattern.compile("out_trade_no=([^&]*)").matcher((String) data);
            if (m.find()) {
                return m.group(1);
            }
        } else if (data instanceof Map) {
            return String.valueOf(((Map<String, Object>) data).get("noncestr"));
        }
        return "W" + System.currentTimeMillis() + Db.newId();
    }

    private static BufferedImage image(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    /** 0..100: how alike two pictures are, shrunk to 16x16 greys; null when one is no picture. */
    static Double score(byte[] a, byte[] b) {
        int[] x = greys(image(a));
        int[] y = greys(image(b));
        if (x == null || y == null) {
            return null;
        }
        long diff = 0;
        for (int i = 0; i < x.length; i++) {
            diff += Math.abs(x[i] - y[i]);
        }
        return 100.0 * (1 - diff / (255.0 * x.length));
    }

    private static int[] greys(BufferedImage img) {
        if (img == null) {
            return null;
        }
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.drawImage(img, 0, 0, 16, 16, null);
        g.dispose();
        int[] px = new int[256];
        small.getRaster().getPixels(0, 0, 16, 16, px);
        return px;
    }

    /** The picture as at the age (10..80): its colours fade to grey and it darkens as the age grows; null when no picture. */
    static byte[] aged(byte[] data, int age) {
        BufferedImage in = image(data);
        if (in == null) {
            return null;
        }
        double t = Math.max(0, Math.min(1, (age - 10) / 70.0));
        double light = 1.15 - 0.4 * t;
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int r = rgb >> 16 & 255, gr = rgb >> 8 & 255, b = rgb & 255;
                double grey = 0.3 * r + 0.59 * gr + 0.11 * b;
                out.setRGB(x, y, channel(r, grey, t, light) << 16 | channel(gr, grey, t, light) << 8 | channel(b, grey, t, light));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "png", bytes);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    private static int channel(int c, double grey, double t, double light) {
        return (int) Math.max(0, Math.min(255, (c + (grey - c) * t * 0.8) * light));
    }
}
