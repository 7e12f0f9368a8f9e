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
import cn.calnotra.db.DaoFactory;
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

    /** A live group invitation notice is stored as a pending verify message and announced. */
    @Test
    public void groupInviteNoticeIsStoredAndPosted() throws Exception {
        JSONObject data = new JSONObject().put("groupNumber", 1001).put("groupName", "项目组")
                .put("userNumber", 7).put("nickName", "张三").put("invitationCode", "inv-1");
        JSONObject notice = new JSONObject().put("msgType", 1).put("noticeType", 0)
                .put("eventCode", "invite-group").put("bizTypeCode", "group").put("version", "1-1")
                .put("data", data.toString()).put("content", "张三邀请你加入群项目组").put("sendTime", 1700000000L);
        MessageItem item = new MessageItem();
        item.setMsgid("notice-1");
        item.setSessionId(10000);
        item.setSessionType(SessionType.SESSION_TYPE_USER);
        item.setMessageType(MessageType.MSGTYPE_SYSTEM_NOTIFY);
        item.setContent(notice.toString());

        OnReceivedMessageHandler.handleNotifyMessage(item, false, 0, 1);
        PersonDaoManager.getInstance().startAsyncSession().waitForCompletion();

        VerifyInfoTable stored = DaoFactory.getInstance().getVerifyMsgDao().search("notice-1");
        assertNotNull(stored);
        assertEquals("invite-group", stored.getEventCode());
        assertEquals(0, stored.getResult());
        assertEquals(1, events.received.size());
    }
}
