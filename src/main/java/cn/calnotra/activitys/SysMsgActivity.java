/*
 * Shows the stored system notifications of one type, chosen by the typeCode extra, in a swipeable
 * list and opens a follow-up screen for a tapped row. On start, initData runs the message-queue
 * fetch and updeateShow for that type on a background thread. Then, on the main thread, it cancels
 * the notification and calls doObtainSysMsg. That method starts ObtainMessageTask, which reads the
 * rows for typeCode into listTemp; msgTaskListener copies them into mList and the adapter.
 * Swipe-delete, the clear-all header button and EventBus events all change the database, the
 * system chat contact and the list.
 */
package cn.calnotra.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.InviteEnterResultEvent;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.activitys.friendgroup.AddFriendActivity;
import cn.calnotra.activitys.group.JoinGroupActivity;
import cn.calnotra.activitys.group.RequestGroupActivity;
import cn.calnotra.activitys.org.JoinEnterActivity;
import cn.calnotra.adapter.SysMsgAdapter;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupSysMsg;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.CommonAlertDialog;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cn.task.GenericTask;
import com.cn.task.TaskAdapter;
import com.cn.task.TaskListener;
import com.cn.task.TaskParams;
import com.cn.task.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.event.RefreshSysMsgEvent;
import pro.simba.domain.notify.parser.friend.FriendMsgParser;
import pro.simba.domain.notify.parser.friend.entity.FriendMsg;
import pro.simba.domain.notify.parser.group.GroupMsgParser;
import pro.simba.utils.SysMsgLastPackUtils;
import pro.simba.utils.mapper.VerifyInfoMapper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 系统通知
 *
 */

public class SysMsgActivity extends SimbaHeaderActivity implements PullToRefreshBase.OnRefreshListener{

	private SwipeMenuListView mListView;//系统通知列表
	private SysMsgAdapter mAdapter;
	
	/**
	 * typeCode selects which stored rows are loaded, passed to updeateShow and cleared; typeName
	 * is only the title and an extra forwarded to the detail screens.
	 */
	String typeCode,typeName;
	
	/**
	 * Rows currently shown; item clicks index into this list by position. It is null until the
	 * first non-empty load and again after clear-all.
	 */
	private List<SysMsgBean> mList;
	
	/**
	 * Last started load task; doObtainSysMsg checks its status so that at most one load runs at a
	 * time.
	 */
	private GenericTask msgTask;
	
