/*
 * Shows one contact's profile, identified by a user id from the launching intent, and offers
 * actions on that contact: offline files, roaming messages, details, a new group chat, clearing
 * the chat history, editing the memo, a per-contact message prompt switch, and adding or removing
 * the friend. check reads the id and, when the profile is not cached, starts a server fetch
 * through onRightBtnClick. That fetch's result and two sticky user events all re-read
 * UserCacheManager and repaint through initComponentValue. refreshFriendGroup sets the bottom
 * button to its add or remove state from FriendManager, and onDestroy cancels the add and remove
 * friend requests.
 */
package cn.calnotra.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.ClearContactRecordEvent;
import cn.calnotra.activitys.event.RefreshFriendEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.DutyManager;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.CommonTitleAlertDialog;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.DoubleClickUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.switchbutton.SwitchButton;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.im.mapper.SessionTypeMapper;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.domain.interactor.friendgroup.RemoveFriend;
import pro.simba.domain.interactor.user.subscribe.GetPublicInfoSubscribe;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.request.service.userservice.GetPublicInfoRequest;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 联系人信息
 */
public class UserInfoActivity extends SimbaHeaderActivity implements
		View.OnClickListener {
	/**
	 * Key under which the contact's user id is read from the intent and kept in saved instance
	 * state.
	 */
	public static final String	USERID	= "userid";

	private ImageView			headImage;
	private TextView			tv_name, tv_sign, tv_depart,
			tv_depart_position, tv_memo, tv_userid;
	private SwitchButton		msgPromtSwitctButton;
	private RelativeLayout		rl_memo, rl_contact_detail_info,
			rl_sign, rl_add_group_chat, rl_msg_set_clear;
	private LinearLayout		layout_user_heard, rl_file, rl_roam_msg;

	@BindView(R.id.text_add_friend)
	TextView					textAddFriend;
	@BindView(R.id.layout_bottom)
	LinearLayout				layoutBottom;

	/**
	 * Id of the contact on display; 0 means there is no contact, and check and
	 * onRestoreInstanceState then close the screen.
	 */
	private long				mUserid;

	/**
	 * Cached profile for mUserid; it stays null until the cache has the user, so the click
	 * handlers test it before use.
	 */
	UserInfoBean				user;

	ApplyForFriend				applyForFriend;
	RemoveFriend				removeFriend;

	/**
	 * Start point for the elapsed time checked by both user-info event handlers when they close
	 * the loading dialog.
	 */
	long						startTime	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo);
		ButterKnife.bind(this);
		// check runs next and assigns mUserid from the intent extra, replacing this restored
		// value.
		if (savedInstanceState != null && savedInstanceState.containsKey(USERID)) {
			mUserid = savedInstanceState.getLong(USERID);
		}
		// check has to come before initComponent, because the prompt switch key and
		// refreshFriendGroup both read mUserid.
		check(getIntent());
		initComponent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The reused activity takes the new intent's contact id, then rebuilds its listeners and
		// redraws the values for that contact.
		check(intent);
		initComponent();
		initComponentValue();
	}

	/**
	 * A nonzero id with no cached profile starts a server fetch through onRightBtnClick; id 0
	 * deletes any stored user-info row with id 0 and leaves the screen.
	 */
	private void check(Intent intent) {
		this.mUserid = intent.getLongExtra(USERID, 0L);
		if (mUserid != 0) {
			user = UserCacheManager.getInstance().getUserInfoByUserId(mUserid);
			if (user == null) {
				onRightBtnClick();
			}
		} else {
			DaoFactory.getInstance().getUserInfoDao()
					.deleteByUserId(0L);
			onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(USERID, mUserid);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey(USERID)) {
			mUserid = savedInstanceState.getLong(USERID);
			if (mUserid == 0) {
				onBackPressed();
			}
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		initEvent();
		headImage = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		layout_user_heard = (LinearLayout) findViewById(R.id.layout_user_heard);
		rl_file = (LinearLayout) findViewById(R.id.rl_file);
		rl_roam_msg = (LinearLayout) findViewById(R.id.rl_roam_msg);
		rl_contact_detail_info = (RelativeLayout) findViewById(R.id.rl_contact_detail_info);
		rl_add_group_chat = (RelativeLayout) findViewById(R.id.rl_add_group_chat);
		msgPromtSwitctButton = (SwitchButton) findViewById(R.id.userinfo_switchbutton_msgpromt);
		rl_msg_set_clear = (RelativeLayout) findViewById(R.id.rl_msg_set_clear);
		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_depart = (TextView) findViewById(R.id.tv_depart);
		tv_depart_position = (TextView) findViewById(R.id.tv_depart_position);
		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		tv_userid = (TextView) findViewById(R.id.tv_label_add);

		rl_memo.setOnClickListener(this);
		headImage.setOnClickListener(this);
		layout_user_heard.setOnClickListener(this);
		rl_file.setOnClickListener(this);
		rl_roam_msg.setOnClickListener(this);
		rl_contact_detail_info.setOnClickListener(this);
		rl_add_group_chat.setOnClickListener(this);
		rl_msg_set_clear.setOnClickListener(this);
		msgPromtSwitctButton
				.setOnCheckedChangeListener((buttonView, isChecked) -> {
					// The key combines both ids; for current user 7 and contact 42 it is
					// "7_42_prompt". initComponentValue reads the same key with a default of true.
					SharePrefs.set(UserInfoActivity.this,
							GlobalVarData.getInstance().getCurrentUserId()
									+ "_" + mUserid + "_prompt", isChecked);
				});

		refreshFriendGroup();

		// 部门信息隐藏掉
		findViewById(R.id.ll_depart).setVisibility(View.GONE);
		findViewById(R.id.line_depart).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is read from the cache again each time the screen comes back to the
		// foreground.
		initComponentValue();
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		user = UserCacheManager.getInstance().getUserInfoByUserId(mUserid);
		if (user != null) {
			SimbaImageLoader.displayUserImage(headImage, user,
					ImageConfig.headerOptions);
			mTitleText.setText(TextUtil.getFliteStr(user.getNickName()));
			tv_name.setText(TextUtil.getFliteStr(user.getNickName()));
			tv_userid.setText(TextUtil.getFliteStr(user.userid + ""));
			tv_sign.setText(TextUtil.getFliteStr(user.sign));
			tv_memo.setText(TextUtil.getFliteStr(user.getRemark()));
			tv_sign.setVisibility(View.VISIBLE);

			// 设置消息提示开关值
			boolean isPrompt = SharePrefs.get(
					UserInfoActivity.this,
					GlobalVarData.getInstance().getCurrentUserId() + "_"
							+ mUserid + "_prompt", true);
			msgPromtSwitctButton.setChecked(isPrompt);

			// 联系人职务显示
			tv_depart_position.setText(TextUtil.getFliteStr(DutyManager
					.getUserDutys(user.userid)));

			// 联系人部门显示
			DepartCacheManager.getInstance().setDepartName(mUserid, tv_depart);

			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText("更新");
		}
	}

	/** 显示漫游消息界面 */
	private void toRoamingMessage() {
		// Does nothing until the profile has loaded.
		if (user != null) {
			RoamingMsgActivity.toUserRoamingMessageActivity(this, user.userid);
		}
	}

	/** 清空单聊聊天记录 */
	public void clearChatRecord() {
		// On confirmation it deletes the one-to-one session's messages and images (session type
		// 1), posts ClearContactRecordEvent, and takes the session out of the chat contact list
		// and the last-message cache.
		Dialog dialog = new CommonTitleAlertDialog(this,
				getString(R.string.clear_msg_record), () -> {

					// 删除消息记录
					DaoFactory.getInstance().getMessageItemDao()
							.delete(mUserid, 1);
					// 删除消息图片记录
					DaoFactory.getInstance().getMessageImageItemDao()
							.deleteBySession((int) mUserid,
									SessionTypeMapper.transformSessionType(1));
					// 清空会话记录
					ChatContactBean contact = new ChatContactBean();
					// Only the session id and type are set; the event and both cache calls get
					// just this identification.
					contact.sessionId = mUserid;
					contact.type = 1;

					EventBus.getDefault().post(ClearContactRecordEvent.createEvent(contact));
					ChatContactData.getInstance().removeContact(contact);
					LastMsgCacheManager.getInstance().clear(contact);

					ToastUtils.display(UserInfoActivity.this,
							getString(R.string.clear_msg_record_success));
				});
		dialog.show();
	}

	/**
	 * 好友的离线文件
	 */
	private void toOffLineFile() {
		// The profile is loaded again if it is still missing. The files screen opens only when the
		// cached profile's id equals mUserid, with the id narrowed to int.
		if (user == null) {
			user = UserCacheManager.getInstance().getUserInfoByUserId(mUserid);
		}
		if (user != null && (user.userid == mUserid)) {
			ActivityUtil.toFriendOfflineFilesActitivty(
					UserInfoActivity.this, (int) user.userid, 1);
		}
	}

	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_file:
			// Storage read and write permissions are requested before the offline files open. A
			// refusal shows the common permission dialog, and the empty error handler drops any
			// failure.
			subscription = new RxPermissions(this).request(
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean result) {
							if (result) {
								toOffLineFile();
							} else {
								PermissionUtil.showCommonPermissionDialog(UserInfoActivity.this.getActivity());
							}
						}
					}, throwable -> {});
			break;
		case R.id.rl_roam_msg:
			toRoamingMessage();
			break;
		case R.id.layout_user_heard:
		case R.id.iv_head:
		case R.id.rl_contact_detail_info:
			// Requiring the profile's id to equal mUserid keeps the details screen from opening
			// for another user's profile.
			if (null != user && user.userid == mUserid) {
				ActivityUtil.toContactDeatailActivity(this, "simba",
						user.getNickName(), user.userid + "", "");
			}
			break;
		case R.id.rl_add_group_chat:
			if (null != user) {
				ActivityUtil.toCreateGroupActivity(this, user);
			}
			break;
		case R.id.rl_msg_set_clear:
			clearChatRecord();
			break;
		case R.id.rl_memo:
			if (null != user) {
				// Opens the memo editor with the current remark, the memo title and type 1.
				ActivityUtil.toAlertDataActivity(this, mUserid,
						user.getRemark(), getString(R.string.memo),
						1);
			}
			break;
		}
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		List<Integer> list = new ArrayList<Integer>();
		list.add((int) mUserid);
		addSubscribe(new GetPublicInfoRequest().getPublicInfo(mUserid).subscribe(new GetPublicInfoSubscribe() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				dismissLoadingDialog();
			}

			@Override
			public void onNext(PublicInfoResult publicInfoResult) {
				dismissLoadingDialog();
				if (publicInfoResult != null && publicInfoResult.getResultCode() == Constant.OK) {
					user = UserCacheManager.getInstance().getUserInfoByUserId(mUserid);
					initComponentValue();
				}
			}
		}));
	}

	/**
	 * As a sticky subscriber it also gets the latest event of this type posted before it
	 * registered. It reacts only to events for the profile on display.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserEvent.UserObtainInfoEvent event) {
		if (event != null && user != null && event.simbaid == user.userid) {
			// When under 1000 ms have passed since startTime, dismissal waits for the elapsed
			// time; for example, 300 ms elapsed gives a 300 ms delay.
			if (System.currentTimeMillis() - startTime < 1000) {
				new Handler().postDelayed(() -> dismissLoadingDialog(), System.currentTimeMillis() - startTime);
			} else {
				dismissLoadingDialog();
			}
			user = UserCacheManager.getInstance()
					.getUserInfoByUserId(user.userid);
			initComponentValue();
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncRefreshUserInfoEvent event) {
		if (event != null && user != null && event.userId == user.userid) {
			if (System.currentTimeMillis() - startTime < 1000) {
				new Handler().postDelayed(() -> dismissLoadingDialog(), System.currentTimeMillis() - startTime);
			} else {
				dismissLoadingDialog();
			}
			user = UserCacheManager.getInstance()
					.getUserInfoByUserId(user.userid);
			initComponentValue();
		}
	}

	@OnClick(R.id.layout_bottom)
	public void addOrRemoveFriend() {
		if (!DoubleClickUtils.isDoubleClick()) {
			if (AotImCom.getInstance().isOnLine()) {
				if (!FriendManager.isFriend(mUserid)) {

					String auth = String.format("我是%s,添加您为好友",
							GlobalVarData.getInstance().getCurrentUserName());
					applyForFriend = new ApplyForFriend();
					applyForFriend
							.execute(
									new Subscriber<ApplyFriendResult>() {
										@Override
										public void onStart() {
											super.onStart();
											showLoadingDialog();
										}

										@Override
										public void onCompleted() {
										}

										@Override
										public void onError(
												Throwable e) {
											dismissLoadingDialog();
										}

										@Override
										public void onNext(
												ApplyFriendResult applyFriendResult) {
											dismissLoadingDialog();
											if (applyFriendResult != null) {
												// OK shows that the request was sent. Code 503
												// records the contact locally as a friend before
												// showing the server message, and any other code
												// shows only the server message.
												switch (applyFriendResult
														.getResultCode()) {
												case Constant.OK:
													ToastUtils
															.display(UserInfoActivity.this,
																	"已成功发送添加好友请求");
													break;
												case 503:
													if (user != null) {
														FriendManager
																.addFriend(
																		user.userid,
																		user.realName,
																		0);
													}
													ToastUtils
															.display(
																	UserInfoActivity.this,
																	applyFriendResult
																			.getResultMessage());
													break;
												default:
													ToastUtils
															.display(
																	UserInfoActivity.this,
																	applyFriendResult
																			.getResultMessage());
													break;
												}
												// After any non-null result the button stays
												// disabled, so no second request goes out until
												// refreshFriendGroup enables it again.
												layoutBottom.setEnabled(false);
											} else {
												ToastUtils.display(UserInfoActivity.this,
														"操作失败");
											}
										}
									},
									ApplyForFriend.Params.toParams(
											mUserid, auth, 0L));

				} else {
					TextDialogBuilder textDialogBuilder = new TextDialogBuilder(
							getActivity());
					String noticeString = "您确定要删除好友\"" + user.nickname + "\"吗？";
					textDialogBuilder.withMessageText(noticeString);
					textDialogBuilder.withMessageTextSize(16);
					textDialogBuilder.withButton1Text("取消");
					textDialogBuilder.withButton1TextColor(
							getActivity().getResources().getColor(
									R.color.color_008ce9));
					textDialogBuilder.setSystemBar(R.color.status_bar_gray);
					textDialogBuilder.withButton2Text("确定");
					textDialogBuilder.withButton2TextColor(
							getActivity().getResources().getColor(
									R.color.color_008ce9));
					textDialogBuilder.setButton1Click(v -> {
						textDialogBuilder.dismiss();
					});
					textDialogBuilder.setButton2Click(
							v -> {
								// The removal request runs only after the second button confirms
								// it, and passes the contact id and a zero flag.
								removeFriend = new RemoveFriend();
								removeFriend
										.execute(
												new Subscriber<BaseResult>() {
													@Override
													public void onStart() {
														super.onStart();
														showLoadingDialog();
													}

													@Override
													public void onCompleted() {
													}

													@Override
													public void onError(
															Throwable e) {
														dismissLoadingDialog();
													}

													@Override
													public void onNext(
															BaseResult baseResult) {
														dismissLoadingDialog();
														if (baseResult != null) {
															// Codes OK and 500 both count as removed. The local
															// friend row is deleted and the add state shown,
															// then refreshFriendGroup sets the button again from
															// FriendManager, which also enables it.
															if (baseResult
																	.getResultCode() == Constant.OK
																	|| baseResult
																			.getResultCode() == 500) {
																DaoFactory
																		.getInstance()
																		.getFriendDao()
																		.delete(user.userid);
																displayAddFriend();
																layoutBottom
																		.setEnabled(false);
																refreshFriendGroup();
															}
															ToastUtils
																	.display(
																			UserInfoActivity.this,
																			baseResult
																					.getResultMessage());
														} else {
															ToastUtils
																	.display(
																			UserInfoActivity.this,
																			"操作失败");
														}
													}
												},
												RemoveFriend.Params
														.toParams(
																user.userid,
																(short) 0));
								// The dialog closes as soon as the request starts, without waiting
								// for the result.
								textDialogBuilder.dismiss();
							});
					textDialogBuilder.show();
				}
			} else {
				ToastUtils.display(this, "连接已断开");
			}
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshFriendEvent event) {
		refreshFriendGroup();
	}

	/**
	 * 显示加为好友
	 */
	final void displayAddFriend() {
		// The bound views are null once the view binding's unbind has run, so this check skips the
		// update then.
		if (textAddFriend != null) {
			textAddFriend.setText("添加好友");
			Drawable d = getResources().getDrawable(
					R.drawable.btn_userinfo_add_friend);
			// setCompoundDrawables does not size the drawable, so bounds are set from its minimum
			// size first or it would draw with its current bounds.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			textAddFriend.setCompoundDrawables(d, null, null, null);
			textAddFriend.setTextColor(getResources().getColorStateList(
					R.color.btn_userinfo_add_friend_text_color));
			layoutBottom.setEnabled(true);
		}
	}

	private void displayRemoveFriend() {
		if (textAddFriend != null) {
			textAddFriend.setText("删除好友");
			Drawable d = getResources().getDrawable(
					R.drawable.btn_userinfo_del_friend);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			textAddFriend.setCompoundDrawables(d, null, null, null);
			textAddFriend.setTextColor(getResources().getColorStateList(
					R.color.btn_userinfo_del_friend_text_color));
			layoutBottom.setEnabled(true);
		}
	}

	public void refreshFriendGroup() {
		// The button state comes only from FriendManager.isFriend for mUserid, not from the cached
		// profile.
		if (FriendManager.isFriend(mUserid)) {
			displayRemoveFriend();
		} else {
			displayAddFriend();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the friend requests so their callbacks stop reaching this activity after it is
		// destroyed.
		unSubscription();
	}

	/**
	 * 取消订阅
	 */
	public void unSubscription() {
		if (removeFriend != null) {
			removeFriend.unsubscribe();
		}
		if (applyForFriend != null) {
			applyForFriend.unsubscribe();
		}
	}
}
