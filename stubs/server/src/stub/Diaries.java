/*
 * Registers list, add, update and delete actions for four in-memory diary tables, plus a fixed
 * list of three writing papers.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Diary pages: the four diary kinds' records (家乡, 养育, 家书, 叮嘱) per user, and the papers to write on. */
final class Diaries {
    private static final String[] KINDS = {"Guxiang", "Yangyu", "Jiashu", "Dingzhu"};
    private static final String[] FIELDS = {"diary_title", "diary_text", "diary_richtext", "diary_pathcover",
            "diary_pathpaper", "diary_pathaudio", "diary_pathvideo"};
    private static final int PAGE = 10;

    private Diaries() {
    }

    static void register() {
        for (String kind : KINDS) {
            String table = "diary" + kind;
            Server.ACTIONS.put("XL" + kind + "List", r -> list(table, r));
            Server.ACTIONS.put("XL" + kind + "Add", r -> {
                if (Db.user(r) == null) {
                    return Server.fail("请先登录");
                }
                Map<String, Object> row = Db.row("diary_id", Db.newId(), "u_id", r.get("u_id"), "diary_addtime", Db.now());
                return save(table, row, r);
            });
            Server.ACTIONS.put("XL" + kind + "Update", r -> {
                Map<String, Object> row = Db.find(table, "diary_id", r.get("diary_id"));
                return row == null ? Server.fail("日记不存在") : save(table, row, r);
            });
            Server.ACTIONS.put("XL" + kind + "Delete", r ->
                    Db.table(table).remove(Db.find(table, "diary_id", r.get("diary_id"))) ? Server.ok(null) : Server.fail("日记不存在"));
        }
        List<Object> papers = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            papers.add(Db.row("paper_path", "/paper" + i + ".png", "paper_showpath", Db.url("/paper" + i + ".png")));
        }
        Server.ACTIONS.put("getXLDiaryPaper", r -> Server.ok(papers));
    }

    /** The user's records, newest first, PAGE to a page (page counts from 1). */
    private static Map<String, Object> list(String table, Req r) {
        List<Map<String, Object>> mine = Db.mine(table, r);
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        int from = Math.min(mine.size(), (page - 1) * PAGE);
        return Server.ok(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + PAGE))));
    }

    /** Takes the sent fields into the row, with the addresses its stored paths are shown from. */
    private static Map<String, Object> save(String table, Map<String, Object> row, Req r) {
        if (r.get("diary_title").isEmpty()) {
            return Server.fail("请输入标题");
        }
        for (String f : FIELDS) {
            row.put(f, r.get(f));
        }
        row.put("diary_showpathpaper", Db.url(r.get("diary_pathpaper")));
        row.put("diary_showpathaudio", urls(r.get("diary_pathaudio")));
        row.put("diary_showpathvideo", urls(r.get("diary_pathvideo")));
        if (!Db.table(table).contains(row)) {
            Db.table(table).add(row);
        }
        return Server.ok(null);
    }

    private static String urls(String paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths.split(",")) {
            out.add(Db.url(p));
        }
        return String.join(",", out);
    }
}
