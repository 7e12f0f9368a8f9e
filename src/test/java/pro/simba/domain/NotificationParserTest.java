package pro.simba.domain;

import android.app.Application;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.db.DaoFactory;
import pro.simba.AotImClient;
import pro.simba.data.source.DataBaseManager;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.notify.OnReceivedMessageHandler;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationParserTest {

    /** Records the events the app posts. */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onEvent(SysMsgEvent event) {
            received.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void openDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        SimbaApplication.mContext = context;
        PersonDaoManager.clear();
        MessageDaoManager.clear();
        DataBaseManager.getInstance().init(context);
        DataBaseManager.getInstance().init(context, 42L);
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    private static void receive(String msgId, String bizTypeCode, String eventCode, JSONObject data) throws Exception {
        receive(msgId, 1, bizTypeCode, eventCode, data, 1700000000L);
    }

    private static void receive(String msgId, int msgType, String bizTypeCode, String eventCode, JSONObject data, long sendTime)
            throws Exception {
        JSONObject notice = new JSONObject().put("msgType", msgType).put("noticeType", 0)
                .put("eventCode", eventCode).put("bizTypeCode", bizTypeCode).put("version", "1-1")
                .put("data", data.toString()).put("content", "通知").put("sendTime", sendTime);
        MessageItem item = new MessageItem();
        item.setMsgid(msgId);
        item.setSessionId(10000);
        item.setSessionType(SessionType.SESSION_TYPE_USER);
        item.setMessageType(MessageType.MSGTYPE_SYSTEM_NOTIFY);
        item.setContent(notice.toString());
        OnReceivedMessageHandler.handleNotifyMessage(item, false, 0, 1);
        // Stored rows are written asynchronously; later reads come from the file.
        PersonDaoManager.getInstance().startAsyncSession().waitForCompletion();
        PersonDaoManager.getInstance().getNewSession();
    }

    /** A live group invitation notice is stored as a pending verify message and announced. */
    @Test
    public void groupInviteNoticeIsStoredAndPosted() throws Exception {
        receive("notice-1", "group", "invite-group", new JSONObject().put("groupNumber", 1001).put("groupName", "项目组")
                .put("userNumber", 7).put("nickName", "张三").put("invitationCode", "inv-1"));

        VerifyInfoTable stored = DaoFactory.getInstance().getVerifyMsgDao().search("notice-1");
        assertNotNull(stored);
        assertEquals("invite-group", stored.getEventCode());
        assertEquals(0, stored.getResult());
        assertEquals(1, events.received.size());
    }

    /** A friend application accepted on another device is marked accepted here, matched by its apply code. */
    @Test
    public void applicationAcceptedElsewhereIsMarkedAccepted() throws Exception {
        receive("apply-1", "friend", "apply-friend", new JSONObject().put("userNumber", 7).put("nickName", "张三").put("applyCode", "ap-1"));
        receive("apply-2", "friend", "apply-friend", new JSONObject().put("userNumber", 8).put("nickName", "李四").put("applyCode", "ap-2"));
        receive("sync-1", "friend", "apply-friend-accept-sync", new JSONObject().put("userNumber", 7).put("applyCode", "ap-1"));

        assertEquals(1, DaoFactory.getInstance().getVerifyMsgDao().search("apply-1").getResult());
        assertEquals(0, DaoFactory.getInstance().getVerifyMsgDao().search("apply-2").getResult());
        assertNull(DaoFactory.getInstance().getVerifyMsgDao().search("sync-1"));
    }

    /** A friend added on another device is stored; a sync notice older than a week is dropped. */
    @Test
    public void friendAddSyncIsAppliedOnlyWithinAWeek() throws Exception {
        // Ages are measured against the app's server clock (milliseconds); notices carry seconds.
        long now = AotImClient.getInstance().getNowTimeSeconds() / 1000;
        receive("sync-old", 0, "friend", "friend_add", new JSONObject().put("friendNumber", 8).put("nickName", "李四"), now - 8 * 24 * 3600);
        receive("sync-new", 0, "friend", "friend_add", new JSONObject().put("friendNumber", 7).put("nickName", "张三"), now);

        assertNull(DaoFactory.getInstance().getFriendDao().load(8));
        assertEquals("张三", DaoFactory.getInstance().getFriendDao().load(7).getNickName());
    }
}
