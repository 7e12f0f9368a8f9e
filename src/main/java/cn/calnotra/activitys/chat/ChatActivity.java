/*
 * Runs a single chat conversation screen for either a user or a group contact. It pages stored
 * messages out of the message DAO on an IO thread and renders them on the main thread, loading
 * older pages when the user pulls down or scrolls to the top. Outgoing text, image, voice, video,
 * file, link and location messages are composed through one pattern: obtainMessage, add to the
 * adapter, update the contact's time and content, persist, cache the last message, then send or
 * upload. EventBus subscribers keep the screen in step with incoming, recalled and resynced
 * messages, and close duplicate screens opened for the same contact. The shared paging fields
 * start, length and list, together with the inherited initChatMsg flag, decide whether a load
 * replaces the list or prepends older rows.
 */
package cn.calnotra.activitys.chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.ChatFontSizeSetActivity;
import cn.calnotra.activitys.event.AtEvent;
import cn.calnotra.activitys.event.ChatActivityCloseEvent;
import cn.calnotra.activitys.event.ClearContactRecordEvent;
import cn.calnotra.activitys.event.RecallMessageEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.SyncMsgQueryEvent;
import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.MeetingStateEvent;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.ui.GroupSelectToTmActivity;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.activitys.video.VideoRecordActivity;
import cn.calnotra.adapter.ChatBottomFunctionAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.bean.VideoMsgBean;
import cn.calnotra.cache.ATCacheManager;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.SendMessageMsgidCache;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.SelectCameraDialog;
import cn.calnotra.dialog.TalkPopWindow;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.FileUploadData;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.file.upload.listener.SimpleOfflineFileUploadListener;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.protocol.LinkMessageBody;
import cn.calnotra.im.protocol.TextMessageBody;
import cn.calnotra.im.util.GeneratorMsgIdUtil;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.AudioPlayer;
import cn.calnotra.util.CapturePhotoHelper;
import cn.calnotra.util.DoubleClickUtils;
import cn.calnotra.util.ImageCompressUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SmoothScrollUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIHelper;
import cn.calnotra.view.ChatPtrClassicHeader;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.BitmapWidthAndHeightCache;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import hugo.weaving.DebugLog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.interactor.user.subscribe.GetPublicInfoSubscribe;
import pro.simba.domain.manager.message.MessageManager;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.imsdk.request.service.userservice.GetPublicInfoRequest;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Fields such as mAdapter, mList, listView, handler, mPtrFrameLayout, mContentEdit and initChatMsg
 * are inherited from ChatBaseActivity. Every send path here proceeds only when
 * validateSendChatRight() returns false.
 */
public class ChatActivity extends ChatBaseActivity implements View.OnClickListener{
	
	/**
	 * Created only after RECORD_AUDIO is granted on a press of the talk button. dismissTalkPop is
	 * the only place that sets it back to null, so endAudioRecord can leave an instance behind for
	 * the next dismiss to clean up.
	 */
	protected TalkPopWindow mTalkPop;
	
	
	
	/**
	 * Created lazily in openImageCapture, in openImageLib and in onActivityResult. The photo
	 * result is read back through getPhoto on whichever instance exists when the result arrives.
	 */
	private CapturePhotoHelper capturePhotoHelper;
	
	public final boolean DEBUG = false;
	/**
	 * Keys read from the Intents that the file picker, the video recorder and the scrawl screen
	 * return to onActivityResult.
	 */
	public static final String SEND_FILENAMES="filenames";
	public static final String SEND_FILEPATHS="filepaths";
	public static final String SEND_VIDEO_FILEPATH="video_filepath";
	public static final String SEND_VIDEO_FILELENGTH="video_length";
	public static final String SEND_VIDEO_TIME="video_time";
	public static final String SEND_VIDEO_IMAGE="video_image";
	public static final String SEND_SCRAWL_FILEPATH="canvas_filepath";
	
	/**
	 * 消息请求参数
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on each one to choose
	 * the send routine.
	 */
	private static final int REQUEST_PHOTO_LIBRARY = 2;
	private static final int REQUEST_LOCALMAP = 3;
	private static final int REQUEST_SCRAWL = 5;
	
	public static final int REQUEST_FILE = 6;
	public static final int REQUEST_VIDEO = 7;
	/**
	 * 选择群成员
	 */
	public static final int REQUEST_CHOOSE_MAN = 8;
	/**
	 * 关闭界面
	 */
	public final static int REQUEST_CLOSE = 255;
	
	/**
	 * An Intent extra; passing false skips clearing the contact's unread badge on the next
	 * first-page load only.
	 */
	public static final String IS_CLEAR_BADGE = "is_clear_badge";
	
	/**
	 * Intent extras that carry a forwarded link, location or video body, read by transpondMsg
	 * cases 6, 8 and 7.
	 */
	public static final String LINKMSG = "linkmsg";
	public static final String LOCATIONMSG = "locationmsg";
	public static final String VIDEOMSG = "videomsg";
	
	/**
	 * Holds the result of TalkPopWindow.audioStart(). It is set only in onStartRecordAudio and
	 * read in endAudioRecord.
	 */
	private boolean audioStarted;
	
	/**
	 * 从数据库获取消息起始位置
	 */
	protected int start = 0;
	/**
	 * The most recently read page of messages. It is written on an IO thread inside
	 * getChatRecordByDb and read on the main thread in onNext, so those two steps must stay in
	 * that order.
	 */
	protected List<SimbaChatMessage> list;
	/**
	 * Holds whichever permission request or recording subscription was stored last; unSubscription
	 * cancels it in onDestroy.
	 */
	Subscription subscription;
	/**
	 * Row count of the current page. Together with start it describes the window [start, start +
	 * length) of stored rows.
	 */
	protected int length = 20;
	private static final int DEFAULTLENGTH = 20;
	
	/**
	 * 上拉加载更多，缓存屏幕显示的第一个自己
	 */
	private SimbaChatMessage currentFirstVisibleBean;
	/**
	 * 判断是否可以结束录音
	 */
	boolean isStart = true;
	
	/**
	 * Universal Image Loader helper that pauses image loading while the list scrolls or flings.
	 * Both list scroll callbacks forward to it first.
	 */
	private  PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
	private boolean isClearBadge = true;
	