	/**
	 * Result of the background load, written on the worker thread in ObtainMessageTask and read on
	 * the main thread in onPostExecute.
	 */
	private List<SysMsgBean> listTemp;
	
	
	/**
	 * Read from the notifyMsg extra in initData; a value of 1 makes back navigation finish and
	 * open the main screen instead of the default back behavior.
	 */
	private int notifyMsg=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg);
		
		
		
		typeCode = getIntent().getStringExtra("typeCode");
		typeName = getIntent().getStringExtra("typeName");
		
		initComponent();
		initEvent();
		initData();
	}
	
	/**
	 * Guards onResume so receiveSysMsg and the current-chat marker run only on the first resume of
	 * this instance.
	 */
	boolean isReceve = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isReceve){
			receiveSysMsg();
			// Marks a type-5 contact as the current chat while this screen lives; onDestroy resets
			// it to null.
			ChatContactBean contactBean = new ChatContactBean();
			contactBean.type =5;
			CurrentChatData.getInstance().setCurrentChatContact(contactBean);
			isReceve = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		CurrentChatData.getInstance().setCurrentChatContact(null);
		super.onDestroy();
	}
	
	@Override
	public void receiveSysMsg() {
		super.receiveSysMsg();

		// Repeats the queue fetch and updeateShow calls from initData, but on the calling thread.
		MsgQueue.getInstance().getSysMsgListByType(typeCode);
		
		DaoFactory.getInstance().getVerifyMsgDao().updeateShow(typeCode);
		
		doObtainSysMsg();
		// Redraws the current rows at once; the reloaded rows arrive later through
		// msgTaskListener.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 */
	public void initData(){
		notifyMsg = getIntent().getIntExtra("notifyMsg", 0);
		//获取系统通知
		addSubscribe(Observable.<Void>defer(()->{
			MsgQueue.getInstance().getSysMsgListByType(typeCode);

	        DaoFactory.getInstance().getVerifyMsgDao().updeateShow(typeCode);

			// Emits a single null so that onNext fires once after the work above.
			return Observable.just(null);
		})
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Void>() {
					@Override
					public void onCompleted() {

					}
					@Override
					public void onError(Throwable e) {

					}
					@Override
					public void onNext(Void aVoid) {
						NotificationMsg.getInstance().cancelSysMsgNotify();
						doObtainSysMsg();
					}
				}));



	}
	
	protected void initComponent() {
		super.initComponent();

		mListView = (SwipeMenuListView) findViewById(R.id.sysmsg_list);

		mAdapter = new SysMsgAdapter(this);
		mListView.setAdapter(mAdapter);
		
		
		// The right header button is the clear-all action handled by onRightBtnClick.
		mRightBtn.setText(R.string.empty);
		mRightBtn.setVisibility(View.VISIBLE);

		mTitleText.setText(typeName);
	}

	protected void initEvent() {
		super.initEvent();

		// Pauses image loading while the list is dragged, but not while it flings.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(),true, false);
		mListView.setOnScrollListener(pauseOnScrollListener);
		
		// Every row gets the same single red remove item, so the click listener only handles menu
		// index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
					createMenu3(menu);
			}

			private void createMenu3(SwipeMenu menu) {
				SwipeMenuItem item3 = new SwipeMenuItem(getActivity());
				item3.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x5D,
						0x5E)));
				item3.setWidth(UIUtils.dp2px(getActivity(), 90));
				item3.setTitle(R.string.remove);
				item3.setTitleColor(Color.WHITE);
				item3.setTitleSize(14);
				menu.addMenuItem(item3);
			}
		};

		mListView.setMenuCreator(creator);

		// Index 0 removes the row from the adapter, deletes its stored row by msgid and clears the
		// cached last message of its contact. When this empties the list, the system contact is
		// also dropped and the screen closes. For example, with one row left, the delete makes
		// getCount() 0, so deleteSysContact and finish run.
		mListView.setOnMenuItemClickListener((position, menu, index) -> {

			if (mAdapter.getItem(position)!=null) {
				SysMsgBean sysMsgBean = (SysMsgBean) mAdapter.getItem(position);
				if (sysMsgBean != null) {
					switch (index) {
						case 0:
							mAdapter.removeItem(position);
							mAdapter.notifyDataSetChanged();
							if (sysMsgBean != null){
								DaoFactory.getInstance().getVerifyMsgDao().delete(sysMsgBean.msgid);
								LastMsgCacheManager.getInstance().clear(sysMsgBean.getContact());
							}
							if (mAdapter.getCount() == 0) {
								ChatContactData.getInstance().deleteSysContact();
								mRightLayout.setVisibility(View.INVISIBLE);
								finish();
							}
							break;
					}
				}
			}
			return false;
		});

		
		mListView.setOnItemClickListener((parent, view, position, id) -> {

			// Clicks do nothing until a load has filled mList.
			if (mList == null || mList.size() <= 0) {
				return;
			}

			SysMsgBean sm = mList.get(position);

			if (sm != null) {
				Intent intent = new Intent();
				// sm.type picks the handler: 1 for friend events, 2 for group events, 4 to 7 for
				// JoinEnterActivity; other types do nothing.
				switch (sm.type) {
					case 1:

						FriendMsg fsm = FriendMsgParser.getFriendMsgDetail(sm.getMsgContent(),sm.getEventCode());
						if (fsm != null) {
							switch (sm.getEventCode()) {
								case "apply-friend":
									intent.setClass(SysMsgActivity.this,
											AddFriendActivity.class);
									intent.putExtra("id", sm.msgid);
									intent.putExtra("typeName", typeName);
									intent.putExtra("msg", sm.getMsgContent());
									intent.putExtra("type", sm.getEventCode());
									intent.putExtra("content", sm.getContent());
									intent.putExtra("result", sm.getResult());
									startActivity(intent);
									break;
								case "apply-friend-refuse":
									intent.setClass(SysMsgActivity.this,
											AddFriendActivity.class);
									intent.putExtra("msg", sm.getMsgContent());
									intent.putExtra("type", sm.getEventCode());
									intent.putExtra("typeName", typeName);
									intent.putExtra("id", sm.msgid);
									intent.putExtra("content", sm.getContent());
									startActivity(intent);
									break;
								default:

									// Other friend event codes open a chat with the user. Codes
									// containing sync are skipped, and so are users missing from
									// the user cache or with a different id.
									if (!sm.getEventCode().contains("sync")) {
										UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(fsm.getUserNumber());
										if (user != null && user.userid == fsm.getUserNumber()){
											OpenChatActivityUtil.openChatActivityByUser(fsm.getUserNumber(), SysMsgActivity.this);
										}
									}
									break;
							}
						}
						break;
					case 2:

						GroupSysMsg gsm = GroupMsgParser.parseHaveCode(sm.getMsgContent(),sm.getSenderTime());
						
						// Group events are handled only when result is 0; any other result makes
						// the click do nothing.
						if(sm.result ==0){
								switch (sm.getEventCode()) {
									case "apply-group":
									case "dissolve-group":
										intent.setClass(SysMsgActivity.this, RequestGroupActivity.class);
										intent.putExtra("msg", gsm);
										intent.putExtra("id", sm.msgid);
										intent.putExtra("sys", sm.getMsgContent());
										intent.putExtra("typeName", typeName);
										intent.putExtra("content", sm.getContent());
										intent.putExtra("type", sm.getEventCode());
										startActivity(intent);
										break;
									case "invite-group":
										intent.setClass(SysMsgActivity.this,JoinGroupActivity.class);
										intent.putExtra("msg", gsm);
										intent.putExtra("id", sm.msgid);
										intent.putExtra("typeName", typeName);
										intent.putExtra("sys", sm.getMsgContent());
										intent.putExtra("type", sm.getEventCode());
										startActivity(intent);
										break;
									case "apply-group-refuse":
									case "invite-group-refuse":
										intent.setClass(SysMsgActivity.this,JoinGroupActivity.class);
										intent.putExtra("msg", gsm);
										intent.putExtra("typeName", typeName);
										intent.putExtra("id", sm.msgid);
										intent.putExtra("sys", sm.getMsgContent());
										intent.putExtra("type", sm.getEventCode());
										startActivity(intent);
										break;
									case "remove-group":
										intent.setClass(SysMsgActivity.this,JoinGroupActivity.class);
										intent.putExtra("msg", gsm);
										intent.putExtra("typeName", typeName);
										intent.putExtra("id", sm.msgid);
										intent.putExtra("sys", sm.getMsgContent());
										intent.putExtra("content", sm.getContent());
										intent.putExtra("type", sm.getEventCode());
										startActivity(intent);

										break;
									default:
										if (!sm.getEventCode().contains("sync")) {
											// Opens the group chat only if the group exists both
											// in the local group table and in the group cache.
											if (DaoFactory.getInstance().getGroupDao().loadByGroupNumber(gsm.groupid) == null){
												break;
											}
											GroupBean group = GroupCacheManager.getInstance().getGroup(gsm.groupid);
											if (group != null && group.gid == gsm.groupid){
												OpenChatActivityUtil.openChatActivityByGroup(group.gid,group.groupName,SysMsgActivity.this);
											}
										}
										break;
								}
						}
						break;
					case 4:
						JoinEnterActivity.toJoinEnterActivity(getActivity(), sm, typeName);
						break;
					case 5:
					case 6:
					case 7:
						JoinEnterActivity.toJoinEnterActivity(getActivity(), sm, typeName);
						break;
				}// end of switch
			}
		});
	}

	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// Clear-all is offered only when the adapter has rows.
		if (mAdapter.getCount() != 0){
			Dialog dialog = new CommonAlertDialog(this, "清空所有通知消息", ()->{
				DaoFactory.getInstance().getVerifyMsgDao().deleteByType(typeCode);
				mList = null;
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();

				// After this type is removed, the system contact is dropped if no verify rows
				// remain at all. Otherwise it is re-added with the newest remaining row's send
				// time and that row's packed text as its preview. For example, clearing one type
				// while another type still has rows keeps the contact pointing at that type's
				// latest row.
				if(DaoFactory.getInstance().getVerifyMsgDao().search().size() == 0){
					ChatContactData.getInstance().deleteSysContact();
				}else{
					VerifyInfoTable info = DaoFactory.getInstance().getVerifyMsgDao().searchLastMsg();
					if (info != null){
						ChatContactBean chatContactBean = new ChatContactBean();
						chatContactBean.type = 5;
						chatContactBean.time = info.getSendTime();
						ChatContactData.getInstance().addContact(chatContactBean);
						LastMsgCacheManager.getInstance().putCache(chatContactBean, SysMsgLastPackUtils.packMsgContent(info));
					}
				}
				ToastUtils.display(SysMsgActivity.this,"相关通知消息已清空");
				finish();
			});
			dialog.show();
		}
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Applies when the intent carried notifyMsg 1.
		if (notifyMsg == 1) {
			finish();
			ActivityUtil.toMainActivity(SysMsgActivity.this);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Pull-to-refresh only reloads from the database.
		doObtainSysMsg();
	}


	/**
	 * 从数据库读取系统消息
	 */
	public void doObtainSysMsg() {
		// A new task starts only when there is none or the previous one is not RUNNING. A call
		// made during a running load is dropped rather than queued.
		if (msgTask == null || msgTask.getStatus() != AsyncTask.Status.RUNNING) {
			msgTask = new ObtainMessageTask();
			msgTask.setListener(msgTaskListener);
			TaskParams params = new TaskParams();
			msgTask.execute(params);
		}
	}
	

	
	/**
	 * 收到系统消息事件后刷新
	 * @param event
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SysMsgEvent event){
		// Reloads, then removes the sticky event so it is not delivered again on the next
		// registration.
		doObtainSysMsg();
		EventBus.getDefault().removeStickyEvent(event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshSysMsgEvent event){
		// Redraws the existing rows without reloading them.
		mAdapter.notifyDataSetChanged();
	}
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(InviteEnterResultEvent event){
		if(event!=null){
			if(mAdapter!=null){
				// changeStatus updates the row matching sysmsgid with the new result. Otherwise
				// only a non-empty resultmsg is shown as a toast. In both cases the sticky event
				// is removed afterwards.
				if(event.changeStatus){
					mAdapter.changeStatus(event.sysmsgid, event.result);
				}else{
					if(!TextUtil.isEmpty(event.resultmsg)){
						ToastUtils.display(SysMsgActivity.this,event.resultmsg);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	
	/**
	 * 获取消息类
	 *
	 */
	public class ObtainMessageTask extends GenericTask {
		@Override
		public TaskResult _doInBackground(TaskParams... params) {

			// Runs off the main thread: it reads the rows stored for typeCode and maps them to
			// SysMsgBean in the shared listTemp field.
			listTemp = VerifyInfoMapper.verifyInfo2SysMsgBean(DaoFactory.getInstance().getVerifyMsgDao().searchByType(typeCode));

			return TaskResult.OK;
		}
	}



	public TaskListener msgTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (TaskResult.OK == result) {
				// Only a non-empty result replaces the rows; a null or empty load leaves mList,
				// the adapter and the right header layout as they were.
				if (listTemp != null && listTemp.size() > 0) {
					if (mList == null) {
						mList = new ArrayList<>();
					} else {
						// mList is cleared and refilled in place, so the same list object is kept
						// after the first load.
						mList.clear();
					}

					mList.addAll(listTemp);
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();

					// The right header layout is shown only while the adapter has rows.
					if (mAdapter.getCount() == 0) {
						mRightLayout.setVisibility(View.INVISIBLE);
					} else {
						mRightLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			if (msgTask != null && msgTask.getStatus() == AsyncTask.Status.RUNNING) {
				msgTask.cancel(true);
			}

		}
	};


}
