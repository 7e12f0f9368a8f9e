/*
 * Screen tests for the chat activity against the in-process IM server, with Bob as a separate
 * device client whose received messages land in an inbox list. The first test sends text, image,
 * voice and location from Alice and checks Bob's inbox by count, from 1 to 4. Bob then sends each
 * kind back, and the matching received row must appear. It then opens the roaming history through
 * the user-info page and exercises its search. The second test draws on the whiteboard and checks
 * the uploaded picture's size. Helpers drive the function panel, inject Bob's messages, wait for
 * inbox entries, build geocoder places and find chat rows by tag.
 */
package cn.calnotra.activitys.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import cn.calnotra.activitys.RoamingMsgActivity;
import cn.calnotra.activitys.UserInfoActivity;
import cn.calnotra.activitys.WhiteBoardActivity;
import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.com.UploadImageFileCom;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.webserver.WebServer;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.HostShadowGeocoder;
import cn.taltafen.oapro.R;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在聊天界面给乙发文字、图片、语音和位置(图片、位置经功能面板，语音按住说话)：每种发出的一行出现，
 * 乙的设备(IM 服务器替身上的另一个客户端)收到；乙发来的每种以收到的一行出现在甲的聊天界面(文件消息见 FileMessageScreenTest)。
 * 随后甲从聊天的标题栏经个人资料打开漫游消息：列表里有这次的消息，搜索一个说过的词找到它，搜一个没说过的词显示无结果
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostShadowGeocoder.class)
public class ChatScreenTest {

    @Test
    public void everyKindSentAndReceivedShowsItsRowAndTheHistoryFindsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // 乙的设备是服务器上的另一个客户端；本应用的 SDK 随后按宿主服务的方式再连上，本进程的请求仍由它发出
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        reconnect(host);

        int alice = register("13800000301", "甲", "pwd-a");
        int bob = register("13800000302", "乙", "pwd-b");

        // 乙在自己的设备上登录
        deviceLogin(bobDevice, "13800000302", "pwd-b");

        // 甲登录，按应用的方式打开与乙的聊天
        login("13800000301", "pwd-a", alice);
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 文字：输入，点发送：发出的一行显示正文，乙的设备收到；乙的回复以收到的一行出现
        ((EditText) chat.findViewById(R.id.chat_edittext_content)).setText("你好，乙");
        // The send button must be visible once the input holds text, before it is clicked.
        assertTrue(chat.findViewById(R.id.chat_btn_send).isShown());
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitFor(() -> row(chat, R.id.to_msg_text, "你好，乙"));
        MessageItem got = received(bobInbox, 1);
        assertEquals(alice, got.getSenderId());
        assertEquals("你好，乙", ContentMsgPackageHelper.parseContentMsgBody(got.getContent()).get(0).itemData);
        String body = ContentMsgPackageHelper.packContentMsgBody(Collections.singletonList(new MsgItem("你好，甲", 1)));
        // Bob's reply is packed in the same content format the app sends, so it should render as a
        // received text row.
        bobSends(server, bobDevice, alice, MessageType.MSGTYPE_MSG, body);
        waitFor(() -> row(chat, R.id.from_msg_text, "你好，甲"));

        // 图片：功能面板 -> 图片，多图选择交回所选图片；发出的图片行出现，乙收到文件服务上的图片，乙发来的图片行出现
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/海边.png");
        picture.getParentFile().mkdirs();
        // ImageIO.write returns false when no PNG writer is available, which the assertion turns
        // into a failure before any picture is offered.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture));
        Intent request = openFromPanel(chat, "图片");
        assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // The image selector is never run; its result is delivered by hand with the chosen path
        // under the "select_result" key.
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        waitFor(() -> row(chat, R.id.to_msg_image, null));
        got = received(bobInbox, 2);
        // An image message's content is JSON with a "content" array, and the first element's "img"
        // field carries the uploaded file's URL.
        String img = new JsonParser().parse(got.getContent()).getAsJsonObject().getAsJsonArray("content")
                .get(0).getAsJsonObject().get("img").getAsString();
        assertTrue(img, img.startsWith(WebServer.baseUrl() + "/files/") && img.endsWith(".png"));
        // Bob echoes Alice's message type and content unchanged, so the received image row points
        // at the same uploaded file.
        bobSends(server, bobDevice, alice, got.getMessageType(), got.getContent());
        waitFor(() -> row(chat, R.id.from_msg_image, null));

