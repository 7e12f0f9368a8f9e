package cn.calnotra.activitys.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupSysMsg;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.SimbaMessageGenerator;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.AcceptGroupApplyUser;
import pro.simba.domain.interactor.group.ApplyUserJoinGroup;
import pro.simba.domain.interactor.group.InviteUserJoinGroup;
import pro.simba.domain.notify.parser.group.GroupMsgParser;
import pro.simba.domain.notify.parser.group.entity.ApplyGroupRefuse;
import pro.simba.domain.notify.parser.group.entity.GroupMsg;
import pro.simba.domain.notify.parser.group.entity.InviteGroup;
import pro.simba.domain.notify.parser.group.entity.InviteGroupRefuse;
import pro.simba.domain.notify.parser.group.entity.RemoveGroup;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.imsdk.request.service.groupservice.RefuseGroupInviteUserRequest;

import rx.Subscriber;

/**
 * Shows one group system message and its follow-up actions. The "type" extra picks the mode:
 * "apply-group-refuse", "invite-group-refuse", "remove-group", and any other value is treated as
 * an invitation.
 */
public class JoinGroupActivity extends SimbaHeaderActivity implements View.OnClickListener {

    private Button mAgreeBtn;
    /**
     * 拒绝
     */
    private Button mRejuctBtn;
    /**
     * 等待Dialog
     */
    private Dialog mDialog;

    private ImageView mFaceImg;

    private TextView mNameText;

    private TextView mFunTitleText;

    private TextView mAuthContentText;

    private GroupSysMsg gsm;

    /**
     * Makes toGroupChatActivity open the chat at most once per activity instance.
     */
    private final AtomicBoolean isToChat = new AtomicBoolean(false);
    private AcceptGroupApplyUser acceptGroupApplyUser;

    String typeName;
    String type;
    String content;
    GroupMsg groupMsg;
    ApplyUserJoinGroup applyUserJoinGroup;
    InviteUserJoinGroup inviteUserJoinGroup;

    //这是为了区别 是否已经在群里
    GroupBean group = null;

