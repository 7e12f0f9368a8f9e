/*
 * Runs a loopback WebSocket listener and an HTTP route for conferences, and both work on one
 * static map of Conf records keyed by conference id. Sockets are matched to conferences by the
 * token taken from their request path. start() must run first: it binds the port named by the
 * property, or any free port if that fails, then writes the bound port back to the property. Each
 * accepted socket gets its own thread, which does the handshake and then passes every text frame
 * to command. Member state changes go through setState, which timestamps them and pushes a type 16
 * message to each client holding the conference's token. Delayed answers run on one shared timer
 * thread, and member maps are guarded by locking their Conf.
 */
package cn.calnotra.webserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the teleconference server, which can't be had: its WebSocket (a minimal RFC 6455
 * text-frame server on its own loopback port, system property imsdk.ws.port, for ShortWebSocket's
 * create command and LongWebSocket's control commands) and its HTTP API under /tm/conference/
 * (TeleconferenceService). Conferences live in memory; a called member answers after a short
 * while, a number that is not all digits is a wrong number, and every member state change is
 * pushed to the host's open sockets as a type 16 message; a socket gets every member's current
 * state when it connects and again after its control query (type 2), as the app's control screen
 * starts its state log anew on that answer. Ended conferences make the history.
 * sendSMS writes the notice it would send to each number given to the log, as no SMS can be sent.
 */
final class Conference {
    static final String WS_PORT_PROPERTY = "imsdk.ws.port";
    /** 成员状态: 1 在会中, 2 正在呼叫, 3 已经离开, 4 禁言, 5 静音, 6 禁言且静音, 8 无效号码 */
    private static final int IN = 1, CALLING = 2, LEFT = 3, FORBIDDEN = 4, MUTED = 5, BOTH = 6, WRONG = 8;
    /** 会议状态: 2 进行中, 21 主持人结束 */
    private static final int RUNNING = 2, OVER = 21;
    private static final long ANSWER_MS = 300;

    private static final Map<String, Conf> CONFS = new ConcurrentHashMap<>();
    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    private static ServerSocket serverSocket;

    private Conference() {
    }

    private static final class Conf {
        final String id;
        final String token;
        final String mainNum;
        String subject;
        final long start = System.currentTimeMillis();
        int state = RUNNING;
        long end;
        int mute;
        int record;
        final Map<String, JSONObject> members = new LinkedHashMap<>();

        Conf(String id, String token, String mainNum, String subject) {
            this.id = id;
            this.token = token;
            this.mainNum = mainNum;
            this.subject = subject;
        }
    }

    private static final class Client {
        final String token;
        final OutputStream out;

        Client(String token, OutputStream out) {
            this.token = token;
            this.out = out;
        }
    }

