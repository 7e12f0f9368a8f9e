/*
 * Round-trips rows through the app's DAOs against real database files on Robolectric. Before each
 * test the managers are cleared and DataBaseManager opens the files, ending on account 42. Writes
 * go through DaoFactory, then flush() waits for queued async work and opens new sessions so reads
 * come from disk. The tests cover group member order and per-account isolation, chat contact
 * filtering and pin order, and paging back through messages by timestamp.
 */
package pro.simba.db;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calnotra.db.DaoFactory;
import pro.simba.data.source.DataBaseManager;
import pro.simba.db.message.bean.MessageItemTable;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.imsdk.types.GroupMemberIdentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A plain Application replaces the app's own application class, so only the database code under
 * test starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseRoundTripTest {

    private Context context;

    @Before
    public void openDatabases() {
        context = RuntimeEnvironment.getApplication();
        // Each test gets new files, so managers left open by an earlier test are dropped first.
        PersonDaoManager.clear();
        MessageDaoManager.clear();
        DataBaseManager.getInstance().init(context);
        // Called after the account-less init; the second call opens account 42's files, which each
        // test uses unless it switches accounts.
        DataBaseManager.getInstance().init(context, 42L);
    }

    /** Queued writes are done and the next reads come from the files, not from cached objects. */
    private static void flush() {
        // Call this after writes and before any assertion; otherwise reads could see unfinished
        // async writes or cached entities.
        PersonDaoManager.getInstance().startAsyncSession().waitForCompletion();
        MessageDaoManager.getInstance().startAsyncSession().waitForCompletion();
        PersonDaoManager.getInstance().getNewSession();
        MessageDaoManager.getInstance().getNewSession();
    }

    /** Group members come back in their display order (indexer); another account's files hold none of it. */
    @Test
    public void groupMembersComeInIndexerOrderAndStayWithTheirAccount() {
        GroupTable group = new GroupTable();
        group.setGroupNumber(1001);
        group.setName("项目组");
        DaoFactory.getInstance().getGroupDao().insert(group);
        // The indexers "A" and "B" decide the order; the owner is inserted second, so insertion
        // order cannot explain it coming back first.
        GroupMemberTable owner = member(1001, 42, GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER, "A");
        GroupMemberTable other = member(1001, 43, GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL, "B");
        DaoFactory.getInstance().getGroupMemberDao().inserts(Arrays.asList(other, owner));
        flush();

        List<GroupMemberTable> members = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumber(1001);
        assertEquals(2, members.size());
        assertEquals(42, members.get(0).getUserMember());
        assertNotNull(DaoFactory.getInstance().getGroupDao().loadByGroupNumber(1001));

        // Another account opens its own files and sees none of it.
        DataBaseManager.getInstance().init(context, 43L);
        assertNull(DaoFactory.getInstance().getGroupDao().loadByGroupNumber(1001));
        assertTrue(DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumber(1001).isEmpty());
    }

    @Test
    public void chatContactsWithoutSessionAreSkippedAndPinnedComeFirst() {
        // The arguments are session id, type, pinned flag and time. Session 0 must be dropped, and
        // session 8 is pinned, so it comes first even though its time of 100 is older than session
        // 7's 300.
        DaoFactory.getInstance().getChatContactDao().insert(contact(0, 1, 0, 500));
        DaoFactory.getInstance().getChatContactDao().insert(contact(7, 1, 0, 300));
        DaoFactory.getInstance().getChatContactDao().insert(contact(8, 2, 1, 100));
        flush();

        List<ChatContactRecordTable> list = DaoFactory.getInstance().getChatContactDao().loadAll();
        assertEquals(2, list.size());
        assertEquals(8, list.get(0).getSessionId());
        assertEquals(7, list.get(1).getSessionId());
        assertNotNull(DaoFactory.getInstance().getChatContactDao().load(7, 1));
        // The skipped contact with session 0 cannot be loaded by key either.
        assertNull(DaoFactory.getInstance().getChatContactDao().load(0, 1));
    }

    /** Scrolling up through a long chat: the page before a time is the messages just before it, oldest first. */
    @Test
    public void earlierPageHoldsTheMessagesJustBeforeTheTimeOldestFirst() {
        List<MessageItemTable> messages = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            // The loop index is the timestamp, so the messages span timestamps 1 to 30; the 7 here
            // matches the 7 passed to the query below.
            messages.add(new MessageItemTable("m" + i, 7, 1, 8, "B", 1, "text " + i, i, 1, 0));
        }
        DaoFactory.getInstance().getMessageItemDao().inserts(messages);
        flush();

        // The 20 messages just before time 31 have timestamps 11 to 30, returned in ascending
        // order: index 0 holds 11 and index 19 holds 30.
        List<MessageItemTable> page = DaoFactory.getInstance().getMessageItemDao().searchPreMsgByTime(31, 7, 20);
        assertEquals(20, page.size());
        assertEquals(11, page.get(0).getTimestamp());
        assertEquals(30, page.get(19).getTimestamp());
    }

    private static GroupMemberTable member(long group, long user, GroupMemberIdentity identity, String indexer) {
        GroupMemberTable member = new GroupMemberTable();
        member.setGroupNumber(group);
        member.setUserMember(user);
        member.setMemberIdentity(identity);
        member.setIndexer(indexer);
        // Called only after the group and user are set, so the key is in place before the row is
        // inserted.
        member.generatePrimaryKey();
        return member;
    }

    private static ChatContactRecordTable contact(long sessionId, int type, long isTop, long time) {
        ChatContactRecordTable contact = new ChatContactRecordTable();
        // The fields are set directly instead of through setters.
        contact.sessionId = sessionId;
        contact.contactType = type;
        contact.isTop = isTop;
        contact.time = time;
        return contact;
    }
}
