/*
 * Base screen for a single chat with a user or a group. It builds the shared chat UI: message
 * list, text box, voice button, smiley and function panels, and a header with title, online status
 * and call button. It works out the chat contact from the launching Intent, a new Intent or saved
 * state, and leaves message loading to subclasses through firstInitMsg, getPrePageChatRecordByDB
 * and onStartRecordAudio. onCreate must run initComponent, then initEvent, then initContact,
 * because initContact uses helpers and views created earlier. currentContact is published to
 * CurrentChatData while the chat is open and cleared again on leaving. EventBus handlers refresh a
 * message's send status and close the chat when its group is quit.
 */
package cn.calnotra.activitys.chat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;
import cn.taltafen.oapro.R;
import cn.calnotra.AotImUserStatusInfo;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.activitys.newteleconference.ui.GroupSelectToTmActivity;
import cn.calnotra.adapter.ChatBottomFunctionAdapter;
import cn.calnotra.adapter.FunctionsAdapter;
import cn.calnotra.adapter.MessageAdapter;
import cn.calnotra.adapter.SmlieysAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.Smiley;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.ATCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.AtSelectMemberHelper;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SmoothScrollUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.PoskeepListView;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.domain.interactor.group.subscriber.GetGroupInfoSubscriber;
import pro.simba.imsdk.request.service.groupservice.GetGroupInfoRequest;
import pro.simba.imsdk.types.GroupType;

/**
 * 聊天界面基类
 */
public abstract class ChatBaseActivity extends SimbaBaseActivity {

    /**
     * Handles UI requests posted as message codes. Code 0 hides both bottom panels and scrolls to
     * the end. Code 2 calls the onStartRecordAudio hook. Code 10 only scrolls. Other codes are
     * ignored. Scrolling to mAdapter.getCount(), one past the last index, leaves the list resting
     * at its bottom.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mBottomFuntionLayout.setVisibility(View.GONE);
                    mSmileyLayout.setVisibility(View.GONE);
                    SmoothScrollUtil.smoothScrollToPositionFromTop(listView, mAdapter.getCount());
                    break;
                case 2:
                    onStartRecordAudio();
                    break;
                case 10:
                    SmoothScrollUtil.smoothScrollToPositionFromTop(listView, mAdapter.getCount());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back action for the header's left area. What it does depends on how the chat was opened,
     * recorded in mJumpType.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mJumpType == NOTIFICATION_JUMP_TYPE) {// 通知栏消息，需要在此界面完成返回操作
                mJumpType = NONE_JUMP_TYPE;
                ActivityUtil.toMainActivity(ChatBaseActivity.this);
                finish();
            } else if (mJumpType == SPOND_JUMP_TYPE) {
                finish();
            } else {
                onBackPressed();
            }
            // Runs after finish or onBackPressed. That is still possible because finishing does
            // not tear the views down at once, so the text box can still be read. The draft is
            // keyed by the contact's toString().
            if (currentContact != null) {
                // 存储草稿信息
                SharePrefs.set(ChatBaseActivity.this, currentContact.toString(), mContentEdit.getText().toString());
            }

            // Drops this chat from the shared current-chat state, so other code no longer treats
            // it as the open conversation.
            CurrentChatData.getInstance().clearCurrentChatContact();
        }
    };

    protected LinearLayout mSmileyLayout, atLayout, unReadLayout;
    protected PoskeepListView listView;
    protected FrameLayout mNormalSmileyLayout;
    protected ViewFlow mNormalViewflow;
    protected CircleFlowIndicator mNormalCfi;
    protected SmlieysAdapter mNormalAdapter;
    protected ImageView mSelectImg, mSmileyImg, mStatusImg;
    protected ImageView mHeadRightImg;
    protected TextView mSupportTitle;
    protected Button mSendBtn, mTalkBtn;
    protected ViewGroup mLeftLayout;
    protected EditText mContentEdit;
    protected KPSwitchRootLinearLayout mResizeLayout;
    protected PtrClassicFrameLayout mPtrFrameLayout;
    protected MessageAdapter mAdapter;
    protected ChatContactBean currentContact;
    protected ImageView mAudioImg;
    protected KPSwitchPanelLinearLayout mBottomContainLayout;
    protected RelativeLayout mContentLayout;
    protected ViewFlow mFunctionViewflow;
    protected CircleFlowIndicator mFunctionCfi;
    protected FrameLayout mBottomFuntionLayout;
    protected FunctionsAdapter mFunctionsAdapter;
    protected ImageView mHeaderCallImg;
    /**
     * One of the three *_JUMP_TYPE values. NOTIFICATION makes leaving go back to the main
     * activity. SPOND makes the back button simply finish. NONE uses normal back handling.
     */
    protected int mJumpType = NONE_JUMP_TYPE;// 跳转类型

