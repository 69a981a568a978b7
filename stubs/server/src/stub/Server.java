package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's server, which can't be had: answers the app's POSTs to
 * /App_VirtualGifts.ashx over https on 443 (every host the app names is pointed here), and serves
 * pages and uploaded files over http on 80. Data lives in memory for the run.
 * Usage: java stub.Server OUT_DIR PAGES_DIR (OUT_DIR holds server.p12; STUB_IP picks the address).
 */
public final class Server {
    /** One action of the service: the reply to a request, as code, message and obj. */
    interface Action {
        Map<String, Object> run(Req r) throws Exception;
    }

    static final Map<String, Action> ACTIONS = new HashMap<>();

    static Map<String, Object> ok(Object obj) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("message", "成功");
        reply.put("obj", obj == null ? new ArrayList<>() : obj);
        return reply;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 400);
        reply.put("message", message);
        reply.put("obj", new ArrayList<>());
        return reply;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static void main(String[] args) throws Exception {
        ACTIONS.put("getConfig", r -> ok(list(Db.config)));
        ACTIONS.put("uploadFile", r -> {
            Req.Upload file = r.files.get("file1");
            if (file == null) {
                return fail("请选择文件");
            }
            String path = Db.saveUpload(file);
            return ok(list(Db.row("path", path, "fullpath", Db.url(path))));
        });
        Accounts.register();
        Diaries.register();
        Zhifo.register();
        Faces.register();
        People.register();
        Wallet.register();
        Gifts.register();
        Extras.register();

        String ip = System.getenv().getOrDefault("STUB_IP", "127.0.0.1");
        Path pages = Path.of(args[1]);
        char[] password = "birdnest".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(Path.of(args[0], "server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Server::action);
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        http.createContext("/", ex -> page(ex, pages));
        // Requests are read and answered side by side; the actions themselves run one at a time.
        https.setExecutor(Executors.newCachedThreadPool());
        http.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http.start();
        System.out.println("stub service on " + ip + ": https 443, http 80");
    }

    private static void action(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith("/App_VirtualGifts.ashx")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> reply;
        String name = "";
        try {
            Req r = new Req(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            name = r.get("actionname");
            Action a = ACTIONS.get(name);
            synchronized (ACTIONS) {
                reply = a == null ? fail("未知的操作: " + name) : a.run(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("服务器错误: " + e);
            reply.put("code", 500);
        }
        String json = Json.write(reply);
        System.out.println(Db.now() + " " + ex.getRequestHeaders().getFirst("Host") + " " + name + " -> " + json);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange ex, Path pages) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = path.startsWith("/upload/") ? Db.files.get(path.substring("/upload/".length())) : null;
        Path file = pages.resolve(path.substring(1)).normalize();
        if (data == null && file.startsWith(pages) && Files.isRegularFile(file)) {
            data = Files.readAllBytes(file);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
