package cn.calnotra.activitys.chat;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.chatmsg.FromImageMsgView;
import cn.calnotra.webserver.WebServer;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.SDKSettings;
import pro.simba.imsdk.handler.INotifyHandler;
import pro.simba.imsdk.handler.ISDKHandler;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.impl.handler.SDKHandler;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在聊天界面经功能面板的"图片"从相册选一张图发给乙：图片传到文件服务，发出的图片行显示它，
 * 乙的设备收到指向上传图片的图片消息；乙发来的图片消息显示为收到的图片行
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMessageScreenTest {

    @Test
    public void pictureChosenAndSentReachesBobAndBobsPictureShows() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        pro.simba.imsdk.Runtime.initialize(new SDKSettings(host.app.getFilesDir().getAbsolutePath(),
                CoreService.DEFAULT_SERVICE_URL, CoreService.DEFAULT_IM_SERVICE_URL), new SDKHandler());
        int alice = register("13800000501", "甲", "pwd-a");
        int bob = register("13800000502", "乙", "pwd-b");
        synchronized (server) {
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(bobDevice, "13800000502", "pwd-b").getResultCode());
        }
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/海边.png");
        picture.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture));

        assertTrue(LoginManager.getInstance().userLogin("13800000501", "pwd-a"));
        waitFor(() -> AotImCom.getInstance().isOnLine()
                && GlobalVarData.getInstance().getCurrentUserId() == alice ? true : null);
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 功能面板 -> 图片：聊天界面打开多图选择；选择界面交回所选图片的路径
        pause();
        chat.findViewById(R.id.chat_img_select).performClick();
        idle();
        withText(chat.findViewById(R.id.chatbottom_function_viewflow), "图片").performClick();
        Intent request = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult()).intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(chat).receiveResult(request, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", chosen));

        // 发出的图片行出现；乙的设备收到的图片消息指向文件服务上的图片
        waitFor(() -> row(chat, R.id.to_msg_image));
        MessageItem got = waitFor(() -> bobInbox.isEmpty() ? null : bobInbox.get(0));
        assertEquals(alice, got.getSenderId());
        String img = new JsonParser().parse(got.getContent()).getAsJsonObject().getAsJsonArray("content")
                .get(0).getAsJsonObject().get("img").getAsString();
        assertTrue(img, img.startsWith(WebServer.baseUrl() + "/files/") && img.endsWith(".png"));

        // 乙发来同样的图片消息：收到的图片行出现
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(bobDevice, null, alice, SessionType.SESSION_TYPE_USER,
                    got.getMessageType(), got.getContent(), "").getResultCode());
        }
        assertTrue(waitFor(() -> row(chat, R.id.from_msg_image)) instanceof FromImageMsgView);
    }

    /** 消息列表里带 tagId 标记的一行的标记；没有时为 null */
    private static Object row(ChatActivity chat, int tagId) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag(tagId);
            if (tag != null) {
                return tag;
            }
        }
        return null;
    }
}
