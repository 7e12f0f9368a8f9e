package cn.calnotra.webserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the share-space (clan space) servlets under the space_server_url config: files
 * uploaded through /servlet/uploadfile4mobile are kept in memory and listed, paged and deleted by
 * the other servlets, answering JSON {"retcode":0,...} as the app's share-space parsers read it.
 */
final class ShareSpace {
    private static final int PAGE_SIZE = 20;
    /** 上传到群空间的文件都是"共享空间的文件"(空间类型 2) */
    private static final int CLANTYPE_GROUP = 2;
    private static final List<JSONObject> ENTRIES = new CopyOnWriteArrayList<>();
    private static final AtomicLong IDS = new AtomicLong();

    private ShareSpace() {
    }

    static void handle(HttpExchange ex, String servlet) throws Exception {
        JSONObject answer = new JSONObject().put("retcode", 0).put("retmsg", "");
        if ("uploadfile4mobile".equals(servlet)) {
            WebServer.StoredFile f = WebServer.upfile(ex);
            if (f == null) {
                WebServer.send(ex, 400, "没有文件");
                return;
            }
            JSONObject entry = new JSONObject()
                    .put("clan_id", number(ex.getRequestHeaders().getFirst("clan_id")))
                    .put("f_id", IDS.incrementAndGet())
                    .put("fold_id", number(ex.getRequestHeaders().getFirst("fold_id")))
                    .put("grouptype", CLANTYPE_GROUP)
                    .put("objRealName", f.name)
                    .put("objsize", f.data.length)
                    .put("isdir", 0)
                    .put("showTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                    .put("downUrl", WebServer.store(f))
                    .put("user_name", String.valueOf(ex.getRequestHeaders().getFirst("acc-nbr")))
                    .put("departName", "");
            ENTRIES.add(entry);
            answer.put("retmsg", "上传成功").put("f_id", entry.getLong("f_id"));
            json(ex, answer);
            return;
        }
        Map<String, String> q = WebServer.query(ex, 2);
        String search = q.containsKey("search") ? q.get("search") : "";
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : ENTRIES) {
            if (!e.getString("objRealName").contains(search)) {
                continue;
            }
            if (q.containsKey("clan_id") && e.getLong("clan_id") != number(q.get("clan_id"))) {
                continue;
            }
            if (q.containsKey("fold_id") && e.getLong("fold_id") != number(q.get("fold_id"))) {
                continue;
            }
            if (number(q.get("clan_type")) > 0 && e.getInt("grouptype") != number(q.get("clan_type"))) {
                continue;
            }
            found.add(e);
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        switch (servlet) {
            case "getfilelist4mobile":
                // 页号从 0 开始
                answer.put("pageCount", pages).put("list", page(found, (int) number(q.get("page"))));
                break;
            case "getallfiles4mobile":
            case "getfolderfiles4mobile":
                // 页号从 1 开始(搜索时给 0, 即第一页)
                answer.put("list", page(found, Math.max((int) number(q.get("page")), 1) - 1));
                break;
            case "getallfilepages4mobile":
            case "getfolderpages4mobile":
                answer.put("pages", pages);
                break;
            case "delfile4mobile":
                JSONObject removed = null;
                for (JSONObject e : found) {
                    if (e.getLong("f_id") == number(q.get("f_id"))) {
                        removed = e;
                    }
                }
                if (removed == null) {
                    answer.put("retcode", 1).put("retmsg", "文件不存在");
                } else {
                    ENTRIES.remove(removed);
                    answer.put("retmsg", "删除成功");
                }
                break;
            default:
                WebServer.send(ex, 404, "");
                return;
        }
        json(ex, answer);
    }

    private static JSONArray page(List<JSONObject> found, int page) {
        JSONArray list = new JSONArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
            list.put(found.get(i));
        }
        return list;
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void json(HttpExchange ex, JSONObject json) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        WebServer.send(ex, 200, json.toString());
    }
}