    @Override
    protected void initComponent() {
        super.initComponent();
        mFaceImg = (ImageView) findViewById(R.id.add_img_face);
        mNameText = (TextView) findViewById(R.id.add_text_name);
        mFunTitleText = (TextView) findViewById(R.id.add_text_title);
        mAuthContentText = (TextView) findViewById(R.id.add_text_authcontent);
        mAgreeBtn = (Button) findViewById(R.id.add_btn_agree);
        mRejuctBtn = (Button) findViewById(R.id.add_btn_rejuct);
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads all intent extras. The "sys" payload is parsed against type, so the runtime class of
     * groupMsg follows type. Every cast to ApplyGroupRefuse, InviteGroupRefuse, RemoveGroup or
     * InviteGroup below depends on that match.
     */
    protected void initData(Intent intent) {
        typeName = getIntent().getStringExtra("typeName");
        gsm = (GroupSysMsg) intent.getSerializableExtra("msg");

        if (gsm != null) {
            // The "id" extra replaces the id of the serialized message. It is the key for every
            // verify-message status update in this class.
            gsm.id = intent.getStringExtra("id");
        }
        type = intent.getStringExtra("type");
        content = intent.getStringExtra("content");

        // This local shadows the field only for parsing. The field still holds the "content"
        // extra, which the remove-group mode displays.
        String content = intent.getStringExtra("sys");
        groupMsg = GroupMsgParser.getGroupMsgDetail(content, type);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mAgreeBtn.setOnClickListener(this);
        mRejuctBtn.setOnClickListener(this);
    }


    /**
     * Needs a non-null type, since type.equals is called directly. onCreate only calls this when
     * gsm is present.
     */
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        SimbaImageLoader.displayGroupIcon(mFaceImg, null);

        mTitleText.setText(typeName);

        // Each branch casts groupMsg to the entity that initData parsed for that type.
        if (type.equals("apply-group-refuse")) {
            mNameText.setText(((ApplyGroupRefuse) groupMsg).getNickName());
            mFunTitleText.setText((gsm.groupid) + "");
            mAuthContentText.setText(String.format("管理员已拒绝你加入群：\"%s\".", ((gsm.groupName))));
            mAgreeBtn.setText("再次申请加入群");
            mRejuctBtn.setVisibility(View.INVISIBLE);

        } else if (type.equals("invite-group-refuse")) {
            mNameText.setText(((InviteGroupRefuse) groupMsg).getNickName());
            mFunTitleText.setText((gsm.groupid) + "");
            mAuthContentText.setText(String.format(((InviteGroupRefuse) groupMsg).getNickName() + "拒绝加入群：\"%s\".", gsm.groupName));
            mAgreeBtn.setText("再次邀请");
            mRejuctBtn.setVisibility(View.INVISIBLE);

        } else if (type.equals("remove-group")) {
            mNameText.setText(((RemoveGroup) groupMsg).getGroupName());
            mFunTitleText.setText((gsm.groupid) + "");
            mAuthContentText.setText(content);
            mAgreeBtn.setVisibility(View.GONE);
            mRejuctBtn.setVisibility(View.GONE);
        } else {
            mNameText.setText(gsm.groupName);
            mFunTitleText.setText((gsm.groupid) + "");
            mAuthContentText.setText(String.format("\"%s\"邀请你加入群\"%s\".", gsm.adminName, gsm.groupName));
            mAgreeBtn.setText(getString(R.string.agreed_to_join_the_group));
            mRejuctBtn.setText(getString(R.string.reject_to_join_the_group));
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);

        // initData must run before the null check. Without a "msg" extra the screen closes with no
        // views or use cases, so onDestroy has to null-check them.
        initData(getIntent());
        if (gsm == null) {
            onBackPressed();
        } else {
            initComponent();
            initEvent();
            initComponentValue();

            acceptGroupApplyUser = new AcceptGroupApplyUser();
            applyUserJoinGroup = new ApplyUserJoinGroup();
            inviteUserJoinGroup = new InviteUserJoinGroup();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn_agree:
                onAgreeBtnClick();
                break;
            case R.id.add_btn_rejuct:
                onRejuctBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Every action needs the IM connection. When offline it shows a toast and starts an auto-login
     * instead of sending anything.
     */
    protected void onAgreeBtnClick() {
        if (AotImCom.getInstance().isOnLine()) {
            if ("apply-group-refuse".equals(type)) {
                applyUserJoinGroup.execute(new Subscriber<ApplyGroupResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApplyGroupResult baseResult) {
                        if (baseResult.getResultCode() == Constant.OK) {
                            ToastUtils.display(JoinGroupActivity.this, R.string.your_request_has_been_sent_to_join_group_is_waiting_for_the_other_party);
                        } else {
                            ToastUtils.display(JoinGroupActivity.this, baseResult.getResultMessage());
                        }
                        // The button is hidden whatever the result code is, so the apply can be
                        // retried only once from this screen.
                        mAgreeBtn.setVisibility(View.INVISIBLE);
                    }
                }, ApplyUserJoinGroup.Params.toParams(gsm.groupid, ""));
            } else if ("invite-group-refuse".equals(type)) {
                inviteUserJoinGroup.execute(new Subscriber<InviteGroupResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(InviteGroupResult inviteGroupResult) {
                        // Only a 200 result hides the button. Any other code leaves it visible
                        // with no message.
                        if (inviteGroupResult.getResultCode()==Constant.OK) {
                            ToastUtils.display(JoinGroupActivity.this, inviteGroupResult.getResultMessage());
                            mAgreeBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                }, InviteUserJoinGroup.Params.toParams(gsm.groupid, gsm.adminUserid, ""));
            } else {

                // Uses the local group table to check membership. If the group is already stored
                // with a matching gid, the message is marked handled (status 1), a sticky
                // SysMsgEvent is posted so message lists refresh, and the screen closes without a
                // request.
                GroupTable groupTable = PersonDaoManager.getInstance().getSession().getGroupTableDao().load(gsm.groupid);
                if (groupTable != null) {
                    group = GroupDataMapper.transGroupBean(groupTable);
                    if (group != null && group.gid == gsm.groupid) {
                        ToastUtils.display(JoinGroupActivity.this, String.format("已经加入群%s", gsm.groupName));
                        if (gsm != null) {
                            gsm.result = 0;
                            DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 1);
                        }
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        finish();
                        return;
                    }
                } else {
                    // The group is not stored locally, so a bare GroupBean is built and keyed only
                    // by the message's group id.
                    group = new GroupBean();
                    group.gid = gsm.groupid;
                }
                mDialog = new ProgressDialogBuilder(this, getString(R.string.please_wait));
                group.groupName = gsm.groupName;
                group.createUserId = gsm.adminUserid;
                gsm.result = 0;
                acceptGroupApplyUser.execute(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // The dialog is dismissed only here and in toGroupChatActivity. Status
                        // codes written: 1 accepted, 3 server result other than 200.
                        mDialog.dismiss();
                        if (baseResult.getResultCode() == Constant.OK) {
                            DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 1);
                        } else {
                            DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 3);
                        }
                        ToastUtils.display(JoinGroupActivity.this, baseResult.getResultMessage());
                        mAgreeBtn.setVisibility(View.INVISIBLE);
                        mRejuctBtn.setVisibility(View.INVISIBLE);
                    }
                }, AcceptGroupApplyUser.Params.toParams(gsm.getInvitationCode(), gsm.groupid, (int) ((InviteGroup) groupMsg).getUserNumber()));
            }
        } else {
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
        }
    }

    /**
     * The flag is set before the guide message is generated and the chat is opened, so later calls
     * do nothing.
     */
    public void toGroupChatActivity() {
        if (!isToChat.get()) {
            isToChat.set(true);
            SimbaMessageGenerator.generatorGroupGuidMsg(gsm.adminUserid, gsm.receiveUserid, gsm.groupid, gsm.groupName);
            OpenChatActivityUtil.openChatActivityByGroup(gsm.groupid, gsm.groupName, this);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Sends the refusal with the invitation code, the group id narrowed to int, and the user
     * number of the parsed InviteGroup. A 200 result stores status 2 and closes the screen. Any
     * other result stores 3 and hides both buttons. Both paths post a sticky SysMsgEvent.
     */
    protected void onRejuctBtnClick() {
        if (AotImCom.getInstance().isOnLine()) {
            gsm.result = 1;
            RxManager.getInstance().doSubscribe(new RefuseGroupInviteUserRequest()
                    .refuseGroupInviteUser(gsm.getInvitationCode(), (int) (gsm.groupid), (int) ((InviteGroup) groupMsg).getUserNumber(), false, ""), new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BaseResult baseResult) {
                    if (baseResult.getResultCode() == Constant.OK) {
                        DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 2);
                        ToastUtils.display(JoinGroupActivity.this, baseResult.getResultMessage());
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        finish();
                    } else {
                        DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 3);
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        ToastUtils.display(JoinGroupActivity.this, baseResult.getResultMessage());
                        mAgreeBtn.setVisibility(View.GONE);
                        mRejuctBtn.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ToastUtils.display(this, this.getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
        }
    }

    /**
     * Unsubscribes the pending use cases and RxManager subscriptions so their callbacks no longer
     * reach this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (acceptGroupApplyUser != null) {
            acceptGroupApplyUser.unsubscribe();
        }
        if (inviteUserJoinGroup != null) {
            inviteUserJoinGroup.unsubscribe();
        }
        RxManager.getInstance().onUnsubscribe();

    }
}
