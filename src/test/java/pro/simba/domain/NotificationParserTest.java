/*
 * Robolectric tests that feed system-notify MessageItems into OnReceivedMessageHandler and read
 * back what it stored, through DaoFactory's verify-message and friend tables. Before each test,
 * openDatabases clears the person and message DAO managers and initialises DataBaseManager for
 * account 42. notice builds each message with its payload nested as a JSON string. receive hands
 * one message to handleNotifyMessage, while one test passes a batch to onReceivedSyncMessages.
 * settle must run after every hand-over and before any assertion, because the rows are written
 * asynchronously.
 */
package pro.simba.domain;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.db.DaoFactory;
import pro.simba.AotImClient;
import pro.simba.data.source.DataBaseManager;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.notify.OnReceivedMessageHandler;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Sync notices about what the account did on another device, as OnReceivedMessageHandler applies them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationParserTest {

    @Before
    public void openDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        SimbaApplication.mContext = context;
        // Both managers are cleared before the two init calls, so the databases opened for account
        // 42 are not ones left over from an earlier test.
        PersonDaoManager.clear();
        MessageDaoManager.clear();
        DataBaseManager.getInstance().init(context);
        DataBaseManager.getInstance().init(context, 42L);
    }

    /**
     * Uses msgType 1 and a fixed sendTime of 1700000000 seconds. The friend-add test calls the
     * longer form because it has to vary both values.
     */
    private static void receive(String msgId, String bizTypeCode, String eventCode, JSONObject data) throws Exception {
        receive(msgId, 1, bizTypeCode, eventCode, data, 1700000000L);
    }

    private static void receive(String msgId, int msgType, String bizTypeCode, String eventCode, JSONObject data, long sendTime)
            throws Exception {
        // Each notice is settled before receive returns, so the next notice sees the rows already
        // stored. For example, the accept sync can only find apply-1 because it was settled first.
        OnReceivedMessageHandler.handleNotifyMessage(notice(msgId, msgType, bizTypeCode, eventCode, data, sendTime), false, 0, 1);
        settle();
    }

    private static MessageItem notice(String msgId, int msgType, String bizTypeCode, String eventCode, JSONObject data, long sendTime)
            throws Exception {
        // data goes in as a string, not a nested object, so the handler has to parse it a second
        // time. The msgId is set on the MessageItem rather than in this JSON, and the verify rows
        // are later searched by that id.
        JSONObject notice = new JSONObject().put("msgType", msgType).put("noticeType", 0)
                .put("eventCode", eventCode).put("bizTypeCode", bizTypeCode).put("version", "1-1")
                .put("data", data.toString()).put("content", "通知").put("sendTime", sendTime);
        MessageItem item = new MessageItem();
        item.setMsgid(msgId);
        // Session 10000, the user session type and the system-notify message type are the same for
        // every notice these tests send.
        item.setSessionId(10000);
        item.setSessionType(SessionType.SESSION_TYPE_USER);
        item.setMessageType(MessageType.MSGTYPE_SYSTEM_NOTIFY);
        item.setContent(notice.toString());
        return item;
    }

    private static void settle() {
        // Stored rows are written asynchronously; later reads come from the file.
        PersonDaoManager.getInstance().startAsyncSession().waitForCompletion();
        PersonDaoManager.getInstance().getNewSession();
    }

    /** A friend application accepted on another device is marked accepted here, matched by its apply code. */
    @Test
    public void applicationAcceptedElsewhereIsMarkedAccepted() throws Exception {
        // Two pending applications with different users and apply codes, so the sync below has to
        // pick the right one.
        receive("apply-1", "friend", "apply-friend", new JSONObject().put("userNumber", 7).put("nickName", "张三").put("applyCode", "ap-1"));
        receive("apply-2", "friend", "apply-friend", new JSONObject().put("userNumber", 8).put("nickName", "李四").put("applyCode", "ap-2"));
        receive("sync-1", "friend", "apply-friend-accept-sync", new JSONObject().put("userNumber", 7).put("applyCode", "ap-1"));

        // The sync named user 7 and ap-1, so only apply-1 becomes 1. apply-2 stays 0, which shows
        // the match is not applied to every pending row.
        assertEquals(1, DaoFactory.getInstance().getVerifyMsgDao().search("apply-1").getResult());
        assertEquals(0, DaoFactory.getInstance().getVerifyMsgDao().search("apply-2").getResult());
        // The sync notice only updates another row and stores no verify row of its own.
        assertNull(DaoFactory.getInstance().getVerifyMsgDao().search("sync-1"));
    }

    /** In an offline batch, a notice whose content is not JSON is skipped; the notice after it is still stored. */
    @Test
    public void offlineBatchStoresTheNoticesAfterOneThatIsNotJson() throws Exception {
        // Built like a normal notice, then its content is replaced with plain text that does not
        // parse as JSON.
        MessageItem broken = notice("broken-1", 1, "friend", "apply-friend", new JSONObject(), 1700000000L);
        broken.setContent("通知");
        // Both the timestamps (1, then 2) and the list order put the broken notice first, so a
        // failure that stopped the batch would lose apply-3.
        broken.setTimestamp(1);
        MessageItem apply = notice("apply-3", 1, "friend", "apply-friend",
                new JSONObject().put("userNumber", 9).put("nickName", "王五").put("applyCode", "ap-3"), 1700000000L);
        apply.setTimestamp(2);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before being handed over.
        OnReceivedMessageHandler.onReceivedSyncMessages(new ArrayList<>(Arrays.asList(broken, apply)));
        settle();

        // The stored data is the JSON string that notice put in, so it is parsed again to read the
        // apply code.
        assertEquals("ap-3", new JSONObject(DaoFactory.getInstance().getVerifyMsgDao().search("apply-3").getData()).getString("applyCode"));
    }

    /** A friend added on another device is stored; a sync notice older than a week is dropped. */
    @Test
    public void friendAddSyncIsAppliedOnlyWithinAWeek() throws Exception {
        // Ages are measured against the app's server clock (milliseconds); notices carry seconds.
        long now = AotImClient.getInstance().getNowTimeSeconds() / 1000;
        // The old notice is 8 × 24 × 3600 = 691200 seconds behind now, which is past a week
        // (604800). These sync notices also use msgType 0 instead of 1.
        receive("sync-old", 0, "friend", "friend_add", new JSONObject().put("friendNumber", 8).put("nickName", "李四"), now - 8 * 24 * 3600);
        receive("sync-new", 0, "friend", "friend_add", new JSONObject().put("friendNumber", 7).put("nickName", "张三"), now);

        // Friend 8 came only in the old notice, so nothing was stored for that number.
        assertNull(DaoFactory.getInstance().getFriendDao().load(8));
        assertEquals("张三", DaoFactory.getInstance().getFriendDao().load(7).getNickName());
    }
}
