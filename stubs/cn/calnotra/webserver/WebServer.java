package cn.calnotra.webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web servers, which can't be had: the file service (offline-file upload
 * and download), the share space, H5 uploads, the login service's third-party login servlets,
 * the teleconference HTTP API, the community server (Community) and the light apps' zips (PlusApps), as one HTTP server on this machine's loopback keeping everything
 * in memory (the teleconference WebSocket is in Conference, on a port of its own). A run starts
 * it with {@link #start()}. It listens on the port named by the system property imsdk.web.port
 * (a free port when unset or taken, then written back to that property; the WebSocket likewise
 * with imsdk.ws.port): the IM server stand-in's configs (pro.simba.imsdk.server.Configs) build
 * every web URL the app reads through ConfigManager from these properties. The login service
 * address is the setting CoreService.DEFAULT_SERVICE_URL: a run sets it to {@link #address()}.
 * Requests are routed by their headers and their last path segments, so any URL prefix works.
 */
public final class WebServer {
    public static final String PORT_PROPERTY = "imsdk.web.port";

    private static HttpServer server;

    /** 文件服务里的文件, 以 md5 为键 */
    private static final Map<String, StoredFile> FILES = new ConcurrentHashMap<>();
    /** 文件服务第一步发出的上传号 -> 声明的 md5 */
    private static final Map<String, String> PENDING = new ConcurrentHashMap<>();

    private WebServer() {
    }

    static final class StoredFile {
        final String name;
        final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** 启动(已启动时不再启动), 返回服务地址 http://127.0.0.1:port */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty(PORT_PROPERTY, "0"))), 0);
            } catch (IOException e) {
                // 端口已被占用(如前一个测试沙箱里的服务), 换一个空闲端口
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            s.createContext("/", WebServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            System.setProperty(PORT_PROPERTY, String.valueOf(s.getAddress().getPort()));
            Conference.start();
        }
        return baseUrl();
    }

    /** 登录服务地址(host:port), 即 CoreService.DEFAULT_SERVICE_URL 的取值 */
    public static String address() {
        return "127.0.0.1:" + System.getProperty(PORT_PROPERTY, "8080");
    }

    public static String baseUrl() {
        return "http://" + address();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("m-file-op".equals(ex.getRequestHeaders().getFirst("request-type"))) {
                fileOp(ex);
            } else if (path.startsWith("/files/")) {
                download(ex, path.substring("/files/".length()));
            } else if (path.contains("/servlet/")) {
                ShareSpace.handle(ex, path.substring(path.lastIndexOf('/') + 1));
            } else if (ThirdLogin.handles(path)) {
                ThirdLogin.handle(ex, path);
            } else if (Conference.handles(path)) {
                Conference.handle(ex, path);
            } else if (Community.handles(path)) {
                Community.handle(ex);
            } else if (PlusApps.handles(path)) {
                PlusApps.handle(ex, path);
            } else if (Traffic.handles(path)) {
                Traffic.handle(ex, path);
            } else if ("POST".equals(ex.getRequestMethod())) {
                // H5 页面给的上传地址: 存下文件, 应答正文就是下载地址
                StoredFile f = upfile(ex);
                send(ex, f == null ? 400 : 200, f == null ? "没有文件" : store(f));
            } else {
                send(ex, 404, "");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /**
     * 文件服务: 第一步(op-type=upload)只带文件名和 md5, 已有该文件时 ret-code=-1、ret-msg 为"下载地址|大小",
     * 否则 ret-code=0、ret-msg 为第二步的上传地址, request-id 为上传号; 第二步带上传号提交文件, 校验 md5 后应答"下载地址|大小"
     */
    private static void fileOp(HttpExchange ex) throws Exception {
        String md5 = ex.getRequestHeaders().getFirst("file-md5");
        String requestId = ex.getRequestHeaders().getFirst("request-id");
        if ("upload".equals(ex.getRequestHeaders().getFirst("op-type"))) {
            StoredFile known = md5 == null ? null : FILES.get(md5);
            if (known != null) {
                fileOpAnswer(ex, "-1", "", downloadUrl(md5, known) + "|" + known.data.length);
            } else {
                String id = UUID.randomUUID().toString();
                PENDING.put(id, md5 == null ? "" : md5);
                fileOpAnswer(ex, "0", id, baseUrl() + "/fileop/" + id);
            }
            return;
        }
        if (requestId == null || !PENDING.containsKey(requestId)) {
            fileOpAnswer(ex, "2", "", "上传号无效");
            return;
        }
        StoredFile f = upfile(ex);
        if (f == null) {
            fileOpAnswer(ex, "3", requestId, "没有文件");
        } else if (!md5(f.data).equalsIgnoreCase(PENDING.get(requestId))) {
            fileOpAnswer(ex, "4", requestId, "文件校验失败");
        } else {
            PENDING.remove(requestId);
            fileOpAnswer(ex, "0", requestId, store(f) + "|" + f.data.length);
        }
    }

    private static void fileOpAnswer(HttpExchange ex, String code, String requestId, String msg) throws IOException {
        ex.getResponseHeaders().set("ret-code", code);
        ex.getResponseHeaders().set("request-id", requestId);
        // 头里只放 ASCII: 出错时的说明按 URL 编码
        ex.getResponseHeaders().set("ret-msg", "0".equals(code) || "-1".equals(code) ? msg : java.net.URLEncoder.encode(msg, "UTF-8"));
        send(ex, 200, "");
    }

    /** 存下文件, 返回下载地址 */
    static String store(StoredFile f) throws Exception {
        String md5 = md5(f.data);
        FILES.put(md5, f);
        return downloadUrl(md5, f);
    }

    static String downloadUrl(String md5, StoredFile f) {
        int dot = f.name.lastIndexOf('.');
        return baseUrl() + "/files/" + md5 + (dot > 0 ? f.name.substring(dot) : "");
    }

    private static void download(HttpExchange ex, String name) throws IOException {
        int dot = name.indexOf('.');
        StoredFile f = FILES.get(dot > 0 ? name.substring(0, dot) : name);
        if (f == null) {
            send(ex, 404, "文件不存在");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.data.length);
        OutputStream out = ex.getResponseBody();
        out.write(f.data);
        out.close();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** multipart/form-data 里名为 upfile 的文件部分 */
    static StoredFile upfile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] body = body(ex);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"upfile\"")) {
                byte[] data = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                // 应用都在 file-name 头里带 URL 编码的文件名; 没有时取部分里的 filename
                String name = decode(ex.getRequestHeaders().getFirst("file-name"));
                if (name == null || name.isEmpty()) {
                    name = param(headers, "filename");
                }
                return new StoredFile(name == null ? "file" : name, data);
            }
            start = next;
        }
        return null;
    }

    private static String param(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        i += key.length() + 2;
        return headers.substring(i, headers.indexOf('"', i));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** 查询串和表单里的参数, 解码 times 次(应用的 HttpGet 把键和值都编码了两次) */
    static Map<String, String> query(HttpExchange ex, int times) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            String form = new String(body(ex), StandardCharsets.UTF_8);
            raw = raw == null || raw.isEmpty() ? form : raw + "&" + form;
        }
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String key = pair.substring(0, eq);
                    String value = pair.substring(eq + 1);
                    for (int i = 0; i < times; i++) {
                        key = decode(key);
                        value = decode(value);
                    }
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
