/*
 * Shows one group system message passed in by Intent and, for a join request, lets the admin
 * accept or refuse it. onCreate calls initData to read the extras and parse the message detail. If
 * there is no message it leaves at once; otherwise it binds views, wires the buttons and fills
 * them in, in that order. Accept and refuse each check the IM connection, send a server request,
 * and map the result code to a status stored on the verify-message record. A JoinGroupEvent
 * delivered on the main thread either opens the group chat, at most once, or closes the screen.
 */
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.group.AcceptUserApplyGroup;
import pro.simba.domain.notify.parser.group.GroupMsgParser;
import pro.simba.domain.notify.parser.group.entity.ApplyGroup;
import pro.simba.domain.notify.parser.group.entity.DissolveGroup;
import pro.simba.domain.notify.parser.group.entity.GroupMsg;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.RefuseUserApplyGroupRequest;

import rx.Subscriber;

/**
 * 申请加群请求
 *
 */
public class RequestGroupActivity extends SimbaHeaderActivity implements View.OnClickListener {
    // 群验证信息
    private GroupSysMsg gsm;
    private ImageView mFaceImg;
    private TextView mNameText;
    private TextView mFunTitleText;
    private TextView mAuthContentText;
    private Button mAgreeBtn;
    private Button mRejuctBtn;
    /**
     * Kept so onDestroy can unsubscribe a pending accept call; it is null until the agree button
     * is first used.
     */
    private AcceptUserApplyGroup acceptUserApplyGroup;
    /**
     * Flag that lets toGroupChatActivity generate the guide message and open the chat only once,
     * even if several success events arrive.
     */
    private final AtomicBoolean isToChat = new AtomicBoolean(false);
    /**
     * Progress dialog for the accept call; it is set to null after dismissing so a later callback
     * does not dismiss it again.
     */
    private Dialog mDialog;
    String content;
    /**
     * Parsed from the "sys" and "type" extras; it is a DissolveGroup when type is "dissolve-group"
     * and is cast to ApplyGroup in every other case.
     */
    GroupMsg groupMsg;
    String sysContent;
    String type;
    String typeName;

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
        mTitleText.setText(getString(R.string.join_the_group_of_the_request));
    }

    /**
     * typeName comes from getIntent() while the rest comes from the passed intent. When there is
     * no "msg" extra it returns early, leaving the other fields null, and onCreate uses the null
     * gsm to back out.
     */
    protected void initData(Intent intent) {
        typeName = getIntent().getStringExtra("typeName");
        gsm = (GroupSysMsg) intent.getSerializableExtra("msg");
        if (gsm == null) {
            return;
        }
        // The "id" extra replaces the id carried in the serialized message, and that id is the key
        // for every later DAO status update.
        gsm.id = intent.getStringExtra("id");
        sysContent = intent.getStringExtra("sys");
        type = intent.getStringExtra("type");
        content = intent.getStringExtra("content");
        groupMsg = GroupMsgParser.getGroupMsgDetail(sysContent, type);
    }

    private void hideButton() {
        mAgreeBtn.setVisibility(View.GONE);
        mRejuctBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mAgreeBtn.setOnClickListener(this);
        mRejuctBtn.setOnClickListener(this);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        mAuthContentText.setText(content);
        mAgreeBtn.setText(getString(R.string.agreed_to_join_the_group));
        mRejuctBtn.setText(getString(R.string.reject_to_join_the_group));
        mTitleText.setText(typeName);
        // type is read without a null check, which is only reached when gsm exists. A dissolve
        // notice hides both buttons and shows the group's name and the default group icon instead
        // of a user.
        if (type.equals("dissolve-group")) {
            mAgreeBtn.setVisibility(View.GONE);
            mRejuctBtn.setVisibility(View.GONE);
            mNameText.setText(((DissolveGroup) groupMsg).getGroupName());
            mFaceImg.setImageResource(R.drawable.face_group);
        } else {
            // For a join request the avatar and name come from the applicant in the parsed
            // ApplyGroup.
            SimbaImageLoader.displayUnGrayImage(mFaceImg, ((ApplyGroup) groupMsg).getUserNumber());
            mNameText.setText(((ApplyGroup) groupMsg).getNickName());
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
        initData(getIntent());
        // With no message the init methods are skipped, so the view fields stay unbound and the
        // screen just goes back.
        if (gsm == null) {
            this.onBackPressed();
        } else {
            initComponent();
            initEvent();
            initComponentValue();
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
        }
    }

    /**
     * 确认同意
     */
    protected void onAgreeBtnClick() {
        // When offline nothing is sent; the user gets a toast and an automatic re-login is started
        // instead.
        if (AotImCom.getInstance().isOnLine()) {
            mDialog = new ProgressDialogBuilder(this, getString(R.string.please_wait));
            // result is set on the in-memory message only (0 for accept, 1 for refuse) before the
            // request is made.
            gsm.result = 0;
            acceptUserApplyGroup = new AcceptUserApplyGroup();
            // Request arguments are the admin user id, the applicant's apply code and the group
            // id, all taken from gsm and the parsed ApplyGroup.
            acceptUserApplyGroup.execute(new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    // On error only the dialog is closed; the buttons stay visible so the admin
                    // can try again.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    // Both buttons are hidden for any reply, including failure codes, so a request
                    // is answered at most once from this screen.
                    hideButton();
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (baseResult != null)//修改成新的状态
                    {
                        // OK and 501 store status 1, 502 stores 2, and any other code stores 3.
                        // For example, accepting a request the server reports as already refused
                        // (502) records the same status a refusal would.
                        switch (baseResult.getResultCode()) {
                            case Constant.OK:
                            case 501://该用户申请已被处理
                                DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 1);
                                break;
                            case 502://该用户申请已被拒绝
                                DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 2);
                                break;
                            default:
                                DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 3);
                                break;
                        }
                        ToastUtils.display(RequestGroupActivity.this, baseResult.getResultMessage());
                    } else {
                        ToastUtils.display(RequestGroupActivity.this, "操作失败");//错误
                    }
                }
            }, AcceptUserApplyGroup.Params.toParams(gsm.adminUserid, ((ApplyGroup) groupMsg).getApplyCode(), gsm.groupid));
        } else {
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
        }

    }

    /**
     * A code of zero or more counts as success and opens the group chat; a negative code shows a
     * failure toast, closes the dialog and finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinGroupEvent event) {
        if (event.code >= 0) {
            toGroupChatActivity();
            if (mDialog != null) {
                mDialog.dismiss();
            }

        } else {
            ToastUtils.display(this, "操作失败!");
            if (mDialog != null) {
                mDialog.dismiss();
            }
            finish();
        }

    }

    public void toGroupChatActivity() {
        if (!isToChat.get()) {
            // The flag is set before any work is done, so a second call returns without generating
            // another guide message.
            isToChat.set(true);
            //生成入群提示语
            SimbaMessageGenerator.generatorGroupGuidMsg(gsm.adminUserid, gsm.receiveUserid, gsm.groupid, gsm.groupName);
            OpenChatActivityUtil.openChatActivityByGroup(gsm.groupid, gsm.groupName, RequestGroupActivity.this);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * 拒绝
     */
    protected void onRejuctBtnClick() {
        if (AotImCom.getInstance().isOnLine()) {
            // The applicant number and group id are narrowed to int for this request.
            gsm.result = 1;
            RxManager.getInstance().doSubscribe(new RefuseUserApplyGroupRequest().refuseUserApplyGroup((int) ((ApplyGroup) groupMsg).getUserNumber(), ((ApplyGroup) groupMsg).getApplyCode(), (int) gsm.groupid, false, ""), new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    // Only a toast is shown; the buttons remain so the refusal can be retried.
                    ToastUtils.display(RequestGroupActivity.this, "操作失败");
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    hideButton();
                    if (baseResult != null) {
                        // This mirrors the accept mapping with the success code swapped: OK and
                        // 502 store 2, 501 stores 1, and anything else stores 3.
                        switch (baseResult.getResultCode()) {
                            case Constant.OK:
                            case 502:
                                DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 2);
                                break;
                            case 501:
                                DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 1);
                                break;
                            default:
                                DaoFactory.getInstance().getVerifyMsgDao().update(gsm.id, 3);
                                break;
                        }
                        ToastUtils.display(RequestGroupActivity.this, baseResult.getResultMessage());
                        // Posted sticky, so a SysMsgEvent subscriber that registers later still
                        // receives it; this is sent only when a non-null result arrives.
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                    } else {
                        ToastUtils.display(RequestGroupActivity.this, "操作失败");
                    }
                }
            });
        } else {
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the accept use case is cancelled here; the refuse subscription is handed to
        // RxManager and is not cancelled by this activity.
        if (acceptUserApplyGroup != null) {
            acceptUserApplyGroup.unsubscribe();
        }
    }


    /**
     * Carries the outcome of joining a group; only the sign of code is checked.
     */
    public static class JoinGroupEvent {
        public int code;

        public JoinGroupEvent(int code) {
            this.code = code;
        }

        public JoinGroupEvent() {
        }
    }

}
