package cn.calnotra.webserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Part of the web services stand-in (WebServer): the road-video service behind the traffic
 * emergency meeting screen, which the app reaches through HttpManager at the IM server stand-in's
 * traffic_url config. It holds the provinces and their road cameras in memory: province/list
 * lists the provinces, device/list a page of the cameras (of one province when provinceId is not
 * -1; device/province likewise), and device/rtmp hands out a camera's live stream address on the
 * streaming server its cmsUrl names. No stream is served. Answers are JSON with the result under
 * "data", the form TrafficOperation parses.
 */
final class Traffic {
    /** 省份: id, 名称 */
    private static final Object[][] PROVINCES = {{11, "北京"}, {13, "河北"}, {44, "广东"}};
    /** 摄像头: 序列号, 名称, 通道, 省份 id, 纬度, 经度 */
    private static final Object[][] CAMERAS = {
            {"CAM110001", "京港澳高速杜家坎", 1, 11, 39.8392, 116.2403},
            {"CAM110002", "京藏高速北沙滩", 1, 11, 40.0046, 116.3720},
            {"CAM130001", "京港澳高速涿州", 2, 13, 39.4856, 115.9742},
            {"CAM440001", "广深高速火村", 1, 44, 23.1458, 113.4610}};
    /** 流媒体服务器(本机) */
    private static final String CMS = "127.0.0.1:1935";

    private Traffic() {
    }

    static boolean handles(String path) {
        return path.endsWith("/province/list") || path.endsWith("/device/list") || path.endsWith("/device/province")
                || path.endsWith("/device/rtmp");
    }

    static void handle(HttpExchange ex, String path) throws Exception {
        Map<String, String> q = WebServer.query(ex, 1);
        JSONObject answer = new JSONObject();
        if (path.endsWith("/province/list")) {
            JSONArray list = new JSONArray();
            for (Object[] p : PROVINCES) {
                list.put(new JSONObject().put("provinceId", p[0]).put("provinceName", p[1]));
            }
            answer.put("data", list);
        } else if (path.endsWith("/device/rtmp")) {
            Object[] camera = camera(q.get("serial"));
            if (camera == null || !String.valueOf(camera[2]).equals(q.get("channel")) || !CMS.equals(q.get("cmsUrl"))) {
                WebServer.send(ex, 404, "设备不存在");
                return;
            }
            answer.put("data", new JSONObject().put("rtmp", "rtmp://" + CMS + "/live/" + camera[0] + "_" + camera[2]));
        } else {
            int province = number(q.get("provinceId"), -1);
            int pageSize = Math.max(1, number(q.get("pageSize"), 10));
            int skip = (Math.max(1, number(q.get("page"), 1)) - 1) * pageSize;
            JSONArray list = new JSONArray();
            for (Object[] c : CAMERAS) {
                if ((province == -1 || c[3].equals(province)) && skip-- <= 0 && list.length() < pageSize) {
                    list.put(new JSONObject().put("serial", c[0]).put("name", c[1]).put("channel", c[2])
                            .put("cmsUrl", CMS).put("rtmp", "").put("snapUrl", "").put("provinceId", c[3])
                            .put("gis", new JSONObject().put("lat", c[4]).put("lng", c[5])));
                }
            }
            answer.put("data", list);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        WebServer.send(ex, 200, answer.toString());
    }

    private static Object[] camera(String serial) {
        for (Object[] c : CAMERAS) {
            if (c[0].equals(serial)) {
                return c;
            }
        }
        return null;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
