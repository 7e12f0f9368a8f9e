package cn.calnotra.im;

import android.app.Application;

import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.im.util.ChatMsgParserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import pro.simba.data.source.im.model.ReceiveMessageType;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBodyParsingTest {

	@Before
	public void setUp() {
		UserInfoBean me = new UserInfoBean();
		me.userid = 7;
		GlobalVarData.getInstance().setCurrentUser(me);
	}

	private static MessageItem item(MessageType type, String content) {
		MessageItem item = new MessageItem();
		item.setMsgid("m1");
		item.setSessionId(2001);
		item.setSessionType(SessionType.SESSION_TYPE_USER);
		item.setSenderId(2001);
		item.setMessageType(type);
		item.setContent(content);
		item.setTimestamp(1600000000000000L);
		return item;
	}

	@Test
	public void receivedTextMessageIsParsedIntoItems() {
		SimbaChatMessage msg = ChatMsgParserUtil.parseMsg(
				item(MessageType.MSGTYPE_MSG, "{\"content\":[\"你好\",{\"face\":\"3\"}]}"), ReceiveMessageType.SYNC_MESSAGE);

		assertEquals(1, msg.mMsgType);
		assertEquals(0, msg.mShow);
		assertEquals(2001, msg.mSessionid);
		assertEquals(1600000000000L, msg.mTime);
		assertEquals("你好[表情]", msg.mContent);
		assertEquals(2, msg.getMsgItems().size());
		assertEquals(14, msg.getMsgItems().get(1).itemType);
	}

	@Test
	public void singleImageIsAnImageMessageAndLocationTakesItsAddress() {
		SimbaChatMessage image = ChatMsgParserUtil.parseMsg(item(MessageType.MSGTYPE_MSG,
				"{\"content\":[{\"img\":\"k1\",\"width\":40,\"height\":30}]}"), ReceiveMessageType.SYNC_MESSAGE);
		assertEquals(2, image.mMsgType);
		assertEquals(40, image.getFirstItem().width);

		SimbaChatMessage location = ChatMsgParserUtil.parseMsg(item(MessageType.MSGTYPE_POSTION,
				"{\"title\":\"公司\",\"address\":\"长安街1号\",\"lat\":39.9,\"lng\":116.4}"), ReceiveMessageType.SYNC_MESSAGE);
		assertEquals(4, location.mMsgType);
		assertEquals("长安街1号", location.getLocationMsgBody().address);
		assertEquals(116.4, location.getLocationMsgBody().lng, 0.0001);
	}

	@Test
	public void packedBodyParsesBackAndBrokenBodyGivesNoItems() {
		MsgItem image = new MsgItem("k2", 2);
		image.width = 8;
		image.height = 6;
		List<MsgItem> items = ContentMsgPackageHelper.parseContentMsgBody(
				ContentMsgPackageHelper.packContentMsgBody(Arrays.asList(new MsgItem("a", 1), image, new MsgItem("@1001", 15))));

		assertEquals(3, items.size());
		assertEquals("a", items.get(0).itemData);
		assertEquals(6, items.get(1).height);
		assertEquals(15, items.get(2).itemType);
		assertTrue(ContentMsgPackageHelper.parseContentMsgBody("not json").isEmpty());
	}
}
