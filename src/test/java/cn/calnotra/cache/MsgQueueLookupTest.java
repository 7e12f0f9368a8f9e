package cn.calnotra.cache;

import android.app.Application;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.msg.MsgQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgQueueLookupTest {

	@Before
	public void setUp() {
		SimbaApplication.mContext = RuntimeEnvironment.getApplication();
		UserInfoBean me = new UserInfoBean();
		me.userid = 7;
		GlobalVarData.getInstance().setCurrentUser(me);
		MsgQueue.getInstance().clear();
		GroupCacheManager.getInstance().clear();
	}

	private static SimbaChatMessage msg(String id, long from, long session, int type) {
		SimbaChatMessage msg = new SimbaChatMessage();
		msg.msgid = id;
		msg.mFromId = from;
		msg.mSessionid = session;
		msg.mContactType = type;
		msg.isUpdateContact = false;
		return msg;
	}

	@Test
	public void unreadCountsPerSessionSkipOwnAndMutedMessages() {
		MsgQueue queue = MsgQueue.getInstance();
		queue.attach(msg("a", 100, 100, 1));
		queue.attach(msg("b", 100, 100, 1));
		queue.attach(msg("c", 7, 100, 1));
		queue.attach(msg("d", 101, 500, 2));
		GroupBean muted = new GroupBean();
		muted.gid = 500;
		muted.isReminder = false;
		GroupCacheManager.getInstance().put(muted);

		assertEquals(2, queue.getMsgCount(new ChatContactBean(100, 1)));
		assertEquals(1, queue.getMsgCount(new ChatContactBean(500, 2)));
		assertEquals(2, queue.getCount());
		assertEquals(1, queue.getSenderCount());
		assertEquals(3, queue.getUserMsgs(100).size());
		assertEquals(0, queue.getUserMsgs(100).size());

		queue.clearContactMsg(new ChatContactBean(100, 1));
		assertEquals(0, queue.getMsgCount(new ChatContactBean(100, 1)));
	}

	@Test
	public void groupCacheLookupHitsOnlyWhatWasPut() {
		GroupBean group = new GroupBean();
		group.gid = 42;
		GroupCacheManager.getInstance().put(group);

		assertSame(group, GroupCacheManager.getInstance().getGroup(42, false));
		GroupCacheManager.getInstance().clearByGid(42);
		assertNull(GroupCacheManager.getInstance().getGroup(42, false));
	}
}
