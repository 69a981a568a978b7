package com.example.birdnest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waiting for the app's replies from the stub service, and asking the
 * service directly to set up data.
 */
public final class TestSupport {
    private static final AtomicLong phones = new AtomicLong(System.nanoTime() % 100_000_000L);

    private TestSupport() {
    }

    /** A mobile number no other test of this run uses. */
    public static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100_000_000L);
    }

    /**
     * Registers the phone with password "123456" on the stub service and logs the app in as that
     * user, as the login screen leaves it (the stored "id"). Returns the user's id.
     */
    public static String loginNewUser(String phone) throws Exception {
        post("registerSMSCode", "phone", phone);
        post("userRegister", "phone", phone, "password", "123456");
        String id = post("userlogin", "user_name", phone, "user_pwd", AppUtil.MD5Decode("123456"), "user_ip", "127.0.0.1")
                .getJSONArray("obj").getJSONObject(0).getString("id");
        SharedPreferencesUtils.put("id", id);
        return id;
    }

    /**
     * Puts money in the user's wallet as a paid Alipay recharge does (rechargePay, then the
     * provider's notice to the service).
     */
    public static void topUp(String userId, String amount) throws Exception {
        String order = post("rechargePay", "userID", userId, "paytype", "1", "total_money", amount).getString("data");
        post("alipayNotify", "out_trade_no", order.replaceAll(".*out_trade_no=([^&]*).*", "$1"), "trade_status", "TRADE_SUCCESS");
    }

    /**
     * Runs the main looper, its clock moving on with real time (Picasso and xUtils hand results
     * over after short delays), until the condition holds, failing after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts an action to the stub service as the app does, with name/value pairs. */
    public static JSONObject post(String action, String... namesAndValues) throws Exception {
        StringBuilder body = new StringBuilder("actionname=" + action);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            body.append('&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        return send("application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Posts an action with name/value pairs and a file as "file1", multipart as the app's uploads do. */
    public static JSONObject postFile(String action, byte[] file, String... namesAndValues) throws Exception {
        String b = "----birdnest";
        StringBuilder s = new StringBuilder("--" + b + "\r\nContent-Disposition: form-data; name=\"actionname\"\r\n\r\n" + action + "\r\n");
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(namesAndValues[i])
                    .append("\"\r\n\r\n").append(namesAndValues[i + 1]).append("\r\n");
        }
        s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"p.png\"\r\n\r\n");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(s.toString().getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send("multipart/form-data; boundary=" + b, body.toByteArray());
    }

    private static JSONObject send(String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.birdnest.example/App_VirtualGifts.ashx").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
