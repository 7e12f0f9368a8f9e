/*
 * Shared steps for tests that drive the app's screens: registering accounts through the
 * registration use cases, making friends through other clients of ImServer, moving between
 * activities through AppHost, and tapping views the way a person would. Every wait goes through
 * waitFor, which advances the main looper one frame at a time with idle() and polls a callable
 * until it returns non-null. After 20 seconds it fails, reporting the latest toast and the last 40
 * log lines. pause() sleeps and advances the clock 600 ms before each click, so the app's 500 ms
 * double-click filter keeps it. Calls that change ImServer's state hold the server's monitor.
 */
package cn.taltafen.oapro;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.BizGroupActivity;
import cn.calnotra.activitys.GuideActivity;
import cn.calnotra.activitys.LoginActivity;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.SysMsgActivity;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.MyFragmentItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.UIHelper;
import pro.simba.data.source.friendgroup.remote.FriendGroupRemoteDataSource;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.INotifyHandler;
import pro.simba.imsdk.handler.ISDKHandler;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.impl.handler.SDKHandler;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.SDKSettings;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 走界面的测试共用的步骤：按注册用例注册账号，执行用例并等结果，让主线程处理消息直到条件成立
 */
public final class Walks {
    private Walks() {
    }

    /** 注册界面的注册方式(验证码取自 IM 服务器替身的日志)，返回新账号 */
    public static int register(String mobile, String name, String password) throws Exception {
        // The three use cases run in order, each feeding the next. The identification code from
        // the send step and the SMS code scraped from the ImServer log go into the check. The
        // check's commit key and user number then go into setting the password.
        VerificationResult sent = await(new SendVerificationCodeForReg(), SendVerificationCodeForReg.Params.toParams(mobile));
        assertEquals(200, sent.getResultCode());
        CheckVerificationResult checked = await(new CheckVerificationCodeForReg(), CheckVerificationCodeForReg.Params
                .toParams(mobile, sent.getIdentificationCode(), smsCode(mobile)));
        assertEquals(200, checked.getResultCode());
        SetPwdResult set = await(new SetPwdForReg(), SetPwdForReg.Params
                .toParams(mobile, checked.getCommitKey(), checked.getUserNumber(), name, password));
        assertEquals(200, set.getResultCode());
        // The user number is cast to int; callers compare it with GlobalVarData's current user id.
        return (int) set.getUserNumber();
    }

