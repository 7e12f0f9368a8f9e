/*
 * ImServer.get() lazily creates one shared server, and connect adds a client and makes it the
 * current one. call captures the current client, then returns either Constant.CONNECT_FAIL (when
 * there is no client or its host is not local) or the next reqid. On its single daemon worker
 * thread, call sleeps LATENCY ms and then waits up to about one more second while the calling
 * thread is still RUNNABLE or BLOCKED. It then runs the Op while holding the server's monitor and
 * hands the result to the Answer. Pushes, kick-outs and network-status events go onto the same
 * worker queue, so an event queued while an Op runs reaches its handler after that Op's answer. A
 * userNumber of 0 marks a client as logged out. online clears that field on the account's other
 * clients and sends them onKickout, then asks chats to flush the account's offline messages.
 */
package pro.simba.imsdk.server;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.ISDKHandler;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.types.IMStatus;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.SessionType;

/**
 * Stand-in for the IM server behind the native imsdk library (which can't be had): a small
 * in-memory server that keeps accounts, verification codes, friends, groups, enterprises,
 * messages and file records for the length of a run. It starts empty. Each SDK instance
 * (Runtime.initialize) connects as one client; calls are answered asynchronously on a worker
 * thread (once the calling thread waits for the answer, as a network round trip takes longer than
 * the app's own bookkeeping) through the client's ISDKHandler with the reqid the call returned,
 * and pushed events (messages, kick-out, session updates) reach the receiving account's client the
 * same way.
 * Accounts that are not online get their messages when they next log in.
 */
public class ImServer {
    private static final String TAG = "ImServer";

    /**
     * 模拟网络往返的延迟（毫秒），系统属性 imsdk.server.latency 可改
     */
    private static final long LATENCY = Long.getLong("imsdk.server.latency", 10L);

    public static final int NOT_LOGIN = 401;
    public static final int NOT_FOUND = 404;
    public static final int PARAM_ERROR = 400;
    public static final int FORBIDDEN = 403;
    public static final int EXISTS = 409;
    public static final int CODE_ERROR = 410;

    /**
     * 系统通知会话号（好友、群、企业的验证消息由它发出）
     */
    public static final int SYSTEM_SESSION = 10000;

    private static ImServer instance;

    public static synchronized ImServer get() {
        if (instance == null) {
            instance = new ImServer();
        }
        return instance;
    }

    /**
     * 一个连上服务器的 SDK 实例
     */
    public static class Client {
        final ISDKHandler handler;
        volatile int userNumber;
        volatile String host = "";
        volatile int port;
        volatile IMStatus status = IMStatus.IM_STATUS_ONLINE;

        Client(ISDKHandler handler) {
            this.handler = handler;
        }

        public int getUserNumber() {
            return userNumber;
        }

        /**
         * 服务器在本机：未配置地址时用默认地址，配置了则须指向本机
         */
        boolean local() {
            return host == null || host.isEmpty() || "127.0.0.1".equals(host) || "localhost".equals(host);
        }

        /**
         * 客户端配置的服务器地址（Runtime.initIMSServer）
         */
        public void setAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    public interface Op<R> {
        R run(ImServer server, Client client);
    }

    public interface Answer<R> {
        void deliver(ISDKHandler handler, int reqid, R result);
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-server");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger reqids = new AtomicInteger(0);
    private final SecureRandom random = new SecureRandom();
    private final List<Client> clients = new ArrayList<>();
    private volatile Client current;
    /**
     * 设备 → 推送订阅 {账号, 通道, token, 包名}
     */
    private final Map<Client, String[]> pushes = new HashMap<>();

    public final Accounts accounts = new Accounts(this);
    public final Chats chats = new Chats(this);
    public final Groups groups = new Groups(this);
    public final Enters enters = new Enters(this);
    public final Configs configs = new Configs();

    /**
     * Runtime.initialize：新的 SDK 实例连上服务器，成为当前客户端
     */
    public synchronized Client connect(ISDKHandler handler) {
        Client client = new Client(handler);
        clients.add(client);
        current = client;
        return client;
    }

    public synchronized void disconnect(Client client) {
        clients.remove(client);
        if (current == client) {
            current = null;
        }
    }

    public Client current() {
        return current;
    }

