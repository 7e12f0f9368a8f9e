package pro.simba.domain.interactor.im.subscriber;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.util.ChatMessageDbUtil;
import cn.calnotra.im.util.ChatMsgParserUtil;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SimbaMessageGenerator;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pro.simba.AotImClient;
import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.data.source.im.mapper.SessionTypeMapper;
import pro.simba.data.source.im.model.ReceiveMessageType;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.im.sync.GetSyncMessage;
import pro.simba.domain.manager.message.SessionTimeStampManager;
import pro.simba.domain.manager.message.UnReadNumberManager;
import pro.simba.domain.notify.OnReceivedMessageHandler;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GetSessionListResult;
import pro.simba.imsdk.types.FixStickInfo;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.RecentSessionInfo;
import pro.simba.imsdk.types.RecentSessionSyncType;
import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.imsdk.types.SessionType;
import pro.simba.utils.mapper.ChatContactMapper;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GetSessionListSubscriber extends DefaultSubscriber<GetSessionListResult>
{

	CountDownLatch countDownLatch = null;
	
	long startTime = 0L;

	@Override
	public void onStart()
	{
		super.onStart();

		startTime = System.currentTimeMillis();
		AotImCom.getInstance().setSyncReceive(true);
		// 开始同步离线消息
		EventBus.getDefault().postSticky(new GetSessionListEvent(1));
	}

	@Override
	public void onCompleted()
	{
		// 同步接收结束
		AotImCom.getInstance().setSyncReceive(false);
		EventBus.getDefault().postSticky(new GetSessionListEvent(0));
	}

	@Override
	public void onError(Throwable e)
	{
		LogUtils.i("获取同步会话列表失败");
		AotImCom.getInstance().setSyncReceive(false);
		EventBus.getDefault().postSticky(new GetSessionListEvent(0));
	}

	@Override
	public void onNext(GetSessionListResult getSessionListResult)
	{
		super.onNext(getSessionListResult);

		if (getSessionListResult == null || getSessionListResult.getSessionList() == null)
			return;

		if (getSessionListResult.getSessionList().size() == 0)
			return;

		if (getSessionListResult.getSessionList() == null || isCancel())
		{
			return;
		}

		// 是否同步到了“我的设备”会话的消息
		boolean hasMyDeviceSynMsg = false;

		if (getSessionListResult.getResultCode() == Constant.OK)
		{
			List<SimbaChatMessage> messages = new ArrayList<>();
			List<ChatContactBean> contacts = new ArrayList<>();

			MessageItem messageItem = null;
			for (RecentSessionInfo sessionInfo : getSessionListResult.getSessionList())
			{
				try
				{
					if (isCancel())
						return;

					messageItem = sessionInfo.getMessage();
					int sessionid = sessionInfo.getSessionId();

					RecentSessionType sessionType = sessionInfo.getSessionType();

					if (sessionInfo == null || messageItem == null || sessionType == null || sessionid == 0)
						continue;

					// 系统通知消息需要自己转换消息
					if (messageItem.getMessageType() == MessageType.MSGTYPE_SYSTEM_NOTIFY || messageItem.getMessageType() == MessageType.MSGTYPE_USER_DEFINE)
					{
						OnReceivedMessageHandler.handleNotifyMessage(messageItem, true, 0, 0);
						continue;
					}

					ChatContactBean contactBean = new ChatContactBean(sessionid, SessionTypeMapper.transform(sessionType));

					if (sessionInfo.getSyncType() != null && sessionInfo.getSyncType() == RecentSessionSyncType.SessionSync_Remove)
					{
						// 待删除的会话，稍后统一删除
						LogUtils.d(contactBean);
						GlobalVarData.getInstance().removeContacts.add(contactBean);
						continue;
					}

					if (sessionInfo.getSessionType() == RecentSessionType.GROUP)
					{
						GroupManager.getGroupMember(sessionid);
					}

					SimbaChatMessage chatMessage = ChatMsgParserUtil.parseMsg(messageItem, ReceiveMessageType.SYNC_MESSAGE);
					if (chatMessage != null)
					{
						// 检查一下是否已经有该条消息
						ChatMessageDbUtil.validateLocalMsg(chatMessage);

						chatMessage.setSyncMsg(true);
						
						if (messageItem.getMessageType() == MessageType.MSGTYPE_AUDIO_OFFLINE)
						{
							chatMessage.mShow = 2;
						}

						messages.add(chatMessage);

						ChatContactRecordTable chatContactRecordTable = DaoFactory.getInstance().getChatContactDao().load(chatMessage.mSessionid, chatMessage.mContactType);

						if (chatContactRecordTable != null && chatContactRecordTable.sessionId == chatMessage.mSessionid && chatContactRecordTable.time > chatMessage.mTime)
						{
							LogUtils.i("[sessionid=%s,contactType=%s]local time>chatMessage.mTime", chatMessage.mSessionid, chatMessage.mContactType);
						}
						contacts.add(chatMessage.getContact(true));

						Observable.timer(0,TimeUnit.SECONDS).subscribe((aLong)->{
							MsgQueue.getInstance().setMessageBadge(contactBean, sessionInfo.getUnreadMsgCount());
							//设置角标
							UnReadNumberManager.getInstance().updateUnRead(contactBean.sessionId,contactBean.type,sessionInfo.getUnreadMsgCount());
						},throwable -> throwable.printStackTrace());

					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{

					if (messageItem != null && messageItem.getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId())
					{
						hasMyDeviceSynMsg = true;
					}
				}
			}

			DaoFactory.getInstance().getMessageItemDao().inserts(MessageItemMapper.transformSimbaChatMessage(messages));

			List<ChatContactRecordTable> contactRecordTables = ChatContactMapper.chatContactBeans2ChatContactTables(contacts);

			List<ChatContactRecordTable> removeContactRecordTables = ChatContactMapper.chatContactBeans2ChatContactTables(GlobalVarData.getInstance().removeContacts);

			LogUtils.i(getSessionListResult.getSessionList());
			if (!hasMyDeviceSynMsg)
			{
				LogUtils.i(getSessionListResult.getFixStickList());
				generatorDevicesGuidMsg();
			}

			saveFixStickInfos(contactRecordTables, removeContactRecordTables, getSessionListResult);
		}
	}

	/**
	 * 保存置顶
	 * 
	 * @param recordTables
	 *            同步解析出的会话联系人集合
	 */
	private void saveFixStickInfos(List<ChatContactRecordTable> recordTables, List<ChatContactRecordTable> removeRecordTables, GetSessionListResult getSessionListResult)
	{
		if (isCancel())
		{
			return;
		}

		List<ChatContactRecordTable> savetables = new ArrayList<ChatContactRecordTable>();
		try
		{

			if (recordTables != null)
			{
				// 把解析出来的所有联系人加入其中，防止后面set_top 忽略
				savetables.addAll(recordTables);
			}

			// 本地已置顶但不在服务器置顶列表中的联系人，取消置顶
			List<ChatContactRecordTable> storedTopList = DaoFactory.getInstance().getChatContactDao().loadIsTopList();
			List<ChatContactRecordTable> noLongerTopList = new ArrayList<>();
			if (storedTopList != null && storedTopList.size() > 0)
			{
				for (ChatContactRecordTable chatContactRecordTable : storedTopList)
				{
					boolean has = false;
					for (FixStickInfo fixStickInfo : getSessionListResult.getFixStickList())
					{
						if (chatContactRecordTable != null && chatContactRecordTable.sessionId == fixStickInfo.getSessionId() && chatContactRecordTable.getContactType() == SessionTypeMapper.transform(fixStickInfo.getSessionType()))
						{
							has = true;
						}
					}
					if (!has)
					{
						chatContactRecordTable.isTop = 0L;
						noLongerTopList.add(chatContactRecordTable);
					}
				}
				if (noLongerTopList != null && noLongerTopList.size() > 0)
				{
					DaoFactory.getInstance().getChatContactDao().inserts(noLongerTopList);
				}
			}

			for (FixStickInfo fixStickInfo : getSessionListResult.getFixStickList())
			{
				boolean has = false;
				// 判断联系人是否为置顶
				if (fixStickInfo.getSessionId() != 0)
				{
					// 判断数据库中是否已被保存
					ChatContactRecordTable chatContactRecordTable = DaoFactory.getInstance().getChatContactDao()
							.load(fixStickInfo.getSessionId(), SessionTypeMapper.transform(fixStickInfo.getSessionType()));

					if (chatContactRecordTable != null && chatContactRecordTable.sessionId == fixStickInfo.getSessionId()
							&& chatContactRecordTable.getContactType() == SessionTypeMapper.transform(fixStickInfo.getSessionType()))
					{
						chatContactRecordTable.isTop = 1L;
						// 如果需要保存的数据中已经存在此数据则将置顶标记更改
						if (savetables.contains(chatContactRecordTable))
						{
							ChatContactRecordTable queuedRecord = savetables.get(savetables.indexOf(chatContactRecordTable));
							if (queuedRecord != null)
							{
								queuedRecord.isTop = 1L;
							}
						}
						else
						{
							savetables.add(chatContactRecordTable);
						}
						has = true;

					}
					if (!has)
					{
						// 数据库中不存在时新建一条置顶记录
						chatContactRecordTable = new ChatContactRecordTable();
						chatContactRecordTable.sessionId = fixStickInfo.getSessionId();
						chatContactRecordTable.contactType = SessionTypeMapper.transform(fixStickInfo.getSessionType());
						chatContactRecordTable.setIsTop(1L);
						chatContactRecordTable.time = (fixStickInfo.getTimestamp() / 1000L);
						chatContactRecordTable.generatePrimaryKey();
						if (recordTables != null)
						{
							boolean listHas = false;
							for (ChatContactRecordTable recordTable : recordTables)
							{
								if (recordTable.getId().equals(chatContactRecordTable.getId()))
								{
									recordTable.setIsTop(1L);
									listHas = true;
								}
							}
							if (!listHas)
							{
								savetables.add(chatContactRecordTable);
							}
						}
					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{

			PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
				if (isCancel())
				{
					return;
				}
				PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().deleteInTx(removeRecordTables);
				PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().insertOrReplaceInTx(savetables);
				ChatContactData.getInstance().initChatContacts();

				LogUtils.i("GetSessionListSubscriber parse time : " + (System.currentTimeMillis() - startTime) + " ms");


				AotImCallReceiverHandle.sendBroadcast(256);

				Observable.just(1).subscribeOn(Schedulers.io()).subscribe(integer -> {
					getSyncMessage(getSessionListResult);
				},throwable -> throwable.printStackTrace());
			});

		}

	}

	private void getSyncMessage(GetSessionListResult getSessionListResult)
	{
		if (isCancel())
		{
			return;
		}
		if (getSessionListResult.getSessionList() == null || getSessionListResult.getSessionList().size() == 0)
			return;

		countDownLatch = new CountDownLatch(getSessionListResult.getSessionList().size());

		for (RecentSessionInfo sessionInfo : getSessionListResult.getSessionList())
		{
			try
			{
				MessageItem messageItem = sessionInfo.getMessage();
				int sessionid = sessionInfo.getSessionId();

				SessionType sessionType = messageItem.getSessionType();

				if (sessionid == 0)
				{
					continue;
				}
				long endTimestamp = SessionTimeStampManager.getInstance().getBeginTimestamp(sessionid, sessionType.getValue());

				long beginTimestamp = messageItem.getTimestamp();
				if (beginTimestamp == endTimestamp)
				{
					countDownLatch.countDown();
					continue;
				}

				GetSyncMsgSubscriber getSyncMsgSubscriber = null;

				// 如果是后台账号消息，若本地不存在，从七天前开始同步消息
				if (messageItem.getSessionId() == 10000 || messageItem.getSessionId() == 10001 || messageItem.getSessionId() == 10002)
				{
					if (endTimestamp == 0)
					{
						endTimestamp = AotImClient.getInstance().getNowTimeMicroseconds() - 7L * 24 * 60 * 60 * 1000 * 1000;
						if (endTimestamp < 0 || endTimestamp > beginTimestamp)
						{
							continue;
						}
					}
					getSyncMsgSubscriber = new RecursionGetSyncMsgSubscriber(countDownLatch, sessionType, sessionid, beginTimestamp, endTimestamp);
				}
				else
				{
					getSyncMsgSubscriber = new RecursionGetSyncMsgSubscriber(countDownLatch, sessionType, sessionid, beginTimestamp, endTimestamp);
				}

				new GetSyncMessage().execute(getSyncMsgSubscriber, GetSyncMessage.Params.fromParams(sessionid, sessionType, beginTimestamp, endTimestamp, (byte) 50));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Observable.just(1).observeOn(Schedulers.io()).subscribe(integer -> {
			synchronized (countDownLatch)
			{
				try
				{
					countDownLatch.wait();
					// 同步消息完成后更新数据库最后更新消息时间戳
					SessionTimeStampManager.getInstance().save(0L, 0, getSessionListResult.getUpdateTimestamp() > getSessionListResult.getFixStickUpdateTime() ? getSessionListResult.getUpdateTimestamp() : getSessionListResult.getFixStickUpdateTime());
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		},throwable -> {});
	}

	/**
	 * 开始创建 我的设备的服务
	 */
	private void generatorDevicesGuidMsg()
	{
		if (isCancel())
		{
			return;
		}
		// 如果用户第一次登录此账号，自动创建与我的设备的会话消息
		if (SharePrefs.get(SimbaApplication.mContext, "FirstMyDevices" + GlobalVarData.getInstance().getCurrentUserId(), true))
		{
			SimbaMessageGenerator.generatorDevicesGuidMsg(GlobalVarData.getInstance().getCurrentSimbaId());
			SharePrefs.set(SimbaApplication.mContext, "FirstMyDevices" + GlobalVarData.getInstance().getCurrentUserId(), false);
		}
	}
}