    /** 另一方的设备：连上 IM 服务器替身的另一个客户端，记下推给它的消息 */
    public static ISDKHandler device(List<MessageItem> inbox) {
        // The proxy reacts only to onReceivedMessage, appending each pushed message to inbox; it
        // answers every other notification call with null.
        INotifyHandler notify = (INotifyHandler) Proxy.newProxyInstance(INotifyHandler.class.getClassLoader(),
                new Class<?>[]{INotifyHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceivedMessage")) {
                        inbox.add((MessageItem) args[0]);
                    }
                    return null;
                });
        // The handler exposes nothing but the notify proxy, through getNotifyHandler.
        return (ISDKHandler) Proxy.newProxyInstance(ISDKHandler.class.getClassLoader(), new Class<?>[]{ISDKHandler.class},
                (proxy, method, args) -> method.getName().equals("getNotifyHandler") ? notify : null);
    }

    /** 账号在自己的另一台设备上登录 */
    public static void deviceLogin(ImServer.Client device, String mobile, String password) {
        ImServer server = ImServer.get();
        // Account state in ImServer is changed under the server's lock, like every other server
        // call in this file.
        synchronized (server) {
            assertEquals(200, server.accounts.loginWithAccountPwd(device, mobile, password).getResultCode());
        }
    }

    /**
     * 两个账号成为好友：甲在自己的另一台设备上申请，乙在自己的设备上同意并给甲发来 greeting；之后应用重新连上
     * IM 服务器替身(设备连上服务器后成了它的当前客户端)
     */
    public static void befriend(String mobileA, String passwordA, int a, String mobileB, String passwordB, int b,
            String greeting) throws Exception {
        ImServer server = ImServer.get();
        List<MessageItem> inboxB = new CopyOnWriteArrayList<>();
        // Device A's inbox is never read; only B's inbox is watched, to catch the friend
        // application.
        ImServer.Client deviceA = server.connect(device(new CopyOnWriteArrayList<>()));
        ImServer.Client deviceB = server.connect(device(inboxB));
        synchronized (server) {
            deviceLogin(deviceA, mobileA, passwordA);
            deviceLogin(deviceB, mobileB, passwordB);
            assertEquals(200, server.accounts.applyForFriend(deviceA, b, "", 0).getResultCode());
        }
        // The application arrives as a pushed message. Its content is JSON holding a further JSON
        // string under data, and B needs its applyCode to accept.
        String applyCode = waitFor(() -> inboxB.isEmpty() ? null : new JSONObject(new JSONObject(inboxB.get(0)
                .getContent()).getString("data")).getString("applyCode"));
        synchronized (server) {
            assertEquals(200, server.accounts.acceptUserApplyFriend(deviceB, applyCode, a, 0).getResultCode());
            assertEquals(200, server.chats.sendMessage(deviceB, null, a, SessionType.SESSION_TYPE_USER, MessageType.MSGTYPE_MSG,
                    ContentMsgPackageHelper.packContentMsgBody(Collections.singletonList(new MsgItem(greeting, 1))), "")
                    .getResultCode());
            // Both devices are dropped before the app reconnects, because each device that
            // connected became the server's current client.
            server.disconnect(deviceA);
            server.disconnect(deviceB);
        }
        // Reinitialises the SDK so requests from this process go out through the app's own client
        // again.
        reconnect(RuntimeEnvironment.getApplication());
    }

    /** 别人的设备连上 IM 服务器替身之后，本应用的 SDK 按宿主服务的方式再连上：本进程的请求仍由它发出 */
    public static void reconnect(AppHost host) {
        reconnect(host.app);
    }

    private static void reconnect(android.content.Context app) {
        // Builds SDK settings from the app's files directory and CoreService's default service and
        // IM URLs, with a new SDKHandler.
        pro.simba.imsdk.Runtime.initialize(new SDKSettings(app.getFilesDir().getAbsolutePath(),
                CoreService.DEFAULT_SERVICE_URL, CoreService.DEFAULT_IM_SERVICE_URL), new SDKHandler());
    }

    /** 登录界面的登录方式，等到应用以该账号在线 */
    public static void login(String account, String password, int userNumber) throws Exception {
        // userLogin must accept the request. The wait then holds until AotImCom is online and the
        // current user id is userNumber; the conditional turns false into null, so waitFor keeps
        // polling.
        assertTrue(LoginManager.getInstance().userLogin(account, password));
        waitFor(() -> AotImCom.getInstance().isOnLine()
                && GlobalVarData.getInstance().getCurrentUserId() == userNumber ? true : null);
    }

    /** 像“设置 → 退出登录”那样退出(应用关掉各界面、清掉缓存，转到登录界面)，以另一账号登录，进入主界面 */
    public static MainActivity relogin(AppHost host, String account, String password, int userNumber) throws Exception {
        // Logs out from whichever activity is current; the login screen must follow within 2
        // seconds.
        UIHelper.logout(host.current());
        assertTrue(host.follow(2000) instanceof LoginActivity);
        login(account, password, userNumber);
        return (MainActivity) host.follow(2000);
    }

    /** 从桌面启动应用：欢迎界面、首次运行的引导页(跳过)、登录界面输入账号密码登录，进入主界面 */
    public static MainActivity start(AppHost host, String account, String password) throws Exception {
        return login(host, launch(host), account, password);
    }

    /** 从桌面启动应用：欢迎界面、首次运行的引导页(跳过)，到登录界面 */
    public static LoginActivity launch(AppHost host) throws Exception {
        // 手机的存储卡已挂载(登录前会检查)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.launch();
        // The first screen after the welcome screen is the guide on a first run; it is skipped.
        Activity screen = host.follow(5000);
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.skip_guide_tv).performClick();
            screen = host.follow(2000);
        }
        // Any screen other than the login screen makes the cast fail.
        return (LoginActivity) screen;
    }

    /** 登录界面输入账号密码登录，进入主界面 */
    public static MainActivity login(AppHost host, LoginActivity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // Pauses so the click comes after the fields are filled and outside the 500 ms click
        // filter.
        pause();
        login.findViewById(R.id.btn_login).performClick();
        // Polls follow with a short timeout; waitFor repeats while it gives null.
        Activity main = waitFor(() -> host.follow(100));
        // If the wrong screen appears, the message names it.
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return (MainActivity) main;
    }

    /**
     * 人点一下显示着 text 的文字：手指落在文字上，点中的是它自己或外层第一个可点的视图；都不可点时是列表的这一行。
     * 点中的视图得看得见、有大小
     */
    public static void tap(View root, String text) throws Exception {
        // scrolledTo may only scroll a list toward the text, so the text is found on a later
        // round.
        View target = waitFor(() -> scrolledTo(root, text));
        // Climbs to the nearest clickable ancestor, stopping below an AdapterView so a row is
        // never swapped for the whole list.
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        // A row that is not clickable itself is clicked through its list, which hands the click to
        // the list's OnItemClickListener.
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            seen(target);
            pause();
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            idle();
            return;
        }
        assertTrue("“" + text + "”不在可点的视图上", target.isClickable());
        tap(target);
    }

    /** 人点一下这个视图：像人一样先停一下(界面画好)，它得看得见、有大小 */
    public static void tap(View view) throws InterruptedException {
        // Pausing first lets the frame draw and keeps the click clear of an earlier one.
        pause();
        seen(view);
        view.performClick();
        idle();
    }

    /** 这个视图在窗口上看得见、有大小 */
    public static void seen(View view) {
        assertTrue(view + " 看不见", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static View shownText(View view, String text) {
        // The whole text must match exactly; String.valueOf turns a null text into "null".
        // Children are searched depth first, and the first shown match wins.
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = shownText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** 显示着 text 的文字；没有时像人一样把有这一行的列表滑到它那里(下一帧画出来) */
    private static View scrolledTo(View view, String text) {
        View hit = shownText(view, text);
        // If the text is not on screen and this shown ListView has a row drawing it, setSelection
        // scrolls there. The row is found only after the list lays it out on a later frame.
        if (hit == null && view instanceof ListView && view.isShown() && rowOf((ListView) view, text) != null) {
            ((ListView) view).setSelection(rowOf((ListView) view, text));
        }
        // Children are visited only so that nested lists scroll; their results are dropped,
        // because shownText above has already searched the whole subtree.
        for (int i = 0; hit == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrolledTo(((ViewGroup) view).getChildAt(i), text);
        }
        return hit;
    }

    /** 显示着 text 的文字所在的列表行(不在列表里时为文字本身)；没有时为 null(列表滑向有它的一行) */
    public static View withText(View view, String text) {
        View cell = scrolledTo(view, text);
        if (cell == null) {
            return null;
        }
        View hit = cell;
        // Climbs to the direct child of an AdapterView; if no AdapterView is met, the text view
        // itself is returned.
        while (cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        return cell.getParent() instanceof AdapterView ? cell : hit;
    }

    /** 执行用例，等它在主线程上交回结果 */
    public static <T, P> T await(UseCase<T, P> useCase, P params) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        // Only onNext records a value; if none arrives, waitFor times out.
        useCase.execute(new DefaultSubscriber<T>() {
            @Override
            public void onNext(T t) {
                result.set(t);
            }
        }, params);
        // A null emission looks the same as no result, so it also ends in a timeout.
        return waitFor(result::get);
    }

    /** 发出请求，等它交回结果 */
    public static <T> T await(rx.Observable<T> request) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        // Subscribes with onNext only; the value is checked after each frame.
        request.subscribe(result::set);
        return waitFor(result::get);
    }

    /** 服务器替身把验证码写在日志里(SMS to 手机号: 验证码 NNNNNN)，取最后一个 */
    public static String smsCode(String mobile) {
        // Matches exactly six digits after the mobile number. The number is put into the pattern
        // unquoted, so it must not contain regex characters.
        Pattern pattern = Pattern.compile("SMS to " + mobile + ": 验证码 (\\d{6})");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImServer")) {
            Matcher m = pattern.matcher(item.msg);
            // Later matches overwrite earlier ones, so after a resend the newest code wins; the
            // result is null if no code was logged.
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** 让主线程处理消息，时钟像设备上一样走过一帧：按帧往下走的动画等下一帧，不会在同一时刻没完没了地重来 */
    public static void idle() {
        // Advances the main looper's clock 16 ms, about one frame at 60 Hz, and runs everything
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
    }

    /** 应用把 500 毫秒内的第二次点击当作连点丢掉：两次点击之间像人一样停一下 */
    public static void pause() throws InterruptedException {
        // 600 ms is past the 500 ms window on both clocks: the sleep advances wall time and
        // idleFor advances the main looper's clock.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** 让主线程处理消息，直到 condition 给出非空结果(最多 20 秒：三个测试 JVM 同时跑时注册也会慢) */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // The deadline is wall time. Each round sleeps 20 ms, so there are at most 1000 rounds,
        // fewer when frames take long.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        StringBuilder log = new StringBuilder("timed out; latest toast: " + ShadowToast.getTextOfLatestToast()
                + "; last log lines:");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Starts 40 lines from the end, or at 0 when there are fewer.
        for (int i = Math.max(0, logs.size() - 40); i < logs.size(); i++) {
            log.append("\n  ").append(logs.get(i).tag).append(": ").append(logs.get(i).msg);
        }
        throw new AssertionError(log.toString());
    }

    /** 列表(表头行也算)里画出来显示 text 的一行的位置；没有时为 null */
    public static Integer rowOf(AdapterView<?> list, String text) {
        // A null convertView builds each row afresh, so rows off screen count too. For a ListView
        // with headers, getAdapter returns the wrapping adapter, so positions include header rows.
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return null;
    }

    /** 等列表里出现显示 text 的一行，点它 */
    public static void tapRow(AdapterView<?> list, String text) throws Exception {
        int position = waitFor(() -> rowOf(list, text));
        pause();
        // Clicks a freshly built view for the position rather than the one on screen, so the row
        // need not be visible.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** 等列表里出现显示 text 的一行，长按它(列表把长按交给它的 OnItemLongClickListener) */
    public static void longPressRow(AdapterView<?> list, String text) throws Exception {
        int position = waitFor(() -> rowOf(list, text));
        pause();
        // Calls the long-click listener directly, so one must be set; its return value is ignored.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** 这一行(不必在屏幕上)里有显示 text 的文字 */
    public static boolean shows(View view, String text) {
        // Unlike shownText, this checks only each view's own visibility, so a detached row built
        // by the adapter can still match.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 本机系统消息里 from 发来的、bizType 类(friend、enter…)、数据带 key 的那条的数据；没有时为 null */
    public static JSONObject verifyData(String bizType, int from, String key) throws Exception {
        // Returns the first stored verification message that matches; its data column holds JSON
        // whose userNumber is the sender.
        for (VerifyInfoTable t : DaoFactory.getInstance().getVerifyMsgDao().search()) {
            JSONObject data = new JSONObject(t.getData());
            if (bizType.equals(t.getBizTypeCode()) && data.optInt("userNumber") == from && data.has(key)) {
                return data;
            }
        }
        return null;
    }

    /** 好友验证界面的同意：等 applicant 的好友申请(系统消息)到达，以其申请码同意 */
    public static void acceptFriend(int applicant) throws Exception {
        // Waits for the friend application to be stored locally, then accepts it through the
        // remote data source with its applyCode.
        String applyCode = waitFor(() -> verifyData("friend", applicant, "applyCode")).getString("applyCode");
        assertEquals(200, await(FriendGroupRemoteDataSource.getInstance().acceptUserApplyFriend(applyCode, applicant, 0))
                .getResultCode());
    }

    /** 通讯录的“验证消息”入口：业务分组列表里点名为 group 的一组(好友验证、组织验证、群系统消息)，打开它的消息列表 */
    public static SysMsgActivity openSysMsg(AppHost host, String group) throws Exception {
        pause();
        // Opens the group list from the application context; the group's row is then tapped by its
        // text.
        ActivityUtil.toSysMsgActivity(host.app);
        BizGroupActivity groups = (BizGroupActivity) host.follow(2000);
        tap(groups.findViewById(R.id.biz_recyclerView), group);
        return (SysMsgActivity) host.follow(2000);
    }

    /** 主界面点“我”标签，把列表滑到标题为 title 的一行，点它 */
    public static void tapMine(MainActivity main, String title) throws Exception {
        tap(main.findViewById(R.id.main_rbt_my));
        // A hidden page may hold another view with this id, so only the shown one is used.
        ListView list = waitFor(() -> (ListView) shown(main.getWindow().getDecorView(), R.id.listview));
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MyFragmentItem && title.equals(((MyFragmentItem) item).title)) {
                    return i;
                }
            }
            return null;
        });
        // setSelection scrolls the row into view; after a frame its child index is its position
        // minus the first visible position.
        list.setSelection(position);
        idle();
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** 显示着的那个 id 的视图(隐藏的页面里也可能有同 id 的视图)；没有时为 null */
    public static View shown(View view, int id) {
        // Skips whole subtrees that are not shown, so a matching id inside a hidden page is never
        // returned.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = shown(((ViewGroup) view).getChildAt(i), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** from 启动过的界面里 target 的那个 Intent(之前启动的别的界面略过)；没有时为 null */
    public static Intent started(Activity from, Class<? extends Activity> target) {
        Intent next;
        // Each call takes the next started intent off the queue, so intents before the match are
        // discarded and a later call sees only newer ones.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
