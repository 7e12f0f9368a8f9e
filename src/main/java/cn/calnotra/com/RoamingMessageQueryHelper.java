/*
 * Pages through one chat's message history in three ways: pages fetched from the IM server by
 * timestamp, a keyword search over the local message table by offset, and local pages around a
 * given time. A caller picks the user or group session with initUser or initGroupid, sets
 * receiveid, then calls startSearch and toPrePage. Each server page moves mCurrentTimestamp back
 * to the oldest message received, so the next call continues with older messages. Server messages
 * are parsed, stored locally and given grouping times, then handed to the listener on the main
 * looper. The local paths run on an io thread and report on the main thread.
 */
package cn.calnotra.com;

import android.os.Handler;
import android.os.Looper;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.util.ChatMsgParserUtil;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.data.source.im.model.ReceiveMessageType;
import pro.simba.db.message.bean.MessageItemTable;
import pro.simba.domain.manager.message.MessageManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GetRoamingMsgResult;
import pro.simba.imsdk.request.service.imservice.GetRoamingMsgRequest;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoamingMessageQueryHelper {
	/**
	 * Cursor for server paging: 0 means start from the newest message, otherwise it holds the
	 * oldest timestamp seen so far.
	 */
	private long mCurrentTimestamp = 0;
	final int DEFAULT_PAGESIZE = 10;
	private byte mPageSize;
	private String mSearchKey = "";
	private int mType;
	private SearchRoamingMessageListener mSearchListener;
	private long receiveid;
	private int total = 0;//搜索结果总数
	private int currentIndex = 0;//搜索到的index
	private boolean isStop = false;
	public static final int   USER_TYPE = 0;
	public static final int   GROUP_TYPE = 1;
	/**
	 * Set by compareAndSet in query and cleared in every subscriber callback, and also when
	 * building the request throws.
	 */
	AtomicBoolean      searching = new AtomicBoolean(false);
	private boolean    isInit = false;
	public boolean isInit(){
		return isInit;
	}
	/**
	 * total bounds the offset paging in getData, so this must run before searchRoamingMsg and
	 * after setReceiveid, because the count uses the current receiveid.
	 */
	public void setSearchContent(String searchContent){
		mSearchKey = searchContent;
		total = (int) DaoFactory.getInstance().getMessageItemDao()
				.searchCountByKey(mSearchKey,receiveid,1);
	}
	/**
	 * reset clears the listener, so the listener and page size are assigned after it; mPageSize is
	 * both the request size and the full-page test.
	 */
	public void initUser(String searchContent,byte pageSize,SearchRoamingMessageListener listener){
		reset();
		mSearchKey = searchContent;
		mType = USER_TYPE;
		mPageSize = pageSize;
		mSearchListener = listener;
		isInit = true;
	}
	public void initGroupid(String searchContent,byte pageSize,SearchRoamingMessageListener listener){
		reset();
		mSearchKey = searchContent;
		mType = GROUP_TYPE;
		mPageSize = pageSize;
		mSearchListener = listener;
		isInit = true;
	}
	/**
	 * Leaves receiveid, mType and the page-availability flags unchanged.
	 */
	public void reset(){
		mCurrentTimestamp = 0;
		mPageSize = DEFAULT_PAGESIZE;
		isStop = false;
		mSearchListener = null;
		isInit = false;
		total = 0;
		currentIndex = 0;
	}
	public void setmSearchListener(SearchRoamingMessageListener mSearchListener) {
		this.mSearchListener = mSearchListener;
	}
	boolean isStop(){
		return isStop;
	}

	public void setReceiveid(long receiveid) {
		this.receiveid = receiveid;
	}

	/**
	 * Returns false and does nothing while a request is pending; true only means a request was
	 * started, not that it succeeded.
	 */
	public boolean query(long timestamp){
		if (!searching.compareAndSet(false, true)) {
			return false;
		}
		searchRoamingMessage(timestamp);
		return true;
	}
	public boolean isSearch(){
		return searching.get();
	}

	public void startSearch() {
		toLastPage();
	}

	/**
	 * A cursor of 0 becomes Long.MAX_VALUE in searchRoamingMessage, which asks for the newest
	 * page.
	 */
	public boolean toLastPage(){
		mCurrentTimestamp = 0;
		return query(mCurrentTimestamp);
	}
	
	/**
	 * Continues from the cursor left by the last successful server page.
	 */
	public boolean toPrePage(){
		return query(mCurrentTimestamp);
	}
	private boolean hasPrePage = true;
	private boolean searchModeHasLastPageSearch = true;
	private boolean hasLastPage = true;
	private void searchRoamingMessage(long timestamp){
		try {

			SessionType sessionType = null;
			if (mType == USER_TYPE) {
				sessionType = SessionType.SESSION_TYPE_USER;
			} else {
				sessionType = SessionType.SESSION_TYPE_GROUP;
			}
			if (timestamp <= 0) {
				timestamp = Long.MAX_VALUE;
			}

			new GetRoamingMsgRequest().getRoamingMsg((int) receiveid, sessionType, timestamp, true, mPageSize).subscribe(new Subscriber<GetRoamingMsgResult>() {
				@Override
				public void onCompleted() {
					searching.set(false);
				}

				@Override
				public void onError(Throwable e) {
					searching.set(false);
					e.printStackTrace();
					fireFailEvent(-1, "获取失败");
				}

				@Override
				public void onNext(GetRoamingMsgResult roamingMsgResult) {
					if (roamingMsgResult != null && roamingMsgResult.getResultCode() == Constant.OK) {
						// A short page means the oldest message was reached: with mPageSize 10, a
						// reply of 7 messages sets hasPrePage to false.
						hasPrePage = roamingMsgResult.getMessages().size() == mPageSize;
						ArrayList<SimbaChatMessage> resultList = new ArrayList<>();
						LogUtils.i(roamingMsgResult.getResultCode() + "," + roamingMsgResult.getResultMessage());
						SimbaChatMessage lastMsg = null;
						for (MessageItem info : roamingMsgResult.getMessages()) {
							//记录最早的时间戳,作为下一页查询的起点
							if (info.getTimestamp() < mCurrentTimestamp || mCurrentTimestamp == 0) {
								// The first message always sets the cursor when it is 0; after
								// that, only older timestamps lower it.
								mCurrentTimestamp = info.getTimestamp();
							} else if (info.getTimestamp() == mCurrentTimestamp) {
								// A message whose timestamp equals the cursor pushes it one below,
								// for example 500 to 499, so the next request starts strictly
								// before that value.
								mCurrentTimestamp--;
							}
							SimbaChatMessage msg = ChatMsgParserUtil.parseMsg(info, ReceiveMessageType.SYNC_MESSAGE);
							if (null != msg) {
								msg.mShow = 2;
								msg.setRoaming(true);
								// Inserting at index 0 reverses the server's order in resultList.
								resultList.add(0, msg);
							}
							// Tracks the parsed message with the largest mTime;
							// saveMessageToDataBase uses it to refresh the contact list.
							if (lastMsg == null) {
								lastMsg = msg;
							} else if (msg != null && msg.mTime > lastMsg.mTime) {
								lastMsg = msg;
							}
						}
						saveMessageToDataBase(resultList, lastMsg);
						fireSucceeEvent(resultList);
					} else {
						if (roamingMsgResult != null) {
							fireFailEvent(roamingMsgResult.getResultCode(), roamingMsgResult.getResultMessage());
						}else {
							fireFailEvent(-1, "获取失败");
						}
						LogUtils.i("roamingMsgResult is null");
					}
					// Cleared here as well as in onCompleted, so the flag drops even if completion
					// never arrives.
					searching.set(false);
				}
			});
		} catch (RuntimeException e) {
			// Without clearing the flag before rethrowing, every later query would return false.
			searching.set(false);
			throw e;
		}
	}

	private void saveMessageToDataBase(ArrayList<SimbaChatMessage> resultList,SimbaChatMessage lastMsg){
		List<ChatContactBean> list=  ChatContactData.getInstance().getChatContacts();
		if (list!=null && lastMsg!=null){
			for (ChatContactBean contactBean:list){
				// A contact is refreshed only if its session id and type match and its stored time
				// is older than the newest message in this batch.
				if (contactBean.sessionId==lastMsg.mSessionid&&contactBean.type==lastMsg.mContactType&& contactBean.time< lastMsg.mTime){
					ChatContactData.getInstance().addContact(lastMsg.getContact
					());
				}
			}
		}
		DaoFactory.getInstance().getMessageItemDao().inserts(MessageItemMapper.transformSimbaChatMessage(resultList));
		MessageManager.saveImageUrls(resultList);
	}

	/**
	 * Posting to the main looper makes listener callbacks run on the UI thread whatever thread the
	 * server subscriber uses.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private boolean fireSucceeEvent(ArrayList<SimbaChatMessage> resultList){
		calculatePreTime(resultList);
		if(handler!=null){
			final ArrayList<SimbaChatMessage> list = resultList;
			Runnable sucRun = () -> {
				if (mSearchListener!=null) {
					// Search type -1 marks server and keyword results; queryLocalMsg uses 0.
					mSearchListener.searchSuccee(list,-1);
				}
			};
			runTask(sucRun, handler);
			
		}
		return true;
	}
	private boolean fireFailEvent(int ret,String des){
		if(handler!=null){
			final int result = ret;
			final String message = des;
			Runnable failRun = () -> {
				if (mSearchListener!=null) {
					mSearchListener.searchFailure(result,message);
				}
			};
			runTask(failRun, handler);
		}
		return true;
	}
	static void runTask(Runnable aTask, Handler handler) {
        if (handler != null) {
            handler.post(aTask);
        }
    }
	/**
	 * Rewrites mTime from getDate, then groups messages into runs measured from the first message
	 * of each run. For times 1000, 61000 and 131000, mPretime becomes 1000, 1000 and 0: 61000 -
	 * 1000 is under 120000, while 131000 - 1000 is not, so 131000 starts a new run. An exception
	 * such as a null date stops processing of the remaining messages and is only printed.
	 */
	private void calculatePreTime(ArrayList<SimbaChatMessage> messages){
		if(null!=messages && messages.size()!=0){
			try{
				SimbaChatMessage preMsg = null;
				for (SimbaChatMessage chatmsg : messages) {
					Date date = chatmsg.getDate();
					chatmsg.mTime = date.getTime();
					//判断两条消息间的时间差,单位:毫秒(2分钟)
					if (preMsg == null) {
						preMsg = chatmsg;
						preMsg.mPretime = chatmsg.mTime;
					} else {
						if (chatmsg.mTime - preMsg.mTime < 120000) {
							chatmsg.mPretime = preMsg.mTime;
						} else {
							//超过2分钟.置空
							chatmsg.mPretime = 0;
							preMsg = chatmsg;
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Returns the timestamp cursor, not a page number.
	 */
	public long getCurrentPage() {
		return mCurrentTimestamp;
	}
	public boolean hasPrePage(){
		return hasPrePage;
	}
	public boolean searchModeHasLastPage(){
		return searchModeHasLastPageSearch;
	}
	/**
	 * Reports hasLastPage, which only getLocalMsgData sets.
	 */
	public boolean hasNextPage() {
		return hasLastPage;
	}

	/**
	 * Reads the local message table, not the server; each call moves currentIndex forward, so
	 * repeated calls return the next pages. mSearchListener is used without a null check, so a
	 * listener must be set.
	 */
	public void searchRoamingMsg(final String searchKey){
		Observable.create(new Observable.OnSubscribe<List<SimbaChatMessage>>() {
			@Override
			public void call(Subscriber<? super List<SimbaChatMessage>> subscriber) {
				List<SimbaChatMessage> list = getData(searchKey);
				subscriber.onNext(list);
				subscriber.onCompleted();
			}
		}) .subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<SimbaChatMessage>>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						mSearchListener.searchFailure(0,"");
					}

					@Override
					public void onNext(List<SimbaChatMessage> messageBeanList) {
						mSearchListener.searchSuccee(messageBeanList,-1);
					}
				});
	}

	private List<SimbaChatMessage> getData(String key){
		List<SimbaChatMessage> simbaChatMessageList=null;
		try{
			// Pages are mPageSize long until the remainder is shorter. With total 23 and size 10,
			// the reads are 10 at index 0, 10 at index 10, then 23 - 20 = 3 at index 20.
			if (total-currentIndex>=mPageSize){
				simbaChatMessageList = MessageItemMapper.transformMessageItems(DaoFactory.getInstance()
						.getMessageItemDao()
						.searchByKey(getSearchFilterKey(key),receiveid,currentIndex,
								mPageSize));

			}else {
				simbaChatMessageList = MessageItemMapper.transformMessageItems(DaoFactory.getInstance()
						.getMessageItemDao()
						.searchByKey(getSearchFilterKey(key),receiveid,currentIndex,
								total-currentIndex));
			}
			if (simbaChatMessageList!=null){
				currentIndex += simbaChatMessageList.size();
				// Stays true while matches remain past the current offset; with total 23, it is
				// false after the third page reaches 23.
				searchModeHasLastPageSearch = (total - currentIndex)>0;
			}else {
				searchModeHasLastPageSearch = false;
			}
		} catch(Exception e){
			e.printStackTrace();
			// The wrapped exception reaches onError, which reports searchFailure(0, "").
			throw new RuntimeException(e);
		}
		return simbaChatMessageList;
	}

	/**
	 * isToPrePage selects searchPreMsgByTime, otherwise searchByMsgTime; a null or empty result is
	 * reported as a failure rather than an empty success.
	 */
	public void queryLocalMsg(final long time, final boolean isToPrePage) {
		Observable.create(new Observable.OnSubscribe<List<SimbaChatMessage>>() {
			@Override
			public void call(Subscriber<? super List<SimbaChatMessage>> subscriber) {
				List<SimbaChatMessage>  list;
				if (!isToPrePage){
					list = getLocalMsgData(time);
				} else {
					list = getLocalPreMsgData(time);
				}
				subscriber.onNext(list);
				subscriber.onCompleted();
			}
		}) .subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<SimbaChatMessage>>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						mSearchListener.searchFailure(0,"");
					}

					@Override
					public void onNext(List<SimbaChatMessage> messageBeanList) {
						if (messageBeanList == null || messageBeanList.size() == 0){
							mSearchListener.searchFailure(0,"");
						}else {
							mSearchListener.searchSuccee(messageBeanList,0);
						}
					}
				});
	}

	private List<SimbaChatMessage> getLocalMsgData(long time){
		List<SimbaChatMessage>  simbaChatMessageList = null;
		try{
			simbaChatMessageList = MessageItemMapper.transformMessageItems(DaoFactory.getInstance()
						.getMessageItemDao()
						.searchByMsgTime(time, receiveid,
								mPageSize));

			//查询该联系人最后一条消息
			MessageItemTable lastMessage = DaoFactory.getInstance().getMessageItemDao().searchLastSingleMsg(receiveid, 1);

			if (simbaChatMessageList!=null){
				// True when the session's newest stored message has a later timestamp than the
				// sender time of this page's last element, meaning more messages lie past it.
				hasLastPage = lastMessage != null && simbaChatMessageList.size() > 0 && lastMessage.getTimestamp() >
						simbaChatMessageList.get(simbaChatMessageList.size() - 1).getSenderTime();

				List<SimbaChatMessage> preMsgList = MessageItemMapper.transformMessageItems(DaoFactory.getInstance()
						.getMessageItemDao().searchPreMsgByTime(time, receiveid, mPageSize));
				// A second query before the same time decides whether an earlier page exists.
				hasPrePage = preMsgList != null && preMsgList.size() > 0;
				currentIndex += simbaChatMessageList.size();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return simbaChatMessageList;
	}

	private List<SimbaChatMessage> getLocalPreMsgData(long time) {
		List<SimbaChatMessage> simbaChatMessageList = null;
		try {
			simbaChatMessageList = MessageItemMapper.transformMessageItems(DaoFactory.getInstance()
					.getMessageItemDao().searchPreMsgByTime(time, receiveid,
							mPageSize));
			if (simbaChatMessageList != null) {
				List<SimbaChatMessage> preMsgList = MessageItemMapper.transformMessageItems(DaoFactory.getInstance()
						.getMessageItemDao().searchPreMsgByTime(simbaChatMessageList.get(0).mTime,receiveid,
								mPageSize));
				hasPrePage = preMsgList != null && preMsgList.size()> 0;
				currentIndex += simbaChatMessageList.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simbaChatMessageList;
	}

	private String getSearchFilterKey(String searchKey){
		String filterKey="";
		if (searchKey!=null){
			// Doubles single quotes and puts / before % and _, so 50%_a'b becomes 50/%/_a''b; the
			// result is trimmed, and a null key gives an empty string.
			filterKey=searchKey.replace("'", "''").replace("%", "/%").replace("_", "/_");
		}
		return filterKey.trim();
	}

	/**
	 * searchType is -1 for server and keyword results and 0 for local pages.
	 */
	public interface SearchRoamingMessageListener {
		void searchSuccee(List<SimbaChatMessage> result, int searchType);
		void searchFailure(int ret, String des);
	}
	
	
}
