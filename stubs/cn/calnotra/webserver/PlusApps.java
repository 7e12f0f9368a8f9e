package cn.calnotra.webserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the web services stand-in (WebServer): the light apps (H5+ apps) it hands out. A
 * published app is one zip built in memory, its folder named by the app id with www/manifest.json
 * (whose "version" holds the version as {"name": ...}) and a small start page www/index.html,
 * served at /plusapp/{appId}.zip. The IM server stand-in's configs name the app with the value
 * {@link #publish} answers: JSON with the zip's url, its version under "verson" and its md5, the
 * form the app reads.
 */
public final class PlusApps {
    private static final String PATH = "/plusapp/";

    /** 已发布的应用包, 以 appId 为键 */
    private static final Map<String, byte[]> ZIPS = new ConcurrentHashMap<>();

    private PlusApps() {
    }

    /** 发布轻应用(已发布时沿用原包), 返回该应用的配置值 */
    public static String publish(String appId, String name, String version) {
        byte[] zip = ZIPS.computeIfAbsent(appId, id -> zip(id, name, version));
        try {
            return "{\"url\":\"" + WebServer.baseUrl() + PATH + appId + ".zip\",\"verson\":\"" + version
                    + "\",\"md5\":\"" + WebServer.md5(zip) + "\"}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zip(String appId, String name, String version) {
        String manifest = "{\"id\":\"" + appId + "\",\"name\":\"" + name + "\",\"version\":{\"name\":\"" + version
                + "\",\"code\":\"1\"},\"launch_path\":\"index.html\"}";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
                + name + "</h3></body></html>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, appId + "/www/manifest.json", manifest);
            entry(zip, appId + "/www/index.html", page);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    static boolean handles(String path) {
        return path.startsWith(PATH) && path.endsWith(".zip");
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        byte[] zip = ZIPS.get(path.substring(PATH.length(), path.length() - ".zip".length()));
        if (zip == null) {
            WebServer.send(ex, 404, "应用不存在");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, zip.length);
        OutputStream out = ex.getResponseBody();
        out.write(zip);
        out.close();
    }
}
