/*
 * Runs one Robolectric scenario. Alice records a video from the chat's function panel, and the
 * resulting video message must reach Bob's separate device with a downloadable file matching the
 * recording. The recorder and preview screens are built by hand from the intents started for
 * result. Their results travel back in reverse order: preview to recorder, then recorder to chat.
 * Along the way the test checks that a tap on the viewfinder requests autofocus on the shadow
 * camera, read from the surface view's "camera" field.
 */
package cn.calnotra.activitys.chat;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.video.VideoPreviewActivity;
import cn.calnotra.activitys.video.VideoRecordActivity;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.chatmsg.ToVideoMsgView;
import cn.calnotra.webserver.WebServer;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在聊天界面经功能面板的"拍照"→"视频"录一段视频：录制界面打开摄像头，录制后完成，预览界面显示录下的画面，
 * 下一步后视频传到文件服务，发出的视频行出现；乙的设备收到视频消息，下载到的文件与录下的相同
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMessageScreenTest {

    @Test
    public void videoRecordedInChatReachesBobWhoDownloadsIt() throws Exception {
        // External storage is marked mounted before the app starts, so the recorder has mounted
        // storage to write the clip to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        // Bob's device connects before the app reconnects; bobInbox is what the final checks read.
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        reconnect(host);
        int alice = register("13800000601", "甲", "pwd-a");
        int bob = register("13800000602", "乙", "pwd-b");
        deviceLogin(bobDevice, "13800000602", "pwd-b");
        login("13800000601", "pwd-a", alice);
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 功能面板 -> 拍照 -> 视频：聊天界面打开录制界面(盖在聊天界面上，录完把结果交回)
        pause();
        chat.findViewById(R.id.chat_img_select).performClick();
        idle();
        withText(chat.findViewById(R.id.chatbottom_function_viewflow), "拍照").performClick();
        // The "拍照" entry opens a choice dialog, and the latest dialog is taken as that dialog.
        Dialog choice = ShadowDialog.getLatestDialog();
        withText(choice.getWindow().getDecorView(), "视频").performClick();
        Intent recordRequest = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult()).intent;
        // The same start is also taken off the application's started-activity queue, so it is not
        // left there for a later step.
        shadowOf(host.app).getNextStartedActivity();
        // This confirms that the chat asked for the recording screen specifically.
        assertEquals(VideoRecordActivity.class.getName(), recordRequest.getComponent().getClassName());
        // The controller is kept so the recorder can be torn down after it has delivered its
        // result.
        ActivityController<VideoRecordActivity> recorder = Robolectric.buildActivity(VideoRecordActivity.class, recordRequest).setup();
        VideoRecordActivity record = recorder.get();
        idle();

        // 录制，录一会儿后点完成(取消也在窗口上)：预览界面打开，显示录下的画面
        seen(record.findViewById(R.id.camera_video_cancel));
        // 点一下取景画面：摄像头对焦，点处出现对焦框
        View surface = record.findViewById(R.id.surfaceView);
        pause();
        // Both events go through the activity's dispatch, so the surface view sees them at its own
        // center as a real tap.
        touch(record, surface, MotionEvent.ACTION_DOWN);
        touch(record, surface, MotionEvent.ACTION_UP);
        idle();
        // hasRequestedAutoFocus is true only if the tap made the app call autoFocus on that
        // camera.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(surface, "camera")).hasRequestedAutoFocus());
        assertTrue(record.findViewById(R.id.focusImageView).isShown());
        tap(record.getWindow().getDecorView(), "录制");
        // The pauses let the recording run for a while; the message's duration is later required
        // to be at least 1.
        for (int i = 0; i < 3; i++) {
            pause();
        }
        tap(record.getWindow().getDecorView(), "完成");
        // The recorder, not the chat, starts the preview for result.
        Intent previewRequest = waitFor(() -> shadowOf(record).getNextStartedActivityForResult()).intent;
        shadowOf(host.app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), previewRequest.getComponent().getClassName());
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, previewRequest).setup().get();
        idle();
        assertNotNull(((ImageView) preview.findViewById(R.id.image_pre)).getDrawable());

        // 下一步(取消也在窗口上)：录制界面把视频交回聊天界面，聊天界面发出
        seen(preview.findViewById(R.id.play_cancel));
        tap(preview.getWindow().getDecorView(), "下一步");
        ShadowActivity previewShadow = shadowOf(preview);
        // The preview's result goes to the recorder under the preview request. The recorder must
        // then finish with its own result for the chat.
        shadowOf(record).receiveResult(previewRequest, previewShadow.getResultCode(), previewShadow.getResultIntent());
        assertTrue(record.isFinishing());
        ShadowActivity recordShadow = shadowOf(record);
        // The recorder's shadow is captured before teardown, and its result intent is read from
        // that shadow afterwards.
        recorder.pause().stop().destroy();
        // The clip path comes from the recorder's result extra; the file is kept to compare its
        // size and bytes with what was uploaded.
        File clip = new File(recordShadow.getResultIntent().getStringExtra(ChatActivity.SEND_VIDEO_FILEPATH));
        // The chat receives the recording under the original record request, which starts the
        // send.
        shadowOf(chat).receiveResult(recordRequest, recordShadow.getResultCode(), recordShadow.getResultIntent());

        // 发出的视频行出现；乙的设备收到视频消息，从文件服务下载到的正是录下的文件
        waitFor(() -> row(chat));
        // The lambda yields null while the inbox is empty; the first message received is the one
        // checked.
        MessageItem got = waitFor(() -> bobInbox.isEmpty() ? null : bobInbox.get(0));
        assertEquals(alice, got.getSenderId());
        assertEquals(MessageType.MSGTYPE_VIDEO_OFFLINE, got.getMessageType());
        VideoMsgBodyBean body = new Gson().fromJson(got.getContent(), VideoMsgBodyBean.class);
        assertTrue(body.videoUrl, body.videoUrl.startsWith(WebServer.baseUrl() + "/files/"));
        assertTrue(body.duration >= 1);
        // The size announced in the message body must equal the clip's length on disk.
        assertEquals(clip.length(), body.fileSize);
        // The video is fetched over HTTP from the file server's URL. Try-with-resources closes the
        // stream even if the comparison fails.
        try (InputStream in = new URL(body.videoUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
    }

    /** 手指在 view 的中间按下或抬起，经窗口传下去 */
    private static void touch(android.app.Activity activity, View view, int action) {
        // getLocationInWindow fills at with the view's window x and y. Half the width and height
        // is added to reach the center: a 200×300 view at (0,100) is touched at (100,250).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        activity.dispatchTouchEvent(event);
        // The event is returned to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    /** 消息列表里发出的视频行；没有时为 null */
    private static ToVideoMsgView row(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only visible children are checked; the first one whose to_msg_video tag is a
            // ToVideoMsgView is returned.
            Object tag = list.getChildAt(i).getTag(R.id.to_msg_video);
            if (tag instanceof ToVideoMsgView) {
                return (ToVideoMsgView) tag;
            }
        }
        return null;
    }
}
