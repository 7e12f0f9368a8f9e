package cn.calnotra.webserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.UserInfo;

/**
 * Stand-in for the community (colleague circle) server under the aot_colleague_server_url config,
 * which can't be had: /api.php?mod=..&act=..&oauth_token=.. answering JSON as the app's community
 * parsers (com.quareto.sociax.api.Api) read it, {"status":1,"data":..} or {"status":0,"code":..,
 * "msg":..} when refused. Oauth/authorize takes an IM token that the IM server stand-in holds for
 * an online account and gives that account's community user a community token; the other calls
 * need that token. Users, posted weibo, unread @-mentions, gold (spent by withdrawal orders) and
 * bound withdrawal accounts are kept in memory. /index.php?app=w3g&oauth_token=.. is the community's
 * mobile page (ActivityHome shows it): the user's gold and bound accounts, links to the app's bind
 * account and gold withdrawal screens (Android intent: links with the extras those screens read),
 * and every post, newest first.
 */
final class Community {
    /** 应用的包名, 页面里的链接打开它的界面 */
    private static final String APP = "cn.taltafen.oapro";
    private static final int NOT_LOGIN = 401;
    private static final int NOT_FOUND = 404;
    private static final int PARAM_ERROR = 400;
    /** 新用户注册奖励的金币 */
    private static final int SIGNUP_REWARD = 100;
    /** 每发一条微博奖励的金币 */
    private static final int POST_REWARD = 10;
    /** 提现档位: 金币 -> 元 */
    private static final int[][] CASH_RATIOS = {{100, 1}, {500, 5}, {1000, 10}};

    static final class User {
        int uid;
        String uname;
        String avatar;
        String token;
        String secret;
        int score;
        int atme;
        /** 提现账户: 类型(1支付宝 2微信) -> 账号 */
        final Map<String, String> accounts = new HashMap<>();
    }

    /** IM 账号 -> 社区用户 */
    private static final Map<Long, User> BY_IM = new HashMap<>();
    private static final Map<Integer, User> BY_UID = new HashMap<>();
    private static final Map<String, User> BY_TOKEN = new HashMap<>();
    private static final List<JSONObject> FEEDS = new ArrayList<>();

    private Community() {
    }

    static boolean handles(String path) {
        return path.endsWith("/api.php") || path.endsWith("/index.php");
    }

    static void handle(HttpExchange ex) throws Exception {
        Map<String, String> q = WebServer.query(ex, 1);
        if (ex.getRequestURI().getPath().endsWith("/index.php")) {
            String html;
            synchronized (Community.class) {
                User me = q.get("oauth_token") == null ? null : BY_TOKEN.get(q.get("oauth_token"));
                html = "w3g".equals(q.get("app")) && me != null ? page(me) : null;
            }
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            WebServer.send(ex, html == null ? NOT_LOGIN : 200, html == null ? "<p>请先登录</p>" : html);
            return;
        }
        JSONObject answer;
        synchronized (Community.class) {
            answer = answer(q.get("mod") + "/" + q.get("act"), q);
        }
        if (answer == null) {
            WebServer.send(ex, 404, "");
        } else {
            ShareSpace.json(ex, answer);
        }
    }

    private static JSONObject answer(String api, Map<String, String> q) throws Exception {
        if ("Oauth/authorize".equals(api)) {
            return authorize(q.get("im_token"));
        }
        User me = q.get("oauth_token") == null ? null : BY_TOKEN.get(q.get("oauth_token"));
        if (me == null) {
            return fail(NOT_LOGIN, "请先登录");
        }
        switch (api) {
            case "User/show":
                User user = number(q.get("user_id")) == 0 ? me : BY_UID.get(number(q.get("user_id")));
                return user == null ? fail(NOT_FOUND, "用户不存在") : ok(user(user));
            case "Message/get_unread_count":
                return ok(new JSONObject().put("comment", 0).put("atme", me.atme).put("digg", 0).put("message", 0));
            case "Weibo/post_weibo":
                return post(me, q.get("content"));
            case "Credit/getConfig":
                JSONArray ratios = new JSONArray();
                for (int[] r : CASH_RATIOS) {
                    ratios.put(new JSONObject().put("gold", String.valueOf(r[0])).put("cash", String.valueOf(r[1])));
                }
                return ok(new JSONObject().put("cash_exchange_ratio_list", ratios));
            case "Credit/createOrder":
                return createOrder(me, number(q.get("gold")), number(q.get("amount")));
            case "Credit/setUserAccount":
                return setUserAccount(me, q.get("status"), q.get("type"), q.get("account"));
            default:
                return null;
        }
    }

