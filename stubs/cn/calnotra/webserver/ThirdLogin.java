package cn.calnotra.webserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the login service's third-party login servlets (/thirdlogin/*, form POST, JSON
 * {"resultcode":200,...} as com.android.volley.thrift parses it). WeChat sign-in can't be had:
 * no authorization code is ever valid, so a WeChat login answers not signed in. Binding a mobile
 * to a third-party account goes through an SMS code (written to the log, as no SMS can be sent) and
 * yields a one-time login key that is exchanged for the account and password.
 */
final class ThirdLogin {
    /** 手机已绑定其他第三方账号 */
    private static final int BOUND_TO_OTHER = 11132;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** 手机号 -> 验证码 */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** 验证通过的手机号 */
    private static final Map<String, Boolean> VERIFIED = new ConcurrentHashMap<>();
    /** 手机号 -> 绑定的第三方用户 id */
    private static final Map<String, String> BOUND = new ConcurrentHashMap<>();
    /** 登录 key -> {账号, 密码} */
    private static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();

    private ThirdLogin() {
    }

    static boolean handles(String path) {
        return path.contains("/thirdlogin/");
    }

    static void handle(HttpExchange ex, String path) throws Exception {
        Map<String, String> q = WebServer.query(ex, 1);
        String mobile = String.valueOf(q.get("mobile"));
        JSONObject answer = new JSONObject().put("resultcode", 200).put("resultmsg", "成功");
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getWeiXinLoginKey":
                answer.put("resultcode", 401).put("resultmsg", "微信未登录");
                break;
            case "sendValidCode":
                if (BOUND.containsKey(mobile)) {
                    answer.put("resultcode", BOUND_TO_OTHER).put("resultmsg", "手机已绑定其他微信帐号");
                } else {
                    String code = String.format("%06d", RANDOM.nextInt(1000000));
                    CODES.put(mobile, code);
                    String line = "SMS to " + mobile + ": 验证码 " + code;
                    Log.i("ThirdLogin", line);
                    System.out.println(line);
                }
                break;
            case "checkValidCode":
                if (q.get("validCode") != null && q.get("validCode").equals(CODES.get(mobile))) {
                    CODES.remove(mobile);
                    VERIFIED.put(mobile, true);
                } else {
                    answer.put("resultcode", 400).put("resultmsg", "验证码错误");
                }
                break;
            case "userRegister":
                if (VERIFIED.remove(mobile) == null) {
                    answer.put("resultcode", 400).put("resultmsg", "请先验证手机号");
                } else {
                    BOUND.put(mobile, String.valueOf(q.get("thirdUserId")));
                    String key = UUID.randomUUID().toString();
                    KEYS.put(key, new String[]{mobile, String.valueOf(q.get("userPwd"))});
                    answer.put("loginKey", key);
                }
                break;
            case "checkLoginKey":
                String[] account = q.get("loginKey") == null ? null : KEYS.remove(q.get("loginKey"));
                if (account == null) {
                    answer.put("resultcode", 404).put("resultmsg", "登录已失效");
                } else {
                    answer.put("loginUserNbr", account[0]).put("loginUserPwd", account[1]);
                }
                break;
            default:
                WebServer.send(ex, 404, "");
                return;
        }
        ShareSpace.json(ex, answer);
    }
}