	/**
	 * True between onResume and onPause; the meeting-state handler acts only while it is set.
	 */
	private boolean isShow=false;
	/**
	 * Never reassigned in this class, so it stays Integer.MAX_VALUE. The comparison in
	 * onScrollStateChanged therefore only blocks when mFirstVisibleItem has just been set to this
	 * value.
	 */
	private int preFirstVisibleItem = Integer.MAX_VALUE;
	/**
	 * Updated on every onScroll with the first visible position. onScrollStateChanged reads it to
	 * decide whether to auto-load older messages.
	 */
	private int mFirstVisibleItem = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen from the saved chat font size preference, which defaults to 1 when
		// unset.
		setTheme(ChatFontSizeSetActivity.getChatStyle(SharePrefs.getInt(this, "chat_fontsize_set", 1)));
		// After process or activity recreation, the contact comes back from the "chatcontact" key
		// written in onSaveInstanceState. On a fresh start it comes from the "CON" extra instead.
		// In both cases it is also published as the current chat.
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey("chatcontact")) {
				currentContact = savedInstanceState.getParcelable("chatcontact");
				CurrentChatData.getInstance().setCurrentChatContact(currentContact);
			}
		} else {
			if (getIntent() != null && getIntent().hasExtra("CON")) {
				currentContact=(ChatContactBean)getIntent().getParcelableExtra("CON");
				if (currentContact != null) {
					CurrentChatData.getInstance().setCurrentChatContact(currentContact);
				} 
			} 
		}
		
		// The badge flag is read from the launching Intent even on recreation; when absent the
		// field keeps its default of true.
		if (getIntent() != null && getIntent().hasExtra(IS_CLEAR_BADGE)) {
			isClearBadge = getIntent().getBooleanExtra(IS_CLEAR_BADGE, true);
		}
	}
	
	/**
	 * Installs the pull-down header that loads older pages. Pulling is allowed only while stored
	 * rows remain above the current window.
	 */
	private void initHeader(){
		final ChatPtrClassicHeader mPtrClassicHeader = new ChatPtrClassicHeader(this);
		
	
		mPtrFrameLayout.setHeaderView(mPtrClassicHeader);
		mPtrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
		// The header stays visible for at least 1000 ms, even when the database read finishes
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setEnabledNextPtrAtOnce(false);
		mPtrFrameLayout.setPinContent(false);
		// With transcript mode disabled, the list does not jump to the bottom by itself when rows
		// are added. Every scroll to the end is done explicitly with setSelection or
		// SmoothScrollUtil.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		
		
		mPtrFrameLayout.setPtrHandler(new PtrHandler(){
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When start is 0, the oldest stored row is already loaded, so the pull gesture is
                // refused.
                return start == 0 ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               
            		// The message at index + 1 is remembered so that getChatRecordByDb can restore
            		// the reading position once older rows are prepended above it.
            		int index = listView.getFirstVisiblePosition();
                   currentFirstVisibleBean = mAdapter.getItem(index + 1);
                   getChatRecordByDb(); 
            }
        });
		
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		initHeader();		
	}

	/**
	 * Setting initChatMsg makes the next getChatRecordByDb take the first-load path, which
	 * replaces the whole list instead of prepending to it.
	 */
	protected void initData() {
		initChatMsg = true;
		if (mAdapter != null) {
			mAdapter.calculatePreTime();
		}
		showRightBtn();
	}
	@Override
	protected void initContact(Intent intent) {
		// The base class fills currentContact from the Intent. Without a contact the screen
		// closes; otherwise it initialises, pulls queued messages and shows the right button.
		super.initContact(intent);
		if (currentContact == null) {
			finish();
		} else {
			initData();
			initComponentValue();
			// For a one-to-one chat whose cached user has a nonzero id, that user's public info is
			// refreshed in the background through GetPublicInfoSubscribe.
			if (currentContact != null && currentContact.type == ContactType.USERTYPE) {
				UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(currentContact.sessionId);
				if(userInfoBean != null  && userInfoBean.userid != 0){
					new GetPublicInfoRequest().getPublicInfoObservableToBackground(currentContact.sessionId)
					.subscribe(new GetPublicInfoSubscribe());
				}
			}
		}
		
	}
	/**
	 * Reloads the conversation from scratch. Several events call it after a sync or a forced
	 * refresh.
	 */
	@Override
	protected void firstInitMsg() {
		initChatMsg = true;
		if (currentContact != null) {
			getChatRecordByDb();
		}
	}
	
	/**
	 * 首次展现的聊天记录 默认只需要20条
	 */
	public void getPrePageChatRecordByDB() {
		getPrePageChatRecordByDB(DEFAULTLENGTH);
	}
	
	/**
	 * 返回的pageSize依据实际数据库的消息返回
	 */
	@Override
	@DebugLog
	public List<SimbaChatMessage> getPrePageChatRecordByDB(int pageSize) {
		if(currentContact==null){
			return null;
		}
				//查询数据库记录数
				final ChatContactBean contact = currentContact;
				// dBstart is the total number of stored rows for the conversation. msgCount is the
				// number still waiting in MsgQueue, which can be larger than a page.
				int dBstart=(int)DaoFactory.getInstance().getMessageItemDao().searchCount(contact.getSessionId(),contact.type);
				int msgCount = MsgQueue.getInstance().getMsgCount(contact);
				//分页长度
				length=pageSize;
				
				// The page grows to hold every queued message. For example, with pageSize 20 and
				// msgCount 35, length becomes 35.
				if(msgCount>pageSize){
					length=msgCount;
				}
				// The page is taken from the newest end. With 50 stored rows and length 20, start
				// becomes 30 and rows 30 to 49 are read. With only 12 rows, start would be -8, so
				// it is clamped to 0 and length becomes 12.
				start=dBstart-length;
				if(start<0){
					start=0;
					length=dBstart;
				}
				
				// Rows come back as DAO items and are mapped to SimbaChatMessage, the type the
				// adapter renders.
				list=MessageItemMapper.transformMessageItems(DaoFactory.getInstance().getMessageItemDao().search(contact.getSessionId(),
						contact.type, start, length));
				
				List<SimbaChatMessage> resetMessages = new ArrayList<>();
				
				for (SimbaChatMessage chatMessage : list) {
					// Type 1 is the type sendTextMsg creates. Its content is scanned so that any
					// mentions it holds are registered before the list is drawn.
					if(chatMessage.mMsgType == 1){
						ChatContentTextUtil.initAtUserInfo(chatMessage.getContent());
					}
					
					if(chatMessage.getMsgItems()!=null){
						for (MsgItem msgItem : chatMessage.getMsgItems()) {
							// Item type 2 is the one sendImageMessage creates. Asking the cache
							// for the image size here warms BitmapWidthAndHeightCache before the
							// rows are laid out.
							if(msgItem.itemType == 2){
								BitmapWidthAndHeightCache.getInstance().getImageSize(msgItem.itemData);
							}
						}
					}
					// Status 2 is what obtainMessage gives every new outgoing message. A loaded
					// row still at 2 whose msgid is not in SendMessageMsgidCache is moved to
					// status 1 and rewritten, so it is not shown as still sending.
					if(chatMessage.mMsgSendStatus == 2 
							&& !SendMessageMsgidCache.getInstance().hasReqid(chatMessage.msgid)){
						chatMessage.mMsgSendStatus = 1;
						resetMessages.add(chatMessage);
					}
				}

				if(resetMessages != null && resetMessages.size() > 0){
					DaoFactory.getInstance().getMessageItemDao().inserts(MessageItemMapper.transformSimbaChatMessage(resetMessages));
				}
				
				//更新数据库，修改消息的展现状态
				SimbaApplication.simbaThreadpool.execute(new Runnable() {
					@Override
					public void run() {
						// The badge is cleared unless the launching Intent asked otherwise. The
						// flag is then reset, so only this first load skips the clearing.
						if(isClearBadge){
							RecentSessionMaintainManager.clearBadgeContact(contact);
						}
						isClearBadge = true;
						//更新聊天消息为已读状态
						DaoFactory.getInstance().getMessageItemDao().updateMsgIsShow(currentContact.getSessionId(), currentContact.type);
					}
				});
			return list;
		
	}
	
	/**
	 * 获取消息
	 */
	public void getChatRecordByDb() {
		// Runs the database read on an IO scheduler and delivers the outcome on the main thread.
		// The emitted 0 means there was no contact, and 1 means list was filled.
		Subscription subscription = Observable.defer(new Func0<Observable<Integer>>() {

					@Override
					public Observable<Integer> call() {
						if (currentContact == null) {
							return Observable.just(0);
						} else {
							// Manual pull-down path: it moves the window 20 rows older. For
							// example, start 30 becomes start 10 with length 20, while start 15
							// becomes start 0 with length 15.
							if (!initChatMsg) {
								length = DEFAULTLENGTH;
								// 手动上拉
								if (start - length > 0) {
									start = start - length;
								} else {
									length = start;
									start = 0;

								}
								list = MessageItemMapper
										.transformMessageItems(DaoFactory
										.getInstance()
										.getMessageItemDao()
										.search(currentContact.getSessionId(),
												currentContact.type, start,
												length));
							} else {
								// First load, which sizes the page from the queue and resets any
								// stale sending statuses.
								getPrePageChatRecordByDB();
							}
							return Observable.just(1);
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {

					@Override
					public void onCompleted() {
						
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(Integer integer) {
						// A value of 0, meaning no contact, only ends the pull-to-refresh
						// animation.
						if (integer != null && integer > 0) {
							if (initChatMsg) {
								//首次加载页面
								initChatMsg = false;
								NotificationMsg.getInstance().cancelChatNotify();
								mAdapter.clearList();
								mAdapter.addFootMessage(list);
								// After the first load the list jumps to its last row so the
								// newest message is visible.
								listView.setSelection(mAdapter.getCount());
								
								// Forwarded content in the launching Intent is sent only after the
								// history is shown. This puts the new message below the loaded
								// page.
								transpondMsg();
								
								//设置at提示
								showAtCachePrompt();
								//设置未读消息提示
								showUnReadMsgPrompt(list.get(list.size()-1));
							} else {
								//上拉加载
								mPtrFrameLayout.refreshComplete();
								if(list!=null && list.size()>0){
									mAdapter.addHeadList(list);
								}
								// Restores the reading position: it finds the message remembered
								// in onRefreshBegin and selects the row just before it.
								if (currentFirstVisibleBean != null) {
									//查询当前滑动到哪里，保持位置不变
									int index = mAdapter.getIndex(currentFirstVisibleBean);
									
									if(index > 0){
										index--;
									}
									
									if(index != -1){
										
										// Above API 21, the row is placed 20 pixels below the top
										// of the list; on older versions it is selected plainly.
										if(Build.VERSION.SDK_INT > 21){
											listView.setSelectionFromTop(index, 20);
										} else {
											listView.setSelection(index);
										}
										
									}
										
								}
							}

						} else {
							mPtrFrameLayout.refreshComplete();
						}

					}
				});
		addSubscribe(subscription);
	}

	/**
	 * 创建对象发送消息
	 */
	public void transpondMsg() {
		//如果有自己传递发送的消息
		Intent intent = getIntent();
		if (intent != null) {
			// The "sendMsg" code selects the content kind: 1 rich text, 2 or 3 text or URL, 5
			// shared images, 6 link, 7 video, 8 location. A value of 0 sends nothing.
			int send = intent.getIntExtra("sendMsg", 0); 
			if(send != 0 && !validateSendChatRight()){
				String text = intent.getStringExtra("sendText");
				switch (send) {
				case 1:
					if (!TextUtil.isEmpty(text)) {
						TextMessageBody textMessageBody = intent.getParcelableExtra("textMessageBody");
						if(textMessageBody != null){
							sendImageSpanMsg(textMessageBody);
						}
					}
					break;
				case 2:
				case 3:
					if (!TextUtil.isEmpty(text)) {
						if(!AotImCom.getInstance().isOnLine()){
							ToastUtils.display(this, R.string.im_connection_has_been_disconnected);
						}
						
						if(text!=null && (text.startsWith("http://")
								|| text.startsWith("https://"))){
							
							if (!validateSendChatRight()) {
								SimbaChatMessage message = obtainMessage(text, 2);
								MsgItem msgItem = new MsgItem(text, 2);
								message.addItem(msgItem);
								
								currentContact.time = System.currentTimeMillis();
								currentContact.content = message.getContent();
								LastMsgCacheManager.getInstance().putCache(currentContact, message);
								
								MessageManager.buildMessageContent(message);
								mList.add(message);
								mAdapter.calculatePreTime();
								// Recording the msgid stops getPrePageChatRecordByDB from
								// resetting this message's status when it is reloaded.
								SendMessageMsgidCache.getInstance().append(message.msgid);
								
								// Offline, the message is marked with status 11 and not sent, but
								// it is still saved and shown.
								if(!AotImCom.getInstance().isOnLine()){
									message.mMsgSendStatus = 11;
								} else {
									MessageManager.sendChatMessage(message);
								}
								MessageManager.saveImageUrl(message);
								ChatContactData.getInstance().addContact(message.getContact(true));
								DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(message));
								// The message was added to mList directly, so the delayed handler
								// message 10 is what leads to the redraw.
								handler.sendEmptyMessageDelayed(10,400);
							}
							
						} else {
							sendImageMessage(text, false);
						}
						
						
					}
					break;
				case 5:
					// Shared images arrive as content URIs. Each URI is resolved to a real file
					// path when possible, and otherwise uri.getPath() is used.
					List<Uri>imagePaths=intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					if (imagePaths != null && imagePaths.size() !=0) {
						if(!AotImCom.getInstance().isOnLine()){
							ToastUtils.display(this, R.string.im_connection_has_been_disconnected);
						}
						for (Uri uri : imagePaths){
							String fileLocalPath = Bitmaphelper.getImageRealPathFromURI(ChatActivity.this, uri);
							if(TextUtil.isEmpty(fileLocalPath)){
								fileLocalPath = uri.getPath();
							}
							sendImageMessage(fileLocalPath,false);
						}
					}
					break;
				case 6:
					LinkMessageBody linkMessageBody = intent.getParcelableExtra(LINKMSG);
						if(linkMessageBody != null) {
							// The forwarded link is rebuilt with link type 1 and an empty from
							// field. Title, URL, picture and text are copied over.
							linkMessageBody = new LinkMessageBody.Builder().setMessageUrl(linkMessageBody.getMessageUrl())
									.setTitle(linkMessageBody.getTitle()).setPicUrl(linkMessageBody.getPicUrl())
									.setLinktype(1).setText(linkMessageBody.getText()).setFrom("").build();
							sendLinkMsg(linkMessageBody);
						}
						break;
					case 7:
						VideoMsgBodyBean video = intent.getParcelableExtra(VIDEOMSG);
						if(video != null){
							// A forwarded video without an id gets a fresh one, so the body always
							// carries an id before sending.
							if(TextUtil.isEmpty(video.id)){
								video.id = GeneratorMsgIdUtil.generator();
							}
							sendVideMessage(video);
						}
						break;
					case 8:
						LocationMsgBodyBean bean = intent.getParcelableExtra(LOCATIONMSG);
						if(bean != null){
							sendLocation(bean);
						}
					default:
						break;
					}
				}
			}

		}

	/**
	 * Returns true only when the message was built, stored and sent. Offline, it shows a toast,
	 * triggers auto login and returns false.
	 */
	protected boolean sendLinkMsg(LinkMessageBody linkMessageBody) {
		if (!validateSendChatRight()) {
			if(!AotImCom.getInstance().isOnLine()){
				ToastUtils.display(this, R.string.im_connection_has_been_disconnected);
				UIHelper.autoLogin();
			} else {
				
				SimbaChatMessage message = obtainMessage("",13);
				message.setLinkMessageBody(linkMessageBody);
				// The preview text is the title prefixed with the share tag.
				message.mContent = String.format("[分享]%s", linkMessageBody.getTitle());
				mAdapter.addFootMessage(message);
				listView.setSelection(mAdapter.getCount());
				currentContact.time = System.currentTimeMillis();
				currentContact.content = message.getContent();
				MessageManager.buildMessageContent(message);
				DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(message));
				ChatContactData.getInstance().addContact(message.getContact(true));
				MessageManager.sendChatMessage(message);
				LastMsgCacheManager.getInstance().putCache(currentContact, message);
				return true;
			}
		}
		return false;
	}
		
	@Override
	public void onResume() {
		// Any recording popup left from before the pause is closed, and the list is redrawn to
		// pick up changes made while hidden.
		super.onResume();
		dismissTalkPop();
		isShow=true;
		if(printTiem){
			printTiem=false;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Stops sending, finishes audio, hides the popup and drops the reference. It does nothing when
	 * no popup exists.
	 */
	public void dismissTalkPop() {
		if(mTalkPop != null){
			mTalkPop.setSendStatus(false);
			mTalkPop.audioFinish();
			mTalkPop.hideWindow();
			mTalkPop = null;
		}
	}
	
	/**
	 * Does nothing during the first load. New messages come from the user queue for type 1 and the
	 * group queue for type 2. Other types get none. redraw only decides whether the list is redrawn
	 * when nothing new arrived.
	 */
	public void receiveChatMsg(boolean redraw){
		super.receiveChatMsg();
		// During the first load, queued messages are left alone, because getPrePageChatRecordByDB
		// already sized its page to include them.
		if(!initChatMsg && currentContact != null){
			ArrayList<SimbaChatMessage> list = null;
			switch (currentContact.type) {
			case ContactType.USERTYPE:
				list = MsgQueue.getInstance().getUserMsgs(
						currentContact.getSessionId());
				break;
			case ContactType.GROUPTYPE:
				list = MsgQueue.getInstance().getGroupMsgs(
						currentContact.getSessionId());
				break;
			}
			// New messages are marked as shown in the database and the contact's badge is cleared
			// before the rows are appended and scrolled into view.
			if (list != null && list.size() > 0) {
				// 修改数据库展现状态
				DaoFactory.getInstance().getMessageItemDao()
						.updateMsgIsShow(
								currentContact.getSessionId(),
								currentContact.type);
				// 清除本地未读标记
				RecentSessionMaintainManager
						.clearBadgeContact(currentContact);
				// 添加新消息到展示列表
				mAdapter.addFootMessage(list);
				SmoothScrollUtil.smoothScrollToPositionFromTop(listView,
						mAdapter.getCount());
				NotificationMsg.getInstance().cancelChatNotify();
			} else {
				if(redraw){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public  void receiveChatMsg() {
		// Redraws even when nothing new arrived, then clears the queue's badge for this contact.
		receiveChatMsg(true);
		MsgQueue.getInstance().clearBadge(currentContact);
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		// The list is not redrawn here when nothing is queued, since components are still being
		// set up.
		receiveChatMsg(false);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mSendBtn.setOnClickListener(this);
		mAudioImg.setOnClickListener(this);
		// Any touch on the message list hides the keyboard and the bottom panel. Returning false
		// lets the list still scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				KeyBoardUtil.hideSoftInput(mContentEdit);
				if (mBottomContainLayout.getVisibility() == View.VISIBLE) {
					mBottomContainLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		onItemOnClickListener = new SimpleOnItemOnClickListener();
		if (onItemOnClickListener == null) {
			if(mFunctionsAdapter!=null){
				mFunctionsAdapter.setOnItemOnClickListener(onItemOnClickListener);
			}
		}
		// The hold-to-talk button drives recording through talkOnTouchListener.
		mTalkBtn.setOnTouchListener(talkOnTouchListener);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused first. The rest of the method then decides whether to
				// auto-load older messages.
				mPauseOnScrollListener.onScrollStateChanged(view, scrollState);
				
				  // Auto-load fires only when older rows remain, scrolling has stopped, the first
				  // row is at the very top, and no refresh is already running.
				  if (start == 0 ) return ;
			        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE != scrollState) return ;
			        if (mFirstVisibleItem >= preFirstVisibleItem) return ;
			        if (mFirstVisibleItem != 0) return ;
			        if (listView.getScrollY() != 0) return ;
			        if (mPtrFrameLayout.isAutoRefresh()) return ;
						
			        mPtrFrameLayout.autoRefresh();
			        // Setting mFirstVisibleItem to Integer.MAX_VALUE makes the next idle state
			        // return early, until a fresh onScroll writes a real position back.
			        mFirstVisibleItem = preFirstVisibleItem ;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mPauseOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
				mFirstVisibleItem = firstVisibleItem;
				atViewDisplayHelper.onScroll(firstVisibleItem, visibleItemCount);
				
				//未读标记是否显示过滤
				if(unReadViewDisplayHelper != null && unReadViewDisplayHelper.getCount() > 0 && unReadViewDisplayHelper.getLastMsg() != null && mAdapter.getList() != null){
					
					// The unread helper is given the current position of its anchor message in the
					// adapter list. It is skipped when that message is no longer present.
					int lastMsgIndex = mAdapter.getList().indexOf(unReadViewDisplayHelper.getLastMsg());
					
					if(lastMsgIndex != -1){
						unReadViewDisplayHelper.onScroll(lastMsgIndex, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
				
			}
		});
	}
	
	/**
	 * Shown when the video recorder returns RESULT_FIRST_USER. Dismissing it also sets
	 * RESULT_CANCELED on this activity.
	 */
	private void noHasCamearPermission(){
		final TextDialogBuilder builder = new TextDialogBuilder(this);
		builder.withTitle("提示");
		builder.withMessageText("无法获取摄像头数据,请在手机应用权限管理中打开"+getString(pro.simba.imsdk.R.string.app_name)+"的摄像头权限。");
		builder.withButton1Text("我知道了");
		builder.setButton1Click( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
				setResult(RESULT_CANCELED);
			}
		});
		builder.show();
	}
	
	/**
	 * Raised through the recorder's noAllowPermission callback; the message text embeds the app
	 * name.
	 */
	private void noHasRecordAudioPermission(){
		final TextDialogBuilder builder = new TextDialogBuilder(this);
		builder.withTitle("开启录音权限");
		builder.withMessageText("检测到录音失败，请尝试按以下路径开启录音权限：\n" +
				"方法:手机管家→权限管理→应用程序→"+getString(pro.simba.imsdk.R.string.app_name)+"→录音→允许");
		builder.withButton1Text("我知道了");
		builder.setButton1Click( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Press starts recording, moving the finger above the button's top edge calls
	 * setSendStatus(false), and releasing or cancelling ends the recording. It returns false for
	 * every action.
	 */
	private View.OnTouchListener talkOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Without an SD card, isStart is cleared, so the release that follows only runs
			// dismissTalkPop.
			case MotionEvent.ACTION_DOWN:
				//开始读取录音文件
				if(!SdCardUtils.isSdCardExist()){
					ToastUtils.display(
							ChatActivity.this,
							getString(R.string.SD_card_not_detected_the_function_of_voice_intercom_temporarily_cannot_use));
					isStart = false;
					return false;
				}else{
					// The permission result arrives asynchronously. Only after it is granted is
					// the popup created and isStart set; handler messages 0 and 2 are then posted,
					// with message 2 delayed by 200 ms.
					subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Boolean>() {
					    @Override
					    public void call(Boolean granted) {
					         if (granted) {
					        	setTalkBtn(getString(R.string.loosen_the_end));
				 				mTalkBtn.setBackgroundResource(R.drawable.btn_audio_pressed);
				 				mTalkPop = new TalkPopWindow(ChatActivity.this);
				 				mTalkPop.setRecorderFinishListener(mRecorderFinishListener);
				 				mTalkPop.showMenuWindow(mContentLayout);
				 				mTalkPop.initViewValue();
				 				handler.sendEmptyMessage(0);
				 				AudioPlayer.getInstance().stopPlay();
				 				handler.sendEmptyMessageDelayed(2, 200);
					            isStart = true;
					        } else {
					            isStart = false;
					            mTalkBtn.setBackgroundResource(R.drawable.btn_audio_normal);
					            setTalkBtn(getString(R.string.lold_down_the_speech));
					            PermissionUtil.showCommonPermissionDialog(ChatActivity.this);
					        }
					    }
					}, new Action1<Throwable>() {
					    @Override
					    public void call(Throwable throwable) {
					    	throwable.printStackTrace();
					    }
					});
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger has moved above the talk button's top edge.
				if(event.getY() < 0){
					if(mTalkPop != null){
						mTalkPop.setSendStatus(false);
					}
				}else{
					if(mTalkPop != null){
						mTalkPop.setSendStatus(true);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			// ACTION_UP and every action other than down, move and cancel fall through here to
			// endAudioRecord.
			default:
				endAudioRecord();
				break;
			}
			return false;
		}
	};
	
	/**
	 * Receives the recorder's outcome. A finished recording becomes a voice message, and a timeout
	 * ends the recording as a release would.
	 */
	TalkPopWindow.RecorderFinishListener mRecorderFinishListener = new TalkPopWindow.RecorderFinishListener() {
		
		@Override
		public void recorderFinish(String path,long length) {
			// Offline, the user is warned and auto login is started. The voice message is still
			// created and queued for upload below.
			if(!AotImCom.getInstance().isOnLine()){
				ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				UIHelper.autoLogin();
			}
			
			if (!validateSendChatRight()) {
				SimbaChatMessage message = obtainMessage(path,3);
				// Rounds the length to whole units: 1499 gives 2 and 1498 gives 1. Anything under
				// 499 gives 0, which is raised to the minimum of 1.
				int time = ((int)length+501)/1000;
				if(time <= 0){
					time = 1;
				}
				message.setDuration(time);
				mAdapter.addFootMessage(message);
				listView.setSelection(mAdapter.getCount());
				currentContact.time = System.currentTimeMillis();
				currentContact.content = message.getContent();
				ChatContactData.getInstance().addContact(message.getContact(true));
				DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(message));
				LastMsgCacheManager.getInstance().putCache(currentContact, message);
				UploadFileManager.uploadAudioFile(new File(path), message);
			}
		}

		@Override
		public void recorderFinishError() {
			ToastUtils.display(ChatActivity.this,R.string.audiorecord_failure);
		}

		@Override
		public void noAllowPermission() {
			noHasRecordAudioPermission();
		}

		@Override
		public void timeout() {
			endAudioRecord();
		}
	};
	
	/**
	 * When recording began, the popup is hidden and the button restored. audioFinish runs only if
	 * onStartRecordAudio reported a successful audioStart. Otherwise any popup is dismissed.
	 */
	final void endAudioRecord(){
		if (isStart) {
			isStart = false;
 			if(mTalkPop != null){
 				mTalkPop.hideWindow();
 				if (audioStarted) {
 					mTalkPop.audioFinish();
				}
 			}
 			mTalkBtn.setBackgroundResource(R.drawable.btn_audio_normal);
 			setTalkBtn(getString(R.string.lold_down_the_speech));
		}else {
			dismissTalkPop();
		}
	}

	@Override
	protected void onStartRecordAudio() {
		if(mTalkPop != null){
			audioStarted = mTalkPop.audioStart();
		}

	}
	
	@Override
	public void onBackPressed() {
		dismissTalkPop();
		// With both the smiley panel and the bottom container open, back only closes them and
		// leaves the screen.
		if (mSmileyLayout.getVisibility() == View.VISIBLE && mBottomContainLayout.getVisibility() == View.VISIBLE) {
			mSmileyLayout.setVisibility(View.GONE);
			hideBottomContainLayout(false);
		} else {
			if (currentContact != null) {
				// The unsent draft is saved under the contact's toString key; onStart restores it
				// from the same key.
				SharePrefs.commit(this, currentContact.toString(), mContentEdit.getText().toString());
			}
			CurrentChatData.getInstance().clearCurrentChatContact();
			// When mJumpType is 1, back goes to the main activity instead of the previous one.
			if (mJumpType == 1) {
				ActivityUtil.toMainActivity(this);
				super.finish();
			}else{
				super.onBackPressed();
			}
		}
	}
	
	private void openRecordVideoActivity() {
		Intent intent = new Intent(this,VideoRecordActivity.class);
		startActivityForResult(intent, REQUEST_VIDEO);
	}
    
	/**
	 * Exceptions from the camera helper are caught and printed, so a failed capture leaves the
	 * screen unchanged.
	 */
	public void openImageCapture() {
		try {
			if(capturePhotoHelper == null){
				capturePhotoHelper = new CapturePhotoHelper(ChatActivity.this);
			}
			capturePhotoHelper.capture(REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only when a contact is set. Each request code routes to its send or
		// insert routine.
		if(resultCode==RESULT_OK){
			hideBottomContainLayout(false);
			if(currentContact!=null){
				switch (requestCode) {
				case REQUEST_IMAGE_CAPTURE:
					if(capturePhotoHelper == null){
						capturePhotoHelper = new CapturePhotoHelper(ChatActivity.this);
					}
					sendImageMessage(capturePhotoHelper.getPhoto(), false);
					break;
				case REQUEST_PHOTO_LIBRARY:
					sendMuliteImages(data);
					break;
				case REQUEST_LOCALMAP:
					if(data!=null){
						getLocation(data);
					}
					break;
				case REQUEST_VIDEO:
					sendVideoMessage(data);
					break;
				case REQUEST_SCRAWL:
					sendScrawlImage(data);
					break;
				case REQUEST_FILE:
					sendFiles(data);
					break;
				case REQUEST_CHOOSE_MAN:
					setSelectAtContact(data);
					break;
				case REQUEST_CLOSE:
					finish();
					break;
				default:
					break;
				}
			}
		}else if(resultCode == RESULT_FIRST_USER){
			
			// The video recorder uses RESULT_FIRST_USER to report that the camera could not be
			// used.
			switch (requestCode) {
			case REQUEST_VIDEO:
				noHasCamearPermission();
				break;
			}
			
		}
	}
	
	/**
	 * The local start here is the cursor position, not the paging field. The character just before
	 * the cursor is removed, and then a mention span for the chosen user is inserted and the
	 * keyboard reopened.
	 */
	private void setSelectAtContact(Intent data) {
		if(data != null){
			long userid = data.getLongExtra("userid", -1);
			
			int start = mContentEdit.getSelectionStart();
			
			if(start > 0){
				mContentEdit.getText().delete(start - 1, start);
			}
			ChatContentTextUtil.insertAtSpannable(mContentEdit, userid, currentContact);
			
			KeyBoardUtil.showKeyBoard(mContentEdit);
			mContentEdit.requestFocus();
		}
	}
	
	/**
	 * 构造视频消息
	 */
	private void sendVideMessage(VideoMsgBodyBean body) {
		// Forwarded video: the body already points at a downloadable file, so it is sent directly
		// with no upload step.
		VideoMsgBean videoMsg = new VideoMsgBean();
		SimbaChatMessage msg = obtainMessage(videoMsg, body.imageUrl, 9);
		videoMsg.mMsgSendStatus = 2;
		msg.mContent = body.downfileUrl;
		msg.bodyContent = new Gson().toJson(body);
		// The body takes the new msgid only after it has been serialised into bodyContent.
		body.id = msg.msgid;
		videoMsg.setVideoMsgBody(body);

		mAdapter.addFootMessage(videoMsg);

		currentContact.time = System.currentTimeMillis();
		currentContact.content = body.downfileUrl;
		ChatContactData.getInstance().addContact(videoMsg.getContact(true));
		DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(videoMsg));
		LastMsgCacheManager.getInstance().putCache(currentContact, videoMsg);

		listView.setSelection(mAdapter.getCount());
		MessageManager.sendChatMessage(videoMsg);
	}
	
	/**
	 * 
	 * <p>Title: sendVideoMessage</p>
	 * <p>Description: 视频</p>
	 * @param data
	 */
	private void sendVideoMessage(Intent data) {
		// Locally recorded video: the extras give path, size, duration and thumbnail. The message
		// is shown and stored first, then uploadVideoFile sends the file.
		if(data!=null){
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, R.string.SD_card_is_not_available, Toast.LENGTH_SHORT).show();
			} else {
				if (!AotImCom.getInstance().isOnLine()) {
					ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				}
				String mVideo_localpath=data.getStringExtra(SEND_VIDEO_FILEPATH);
				long filelength=data.getLongExtra(SEND_VIDEO_FILELENGTH, 0);
				long video_time=data.getLongExtra(SEND_VIDEO_TIME, 0);
				String video_image = data.getStringExtra(SEND_VIDEO_IMAGE);
				SimbaChatMessage msg = new SimbaChatMessage();

				// obtainMessage fills the message passed in, so msg already has its msgid when the
				// body copies it.
				obtainMessage(msg, mVideo_localpath, 9);
				msg.mMsgSendStatus = 2;
				mAdapter.addFootMessage(msg);
				
				VideoMsgBodyBean body = new VideoMsgBodyBean();
				body.duration = video_time;
				body.fileSize = filelength;
				body.videoUrl = mVideo_localpath;
				body.id = msg.msgid;
				body.imageUrl = video_image;
				
				msg.setVideoMsgBody(body);
				
				MessageManager.buildMessageContent(msg);
				SendMessageMsgidCache.getInstance().append(msg.msgid);
				
				currentContact.time = System.currentTimeMillis();
				currentContact.content = msg.getContent();
				ChatContactData.getInstance().addContact(msg.getContact(true));
				DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
				LastMsgCacheManager.getInstance().putCache(currentContact, msg);
				
				// Upload starts even when offline; the earlier toast is only a warning.
				UploadFileManager.uploadVideoFile(msg);
				
				SmoothScrollUtil.smoothScrollToPositionFromTop(listView, mAdapter.getCount());
			}
			
		}
	}

	/**
	 * One offline-file message is made per path. The adapter row is added from the listener's
	 * onPepareFileUpload callback rather than here.
	 */
	protected void sendFiles(Intent data){
		if(data!=null){
			final String[] filepaths=data.getStringArrayExtra(SEND_FILEPATHS);
			final String[] fileNames=data.getStringArrayExtra(SEND_FILENAMES);
			if(filepaths!=null){
				int index=0;
				boolean hasFileName = false;
				String fileName = null;
				// Names are used only when both arrays have the same length. Otherwise every file
				// is sent with a null name.
				if(fileNames != null && filepaths.length == fileNames.length){
					hasFileName = true;
				}
				if(!AotImCom.getInstance().isOnLine()){
					ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				}
				
				for(String filepath : filepaths){
					if(hasFileName){
						fileName = fileNames[index++];
					}
					
				
					FileUpload.getInstance().sendLocalOfflineFileMsg("", filepath, fileName, currentContact, new SimpleOfflineFileUploadListener(){
						@Override
						public void onPepareFileUpload(FileUploadData mFileUploadData) {
							super.onPepareFileUpload(mFileUploadData);
							if(msg != null){
								mAdapter.addFootMessage(msg);
								listView.setSelection(mAdapter.getCount());
							}
						}
					});
					
				}
			}
		}
	}
	/**
	 * 发送多个图片
	 * 
	 * @param data
	 */
	public void sendMuliteImages(Intent data) {
		// The extras give the selected paths and whether originals were chosen. One image or many,
		// each goes through sendImageMessage with the same flag.
		List<String> listResult = data.getStringArrayListExtra("select_result");

		String paths[] = listResult.toArray(new String[listResult.size()]);
		boolean isOrigial = data.getBooleanExtra("select_original", false);
		if (paths!= null && paths.length > 0) {
			if (paths.length == 1) {
				if (!AotImCom.getInstance().isOnLine()) {
					ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				}
				sendImageMessage(paths[0], isOrigial);
			} else {
				int length= paths.length;
				//批量发送图片消息
				if (!AotImCom.getInstance().isOnLine()) {
					ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				}
				for(int i=0;i<length;i++){
					sendImageMessage(paths[i],isOrigial);
				}
			}
		}
	}
	
	/**
	 * 发送涂鸦
	 * */
	protected void sendScrawlImage(Intent data){
		// Requires mounted external storage. An empty path is ignored, and the drawing is sent as
		// an ordinary image.
		if(data!=null){
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, R.string.SD_card_is_not_available, Toast.LENGTH_SHORT).show();
			} else {
				String scrawlFilepath=data.getStringExtra(SEND_SCRAWL_FILEPATH);
				if(TextUtils.isEmpty(scrawlFilepath))return;
				if(!AotImCom.getInstance().isOnLine()){
					ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				}
				sendImageMessage(scrawlFilepath,false);
			}
		}
	}

	/**
	 * Builds a location message from the map picker's lat, lng, address name and title extras,
	 * with the address as content.
	 */
	protected void getLocation(Intent intenet){
			if(intenet!=null){
				double mLatitude = intenet.getDoubleExtra("lat", 0);
				double mLongitude = intenet.getDoubleExtra("lng", 0);
				String mAddressName = intenet.getStringExtra("addressname");
				String title = intenet.getStringExtra("title");

				SimbaChatMessage msg = obtainMessage(mAddressName, 4);

				LocationMsgBodyBean locationMsgBodyBean = new LocationMsgBodyBean();
				locationMsgBodyBean.lat = mLatitude;
				locationMsgBodyBean.lng = mLongitude;
				locationMsgBodyBean.title = title;
				msg.setLocationMsgBody(locationMsgBodyBean);

				mAdapter.addFootMessage(msg);

				currentContact.time = System.currentTimeMillis();
				currentContact.content = msg.getContent();
				ChatContactData.getInstance().addContact(msg.getContact(true));

				MessageManager.buildMessageContent(msg);

				// Offline, the message is set to status 1 and the contact's send status is
				// updated. It is still saved and cached below.
				if (AotImCom.getInstance().isOnLine()) {
					MessageManager.sendChatMessage(msg);
				} else {
					msg.mMsgSendStatus = 1;
					ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
					ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				}

				DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
				LastMsgCacheManager.getInstance().putCache(currentContact, msg);
				handler.sendEmptyMessageDelayed(10,150);
			}
			
	}
	
	/**
	 * Same flow as getLocation, but for a location body that arrives ready-made from a forwarded
	 * Intent.
	 */
	protected void sendLocation(LocationMsgBodyBean locationMsg) {
		SimbaChatMessage msg = obtainMessage(locationMsg.address, 4);
		msg.setLocationMsgBody(locationMsg);

		mAdapter.addFootMessage(msg);

		currentContact.time = System.currentTimeMillis();
		currentContact.content = msg.getContent();

		MessageManager.buildMessageContent(msg);
		
		ChatContactData.getInstance().addContact(msg.getContact(true));

		if (AotImCom.getInstance().isOnLine()) {
			MessageManager.sendChatMessage(msg);
		} else {
			msg.mMsgSendStatus = 1;
			ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
			ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
		}

		DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
		LastMsgCacheManager.getInstance().putCache(currentContact, msg);
		
		handler.sendEmptyMessageDelayed(10,150);
	}
	
	/**
	 * The picked location comes back through onActivityResult as REQUEST_LOCALMAP.
	 */
	public void openLocationActivity() {
		Intent intent = new Intent(this, LocationOverlayActivity.class);
		startActivityForResult(intent, REQUEST_LOCALMAP);
	}
	
	/**
	 * 底部功能菜单点击回调
	 */
	
	class SimpleOnItemOnClickListener implements ChatBottomFunctionAdapter.OnItemOnClickListener{

		/**
		 * Item ids come from the bottom function grid. Ids with no case, including 2, are ignored.
		 */
		@Override
		public void onClick(int itemid) {
			switch (itemid) {
			case 1:
				// Double taps on the photo-library item are filtered out so the picker does not
				// open twice.
				if (!DoubleClickUtils.isDoubleClick(itemid)) {
					openImageLib();
				}
				break;
			case 3:
				openImageCaptureOrRecordVideo();
				break;
			case 4:
				// The session id is turned into a string for the voice call.
				OptToMainServiceTool.voipCall(currentContact.getContactName(), currentContact.getSessionId()+"");
				break;
			case 5:
				openVideoTalk();
				break;
			case 6:
				openLocation();
				break;
			case 7:
				openScrawll();
				break;
			case 8:
				openFileLib();
				break;
			case 9:
				if(currentContact!=null){
					TmActivityUtil.isMeeting(false);
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Each opener below first checks send rights, then requests storage or camera permissions.
		 * RxPermissions emits a single true only when every listed permission is granted.
		 */
		private void openScrawll(){
			if(!validateSendChatRight()){
				subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>()
				{
					@Override
					public void call(Boolean granted) {
						if(granted){
							ActivityUtil.toScrawlActivity(getChatActivity(),REQUEST_SCRAWL);
						}else{
							PermissionUtil.showCommonPermissionDialog(getChatActivity());
						}
					}
				}
				,new Action1<Throwable>(){
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
			}
		}
		private void openFileLib(){
			if(!validateSendChatRight()){
				subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>()
				{
					@Override
					public void call(Boolean granted) {
						if(granted){
							ActivityUtil.toFileCatalogActivity(getChatActivity(),REQUEST_FILE);
						}else{
							PermissionUtil.showCommonPermissionDialog(getChatActivity());
						}
					}
				}
				,new Action1<Throwable>(){
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
			}
		
		}
		private void openVideoTalk(){
			OptToMainServiceTool.callVideo(currentContact.getContactName(),currentContact.getSessionId()+"",ChatActivity.this);
		}
		
		/**
		 * The dialog's index 0 opens the still camera with CAMERA permission. Index 1 opens the
		 * video recorder, which also needs storage and audio permission.
		 */
		private void openImageCaptureOrRecordVideo(){
			if(!validateSendChatRight()){
				new SelectCameraDialog(ChatActivity.this, new SelectCameraDialog.OpenCmearCallBack() {
					@Override
					public void selectImageCapture(int index) {
						switch (index) {
						case 0:
							subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
								@Override
								public void call(Boolean granted) {
									if(granted){
										getChatActivity().openImageCapture();
									}else{
										PermissionUtil.showCommonPermissionDialog(getChatActivity().getActivity());
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {

								}
							});
							addSubscribe(subscription);
							break;
						case 1:
							subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
								@Override
								public void call(Boolean granted) {
									if(granted){
										getChatActivity().openRecordVideoActivity();
									}else{
										PermissionUtil.showCommonPermissionDialog(getChatActivity().getActivity());
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {

								}
							});
							addSubscribe(subscription);
							break;
						}
					}
				}).show();
		}
		}
		
		private void openImageLib(){
			if (!validateSendChatRight()) {
				subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>(){
					@Override
					public void call(Boolean granted) {
						if(granted){
							// The same helper instance is reused for the library, so
							// onActivityResult can find it.
							if(capturePhotoHelper == null){
								capturePhotoHelper = new CapturePhotoHelper(ChatActivity.this);
							}
							capturePhotoHelper.openPhotoLibrary(REQUEST_PHOTO_LIBRARY);
						}else{
							PermissionUtil.showCommonPermissionDialog(ChatActivity.this);
						}
					}
				}, new Action1<Throwable>(){
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
			}
		}
		
		private void openLocation(){
			if (!validateSendChatRight()){
				subscription = new RxPermissions(ChatActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if(granted){
							openLocationActivity();
						}else{
							PermissionUtil.showCommonPermissionDialog(getActivity());
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
				addSubscribe(subscription);
			}
		}
		/**
		 * Gives the anonymous callbacks a typed reference to the outer activity.
		 */
		private ChatActivity getChatActivity(){
			return ChatActivity.this;
		}
		}
	
	/**
	 * Returns true when sending must be refused for this contact, so every caller proceeds only on
	 * false.
	 */
	public boolean validateSendChatRight() {
		return CurrentChatData.getInstance().validateSendChatRight(this, currentContact);
	}
	
	/**
	 * 发送表情消息
	 */
	protected boolean sendImageSpanMsg(TextMessageBody textMessageBody) {
		// Sends a prepared rich-text body. It returns true only when the message was actually
		// sent, and offline it triggers auto login instead.
		if (!validateSendChatRight()) {
			if(!AotImCom.getInstance().isOnLine()){
				ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				UIHelper.autoLogin();
			} else {
				
				SimbaChatMessage message = obtainMessage(textMessageBody.bodyContent,1);
				message.bodyContent = textMessageBody.bodyContent;
				message.mContent = textMessageBody.content;
				message.initMessageBody();
				mAdapter.addFootMessage(message);
				listView.setSelection(mAdapter.getCount());
				currentContact.time = message.mTime;
				currentContact.content = textMessageBody.content;
				DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(message));
				ChatContactData.getInstance().addContact(message.getContact(true));
				MessageManager.sendChatMessage(message);
				MessageManager.saveImageUrl(message);
				LastMsgCacheManager.getInstance().putCache(currentContact, message);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 发送文本消息
	 */
	protected boolean sendTextMsg(String message) {
		if (!validateSendChatRight()) {
			// Text is refused when either the IM link or the device network is down.
			if(!AotImCom.getInstance().isOnLine() || !NetWorkUtils.isAvailable(this)){
				
				ToastUtils.display(ChatActivity.this, R.string.im_connection_has_been_disconnected);
				UIHelper.autoLogin();
			} else {
				// Over-length text is rejected with a toast, and the method returns false.
				if(!MessageManager.validateMsgLength(message)){
					ToastUtils.display(ChatActivity.this, "发送的消息内容超限，请分条发送");
				} else {
					
					SimbaChatMessage sendmessage = obtainMessage(message,1);
					sendmessage.bodyContent = MessageManager.buildMessageContent(sendmessage);
					sendmessage.initMessageBody();
					mAdapter.addFootMessage(sendmessage);
					listView.setSelection(mAdapter.getCount());
					currentContact.time = sendmessage.mTime;
					currentContact.content = sendmessage.getContent();
					DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(sendmessage));
					ChatContactData.getInstance().addContact(sendmessage.getContact(true));
					LastMsgCacheManager.getInstance().putCache(currentContact, sendmessage);
					MessageManager.sendChatMessage(sendmessage);
					return true;
				}
				
			}
		}
		return false;
	}
	
	/**
	 * Blank or whitespace-only input is refused. The editor is cleared only when sendTextMsg
	 * returns true, so a failed send keeps the draft.
	 */
	protected void sendContectText() {
			String content = mContentEdit.getText().toString();
			if (content == null || "".equals(content.trim())) {
				ToastUtils.display(ChatActivity.this, "不能发送空白消息");
			} else {
				boolean isSendSuccess = sendTextMsg(content);
				if(isSendSuccess){
					mContentEdit.setText("");
				}
				
			}
	}
	

	/**
	 * 发送图片
	 */
	protected void sendImageMessage(String filePath,boolean isorigial) {
		// Empty paths and paths to missing files are dropped silently.
		if (!validateSendChatRight()) {
			if(TextUtil.isEmpty(filePath)){
				return;
			}
			File file = new File(filePath);
			if(file != null && file.exists()){
				sendImageMessage(file, isorigial);
			}
		}
	}
	
	//发送图片
	protected void sendImageMessage(File file,boolean isorigial) {
		if (!validateSendChatRight()) {
			if(file != null && file.exists()){
				SimbaChatMessage message = obtainMessage(file.getPath(), 2);
				// When the image size can be read as a two-element array, it is stored on the item
				// so the row can be laid out before the image loads.
				int[] bb = Bitmaphelper.getImageSize(file.getPath());
				MsgItem msgItem = new MsgItem(file.getPath(), 2);
				if (bb != null && bb.length == 2) {
					msgItem.width = bb[0];
					msgItem.height = bb[1];
				}
				message.addItem(msgItem);
				
				// The file is compressed before upload.
				ImageCompressUtil.process(file.getPath());
				
				// The message is added to the backing list rather than through the adapter. The
				// delayed handler message 10 at the end redraws the list.
				mList.add(message);
				mAdapter.calculatePreTime();
				currentContact.time = System.currentTimeMillis();
				currentContact.content = "[图片]";
				LastMsgCacheManager.getInstance().putCache(currentContact, message);
				
				MessageManager.buildMessageContent(message);
				SendMessageMsgidCache.getInstance().append(message.msgid);
				
				DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(message));
				
				MessageManager.saveImageUrl(message);
			
				// Offline, status 11 is set and no upload starts. Online, the upload takes over
				// sending.
				if(!AotImCom.getInstance().isOnLine()){
					message.mMsgSendStatus = 11;
				} else {
					UploadFileManager.getInstance().uploadImage(file,isorigial,message);
				}
				
				ChatContactData.getInstance().addContact(message.getContact(true));
				handler.sendEmptyMessageDelayed(10,400);//修改UI使用
			}
		}
	}

	/**
	 * Returns null when no contact is set, so callers rely on a contact being present.
	 */
	public SimbaChatMessage obtainMessage(String content, int msgType) {
		SimbaChatMessage message = new SimbaChatMessage();
		return obtainMessage(message,content, msgType);
	}
	
	public SimbaChatMessage obtainMessage(SimbaChatMessage message, String content, int msgType) {
		// Time and content are written before the contact check, so the message passed in is
		// changed even when null is returned.
		message.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
		message.mContent = content;
		if(currentContact == null){
			return null;
		}else{
		switch (currentContact.type) {
		case ContactType.USERTYPE:
			// Only one-to-one messages get mSimbaid. Group messages rely on mSessionid alone, and
			// other contact types copy the type number.
			message.mContactType = 1;
			message.mSimbaid = currentContact.getSessionId();
			break;
		case ContactType.GROUPTYPE:
			message.mContactType = 2;
			break;
		default:
			message.mContactType = currentContact.type;
			break;
		}
		
		message.mMsgType = msgType;
		message.mFromId = GlobalVarData.getInstance().getCurrentUserId();
		message.msgid = GeneratorMsgIdUtil.generator();
		message.mSessionid = currentContact.getSessionId();
		message.mShow = 1;
		message.mMsgSendStatus = 2;
		return message;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isShow=false;
		// Leaving the screen drops the contact's mention cache, stops playback, saves the draft
		// and clears the current chat contact, so notifications are no longer treated as read
		// here.
		ATCacheManager.getInstance().remove(currentContact);
		AudioPlayer.getInstance().stopPlay();
		if(currentContact != null){
			SharePrefs.commit(this, currentContact.toString(), mContentEdit.getText().toString());
		}
		CurrentChatData.getInstance().setCurrentChatContact(null);
		dismissTalkPop();
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.chat_btn_switch_audio:
				mBottomFuntionLayout.setVisibility(View.GONE);
				hideBottomContainLayout(false);
				// Toggles between the text editor and the hold-to-talk button, swapping the icon
				// and the keyboard to match.
				if (mTalkBtn.getVisibility() == View.VISIBLE) {
					mTalkBtn.setVisibility(View.GONE);
					mContentEdit.setVisibility(View.VISIBLE);
					mAudioImg.setImageResource(R.drawable.icon_audio_bg);
					KeyBoardUtil.showKeyBoard(mContentEdit);
				} else {
					KeyBoardUtil.hideSoftInput(mContentEdit);
					mAudioImg.setImageResource(R.drawable.icon_keyboard_bg);
					mTalkBtn.setVisibility(View.VISIBLE);
					mContentEdit.setVisibility(View.GONE);
					hideBottomContainLayout(false);
				}
			break;
		case R.id.chat_btn_send:
			mBottomFuntionLayout.setVisibility(View.GONE);
			sendContectText();
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(currentContact != null){
			// Announces this screen to other chat screens; any other instance for the same contact
			// finishes itself. The sender ignores its own post by comparing activityStr.
			EventBus.getDefault().post(new ChatActivityCloseEvent(currentContact, this.toString()));
			// The draft saved under the contact's key is restored, with mention spans rebuilt.
			mContentEdit.setText(ChatContentTextUtil.getChatEditSpan(SharePrefs.get(this, currentContact.toString(), ""), currentContact, mContentEdit, mContentEdit.getTextColors()));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(currentContact != null){
			// Stores the contact under the key that onCreate reads back after recreation.
			outState.putParcelable("chatcontact", currentContact);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sticky, so a clear posted before this screen registered still applies. It empties both the
	 * backing list and the adapter only for the matching contact.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ClearContactRecordEvent event) {
		
		if(event == null 
				|| event.contact == null
				|| currentContact == null
				|| !currentContact.equals(event.contact)){
			return;
		}
		
		if(mList != null){
			mList.clear();
		}
		
		if(mAdapter != null){
			mAdapter.clearList();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A message posted for this contact pulls the queued messages into the list, then empties that
	 * contact's queue.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SimbaChatMessage event) {
		
		if(event != null && event.getContact() != null && currentContact != null && currentContact.equals(event.getContact())){
			receiveChatMsg(true);
			MsgQueue.getInstance().clearContactMsg(currentContact);
		}
	}

	/**
	 *  撤回消息
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecallMsg(RecallMessageEvent event) {
		// Replaces the recalled message in place, keeping its position. Statuses 0 and 1 both
		// replace it, while -1 shows a network failure toast.
		if(event == null){
			return ;
		}
		//不等于当前界面，或空指针是都不需要更新
		if (event.getSessionid() != currentContact.getSessionId()||mList==null) {
			return;
		}
		if(event.getMsg()==null){
		    return;
		}
		switch (event.getStatus()) {
		case 0:// 成功
		case 1:// 超过耗时
			int index =mList.indexOf(event.getMsg());
			if(index!=-1){
				mList.remove(index);
				mList.add(index, event.getMsg());
				mAdapter.calculatePreTime();
				mAdapter.notifyDataSetChanged();
			}
			break;
		case -1:// 撤回失败,请检查网络设置
			ToastUtils.display(getActivity(), "撤回失败,请检查网络设置");
			break;
		default:
			break;
		}
	}
	
	/**
	 * A sync query for this contact reloads the conversation from the database.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSyncMsgQueryEvent(SyncMsgQueryEvent event){
		if(event != null 
				&& event.contact != null 
				&& currentContact != null
				&& currentContact.equals(event.contact)){
			firstInitMsg();
		}
	}
	/**
	 * 同一会话的其他聊天界面打开时，关闭当前界面
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChatActivityCloseEvent event) {
		// Finishes only when another screen for the same contact posted the event. This screen's
		// own post is skipped by matching its toString.
		if(event == null 
				|| event.contact == null
				|| currentContact == null
				|| (event.activityStr!=null&&(event.activityStr.equals(this.toString())))
				|| !currentContact.equals(event.contact)){
			return;
		}
		super.finish();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AtEvent event){
		if (event != null) {
			switch (event.code) {
			case 1:
				// Positive ids and -1 both insert a mention span; other values are ignored.
				if(event.userid > 0){
					ChatContentTextUtil.insertAtSpannable(mContentEdit, event.userid, currentContact);
				}else if(event.userid == -1){
					ChatContentTextUtil.insertAtSpannable(mContentEdit, event.userid, currentContact);
				}
				break;
			case 2:
				if(currentContact != null 
						&& currentContact.equals(event.chatContactBean)){
					atViewDisplayHelper.hide();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Marker event with no fields: posting it reloads the whole conversation.
	 */
	public static class RefreshChatUI {
		public RefreshChatUI() {
			
		}
	}
	
	/**
	 * 单独某个消息Just刷新
	 */
	public static class JustRefreshChatUI {
		/**
		 * Identifies one stored message and the session it belongs to; events for other sessions
		 * are ignored.
		 */
		String msgId;
		long sessionId;
		
		public JustRefreshChatUI(String msgId, long sessionId){
			this.msgId = msgId;
			this.sessionId = sessionId;
		}
		
		public String getMsgId() {
			return msgId;
		}
		
		public long getSessionId() {
			return sessionId;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MeetingStateEvent event){
		// Meeting events are acted on only while this screen is in the foreground.
		if(isShow){
			Intent intent=new Intent(getActivity(),NewConferenceMainActivity.class);
			if(event.isMeeting()){
				Toast toast=Toast.makeText(getActivity(), "您有正在进行的会议，正在进入中...", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				intent.putExtra("MODE", 4);
				intent.putExtra("TMID", event.getConfID()+"");
			}else {
				// With no active meeting, a one-to-one chat opens a new conference in mode 2 with
				// this user preselected. A group chat opens the group member picker instead. Other
				// types start a conference screen with no extras.
				switch (currentContact.type) {
				case ContactType.USERTYPE:
					intent=new Intent(getActivity(),NewConferenceMainActivity.class);
					intent.putExtra("MODE",2);
					TmCache.clearAllBean();
					UserInfoBean userInfoBean=UserCacheManager.getInstance().getUserInfoByUserId(currentContact.sessionId);
					if(userInfoBean!=null){
						List<UserInfoBean> list=new ArrayList<UserInfoBean>();
						list.add(userInfoBean);
						TmCache.getFromSelect(list);
					}
					break;
				case ContactType.GROUPTYPE:
					intent=new Intent(getActivity(),GroupSelectToTmActivity.class);
					if(currentContact.type==ContactType.GROUPTYPE){
						intent.putExtra("TYPE", "GROUP");
					}else {
						intent.putExtra("TYPE", "DEPART");
					}
					intent.putExtra("GOCLOUD", false);
					intent.putExtra("GID", currentContact.getSessionId());
					break;
				default:
					break;
				}
			}
			startActivity(intent);
		}
		
	}
	
	/**
	 * 刷新聊天UI
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshChatUI event) {
		// Reloads the whole conversation from the database.
		if(event != null){
			firstInitMsg();
		}
	}
	
	/**
	 * 单独刷新某个消息
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final JustRefreshChatUI event) {
		if(currentContact.getSessionId() != event.sessionId){
			return;
		}
		
		Subscription   subscription = Observable.defer(new Func0<Observable<SimbaChatMessage>>() {

			@Override
			public Observable<SimbaChatMessage> call() {
				if(currentContact == null){
					return Observable.just(null);
				} else {
					// The message is read by id on an IO thread and appended at the bottom when
					// found. When it is missing, the pull-to-refresh animation is ended.
					SimbaChatMessage bean = MessageItemMapper.transformMessageItem(DaoFactory.getInstance().getMessageItemDao().searchByMsgid(event.getMsgId()));
					return Observable.just(bean);
				}
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<SimbaChatMessage>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(SimbaChatMessage data) {
						if(data != null){
							mAdapter.addFootMessage(data);
							mAdapter.notifyDataSetChanged();
							
							SmoothScrollUtil.smoothScrollToPositionFromTop(listView, mAdapter.getCount());
						} else {
							mPtrFrameLayout.refreshComplete();
						}
					}
				});
		addSubscribe(subscription);
	}
	/**
	 * Sticky, so the exit request applies even when it was posted before registration. It finishes
	 * only for the matching session.
	 */
	@Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncExitChatUIEvent event){
		if(event!=null&&currentContact!=null){
			if(event.sessionId==currentContact.sessionId){
				finish();
			}
			// The sticky event is removed whether or not it matched, as long as a contact is set.
			EventBus.getDefault().removeStickyEvent(event);
		}

	}

	/**
	 * For the matching session, queued messages are pulled in again without forcing a redraw.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncRefreshChatUIEvent event){
		if(event!=null&&event.sessionId==currentContact.sessionId){
			initComponentValue();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the last stored subscription after the base class has torn down.
		unSubscription();
	}
	
	/**
	 * Does nothing when no subscription exists or it has already been unsubscribed.
	 */
	public void unSubscription(){
		if(subscription!=null && !subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}
	

	
}
