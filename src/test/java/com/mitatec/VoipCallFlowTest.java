/*
 * Drives a full voice and video calling session through the app on Robolectric. It registers and
 * befriends two accounts, points the SIP server at the local machine from the login settings, and
 * dials from the keypad. The far end is played through ShadowPhone, which answers, hangs up or
 * raises incoming calls. The dial, talk and assertTime helpers share one sequence: tap the digits,
 * follow to CallingActivity, answer, let real time pass, then check the timer text. CallLogBook
 * stands in for the phone's call log, so the test can check which row the missed-call removal
 * deletes.
 */
package com.mitatec;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovik.shadow.ShadowPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.LoginActivity;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.MainScreenTapsWalkTest;
import cn.calnotra.activitys.call.CallingActivity;
import cn.calnotra.activitys.call.DialActivity;
import cn.calnotra.activitys.call.IncomingActivity;
import cn.calnotra.activitys.sip.VideoActivity;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 网络电话：登录前把 SIP 服务器设为本机，登录后在拨号盘上点数字拨出两个号码，每个电话由等待接听到通话中(计时为真实的通话时长)到挂断；
 * 一个来电显示出来、接听、挂断；最近通话列出这三个电话；一个未接来电与手机里的未接来电合为一行，移除时两处都删；
 * 给发来消息的好友打视频电话，接通后显示通话时长，挂断；好友打来视频电话，显示来电，挂断
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallFlowTest {

    /** 手机的系统通话记录：今天早些时候 20000001 的一个未接来电(_id 7)；记下删掉的 _id */
    public static class CallLogBook extends MainScreenTapsWalkTest.PhoneBook {
        /**
         * Static because Robolectric.setupContentProvider creates the provider instance itself, so
         * the test can only read the deletions through the class; the copy-on-write list tolerates
         * adds and reads from different threads.
         */
        static final List<String> deleted = new CopyOnWriteArrayList<>();
        /**
         * One minute before the provider is created, so this missed call is older than the second
         * call from 20000001 that the test raises later.
         */
        private final long missedAt = System.currentTimeMillis() - 60_000;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns this same one-row cursor whatever the uri, projection, selection
            // or sort order; type and date are given as strings.
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                    CallLog.Calls.DURATION, CallLog.Calls._ID, CallLog.Calls.CACHED_NAME});
            // The _id 7 is the value the test later expects to find in deleted.
            cursor.addRow(new Object[]{"20000001", String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(missedAt), 0L, 7, null});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Keeps only the first selection argument, which the test expects to be the row id,
            // and reports one row deleted whatever the selection.
            deleted.add(args[0]);
            return 1;
        }
    }

    @Test
    public void dialPadCallsIncomingCallCallRecordsAndVideoCall() throws Exception {
        // Registered before AppHost is created, so every call log query the app makes reaches
        // CallLogBook.
        Robolectric.setupContentProvider(CallLogBook.class, CallLog.AUTHORITY);
        AppHost host = new AppHost();
        idle();
        int me = register("13800000801", "小钱", "pwd-8");
        // The id returned here, not the mobile number, is what the test dials and passes to
        // ShadowPhone.lineOf for this friend.
        int bob = register("13800000802", "老孙", "pwd-9");
        befriend("13800000801", "pwd-8", me, "13800000802", "pwd-9", bob, "我们是好友了");

        // 登录界面 → 忘记密码 → 服务器设置：SIP 服务器设为本机
        LoginActivity login = launch(host);
        tap(login.findViewById(R.id.login_iv_forget_password));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_service_set).performClick();
        Activity set = host.follow(2000);
        ((EditText) set.findViewById(R.id.loginset_edit_inputIP)).setText("*#voip127.0.0.1:5060");
        tap(set.findViewById(R.id.loginset_btn_save));
        assertEquals(login, host.back());
        MainActivity main = login(host, login, "13800000801", "pwd-8");

        // 通讯录 → “+” → 商务电话 → 拨号盘
        tap(main.findViewById(R.id.main_rbt_contact));
        // Fragment tag "3" is the contacts tab opened by the tap above; its second right header
        // button opens the menu that holds 商务电话.
        tap(main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.header_img_right2));
        tap(main.getWindow().getDecorView(), "商务电话");
        DialActivity dial = (DialActivity) host.follow(2000);
        // Tag "2" is the keypad fragment; its root view is kept so dial() can tap digit keys by
        // their labels.
        View pad = dial.getSupportFragmentManager().findFragmentByTag("2").getView();

        // 拨手机号：等待接听 → 对方接听，计时 → 自己挂断
        CallingActivity call = dial(host, pad, "13912345678");
        talk(host, call, "13912345678");
        tap(call.findViewById(R.id.iv_calling_hangoff));
        host.settle(3000);
        assertTrue(call.isFinishing());
        assertEquals(dial, host.back());

        // 长按删除键清空号码，拨老孙的号：等待接听 → 对方接听，计时 → 对方挂断
        View delete = pad.findViewById(R.id.iv_keyboard_del);
        // The key must be shown and laid out before the long click; that long click clears the
        // first number so the second dial starts from an empty field.
        assertTrue(delete.isShown() && delete.getWidth() > 0);
        delete.performLongClick();
        call = dial(host, pad, String.valueOf(bob));
        talk(host, call, String.valueOf(bob));
        // Clears earlier toasts so the latest toast can only come from this remote hang-up.
        ShadowToast.reset();
        ShadowPhone.remoteHangup(ShadowPhone.lineOf(String.valueOf(bob)), 0);
        host.settle(3000);
        assertEquals(call.getString(R.string.videocall_behangup), ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        assertEquals(dial, host.back());

        // 来电(打给登录的账号)：显示来电号码，接听 → 通话中计时 → 挂断
        ShadowPhone.raiseIncomingCall("20000001", String.valueOf(me), false);
        IncomingActivity incoming = (IncomingActivity) host.follow(5000);
        assertTrue(AppHost.visibleTexts(incoming).contains("20000001"));
        tap(incoming.findViewById(R.id.btn_telephone_accept));
        call = (CallingActivity) host.follow(2000);
        // Passing null skips the remote answer, because the call was accepted locally.
        talk(host, call, null);
        tap(call.findViewById(R.id.iv_calling_hangoff));
        host.settle(3000);
        assertTrue(call.isFinishing());
        // The incoming call screens close onto DialActivity, which is still on top of the stack.
        assertEquals(dial, host.back());

        // 最近通话：三个电话各一行(来电、老孙、手机号)，各有真实的通话时长
        tap(dial.getWindow().getDecorView(), "最近通话");
        // Polls with a 100 ms settle until the call list shows 20000001, then uses that snapshot
        // of visible texts.
        List<String> texts = waitFor(() -> {
            host.settle(100);
            List<String> shown = AppHost.visibleTexts(dial);
            return shown.contains("20000001") ? shown : null;
        });
        // The dialed mobile is shown in 3-4-4 groups, while the friend's row shows the name and
        // the id that was dialed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("老孙", String.valueOf(bob), "139-1234-5678")));
        // Exactly three durations must read 2 to 9 seconds, one per answered call; each talk()
        // waits 2.1 s plus settles of 200 and 600 ms.
        assertEquals(texts.toString(), 3, texts.stream().filter(t -> t.matches("[2-9]秒")).count());

        // 20000001 又来电，没接对方就挂了：未接来电里与手机里早些的那个未接来电合为一行；左滑这一行点“移除”，手机里的那条也删掉
        ShadowPhone.raiseIncomingCall("20000001", String.valueOf(me), false);
        Activity ringing = host.follow(5000);
        // Hanging up before anyone answers makes this the second missed call from the same number.
        assertTrue(ShadowPhone.remoteHangup(ShadowPhone.lineOf("20000001"), 0));
        host.settle(3000);
        assertTrue(ringing.isFinishing());
        assertEquals(dial, host.back());
        tap(dial.getWindow().getDecorView(), "未接来电");
        ListView missed = dial.findViewById(R.id.call_log_listmiss);
        // A single row for 20000001 means the app's missed call and the provider's _id 7 row were
        // merged.
        waitFor(() -> withText(missed, "20000001"));
        swipeLeft(missed, missed.getChildAt(0));
        tap(missed, "移除");
        host.settle(500);
        // Compared as a set, so repeated deletes of the same id still pass; only _id 7 may be
        // deleted.
        assertEquals(Collections.singleton("7"), new HashSet<>(CallLogBook.deleted));

        // 视频通话：消息里老孙的一行 → 聊天界面顶栏的通话 → 云通话界面的“视频通话”
        assertEquals(main, host.back());
        tap(main.findViewById(R.id.main_rbt_message));
        tap(main.getWindow().getDecorView(), "老孙");
        Activity chat = host.follow(2000);
        tap(chat.findViewById(R.id.header_btn_call));
        Activity cloud = host.follow(2000);
        tap(cloud.getWindow().getDecorView(), "视频通话");
        // 手机在移动网络上：应用先问是否继续，点“确定”
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        VideoActivity video = (VideoActivity) host.follow(5000);
        // 等待接听 → 对方接听：通话已接通，标题显示真实的通话时长 → 挂断，界面关闭
        assertEquals(video.getString(R.string.videocall_unconected), text(video, R.id.videocall_tv_status));
        assertTrue(ShadowPhone.remoteAnswer(ShadowPhone.lineOf(String.valueOf(bob))));
        // Taken just after the remote answer, so the elapsed seconds computed in assertTime never
        // fall short of what the screen can show.
        long answered = System.currentTimeMillis();
        host.settle(200);
        assertEquals(video.getString(R.string.videocall_conected), text(video, R.id.videocall_tv_status));
        // Real sleep so the in-call timer passes 2 seconds; the settle afterwards lets the title
        // update.
        Thread.sleep(2100);
        host.settle(600);
        assertTime(text(video, R.id.videocall_tv_title), answered);
        View signal = video.findViewById(R.id.videocall_iv_call_signal);
        // Fails with this message if the signal icon is hidden or has zero width after connecting.
        assertTrue("信号图标", signal.isShown() && signal.getWidth() > 0);
        tap(video.findViewById(R.id.videocall_btn_hangup));
        assertTrue(video.isFinishing());

        // 老孙打来视频电话：视频通话界面显示来电号码和接听/挂断，点挂断，界面关闭
        host.settle(3000);
        // The true argument makes this incoming call a video call, which opens VideoActivity
        // instead of IncomingActivity.
        ShadowPhone.raiseIncomingCall(String.valueOf(bob), String.valueOf(me), true);
        VideoActivity ringingVideo = (VideoActivity) host.follow(5000);
        assertTrue(AppHost.visibleTexts(ringingVideo).contains(String.valueOf(bob)));
        tap(ringingVideo.findViewById(R.id.videoincoming_btn_hangup));
        host.settle(3000);
        assertTrue(ringingVideo.isFinishing());
    }

    /** 手指在列表的这一行上向左滑 */
    private static void swipeLeft(ListView list, View row) {
        // Starts at 80% of the list width, level with the middle of the row; the two moves travel
        // 100 px each, 30 ms apart, and every event shares the same down time.
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        // 替身列表在抬起时还把这一行当作点了一下(真的 SwipeMenuListView 滑过就不算点)：以取消收尾
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_CANCEL, x - 200, y, 0));
    }

    /** 在拨号盘上点号码的各位数字和拨号键，打开通话界面，等待对方接听 */
    private static CallingActivity dial(AppHost host, View pad, String number) throws Exception {
        // Each character is tapped by its label, so the number must hold only characters that
        // appear on the keypad keys.
        for (char digit : number.toCharArray()) {
            tap(pad, String.valueOf(digit));
        }
        tap(pad.findViewById(R.id.iv_keyboard_call));
        CallingActivity call = (CallingActivity) host.follow(5000);
        // The button reads 取消 while the call is unanswered; talk() checks that it changes to 挂断
        // after the answer.
        assertEquals("取消", text(call, R.id.tv_calling_hang_cancel));
        assertTrue(call.findViewById(R.id.tv_calling_waitinfo).isShown());
        return call;
    }

    /** 拨出的号码 callee 接听(来电时为 null，已由自己接听)：通话中，计时为真实过去的秒数 */
    private static void talk(AppHost host, CallingActivity call, String callee) throws Exception {
        if (callee != null) {
            assertTrue(ShadowPhone.remoteAnswer(ShadowPhone.lineOf(callee)));
        }
        long answered = System.currentTimeMillis();
        host.settle(200);
        assertEquals("挂断", text(call, R.id.tv_calling_hang_cancel));
        Thread.sleep(2100);
        host.settle(600);
        // During a call the number field shows the running time, so this checks the timer text.
        assertTime(text(call, R.id.calling_text_phonenum), answered);
    }

    /** 显示的通话时长是接通以来真实过去的秒数(至少 2 秒) */
    private static void assertTime(String shown, long answered) {
        // For example, 2.8 s after the answer, seconds is 2, the pattern is 00:0[2-2], and only
        // 00:02 passes. The callers' 2.1 s sleep keeps seconds at 2 or more, which keeps the
        // character range valid. The cap at 9 keeps the pattern to single-digit seconds.
        long seconds = (System.currentTimeMillis() - answered) / 1000;
        assertTrue(shown, shown.matches("00:0[2-" + Math.min(9, seconds) + "]"));
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns the CharSequence from getText into a String, so it can be compared
        // with equals.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