    /**
     * 受理一个请求：返回请求 Id，在工作线程上执行并以同一请求 Id 经 ISDKHandler 应答
     */
    public <R> int call(Op<R> op, Answer<R> answer) {
        final Client client = current;
        if (client == null || !client.local()) {
            // 没有连上，或者配置的地址不是本机：服务器不可达
            return Constant.CONNECT_FAIL;
        }
        final int reqid = reqids.incrementAndGet();
        final Thread caller = Thread.currentThread();
        worker.execute(() -> {
            try {
                Thread.sleep(LATENCY);
                // 网络上的应答赶不上本机：发请求的线程还在运行(还没开始等应答)时再等等，最多 1 秒
                for (int i = 0; i < 100 && (caller.getState() == Thread.State.RUNNABLE
                        || caller.getState() == Thread.State.BLOCKED); i++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException ignored) {
            }
            R result;
            synchronized (ImServer.this) {
                result = op.run(ImServer.this, client);
            }
            try {
                answer.deliver(client.handler, reqid, result);
            } catch (RuntimeException e) {
                Log.w(TAG, "deliver reqid=" + reqid, e);
            }
        });
        return reqid;
    }

    /**
     * 向在线账号推送事件（在当前应答之后送出）
     */
    void push(int userNumber, java.util.function.Consumer<ISDKHandler> event) {
        for (Client c : onlineClients(userNumber)) {
            worker.execute(() -> {
                try {
                    event.accept(c.handler);
                } catch (RuntimeException e) {
                    Log.w(TAG, "push to " + userNumber, e);
                }
            });
        }
    }

    List<Client> onlineClients(int userNumber) {
        List<Client> list = new ArrayList<>();
        for (Client c : clients) {
            if (userNumber != 0 && c.userNumber == userNumber) {
                list.add(c);
            }
        }
        return list;
    }

    boolean isOnline(int userNumber) {
        return !onlineClients(userNumber).isEmpty();
    }

    // ---------------------------------------------------------------- 登录与连接

    /**
     * 客户端以 userNumber 登录：同一账号在其他客户端上的连接被踢下线，离线期间的消息随后推送
     */
    void online(Client client, int userNumber) {
        for (Client other : onlineClients(userNumber)) {
            if (other != client) {
                other.userNumber = 0;
                KickoutResult kickout = ok(new KickoutResult());
                kickout.setRemark("您的账号已在其他设备登录");
                ISDKHandler h = other.handler;
                worker.execute(() -> h.getNotifyHandler().onKickout(kickout));
            }
        }
        client.userNumber = userNumber;
        ISDKHandler h = client.handler;
        worker.execute(() -> h.getNotifyHandler().onNetworkStatusUpdate(NetworkStatus.CONNECTED));
        chats.flushOffline(userNumber);
    }

    void offline(Client client) {
        client.userNumber = 0;
    }

    /**
     * 推送订阅：已登录的设备登记推送通道、别名或 token 和包名，服务器记下（厂商推送在这里无处可发）
     */
    public BaseResult subscribe(Client client, String channel, String token, String packageName) {
        if (client.userNumber == 0) {
            return notLogin();
        }
        pushes.put(client, new String[]{String.valueOf(client.userNumber), channel, token, packageName});
        return ok();
    }

    /**
     * 取消推送订阅：去掉该设备在这一通道上登记的 token（退出登录时客户端也会取消，所以不要求仍在登录）
     */
    public BaseResult unsubscribe(Client client, String channel) {
        String[] push = pushes.get(client);
        if (push != null && push[1].equals(channel)) {
            pushes.remove(client);
        }
        return ok();
    }

    /**
     * 账号登记着的推送 token；没有订阅时为 null
     */
    public synchronized String pushToken(int userNumber) {
        for (String[] push : pushes.values()) {
            if (push[0].equals(String.valueOf(userNumber))) {
                return push[2];
            }
        }
        return null;
    }

    /**
     * 客户端主动断开长连接：账号离线，之后的消息留到下次登录
     */
    public BaseResult disconnectLong(Client client) {
        if (client.userNumber == 0) {
            return notLogin();
        }
        offline(client);
        ISDKHandler h = client.handler;
        worker.execute(() -> h.getNotifyHandler().onNetworkStatusUpdate(NetworkStatus.DISCONNECT));
        return ok();
    }

    public BaseResult changeStatus(Client client, IMStatus status) {
        if (client.userNumber == 0) {
            return notLogin();
        }
        client.status = status;
        return ok();
    }

    void updateSession(int userNumber, int sessionId, SessionType type, RecentSessionOption option) {
        RecentSessionUpdateResult update = ok(new RecentSessionUpdateResult());
        update.setSessionId(sessionId);
        update.setSessionType(type);
        update.setSessionOption(option);
        push(userNumber, h -> h.getNotifyHandler().onRecentSessionUpdate(update));
    }

    // ---------------------------------------------------------------- 工具

    static <T extends BaseResult> T ok(T result) {
        result.setResultCode(Constant.OK);
        result.setResultMessage("成功");
        return result;
    }

    static <T extends BaseResult> T fail(T result, int code, String message) {
        result.setResultCode(code);
        result.setResultMessage(message);
        return result;
    }

    static BaseResult ok() {
        return ok(new BaseResult());
    }

    static BaseResult fail(int code, String message) {
        return fail(new BaseResult(), code, message);
    }

    static BaseResult notLogin() {
        return fail(NOT_LOGIN, "未登录");
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    int reqidSeed() {
        return reqids.get();
    }

    /**
     * 按短信网关的方式送出验证码：写入日志
     */
    void sms(String mobile, String text) {
        String line = "SMS to " + mobile + ": " + text;
        Log.i(TAG, line);
        System.out.println(line);
    }

    /**
     * 服务器时间（毫秒）: 本机的真实时钟。这个包由 Robolectric 插桩，System.currentTimeMillis 在这里
     * 读到的是它的模拟时钟，而应用的代码读真实时钟
     */
    public static long nowMillis() {
        return java.time.Instant.now().toEpochMilli();
    }

    /**
     * 服务器时间（微秒）
     */
    static long nowMicros() {
        return nowMillis() * 1000L;
    }

    static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(String.valueOf(value));
    }

    static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.parseLong(String.valueOf(value));
    }

    static <K, V> List<V> values(Map<K, V> map) {
        return new ArrayList<>(map.values());
    }

    static <T> List<T> empty() {
        return Collections.emptyList();
    }

    static <K, V> Map<K, V> ordered() {
        return new LinkedHashMap<>();
    }

    static <K, V> Map<K, V> map() {
        return new HashMap<>();
    }
}