    static synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(Integer.parseInt(System.getProperty(WS_PORT_PROPERTY, "0")), 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        }
        System.setProperty(WS_PORT_PROPERTY, String.valueOf(serverSocket.getLocalPort()));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket), "tm-ws").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tm-ws-accept");
        accept.setDaemon(true);
        accept.start();
    }

    // ---- WebSocket ----

    private static void serve(Socket socket) {
        Client client = null;
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            String path = head.substring(head.indexOf(' ') + 1, head.indexOf(" HTTP/"));
            String key = header(head, "Sec-WebSocket-Key");
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            client = new Client(token(URLDecoder.decode(path, "UTF-8")), out);
            CLIENTS.add(client);
            // 主持人有进行中的会议时, 连上即收到各成员的当前状态
            Conf conf = confOf(client.token);
            if (conf != null) {
                synchronized (conf) {
                    for (JSONObject m : conf.members.values()) {
                        sendText(client, memberMessage(conf, m));
                    }
                }
            }
            DataInputStream data = new DataInputStream(in);
            while (true) {
                int b0 = data.readUnsignedByte();
                int b1 = data.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = data.readUnsignedShort();
                } else if (len == 127) {
                    len = data.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    data.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    writeFrame(client, 8, payload);
                    break;
                } else if (opcode == 9) {
                    writeFrame(client, 10, payload);
                } else if (opcode == 1) {
                    command(client, new JSONObject(new String(payload, StandardCharsets.UTF_8)));
                }
            }
        } catch (Exception e) {
            // 连接断开
        } finally {
            if (client != null) {
                CLIENTS.remove(client);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        while (last4 != 0x0d0a0d0a) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed");
            }
            head.write(c);
            last4 = (last4 << 8) | c;
        }
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** 地址末尾是 'token':'令牌'; 没有令牌时应用在这里写 null */
    private static String token(String path) {
        int i = path.indexOf("'token':'");
        String token = i < 0 ? "" : path.substring(i + "'token':'".length(), Math.max(path.lastIndexOf('\''), i + "'token':'".length()));
        return "null".equals(token) ? "" : token;
    }

    private static void sendText(Client client, JSONObject json) {
        try {
            writeFrame(client, 1, json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CLIENTS.remove(client);
        }
    }

    private static void writeFrame(Client client, int opcode, byte[] payload) throws IOException {
        synchronized (client.out) {
            client.out.write(0x80 | opcode);
            if (payload.length < 126) {
                client.out.write(payload.length);
            } else if (payload.length < 65536) {
                client.out.write(126);
                client.out.write(payload.length >> 8);
                client.out.write(payload.length & 0xff);
            } else {
                client.out.write(127);
                for (int i = 7; i >= 0; i--) {
                    client.out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                }
            }
            client.out.write(payload);
            client.out.flush();
        }
    }

    private static void push(Conf conf, JSONObject message) {
        for (Client c : CLIENTS) {
            if (c.token.equals(conf.token)) {
                sendText(c, message);
            }
        }
    }

    private static Conf confOf(String token) {
        for (Conf c : CONFS.values()) {
            if (c.token.equals(token) && c.state == RUNNING) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject answer(int type, String code, String msg) throws Exception {
        return new JSONObject().put("type", type).put("msgCode", code).put("msg", msg);
    }

    private static void command(Client client, JSONObject cmd) throws Exception {
        int type = cmd.optInt("type");
        if (type == 1) {
            Conf conf = new Conf(String.valueOf(IDS.incrementAndGet()), client.token, cmd.optString("mainNum"), cmd.optString("subject"));
            CONFS.put(conf.id, conf);
            // 主持人不在参会人里时也呼叫主持人
            JSONArray members = new JSONArray().put(new JSONObject().put("memberName", "主持人").put("mobile", conf.mainNum));
            JSONArray given = cmd.optJSONArray("members");
            for (int i = 0; given != null && i < given.length(); i++) {
                if (!conf.mainNum.equals(given.getJSONObject(i).optString("mobile"))) {
                    members.put(given.getJSONObject(i));
                } else {
                    members.put(0, given.getJSONObject(i));
                }
            }
            sendText(client, answer(1, "200", "会议创建成功").put("tmConfId", conf.id).put("result", new JSONObject().put("tmConfId", conf.id)));
            addMembers(conf, members);
            return;
        }
        Conf conf = CONFS.get(cmd.optString("tmConfId"));
        if (conf == null || conf.state != RUNNING || !conf.token.equals(client.token)) {
            sendText(client, answer(type, "404", "会议不存在或已结束"));
            return;
        }
        synchronized (conf) {
            switch (type) {
                case 2:
                    JSONArray list = new JSONArray();
                    for (JSONObject m : conf.members.values()) {
                        list.put(m);
                    }
                    JSONObject result = new JSONObject().put("conferenceState", conf.state).put("mute", conf.mute)
                            .put("recordStatus", conf.record).put("accessNumber", conf.id).put("members", list);
                    sendText(client, answer(2, "200", "").put("tmConfId", conf.id).put("result", result.toString()));
                    // 会控界面此时重开状态记录: 再推一次各成员的当前状态
                    for (JSONObject m : conf.members.values()) {
                        sendText(client, memberMessage(conf, m));
                    }
                    break;
                case 3:
                    addMembers(conf, cmd.optJSONArray("members"));
                    break;
                case 4:
                    setStates(conf, cmd.optString("phone"), LEFT);
                    break;
                case 5:
                    for (String phone : cmd.optString("phone").split(",")) {
                        JSONObject m = conf.members.get(phone.trim());
                        if (m != null) {
                            call(conf, m);
                        }
                    }
                    break;
                case 7:
                case 8:
                    for (String phone : cmd.optString("phone").split(",")) {
                        JSONObject m = conf.members.get(phone.trim());
                        if (m != null && m.getInt("subscriberState") != LEFT && m.getInt("subscriberState") != WRONG) {
                            boolean forbidden = type == 7 ? cmd.optInt("state") == 1 : isForbidden(m);
                            boolean muted = type == 8 ? cmd.optInt("state") == 1 : isMuted(m);
                            setState(conf, m, forbidden && muted ? BOTH : forbidden ? FORBIDDEN : muted ? MUTED : IN);
                        }
                    }
                    break;
                case 9:
                    conf.record = cmd.optInt("state");
                    sendText(client, answer(9, "200", conf.record == 1 ? "会议录音已开始" : "会议录音已暂停"));
                    break;
                case 10:
                    conf.mute = cmd.optInt("state");
                    for (JSONObject m : conf.members.values()) {
                        if (m.getInt("memberRole") != 1 && (m.getInt("subscriberState") == IN || m.getInt("subscriberState") == FORBIDDEN)) {
                            setState(conf, m, conf.mute == 1 ? FORBIDDEN : IN);
                        }
                    }
                    break;
                case 11:
                    conf.state = OVER;
                    conf.end = System.currentTimeMillis();
                    push(conf, answer(15, "200", "会议已结束").put("tmConfId", conf.id).put("conferenceState", OVER));
                    break;
                default:
                    sendText(client, answer(type, "400", "不支持的命令"));
            }
        }
    }

    private static boolean isForbidden(JSONObject m) {
        int s = m.optInt("subscriberState");
        return s == FORBIDDEN || s == BOTH;
    }

    private static boolean isMuted(JSONObject m) {
        int s = m.optInt("subscriberState");
        return s == MUTED || s == BOTH;
    }

    private static void addMembers(Conf conf, JSONArray members) throws Exception {
        if (members == null) {
            return;
        }
        synchronized (conf) {
            for (int i = 0; i < members.length(); i++) {
                JSONObject in = members.getJSONObject(i);
                String phone = in.optString("mobile");
                JSONObject m = new JSONObject()
                        .put("memberName", in.optString("memberName"))
                        .put("mobile", phone)
                        .put("confPhoneNum", phone)
                        .put("memberRole", phone.equals(conf.mainNum) ? 1 : 2)
                        .put("subscriberState", 0);
                conf.members.put(phone, m);
                call(conf, m);
            }
        }
    }

    /** 呼叫: 号码不是 5 到 20 位数字的为无效号码(并发 type 17), 否则先"正在呼叫", 稍后接通 */
    private static void call(Conf conf, JSONObject m) throws Exception {
        String phone = m.getString("mobile");
        if (!phone.matches("\\d{5,20}")) {
            setState(conf, m, WRONG);
            push(conf, answer(17, "200", "无效号码").put("tmConfId", conf.id).put("phone", phone));
            return;
        }
        setState(conf, m, CALLING);
        TIMER.schedule(() -> {
            synchronized (conf) {
                try {
                    if (conf.state == RUNNING && m.getInt("subscriberState") == CALLING) {
                        m.put("enterTime", System.currentTimeMillis());
                        setState(conf, m, conf.mute == 1 && m.getInt("memberRole") != 1 ? FORBIDDEN : IN);
                    }
                } catch (Exception ignored) {
                }
            }
        }, ANSWER_MS, TimeUnit.MILLISECONDS);
    }

    private static void setStates(Conf conf, String phones, int state) throws Exception {
        for (String phone : phones.split(",")) {
            JSONObject m = conf.members.get(phone.trim());
            if (m != null) {
                setState(conf, m, state);
            }
        }
    }

    private static void setState(Conf conf, JSONObject m, int state) throws Exception {
        m.put("subscriberState", state);
        m.put("time", new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
        push(conf, memberMessage(conf, m));
    }

    private static JSONObject memberMessage(Conf conf, JSONObject m) throws Exception {
        JSONObject message = new JSONObject(m.toString());
        return message.put("type", 16).put("msgCode", "200").put("msg", "").put("tmConfId", conf.id);
    }

    // ---- HTTP 接口 /tm/conference/* ----

    static boolean handles(String path) {
        return path.contains("/conference/");
    }

    static void handle(HttpExchange ex, String path) throws Exception {
        Map<String, String> q = WebServer.query(ex, 1);
        String token = q.containsKey("token") ? q.get("token") : "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        Conf conf = CONFS.get(q.containsKey("confId") ? q.get("confId") : String.valueOf(q.get("conferenceId")));
        if (conf != null && !conf.token.equals(token)) {
            conf = null;
        }
        JSONObject answer = new JSONObject().put("msgCode", "200").put("msg", "成功");
        switch (name) {
            case "getAll":
                JSONArray list = new JSONArray();
                for (Conf c : CONFS.values()) {
                    if (c.token.equals(token) && c.state == RUNNING) {
                        list.put(new JSONObject().put("tmConfId", c.id).put("subject", c.subject));
                    }
                }
                answer.put("result", new JSONObject().put("resultList", list));
                break;
            case "changeTheme":
            case "cancelConference":
            case "getTimeLeft":
            case "sendSMS":
                if (conf == null) {
                    answer.put("msgCode", "404").put("msg", "会议不存在");
                } else if ("changeTheme".equals(name)) {
                    conf.subject = q.get("subject");
                    answer.put("result", "成功");
                } else if ("cancelConference".equals(name)) {
                    conf.state = OVER;
                    conf.end = System.currentTimeMillis();
                    push(conf, answer(15, "200", "会议已结束").put("tmConfId", conf.id).put("conferenceState", OVER));
                    answer.put("result", "成功");
                } else if ("getTimeLeft".equals(name)) {
                    answer.put("result", String.valueOf(Math.max(0, 2 * 3600 - (System.currentTimeMillis() - conf.start) / 1000)));
                } else {
                    // 会议短信通知: 发给给出的每个号码(逗号分隔), 写进日志
                    for (String phone : q.containsKey("phone") ? q.get("phone").split(",") : new String[0]) {
                        String line = "SMS to " + phone.trim() + ": 邀请您参加电话会议「" + conf.subject + "」, 会议号 " + conf.id;
                        Log.i("Conference", line);
                        System.out.println(line);
                    }
                    answer.put("result", "成功");
                }
                break;
            case "getHistoryConferences":
                // 已结束的会议, 新的在前; pageIndex 从 1 开始, totalSize 为总页数(列表页按页数取到最后一页)
                List<Conf> ended = new ArrayList<>();
                for (Conf c : CONFS.values()) {
                    if (c.token.equals(token) && c.state != RUNNING && c.subject.contains(String.valueOf(q.get("subject")).replace("null", ""))) {
                        ended.add(0, c);
                    }
                }
                int size = Math.max(1, number(q.get("pageCount")));
                JSONArray page = new JSONArray();
                for (int i = (Math.max(1, number(q.get("pageIndex"))) - 1) * size; i < ended.size() && page.length() < size; i++) {
                    page.put(history(ended.get(i)));
                }
                answer.put("result", new JSONObject().put("totalSize", (ended.size() + size - 1) / size).put("resultList", page));
                break;
            case "getHistoryDetail":
                if (conf == null || conf.state == RUNNING) {
                    answer.put("msgCode", "404").put("msg", "会议不存在");
                } else {
                    JSONObject h = history(conf);
                    answer.put("result", new JSONObject().put("members", h.get("members")).put("userName", h.get("userName"))
                            .put("recordFileUrl", "").put("chargeSum", "0").put("scheduserMobile", conf.mainNum)
                            .put("fileTimeLeg", h.getInt("duration")));
                }
                break;
            default:
                WebServer.send(ex, 404, "");
                return;
        }
        ShareSpace.json(ex, answer);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 历史会议一条: 参会人、主持人、时长(秒) */
    private static JSONObject history(Conf conf) throws Exception {
        synchronized (conf) {
            JSONArray members = new JSONArray();
            StringBuilder names = new StringBuilder();
            String host = "";
            for (JSONObject m : conf.members.values()) {
                members.put(new JSONObject().put("memberName", m.optString("memberName")).put("mobile", m.optString("mobile")));
                names.append(names.length() == 0 ? "" : ",").append(m.optString("memberName"));
                if (m.optInt("memberRole") == 1) {
                    host = m.optString("memberName");
                }
            }
            return new JSONObject().put("tmConfId", conf.id).put("subject", conf.subject).put("startTime", conf.start)
                    .put("memberNames", names.toString()).put("isRecording", conf.record).put("members", members)
                    .put("userName", host).put("recordURL", "").put("cost", "0").put("scheduserMobile", conf.mainNum)
                    .put("duration", (int) ((conf.end - conf.start) / 1000));
        }
    }
}