    private static JSONObject authorize(String imToken) throws Exception {
        UserInfo info = ImServer.get().accounts.loggedIn(imToken);
        if (info == null) {
            return fail(NOT_LOGIN, "授权失败，请重新登录");
        }
        User user = BY_IM.get(info.getUserNumber());
        if (user == null) {
            user = new User();
            user.uid = BY_UID.size() + 1;
            user.score = SIGNUP_REWARD;
            BY_IM.put(info.getUserNumber(), user);
            BY_UID.put(user.uid, user);
        } else {
            BY_TOKEN.remove(user.token);
        }
        user.uname = info.getNickName();
        user.avatar = info.getAvatar() == null ? "" : info.getAvatar();
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.secret = UUID.randomUUID().toString().replace("-", "");
        BY_TOKEN.put(user.token, user);
        return ok(user(user).put("oauth_token", user.token).put("oauth_token_secret", user.secret));
    }

    private static JSONObject user(User user) throws Exception {
        return new JSONObject().put("uid", user.uid).put("uname", user.uname)
                .put("avatar", user.avatar).put("avatar_middle", user.avatar)
                .put("credit_info", new JSONObject().put("score", new JSONObject().put("value", String.valueOf(user.score))));
    }

    /** 发布微博得金币; 内容里 "@用户名" 提到的用户多一条未读的@我 */
    private static JSONObject post(User me, String content) throws Exception {
        if (content == null || content.trim().isEmpty()) {
            return fail(PARAM_ERROR, "内容不能为空");
        }
        JSONObject feed = new JSONObject().put("feed_id", FEEDS.size() + 1).put("uid", me.uid)
                .put("uname", me.uname).put("avatar_middle", me.avatar).put("content", content);
        FEEDS.add(feed);
        me.score += POST_REWARD;
        for (User u : BY_UID.values()) {
            if (u != me && u.uname != null && content.contains("@" + u.uname)) {
                u.atme++;
            }
        }
        return ok(feed);
    }

    private static JSONObject createOrder(User me, int gold, int amount) throws Exception {
        boolean valid = false;
        for (int[] r : CASH_RATIOS) {
            valid |= r[0] == gold && r[1] == amount;
        }
        if (!valid) {
            return fail(PARAM_ERROR, "兑换档位无效");
        }
        if (me.accounts.isEmpty()) {
            return fail(PARAM_ERROR, "请先绑定提现账户");
        }
        if (me.score < gold) {
            return fail(PARAM_ERROR, "金币不足");
        }
        me.score -= gold;
        return new JSONObject().put("status", 1).put("msg", "提现申请已提交");
    }

    /** status 1绑定 2解绑, type 1支付宝 2微信 */
    private static JSONObject setUserAccount(User me, String status, String type, String account) throws Exception {
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail(PARAM_ERROR, "账户类型错误");
        }
        if ("1".equals(status)) {
            if (account == null || account.trim().isEmpty()) {
                return fail(PARAM_ERROR, "账号不能为空");
            }
            me.accounts.put(type, account.trim());
            return new JSONObject().put("status", 1).put("msg", "绑定成功");
        } else if ("2".equals(status)) {
            if (me.accounts.remove(type) == null) {
                return fail(NOT_FOUND, "未绑定该账户");
            }
            return new JSONObject().put("status", 1).put("msg", "解绑成功");
        }
        return fail(PARAM_ERROR, "参数错误");
    }

    /** 社区首页: 我的金币和提现账户、绑定账号与金币提现的链接、全部微博(新的在前) */
    private static String page(User me) throws Exception {
        String alipay = me.accounts.get("1");
        String wechat = me.accounts.get("2");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>同事圈</title></head><body>");
        html.append("<p>").append(escape(me.uname)).append(" 金币 ").append(me.score).append("</p>");
        if (alipay != null) {
            html.append("<p>支付宝 ").append(escape(alipay)).append("</p>");
        }
        if (wechat != null) {
            html.append("<p>微信 ").append(escape(wechat)).append("</p>");
        }
        String type = alipay != null ? "1" : wechat != null ? "2" : null;
        html.append("<p><a href=\"").append(link("BindAccountActivity", "B.alipay=" + (alipay != null) + ";B.weichat=" + (wechat != null)))
                .append("\">绑定账号</a> <a href=\"").append(link("GoldWithDrawActivity", "S.myScore=" + me.score
                        + (type == null ? "" : ";S.account=" + encode(me.accounts.get(type)) + ";i.account_type=" + type)))
                .append("\">金币提现</a></p>");
        if (FEEDS.isEmpty()) {
            html.append("<p>还没有微博</p>");
        }
        html.append("<ul>");
        for (int i = FEEDS.size() - 1; i >= 0; i--) {
            JSONObject feed = FEEDS.get(i);
            html.append("<li><b>").append(escape(feed.getString("uname"))).append("</b> ")
                    .append(escape(feed.getString("content"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** 打开应用里社区界面的链接(Android 的 intent: 链接), extras 按 Intent.toUri 的写法 */
    private static String link(String gift, String extras) {
        return "intent:#Intent;component=" + APP + "/com.quareto.sociax.t4.android.gift." + gift + ";" + extras + ";end";
    }

    private static String encode(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", 1).put("msg", "").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("status", 0).put("code", code).put("msg", msg);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