    public static final int NONE_JUMP_TYPE = 0;
    public static final int NOTIFICATION_JUMP_TYPE = 1;
    public static final int SPOND_JUMP_TYPE = 2;
    /**
     * Key under which currentContact is saved and restored across instance-state changes.
     */
    public static final String CHATCONTACT = "chatcontact";
    /**
     * Intent extra keys read by initContact to decide the jump type.
     */
    public static final String MODULE = "module",JUMP_TYPE = "jump_type",SENDTEXT = "sendText",SENDMSG = "sendMsg";
    public static final String DESC = "content";

    /**
     * Backing list handed to MessageAdapter, so changes appear after notifyDataSetChanged. It is a
     * copy-on-write list, so it can be iterated while the send-status handler replaces entries by
     * index.
     */
    protected List<SimbaChatMessage> mList = new CopyOnWriteArrayList<SimbaChatMessage>();
    private TextView mTitleText;
    protected boolean initChatMsg = false;
    /**
     * Static, so it is measured only once per process, by the first chat screen that finds it at
     * 0. The value is in pixels.
     */
    public static int displayWidth = 0;
    
    /**
     * This is attached only if it is set before initBottomFunctionItem builds the adapter, because
     * the listener is only passed on when the adapter is built.
     */
    ChatBottomFunctionAdapter.OnItemOnClickListener onItemOnClickListener;

    /**************************** AT部分start ********************************/
    //@所需要的工具方法
    AtSelectMemberHelper atSelectMemberHelper;

    /**
     * Controls the banner in atLayout that points to a message in which the user was mentioned.
     */
    AtViewDisplayHelper atViewDisplayHelper;
    /**************************** AT部分end ********************************/
    
