package cn.calnotra.webserver;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.AllConferencesBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfBean;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import cn.calnotra.activitys.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import cn.calnotra.activitys.newteleconference.net.httpRequest.ConfHttpRequest;
import cn.calnotra.activitys.newteleconference.net.webSocket.LongWebSocket;
import cn.calnotra.activitys.newteleconference.net.webSocket.ShortWebSocket;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.FileUploadData;
import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.lib.ajax.Response;
import cn.calnotra.lib.httpinterface.sharespace.ShareSpaceControl;
import cn.calnotra.lib.httpinterface.sharespace.ShareSpaceParser;
import cn.calnotra.lib.httpinterface.sharespace.ShareSpaceResponeModel;
import cn.calnotra.util.FileMd5Digest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pro.simba.domain.interactor.config.subscriber.GetNoLoginConfigsSubscriber;
import pro.simba.imsdk.SdkAwait;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;
import pro.simba.utils.ConfigManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own upload and download classes against the web server stand-in, with the URLs the
 * IM server stand-in's configs give the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerRoundTripTest {

    private final List<FileUploadData> uploaded = new ArrayList<>();
    private final List<String> downloaded = new ArrayList<>();
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    private final FileUploadListener uploadListener = new FileUploadListener() {
        @Override
        public void onPepareFileUpload(FileUploadData data) {
        }

        @Override
        public void transferred(long transfed, long all) {
        }

        @Override
        public void onUploadSuccee(FileUploadData data) {
            uploaded.add(data);
        }

        @Override
        public void onUploadFail(FileUploadData data, int code) {
            throw new AssertionError("上传失败 " + code);
        }

        @Override
        public void onCancelUpload(FileUploadData data) {
        }

        @Override
        public void onFileRepeatedUpload() {
        }
    };

    @Before
    public void pointAppAtServer() throws Exception {
        WebServer.start();
        new GetNoLoginConfigsSubscriber().onNext(SdkAwait.result(new GetConfigsNoLoginRequest().getConfigsNoLogin(0)));
        waitFor(() -> !ConfigManager.getInstance().getConfigValue(AotImUrlConstant.COMMAN_FILE_UPLOAD_PATH).isEmpty());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void offlineFileUploadedByTheAppDownloadsBackTheSame() throws Exception {
        File file = file("周报.txt", "本周完成文件上传与下载");
        assertTrue(FileUpload.getInstance().sendLocalOfflineFileMsg("m1", file.getPath(), null, new ChatContactBean(2001, 1), uploadListener));
        waitFor(() -> uploaded.size() == 1);
        FileUploadData data = uploaded.get(0);
        assertEquals(FileMd5Digest.getFileMD5(file), data.fileMd5);
        assertTrue(data.filedownloadUrl.startsWith(WebServer.baseUrl() + "/files/"));

        FileLoader.getInstance().loadFile(null, data.filedownloadUrl, data.fileName, data.fileSize, new FileLoadingListener() {
            @Override
            public void onLoadingStarted(String fileUrl) {
            }

            @Override
            public void onLoadingFailed(String fileUrl, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onLoadingComplete(String fileUrl, String filePath) {
                downloaded.add(filePath);
            }

            @Override
            public void onLoadingCancelled(String fileUrl) {
            }
        }, null, FileLoaderConfig.offlineOptions);
        waitFor(() -> downloaded.size() == 1);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(downloaded.get(0)).toPath()));
    }

    @Test
    public void shareSpaceListingShowsTheSharedFile() throws Exception {
        File file = file("会议纪要.doc", "纪要内容");
        FileUpload.getInstance().uploadShareSpaceFile(77, 0, file.getPath(), uploadListener);
        waitFor(() -> uploaded.size() == 1);

        List<ShareSpaceResponeModel> pages = new ArrayList<>();
        new ShareSpaceControl(RuntimeEnvironment.getApplication()).getRequestShareSpaceFile("77", 0, 0, "", (model, response) -> pages.add((ShareSpaceResponeModel) model),
                (ajax, response) -> {
                    throw new AssertionError("列表失败");
                }, new ShareSpaceParser());
        waitFor(() -> pages.size() == 1);
        assertEquals(1, pages.get(0).pageCount);
        assertEquals("会议纪要.doc", pages.get(0).list_Clanroom.get(0).objRealName);
        assertEquals(file.length(), pages.get(0).list_Clanroom.get(0).objsize);
    }

    @Subscribe
    public void onEvent(CreateOrReservedConfEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(MemberStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(EnterConfControlEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(AllConferencesBean event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ConferenceStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(HistoryConfBean event) {
        events.add(event);
    }

    private <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object e : events.toArray()) {
            if (type.isInstance(e)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** 该号码最后报来的状态, 没有时为 -1 */
    private int state(String phone) {
        int state = -1;
        for (MemberStateEvent e : events(MemberStateEvent.class)) {
            if (phone.equals(e.getData().getConfPhoneNum())) {
                state = e.getData().getSubscriberState();
            }
        }
        return state;
    }

    @Test
    public void createdConferenceReportsMemberStatesOverTheSocket() throws Exception {
        EventBus.getDefault().register(this);
        try {
            ShortWebSocket.getInstance().createConferenceNow("周例会", "13800000001", 1,
                    Arrays.asList(new NormalMemberBean("张三", "13800000002"), new NormalMemberBean("李四", "12ab")));
            waitFor(() -> events(CreateOrReservedConfEvent.class).size() == 1);
            CreateOrReservedConfEvent created = events(CreateOrReservedConfEvent.class).get(0);
            assertEquals("200", created.getMsgCode());

            LongWebSocket.getInstance().startConnection(created.getConfID());
            waitFor(() -> events(EnterConfControlEvent.class).size() == 1 && state("13800000001") == 1 && state("13800000002") == 1);
            assertEquals(8, state("12ab"));
            assertEquals(3, events(EnterConfControlEvent.class).get(0).getMembers().size());

            ConfHttpRequest.getInstance().getAllConf(1, 1, 10);
            waitFor(() -> events(AllConferencesBean.class).size() == 1);
            assertEquals("周例会", events(AllConferencesBean.class).get(0).getResultList().get(0).getSubject());

            LongWebSocket.getInstance().ConfOver();
            waitFor(() -> events(ConferenceStateEvent.class).size() == 1);
            assertEquals(21, events(ConferenceStateEvent.class).get(0).getConferenceState());
            ConfHttpRequest.getInstance().getHistoryConferences("", "", "", 1, 15);
            waitFor(() -> events(HistoryConfBean.class).size() == 1);
            assertEquals("张三", events(HistoryConfBean.class).get(0).getResultList().get(0).getMembers().get(1).getMemberName());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
