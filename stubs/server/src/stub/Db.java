package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The service's data, kept in memory for the run: users, each area's records, uploaded files. */
final class Db {
    /** Users by id; each user is a row of named fields. */
    static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** Uploaded files by the name they are served under. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The service's settings (prices, ratios), sent whole by getConfig; each area adds its own in register(). */
    static final Map<String, Object> config = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private static int nextId = 1;

    private Db() {
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    /** The user named by the request's u_id, or null. */
    static Map<String, Object> user(Req r) {
        return users.get(r.get("u_id"));
    }

    static Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users.values()) {
            if (phone.equals(u.get("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** The rows of a named table, made empty on first use. */
    static List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The request's user's (u_id) rows of the table, newest first. */
    static List<Map<String, Object>> mine(String table, Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get("u_id")).equals(r.get("u_id"))) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The row of the table whose field has the value, or null. */
    static Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** A row from alternating names and values. */
    static Map<String, Object> row(Object... namesAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            row.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /** Keeps an uploaded file and gives its stored path, which url() turns into its http address. */
    static String saveUpload(Req.Upload upload) {
        String name = newId() + "_" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload.data);
        return "/upload/" + name;
    }

    /** The http address a stored path is served at; "" for none. */
    static String url(Object path) {
        String p = path == null ? "" : path.toString();
        return p.isEmpty() || p.startsWith("http") ? p : "http://cdn.birdnest.example" + p;
    }

    /** The bytes of a file uploaded earlier, from its path or address, or null. */
    static byte[] uploaded(String address) {
        int slash = address == null ? -1 : address.lastIndexOf('/');
        return slash < 0 ? null : files.get(address.substring(slash + 1));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