    /**************************** 新消息部分start ********************************/
    UnReadViewDisplayHelper unReadViewDisplayHelper;
    /**************************** 新消息部分end ********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only call passes true, so the status bar is always made translucent on KitKat and
        // above.
        adaptTheme(true);
        setContentView(R.layout.activity_chat);
        
        // initContact depends on atViewDisplayHelper and the function view flow created here, so
        // it must run after this.
        initComponent();
        initEvent();
        initContact(getIntent());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void adaptTheme(boolean isTranslucentStatusFitSystemWindowTrue) {
        if (isTranslucentStatusFitSystemWindowTrue) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    boolean printTiem = true;
    long startTime = 0;

    /**
     * 处理控件
     */
    @Override
    protected void initComponent() {
        super.initComponent();

        // Created first so the text watcher registered in initEvent can use it.
        atSelectMemberHelper = new AtSelectMemberHelper(this);

        mNormalSmileyLayout = (FrameLayout) findViewById(R.id.chat_framelayout_normal);

        mLeftLayout = (ViewGroup) findViewById(R.id.header_layout_left);
        mSendBtn = (Button) findViewById(R.id.chat_btn_send);
        mHeadRightImg = (ImageView) findViewById(R.id.header_btn_right);
        mSupportTitle = (TextView) findViewById(R.id.header_text_title_detail);
        mSelectImg = (ImageView) findViewById(R.id.chat_img_select);
        mSmileyImg = (ImageView) findViewById(R.id.chat_img_smiley);
        mStatusImg = (ImageView) findViewById(R.id.header_img_status);
        mContentEdit = (EditText) findViewById(R.id.chat_edittext_content);
        mSmileyLayout = (LinearLayout) findViewById(R.id.chat_layout_smiley);
        listView = (PoskeepListView) findViewById(R.id.chat_list);

        mTitleText = (TextView) findViewById(R.id.header_text_title);

        mResizeLayout = (KPSwitchRootLinearLayout) findViewById(R.id.chat_layout_contain);
        mAudioImg = (ImageView) findViewById(R.id.chat_btn_switch_audio);

        atLayout = (LinearLayout) findViewById(R.id.layout_at);

        unReadLayout = (LinearLayout) findViewById(R.id.layout_unread);

        mNormalCfi = (CircleFlowIndicator) findViewById(R.id.chat_viewflowindic_normal);
        mNormalViewflow = (ViewFlow) findViewById(R.id.chat_viewflow_normal);
        mNormalAdapter = new SmlieysAdapter(this, 0);
        // The smiley pager and its dot indicator share one adapter. Page changes move the
        // indicator.
        mNormalViewflow.setAdapter(mNormalAdapter);
        mNormalViewflow.setFlowIndicator(mNormalCfi);

        atViewDisplayHelper = new AtViewDisplayHelper(atLayout);
        
        unReadViewDisplayHelper = new UnReadViewDisplayHelper(unReadLayout);

        mBottomContainLayout = (KPSwitchPanelLinearLayout) findViewById(R.id.chat_layout_bottom_contain);
        mTalkBtn = (Button) findViewById(R.id.chat_btn_talk);
        mContentLayout = (RelativeLayout) findViewById(R.id.chat_layout_content);
        mFunctionCfi = (CircleFlowIndicator) findViewById(R.id.chatbottom_viewflowindic_function);
        mFunctionViewflow = (ViewFlow) findViewById(R.id.chatbottom_function_viewflow);
        // The function pager gets its adapter later, in initBottomFunctionItem, once a contact is
        // known.
        mFunctionViewflow.setFlowIndicator(mFunctionCfi);
        mBottomFuntionLayout = (FrameLayout) findViewById(R.id.chat_layout_fun);
        mHeaderCallImg = (ImageView) findViewById(R.id.header_btn_call);

        // The talk button label gets a speak icon in front, built by setTalkBtn.
        setTalkBtn(getString(R.string.hold_down_the_speech));

        // The adapter reads the same mList instance that subclasses and the event handlers change.
        mAdapter = new MessageAdapter(this, mList);
        listView.setAdapter(mAdapter);

        // Both banners start hidden. showAtCachePrompt and showUnReadMsgPrompt reveal them when
        // there is something to point at.
        atLayout.setVisibility(View.GONE);
        unReadLayout.setVisibility(View.GONE);

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setSelector(R.drawable.selector);

        // Deprecated Display.getWidth, called only when the static field is still unset.
        if (displayWidth == 0) {
            displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        }
        mBottomContainLayout.setIgnoreRecommendHeight(true);
        // KPSwitchConflictUtil switches between the soft keyboard and two sub-panels: smiley,
        // opened by mSmileyImg, and functions, opened by mSelectImg. When either panel opens,
        // voice mode is left so the text box is visible. Opening the function panel also builds
        // its items, in case no contact was known when initContact ran.
        KPSwitchConflictUtil.attach(mBottomContainLayout, mContentEdit, (boolean isBoxShowing, View clickView) -> {
            switch (clickView.getId()) {
                case R.id.chat_img_smiley:
                    if (isBoxShowing) {
                        hideSpeakLayout();
                    }
                    break;
                case R.id.chat_img_select:
                    if (isBoxShowing) {
                        hideSpeakLayout();
                        initBottomFunctionItem();
                    }
                    break;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(mSmileyLayout, mSmileyImg)
                , new KPSwitchConflictUtil.SubPanelAndTrigger(mBottomFuntionLayout, mSelectImg));
    }

    /**
     * Items are added only when no adapter exists and a contact is set. initContact drops the
     * adapter so the panel follows the current contact. The first argument is the item id passed to
     * the adapter.
     */
    protected void initBottomFunctionItem() {
        // Worked cases. A one-to-one chat with another user, with is_show_teleconference true,
        // gets ids 1, 3, 4, 5, 9, 6, 8, 7: eight items. A group chat with the flag true gets 1, 3,
        // 9, 6, 8, 7. A chat whose session id is the current user's own id gets 1, 3, 6, 8, 7.
        if (mFunctionsAdapter == null && currentContact != null) {
            mFunctionsAdapter = new FunctionsAdapter(this);
            mFunctionsAdapter.addItem(1, R.drawable.icon_photo_bg, getString(R.string.chat_bottom_item_send_images));
            mFunctionsAdapter.addItem(3, R.drawable.icon_camera_bg, getString(R.string.chat_bottom_item_send_camera_images));
            // 与他人单聊时显示网络电话和小视频
            if (currentContact.type == ContactType.USERTYPE && currentContact.getSessionId()!=GlobalVarData.getInstance().getCurrentSimbaId()) {
                mFunctionsAdapter.addItem(4, R.drawable.icon_sent_phone_bg, getString(R.string.chat_bottom_item_voipcall));
                mFunctionsAdapter.addItem(5, R.drawable.icon_shortvideo_bg,
                        getString(R.string.chat_bottom_item_send_video_images));
            }
            if (getResources().getBoolean(R.bool.is_show_teleconference) && (currentContact.type == ContactType.USERTYPE
                    || currentContact.type == ContactType.GROUPTYPE) && currentContact.getSessionId()!=GlobalVarData.getInstance().getCurrentSimbaId()) {
                mFunctionsAdapter.addItem(9, R.drawable.icon_meeting_bg, getString(R.string.teleconference));
            }
            mFunctionsAdapter.addItem(6, R.drawable.icon_local_bg, getString(R.string.chat_bottom_item_send_my_location));
            mFunctionsAdapter.addItem(8, R.drawable.icon_sendfile_bg, getString(R.string.chat_bottom_item_send_file));
            mFunctionsAdapter.addItem(7, R.drawable.icon_scrawll_bg, getString(R.string.chat_bottom_item_send_scrawl));
            mFunctionViewflow.setAdapter(mFunctionsAdapter);
            // The listener must be set before this point to be attached. Later assignments are not
            // passed on to an adapter that already exists.
            if (onItemOnClickListener != null) {
                mFunctionsAdapter.setOnItemOnClickListener(onItemOnClickListener);
            }
            mFunctionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves voice mode only if the talk button is showing. It brings back the text box and the
     * microphone icon on the toggle, and does nothing otherwise.
     */
    protected void hideSpeakLayout() {
        if (mTalkBtn.getVisibility() == View.VISIBLE) {
            mTalkBtn.setVisibility(View.GONE);
            mContentEdit.setVisibility(View.VISIBLE);
            mAudioImg.setImageResource(R.drawable.icon_audio_bg);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bOk = true;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mBottomContainLayout.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mBottomContainLayout);
            } else {
                bOk = super.dispatchKeyEvent(event);
            }

        } else {
            bOk = super.dispatchKeyEvent(event);
        }

        return bOk;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Republished on every resume because finish, onDestroy and the back button clear it. When
        // currentContact is null, null is published first and the screen then finishes.
        CurrentChatData.getInstance().setCurrentChatContact(currentContact);
        if (currentContact == null) {
            finish();
        } else {
            initComponentValue();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it is not left over another screen.
        KeyBoardUtil.hideSoftInput(mContentEdit);
    }


    /**
     * Shows the @ banner only when the cached mention message is in the adapter at an index above
     * 0 and below its count. A cached message at index 0, or not found, leaves the banner as it
     * is.
     */
    protected void showAtCachePrompt() {
        if (ATCacheManager.getInstance().isContains(currentContact)) {
            SimbaChatMessage msg = ATCacheManager.getInstance().getMsgid(currentContact);
            if (mAdapter != null && msg != null) {
                int index = mAdapter.getIndex(msg);
                if (index > 0 && index < mAdapter.getCount()) {
                    atViewDisplayHelper.setAtIndex(index);
                }
            }
        } else {
            atViewDisplayHelper.hide();
        }
    }
    
    protected void showUnReadMsgPrompt(SimbaChatMessage msg) {
        // The count is read before the contact's queue is cleared. The banner threshold is strict:
        // a count of 6 shows it, while 5 hides both the unread and @ banners.
        int count = MsgQueue.getInstance().getMsgCount(currentContact);
        MsgQueue.getInstance().clearContactMsg(currentContact);
        if(count > 5){
            if (mAdapter != null) {
                unReadViewDisplayHelper.setUnread(count, msg);
                unReadLayout.setVisibility(View.VISIBLE);
            }
        }else{
            unReadViewDisplayHelper.hide();
            atViewDisplayHelper.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared current-chat state and cancels the subscriptions held by the RxManager
        // singleton.
        CurrentChatData.getInstance().clear();

        RxManager.getInstance().onUnsubscribe();
    }

    @Override
    public void finish() {
        // A chat opened from a notification has no main screen under it, so leaving it starts the
        // main activity.
        if (mJumpType == NOTIFICATION_JUMP_TYPE) {
            ActivityUtil.toMainActivity(this);
        }
        CurrentChatData.getInstance().clear();
        super.finish();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // Runs on every resume through onResume, with isFirst true, so the title and header are
        // rebuilt each time.
        setUserContactName(true);
    }

    @Override
    public void userStatusChange(int userid) {
        // Status pushes pass false, so for groups and the self chat only the status icon is hidden
        // and the title is left as set.
        setUserContactName(false);
    }

    public void setUserContactName(boolean isFirst) {
        // The status branch runs only for a chat with another user. The 30dp right padding leaves
        // room for the status icon beside the title.
        if (currentContact != null && currentContact.type == ContactType.USERTYPE && currentContact.getSessionId() != GlobalVarData.getInstance().getCurrentSimbaId()) {
            AotImUserStatusInfo status = ImStatusCacheManager.getInstance().getStatus(currentContact.sessionId);
            mHeaderCallImg.setVisibility(View.VISIBLE);//如果和其他人聊天的话,右上角的按钮要显示
            if (status != null && status.isOnLine()) {
                mTitleText.setPadding(0, 0, CommonUtil.Dp2Px(this, 30.0F), 0);
                mTitleText.setText(TextUtil.getFliteStr(currentContact.getContactName()));
                mStatusImg.setVisibility(View.VISIBLE);

                // LoginType 2 and 4 pick the status_ios_online and status_android_online
                // drawables. Any other value picks a PC drawable by Status 1, 2 or 3. Other Status
                // values keep the previous image.
                switch (status.LoginType) {
                    case 2:
                        if (status.isOnLine()) {
                            mStatusImg.setImageResource(R.drawable.status_ios_online);
                        }

                        break;
                    case 4:
                        if (status.isOnLine()) {
                            mStatusImg.setImageResource(R.drawable.status_android_online);
                        }

                        break;
                    default:
                        switch (status.Status) {
                            case 1:
                                mStatusImg.setImageResource(R.drawable.status_pc_online);
                                break;
                            case 2:
                                mStatusImg.setImageResource(R.drawable.status_pc_busy);
                                break;
                            case 3:
                                mStatusImg.setImageResource(R.drawable.status_pc_leave);
                                break;

                        }
                        break;
                }

            } else {
                mTitleText.setPadding(0, 0, 0, 0);
                mTitleText.setText(TextUtil.getFliteStr(currentContact.getContactName()));
                mStatusImg.setVisibility(View.GONE);
            }
        } else {
            // Only on the first call: the chat with oneself gets a fixed title and no call button.
            // A group shows the call button when is_show_teleconference is true and fills in the
            // subtitle through showDetailTv.
            if (isFirst && currentContact != null) {
                mTitleText.setText(TextUtil.getFliteStr(currentContact.getContactName()));
                if (currentContact.sessionId == GlobalVarData.getInstance().getCurrentSimbaId()) {
                    mTitleText.setText("文件传输助手");
                    mHeaderCallImg.setVisibility(View.INVISIBLE);
                } else if (currentContact.type == ContactType.GROUPTYPE) {
                    if (getResources().getBoolean(R.bool.is_show_teleconference)) {
                        mHeaderCallImg.setVisibility(View.VISIBLE);
                    } else {
                        mHeaderCallImg.setVisibility(View.INVISIBLE);
                    }
                    showDetailTv(currentContact.sessionId);
                }
                mTitleText.setPadding(0, 0, 0, 0);
            }

            mStatusImg.setVisibility(View.GONE);
        }
    }

    /**
     * Header right button. Another user gets the detail icon. The self chat has it hidden. A group
     * has it made visible. Any other type has it hidden.
     */
    protected void showRightBtn() {

        if (currentContact != null) {
            switch (currentContact.type) {
                case ContactType.USERTYPE:
                    if (currentContact.getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                        mHeadRightImg.setVisibility(View.INVISIBLE);
                        mHeadRightImg.setImageDrawable(getResources().getDrawable(R.drawable.nav_data_white));
                    } else {
                        mHeadRightImg.setImageResource(R.drawable.icon_detail_bg);
                    }
                    break;
                case ContactType.GROUPTYPE:
                    mHeadRightImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    mHeadRightImg.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    protected void showDetailTv(long gid) {
        String name = "";
        // The group is looked up in the local database by its number.
        GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(gid);
        if (groupTable == null) {
            // 本地没有该群信息时，先以群号作为标题
            if (currentContact == null || TextUtil.isEmpty(currentContact.contactName)) {
                // The group number is used as the title only when no contact name is known. The
                // group info is then requested in the background.
                mTitleText.setText(gid + "");
            }
            //更新群组信息
            GetGroupInfoRequest request = new GetGroupInfoRequest();
            request.getGroupInfoObservableToBackground(gid).subscribe(new GetGroupInfoSubscriber((int) gid));
        } else {
            EnterTable enterTable = DaoFactory.getInstance()
                    .getEnterDao().search(groupTable.getEnterId());
            // Prefers the enterprise short name and falls back to the full name. The name stays
            // empty when no enterprise row exists.
            if (enterTable != null && !TextUtil.isEmpty(enterTable.getShortName())) {
                name = enterTable.getShortName();
            } else if (enterTable != null) {
                name = enterTable.getEnterName();
            }
            // All-staff, department and internal groups show a labelled subtitle with the
            // enterprise name, for example 部门群（name）. Other group types, or an empty name, leave
            // the subtitle unchanged.
            if (groupTable.getGroupType() == GroupType.GROUP_TYPE_ALL) {
                if (!TextUtil.isEmpty(name)) {
                    TextUtil.setFileName(mSupportTitle, "全员群（" + name + "）");
                    mSupportTitle.setVisibility(View.VISIBLE);
                }
            }
            // 如果是部门群,显示部门群 ();
            else if (groupTable.getGroupType() == GroupType.GROUP_TYPE_DEPT) {



                if (!TextUtil.isEmpty(name)) {
                    TextUtil.setFileName(mSupportTitle, "部门群（" + name + "）");
                    mSupportTitle.setVisibility(View.VISIBLE);
                }

            }
            // 如果是内部群
            else if (groupTable.getGroupType() == GroupType.GROUP_TYPE_INNER) {
                if (!TextUtil.isEmpty(name)) {
                    TextUtil.setFileName(mSupportTitle, "内部群（" + name + "）");
                    mSupportTitle.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Hook for subclasses, reached through handler message code 2. Empty here.
     */
    protected void onStartRecordAudio() {
    }

    /***************************************
     * ** 前台激活新界面时用
     **************************************/
    @Override
    protected void onNewIntent(Intent intent) {
        // An existing instance brought to the front with a new Intent switches to the contact
        // named there.
        super.onNewIntent(intent);
        initContact(intent);
    }

    /**
     * 启动新界面时用
     **/
    protected void initContact(Intent intent) {
        // Non-zero contacttype opens a chat directly. 0 means the chat must be found from a
        // message, for example a notification.
        int type = intent.getIntExtra("contacttype", 0);
        int sendMsg = intent.getIntExtra(SENDMSG, NONE_JUMP_TYPE);
        int module = intent.getIntExtra(MODULE, 0);
        mJumpType = intent.getIntExtra(JUMP_TYPE, NONE_JUMP_TYPE);
        // A send request outside any module, sendMsg non-zero with module 0, forces SPOND. For
        // example sendMsg=1, module=0 makes the back button just finish.
        if (sendMsg != NONE_JUMP_TYPE && module == NONE_JUMP_TYPE) {
            mJumpType = SPOND_JUMP_TYPE;
        }
        if (type != 0) {// 开始聊天
            ChatContactBean contact = new ChatContactBean();
            contact.contactName = intent.getStringExtra("contactname");
            long targetId = 0;
            switch (type) {
                case 1:
                    targetId  = intent.getLongExtra("userid", 0);
                    // For users, the name from the cache replaces any contactname extra.
                    contact.contactName = UserCacheManager.getInstance().getNickName(targetId);
                    contact.sessionId = targetId;
                    break;
                case 2:
                    targetId = intent.getLongExtra("groupid", 0);
                    contact.sessionId = targetId;
                    // For groups, a member fetch for the group is started through GroupManager.
                    GroupManager.getGroupMember(targetId);
                    break;
                default:
                    break;
            }

            // For any other non-zero type, sessionId stays 0.
            contact.type = type;
            currentContact = contact;
            CurrentChatData.getInstance().setCurrentChatContact(contact);
            atViewDisplayHelper.setChatContact(currentContact);
            firstInitMsg();
        } else {
            // Tries the database message named by msgid, then the next message in MsgQueue. The
            // contact is taken from whichever message is found, and the screen is marked as a
            // notification jump.
            String msgid = intent.getStringExtra("msgid");
            SimbaChatMessage msg = null;
            if (!TextUtil.isEmpty(msgid)) {
                msg = MessageItemMapper.transformMessageItem(DaoFactory.getInstance()
                        .getMessageItemDao().searchByMsgid(msgid));
            }
            if (msg == null) {
                msg = MsgQueue.getInstance().getMessage();
            }
            if (msg == null) {
                msg = MessageItemMapper.transformMessageItem(DaoFactory.getInstance()
                        .getMessageItemDao().searchByMsgid(msgid));
            }
            if (msg != null) {
                currentContact = msg.getContact();
                CurrentChatData.getInstance().setCurrentChatContact(currentContact);
                NotificationMsg.getInstance().cancelChatNotify();
                mJumpType = NOTIFICATION_JUMP_TYPE;
                atViewDisplayHelper.setChatContact(currentContact);
                firstInitMsg();
            } else {
                // With no message found, currentContact keeps its earlier value. On a first launch
                // it stays null, so onResume finishes this screen.
                NotificationMsg.getInstance().cancelChatNotify();
                ActivityUtil.toMainActivity(this);
            }
        }
        // This rebuilds the function panel for the current contact, only after a contact is known.
        // Otherwise it is retried when the select trigger opens the panel.
        mFunctionsAdapter = null;
        initBottomFunctionItem();
    }

    /**
     * Hook for subclasses to load the first messages once currentContact is set. Empty here.
     */
    protected void firstInitMsg() {

    }

    public void setTalkBtn(String text) {
        // The leading "1" is only a slot that the ImageSpan over range [0,1) draws as the speak
        // icon. The ideographic space U+3000 separates it from the text.
        SpannableString spannable = new SpannableString("1\u3000" + text);
        Drawable drawable = SimbaApplication.mContext.getResources().getDrawable(R.drawable.icon_speak_normal);
        // ImageSpan needs explicit bounds. Without them the drawable has zero size and would not
        // show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置边界
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        spannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTalkBtn.setText(spannable);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Tapping the text box closes any open panel, shows the keyboard and scrolls to the newest
        // message.
        mContentEdit.setOnClickListener((view) -> {
            hideBottomContainLayout(true);
            SmoothScrollUtil.smoothScrollToPositionFromTop(listView, mAdapter.getCount());
        });

        // Another user: with is_show_teleconference false it places a VoIP call with the contact's
        // name and id. With it true it opens the cloud-call screen with that user preselected in
        // TmCache. A group opens the group member selection with TYPE GROUP and its id.
        mHeaderCallImg.setOnClickListener((v) -> {
            //双人调起的是云呼叫，多人是会议
            if (currentContact != null) {
                if (currentContact.type == ContactType.USERTYPE) {
                    if (!getResources().getBoolean(R.bool.is_show_teleconference)) {
                        OptToMainServiceTool.voipCall(currentContact.getContactName(),
                                "" + currentContact.getSessionId(), currentContact.getSessionId());
                    } else {
                        Intent intent = new Intent(getActivity(), CloudCallMainActivity.class);
                        intent.putExtra("hadChoose", true);
                        List<UserInfoBean> list = new ArrayList<UserInfoBean>();
                        UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(currentContact.getSessionId());
                        // A user missing from the cache still gets a bean, with the user id as
                        // nickname, so the preselected list is never empty.
                        if (user == null) {
                            user = new UserInfoBean();
                            user.userid = currentContact.getSessionId();
                            user.nickname = user.userid + "";
                        }
                        list.add(user);
                        TmCache.getFromSelect(list);
                        startActivity(intent);
                    }
                } else if (currentContact.type == ContactType.GROUPTYPE) {
                    Intent intent = new Intent(getActivity(), GroupSelectToTmActivity.class);
                    if (currentContact.type == ContactType.GROUPTYPE) {
                        intent.putExtra("TYPE", "GROUP");
                    } else {
                        intent.putExtra("TYPE", "DEPART");
                    }
                    intent.putExtra("GID", currentContact.getSessionId());
                    startActivity(intent);
                }
            }
        });
        mLeftLayout.setOnClickListener(mOnClickListener);
        // Opens the profile screen of the user or the info screen of the group. Other types do
        // nothing.
        mHeadRightImg.setOnClickListener((v) -> {
            if (currentContact != null) {
                switch (currentContact.type) {
                    case ContactType.USERTYPE:
                        ActivityUtil.toUserInfoActivity(this, currentContact.sessionId);
                        break;
                    case ContactType.GROUPTYPE:
                        ActivityUtil.toGroupInfoActivity(this, currentContact.sessionId);
                        break;
                    default:
                        break;
                }
            }
        });
        /** 点击表情添加监听  **/
        SmlieysAdapter.OnSmileyItemClickListener mOnSmileyItemClickListener = new SmlieysAdapter.OnSmileyItemClickListener() {
            @Override
            public void onItemClick(Smiley smiley) {
                if (smiley != null) {
                    ChatContentTextUtil.insertSmileySpannable(smiley.getId(), mContentEdit);
                }
            }

            @Override
            public void onDelete() {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent downEvent = new KeyEvent(action, code);
                action = KeyEvent.ACTION_UP;
                KeyEvent upEvent = new KeyEvent(action, code);
                mContentEdit.onKeyDown(code, downEvent);
                mContentEdit.onKeyUp(code, upEvent);
            }
        };
        mNormalAdapter.setOnSmileyItemClickListener(mOnSmileyItemClickListener);
        mContentEdit.addTextChangedListener(new TextWatcher() {
            int lengthB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    mSendBtn.setVisibility(View.GONE);
                    mSelectImg.setVisibility(View.VISIBLE);
                    mAudioImg.setVisibility(View.VISIBLE);
                    if (mTalkBtn.getVisibility() != View.VISIBLE) {
                        mAudioImg.setImageResource(R.drawable.icon_audio_bg);
                    } else {
                        mAudioImg.setImageResource(R.drawable.icon_keyboard_bg);
                    }
                } else {
                    mSelectImg.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                    mAudioImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lengthB = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, together with the current contact, is handed to
                // atSelectMemberHelper.
                atSelectMemberHelper.afterTextChanged(mContentEdit, s, currentContact);
            }
        });

        atLayout.setOnClickListener((view) -> {
            scrolltoAtItem();
        });

        unReadLayout.setOnClickListener((view) -> {
            scrolltoUnReadItem();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitGroupEvent event){
        if(event.getGid() == currentContact.getSessionId()){
            if(!TextUtil.isEmpty(event.getDescriber())) {
                ToastUtils.display(this, event.getDescriber());
            }
            finish();//退出界面
        }
    }

    private void scrolltoAtItem() {
        // The finally block hides the banner on every path, including the early return. A target
        // at index 0 or out of range is not scrolled to.
        SimbaChatMessage msg = ATCacheManager.getInstance().getMsgid(currentContact);
        try {
            if (mAdapter == null || msg == null) {
                atViewDisplayHelper.setAtIndex(-1);
                return;
            } else {
                int index = mAdapter.getIndex(msg);
                if (index > 0 && index < mAdapter.getCount()) {
                    SmoothScrollUtil.smoothScrollToPositionFromTop(listView, index);
                }
            }
        } finally {
            atViewDisplayHelper.hide();
        }
    }
    
    private void scrolltoUnReadItem(){
        try{
            if(unReadViewDisplayHelper == null || unReadViewDisplayHelper.getLastMsg() == null){
                return;
            }else{
                // Start of the unread run = index of the last message - count + 1. For example,
                // last at 20 with count 8 gives 13, and the list scrolls there. Last at 3 with
                // count 8 gives -4: four older messages are loaded from the database, put at the
                // head of the list, and the list scrolls to 0.
                int lastMsgIndex = mList.indexOf(unReadViewDisplayHelper.getLastMsg());
                int unReadIndex = lastMsgIndex - unReadViewDisplayHelper.getCount() + 1;
                if(unReadIndex >= 0){
                    SmoothScrollUtil.smoothScrollToPositionFromTop(listView, unReadIndex);
                }else{
                    List<SimbaChatMessage> list = getPrePageChatRecordByDB(Math.abs(unReadIndex));
                    if(list != null && list.size() > 0){
                        mAdapter.addHeadList(list);
                    }
                    SmoothScrollUtil.smoothScrollToPositionFromTop(listView, 0);
                }
            }
        }finally{
            unReadViewDisplayHelper.hide();
        }
    }

    /***
     * 消息发送状态变化时刷新对应的聊天项
     *
     * @param messageSendCheckEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageSendStatusCache.MessageSendCheckEvent messageSendCheckEvent) {
        if (null == messageSendCheckEvent) {
            return;
        }
        if (null == messageSendCheckEvent.msg) {
            return;
        }
        try {
            if (messageSendCheckEvent.msg.getContact().equals(currentContact)) {
                if (mList != null) {
                    int index = mList.indexOf(messageSendCheckEvent.msg);
                    if (index != -1) {
                        mList.remove(index);
                        mList.add(index, messageSendCheckEvent.msg);
                        mAdapter.calculatePreTime();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the contact saved by onSaveInstanceState and republishes it when present.
        // onResume then runs with it.
        currentContact = savedInstanceState.getParcelable(CHATCONTACT);
        if(currentContact != null){
            CurrentChatData.getInstance().setCurrentChatContact(currentContact);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the contact as a Parcelable under CHATCONTACT so a recreated screen can reopen the
        // same chat.
        outState.putParcelable(CHATCONTACT, currentContact);
    }

    /**
     * Subclasses return up to limit older messages from the database. scrolltoUnReadItem puts them
     * at the head of the list.
     */
    public abstract List<SimbaChatMessage> getPrePageChatRecordByDB(int limit);
    
    protected void hideBottomContainLayout(boolean isShowKeyBoard) {

        // Does nothing when the panel is not shown. Passing true also opens the keyboard on the
        // text box.
        if (mBottomContainLayout.isShown()) {
            if (isShowKeyBoard) {
                mBottomContainLayout.setVisibility(View.GONE);
                KeyBoardUtil.showKeyBoard(mContentEdit);
            } else {
                mBottomContainLayout.setVisibility(View.GONE);
            }
        }
    }

}