        // 语音：切到按住说话，按住三秒松开：发出的语音行显示时长，乙收到文件服务上的录音和同一时长
        pause();
        chat.findViewById(R.id.chat_btn_switch_audio).performClick();
        View talk = chat.findViewById(R.id.chat_btn_talk);
        assertTrue(talk.isShown());
        long down = SystemClock.uptimeMillis();
        // The down event is held across five pauses before the matching up event, which reuses the
        // same down time; the message must then report at least 2 seconds.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 0; i < 5; i++) {
            pause();
        }
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        got = received(bobInbox, 3);
        assertEquals(MessageType.MSGTYPE_AUDIO_OFFLINE, got.getMessageType());
        JsonObject voice = new JsonParser().parse(got.getContent()).getAsJsonObject();
        // The duration is rendered with a trailing double quote, so a time of 3 becomes the text
        // 3" that both voice rows must show.
        String seconds = voice.get("time").getAsInt() + "\"";
        assertTrue(seconds, voice.get("time").getAsInt() >= 2);
        assertTrue(voice.get("url").getAsString().startsWith(WebServer.baseUrl() + "/files/"));
        waitFor(() -> row(chat, R.id.to_msg_audiotalk, seconds));
        // 乙把这段录音作为自己的另传到文件服务发来：收到的语音行下载到录音，显示它的时长
        File bobRecording = new File(host.app.getCacheDir(), "乙的录音.vmsg");
        // Bob's copy is downloaded and uploaded again under a new URL, so the received voice row
        // has to fetch a separate file to show its duration.
        try (InputStream in = new URL(voice.get("url").getAsString()).openStream()) {
            Files.copy(in, bobRecording.toPath());
        }
        voice.addProperty("url", UploadImageFileCom.uploadFile(bobRecording));
        bobSends(server, bobDevice, alice, got.getMessageType(), voice.toString());
        waitFor(() -> row(chat, R.id.from_msg_audiotalk, seconds));

        // 位置：宿主的 GPS 定位在天安门附近，地理编码知道附近的地点；功能面板 -> 位置，在地点列表里点“天安门”，点发送
        HostShadowGeocoder.places.add(place("天安门", "北京市东城区东长安街", 39.908722, 116.397499));
        HostShadowGeocoder.places.add(place("王府井", "北京市东城区王府井大街", 39.914300, 116.410600));
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent map = openFromPanel(chat, "位置");
        assertEquals(LocationOverlayActivity.class.getName(), map.getComponent().getClassName());
        // 地图界面盖在聊天界面上(不经 AppHost.follow：它会换掉聊天界面)，选好后结果交回聊天界面
        shadowOf(host.app).getNextStartedActivity();
        LocationOverlayActivity picker = Robolectric.buildActivity(LocationOverlayActivity.class, map).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The simulated fix is within about 0.00003 degrees of the first place, and it is
        // delivered only after the picker exists.
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        ListView placeList = (ListView) picker.findViewById(R.id.listview);
        View placeRow = waitFor(() -> withText(placeList, "天安门"));
        pause();
        int position = placeList.getPositionForView(placeRow);
        // The row is clicked through the list with its adapter position and item id, as a real tap
        // would report it.
        placeList.performItemClick(placeRow, position, placeList.getItemIdAtPosition(position));
        pause();
        picker.findViewById(R.id.header_btn_right).performClick();
        ShadowActivity pickerShadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
        // The picker's result code and intent are forwarded to the chat with the original request
        // intent, completing the startActivityForResult round trip.
        shadowOf(chat).receiveResult(map, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        waitFor(() -> row(chat, R.id.to_msg_local, "北京市东城区东长安街"));
        got = received(bobInbox, 4);
        JsonObject location = new JsonParser().parse(got.getContent()).getAsJsonObject();
        // A location message carries the picked place's feature name as "title" and its first
        // address line as "address".
        assertEquals("天安门", location.get("title").getAsString());
        assertEquals("北京市东城区东长安街", location.get("address").getAsString());
        // 乙发来同一位置：收到的位置行显示地址
        bobSends(server, bobDevice, alice, got.getMessageType(), got.getContent());
        waitFor(() -> row(chat, R.id.from_msg_local, "北京市东城区东长安街"));

        // 漫游消息：聊天标题栏右侧 -> 个人资料 -> 漫游消息，列表里有这次聊过的话
        pause();
        chat.findViewById(R.id.header_btn_right).performClick();
        UserInfoActivity info = (UserInfoActivity) host.follow(2000);
        pause();
        // 这个会话的消息提示没改过：开关显示开着
        assertTrue(((Checkable) info.findViewById(R.id.userinfo_switchbutton_msgpromt)).isChecked());
        info.findViewById(R.id.rl_roam_msg).performClick();
        RoamingMsgActivity history = (RoamingMsgActivity) host.follow(2000);
        ListView messages = (ListView) history.findViewById(R.id.roamingmessage_list);
        waitFor(() -> withText(messages, "你好，乙"));
        assertNotNull(withText(messages, "你好，甲"));

        // 搜索：说过的“你好”找到两句，没说过的“会议”显示无结果
        pause();
        history.findViewById(R.id.header_btn_right).performClick();
        EditText search = (EditText) history.findViewById(R.id.search_text);
        // The search results live in the ListView wrapped by the PullToRefreshListView, not in the
        // wrapper itself.
        ListView results = ((PullToRefreshListView) history.findViewById(R.id.search_listview)).getRefreshableView();
        search.setText("你好");
        // The search runs on the keyboard's search action, not on a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> withText(results, "你好，乙"));
        assertNotNull(withText(results, "你好，甲"));
        search.setText("会议");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For the unknown word, the test waits for the empty-result view and then checks that the
        // earlier hit is gone.
        waitFor(() -> history.findViewById(R.id.search_text_emptyresult).isShown() ? true : null);
        assertNull(withText(results, "你好，乙"));
    }

    /**
     * 涂鸦：功能面板 -> 涂鸦，什么都没画就发送提示"您还没有涂鸦"；颜色列出六种颜色、画笔列出六种笔刷，各选一种，
     * 画布仍在窗口上；画两笔后发送：发出的图片行出现，乙的设备收到文件服务上的这张画
     */
    @Test
    public void scrawlDrawnWithPickedColourAndBrushReachesBob() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        // A fresh Bob device is connected through ImServer.get() directly, since this test keeps
        // no server variable.
        ImServer.Client bobDevice = ImServer.get().connect(device(bobInbox));
        reconnect(host);
        int alice = register("13800000321", "甲", "pwd-a");
        int bob = register("13800000322", "乙", "pwd-b");
        deviceLogin(bobDevice, "13800000322", "pwd-b");
        // 同一测试进程里上一个测试的账号仍登录在应用里(应用的单例还在)：先退出，再以甲登录
        await(new Logout(), null);
        login("13800000321", "pwd-a", alice);
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 功能面板 -> 涂鸦：画板盖在聊天界面上，画好后把图片交回；什么都没画时发送只得到提示
        Intent request = openFromPanel(chat, "涂鸦");
        // As with the map picker, the queued start is consumed and the whiteboard is built by hand
        // from the same request intent.
        shadowOf(host.app).getNextStartedActivity();
        WhiteBoardActivity board = Robolectric.buildActivity(WhiteBoardActivity.class, request).setup().get();
        View decor = board.getWindow().getDecorView();
        tap(decor, "发送");
        // An empty canvas must not send; the toast is the only outcome.
        assertEquals("您还没有涂鸦", ShadowToast.getTextOfLatestToast());
        int[] selectors = {R.id.whiteboard_iv_select0, R.id.whiteboard_iv_select1, R.id.whiteboard_iv_select2,
                R.id.whiteboard_iv_select3, R.id.whiteboard_iv_select4, R.id.whiteboard_iv_select5};
        // 选择条先收着；颜色、画笔各打开一排六个可选的，点其中一个
        assertFalse(board.findViewById(selectors[0]).isShown());
        String[] tools = {"颜色", "画笔"};
        for (int t = 0; t < tools.length; t++) {
            tap(decor, tools[t]);
            for (int id : selectors) {
                seen(board.findViewById(id));
            }
            // The index is 2 + 2t, so the colour tool (t = 0) picks selector 2 and the brush tool
            // (t = 1) picks selector 4.
            tap(board.findViewById(selectors[2 + 2 * t]));
        }
        // 画布仍在窗口上，画两笔后发送：发出的图片行出现，乙的设备收到文件服务上画布大小的这张画
        View canvas = board.findViewById(R.id.whiteboard_griffitiView);
        seen(canvas);
        stroke(canvas, 20, 20, 120, 80);
        stroke(canvas, 40, 90, 160, 30);
        tap(decor, "发送");
        // The board finishing signals that its result is set, so it can then be read and passed
        // back to the chat.
        waitFor(() -> board.isFinishing() ? true : null);
        ShadowActivity boardShadow = shadowOf(board);
        shadowOf(chat).receiveResult(request, boardShadow.getResultCode(), boardShadow.getResultIntent());

        waitFor(() -> row(chat, R.id.to_msg_image, null));
        MessageItem got = received(bobInbox, 1);
        assertEquals(alice, got.getSenderId());
        String img = new JsonParser().parse(got.getContent()).getAsJsonObject().getAsJsonArray("content")
                .get(0).getAsJsonObject().get("img").getAsString();
        assertTrue(img, img.startsWith(WebServer.baseUrl() + "/files/"));
        try (InputStream in = new URL(img).openStream()) {
            BufferedImage picture = ImageIO.read(in);
            // Width and height are compared as one "WxH" string, so a mismatch reports both
            // dimensions of the uploaded picture against the canvas size.
            assertEquals(canvas.getWidth() + "x" + canvas.getHeight(), picture.getWidth() + "x" + picture.getHeight());
        }
    }

    /** 手指在画布上从(x1, y1)划到(x2, y2) */
    private static void stroke(View canvas, float x1, float y1, float x2, float y2) throws InterruptedException {
        // The three events share one down time, 50 ms apart: from (20, 20) to (120, 80) the move
        // lands at the midpoint (70, 50), and a pause follows the up event.
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        pause();
    }

    /** 功能面板里点 name 那一项，返回聊天界面为结果打开的界面的 Intent */
    private static Intent openFromPanel(ChatActivity chat, String name) throws Exception {
        pause();
        // The panel is opened and the loop is idled before its items are searched by text, and the
        // started-for-result intent is polled until it appears.
        chat.findViewById(R.id.chat_img_select).performClick();
        idle();
        withText(chat.findViewById(R.id.chatbottom_function_viewflow), name).performClick();
        return waitFor(() -> shadowOf(chat).getNextStartedActivityForResult()).intent;
    }

    private static void bobSends(ImServer server, ImServer.Client bobDevice, int alice, MessageType type, String content) {
        // Bob's message is injected straight into the server's chat service under the server's
        // monitor, and it must return OK.
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(bobDevice, null, alice, SessionType.SESSION_TYPE_USER,
                    type, content, "").getResultCode());
        }
    }

    /** 乙的设备收到的第 count 条消息 */
    private static MessageItem received(List<MessageItem> inbox, int count) throws Exception {
        // count is 1-based: count 2 waits until the inbox holds at least two messages and returns
        // index 1.
        return waitFor(() -> inbox.size() < count ? null : inbox.get(count - 1));
    }

    private static Address place(String name, String line, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** 消息列表里带 tagId 标记、显示 text(为 null 时不论文字)的一行(同 rowOf，也看滚出较短列表的行)；没有时为 null */
    private static View row(ChatActivity chat, int tagId, String text) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter position gets a freshly built view, so rows scrolled off screen are
            // checked as well. A row matches when the tagId tag, which marks its kind such as a
            // sent image, is set, and null text matches any row of that kind.
            View child = list.getAdapter().getView(i, null, list);
            if (child.getTag(tagId) != null && (text == null || shows(child, text))) {
                return child;
            }
        }
        return null;
    }
}
