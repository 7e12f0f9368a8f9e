/*
 * Shows one organization system message, either an invite to join or a user's application to join,
 * and lets the user accept or refuse it. The caller passes a SysMsgBean in the intent, and
 * initData parses its content into an EnterMsg according to the bean's event code. Agree and
 * refuse first check that the IM connection is online, then show a progress dialog and send one Rx
 * request chosen by the event code. Each reply writes a status number to the verify-message DAO
 * under msgID, shows a toast, posts a sticky SysMsgEvent and hides the buttons, which also closes
 * the dialog. When offline, no request is sent: a toast is shown and UIHelper.autoLogin is called
 * instead.
 */
package cn.calnotra.activitys.org;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIHelper;

import org.greenrobot.eventbus.EventBus;

import pro.simba.domain.interactor.enter.DownloadOneEnterFile;
import pro.simba.domain.notify.parser.enter.EnterMsgParser;
import pro.simba.domain.notify.parser.enter.entity.ApplyEnter;
import pro.simba.domain.notify.parser.enter.entity.EnterMsg;
import pro.simba.domain.notify.parser.enter.entity.InviteEnter;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.AcceptEnterInviteRequest;
import pro.simba.imsdk.request.service.enterservice.AcceptUserJoinRequest;
import pro.simba.imsdk.request.service.enterservice.RefuseEnterInviteRequest;
import pro.simba.imsdk.request.service.enterservice.RefuseUserJoinRequest;

import rx.Subscriber;

/**
 * 组织通知信息界面
 */
public class JoinEnterActivity extends SimbaHeaderActivity implements View.OnClickListener {

    /**
     * Key of the message row that every reply handler updates in the verify-message DAO.
     */
    String msgID;
    private TextView mNameText;
    private TextView mContent;
    private Button mAgreeBtn;
    private Button mRejuctBtn;
    private Dialog mDialog;

    /**
     * Parsed detail of the message. Its runtime class must match the event code, because the
     * handlers cast it to InviteEnter for "invite-enter" and to ApplyEnter for "apply-enter".
     */
    EnterMsg enterMsg;
    SysMsgBean sm;
    String typeName;
    /**
     * Handled state copied from the bean. Only 0 keeps the accept and refuse buttons visible.
     */
    private int result;
    /**
     * Event code of the message. It selects the parser branch, whether the buttons show, and which
     * request each button sends.
     */
    private String type;

    /**
     * 启动入口
     *
     * @param context
     * @param sm
     * @param typeName
     */
    public static void toJoinEnterActivity(Context context, SysMsgBean sm, String typeName) {
        Intent intent = new Intent(context, JoinEnterActivity.class);
        // The cast requires SysMsgBean to be Parcelable, otherwise a ClassCastException is thrown
        // here. initData reads the bean back under the same "SysMsg" key.
        intent.putExtra("SysMsg", (Parcelable) sm);
        intent.putExtra("typeName", typeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinenter);

        // initData must run first: initComponent puts typeName in the title, and
        // initComponentValue reads sm, result and type. initEvent needs the buttons that
        // initComponent finds.
        initData(getIntent());
        initComponent();
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mNameText = (TextView) findViewById(R.id.joinenter_tv_nodename);
        mContent = (TextView) findViewById(R.id.joinenter_tv_content);
        mAgreeBtn = (Button) findViewById(R.id.joinenter_btn_agree);
        mRejuctBtn = (Button) findViewById(R.id.joinenter_btn_rejuct);

        // The page has no right header action, so that button is hidden but keeps its space.
        mRightBtn.setVisibility(View.INVISIBLE);
        mTitleText.setText(typeName);
    }

    protected void initData(Intent intent) {
        // typeName comes from the activity's own intent, while sm comes from the parameter. In
        // onCreate both are the same intent.
        typeName = getIntent().getStringExtra("typeName");
        sm = intent.getParcelableExtra("SysMsg");
        // A missing "SysMsg" extra leaves sm null, and this dereference then throws.
        msgID = sm.msgid;
        result = sm.result;

        type = sm.getEventCode();

        // The event code tells the parser which entity to build from the raw message content.
        enterMsg = EnterMsgParser.getEnterMsgDetail(sm.getMsgContent(), type);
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
        mNameText.setText(sm.getSenderName());
        mContent.setText(sm.getContent());
        mAgreeBtn.setText("接受加入组织");
        mRejuctBtn.setText("拒绝");

        //加入或者拒绝过后，都要隐藏
        if (result == 0 && ("invite-enter".equals(type) || "apply-enter".equals(type))) {//未处理，展示两个按钮
            // Apply and invite messages show both buttons only while result is 0.
            showBtn();
        } else {
            // A non-zero result, or an event code other than the two join types, lands here.
            // hideBtn's hideDialog call does nothing at this point because mDialog is still null.
            hideBtn();
        }
    }

    private void showBtn() {
        mAgreeBtn.setVisibility(View.VISIBLE);
        mRejuctBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
    }

    /**
     * 加入操作后隐藏按钮
     */
    void hideBtn() {
        // GONE rather than INVISIBLE, so the layout closes the gap. Because hideBtn also dismisses
        // the dialog, every onNext path that calls it ends the progress display.
        mAgreeBtn.setVisibility(View.GONE);
        mRejuctBtn.setVisibility(View.GONE);
        hideDialog();
    }

    @Override
    public void onClick(View arg0) {

        // Routes on view id, since one listener serves both buttons.
        switch (arg0.getId()) {
            case R.id.joinenter_btn_agree:
                onAgreeBtnClick();
                break;
            case R.id.joinenter_btn_rejuct:
                onRejuctBtnClick();
                break;

            default:
                break;
        }
    }

    public void showDialog() {
        // The dialog is created lazily on the first request and reused for any later retry.
        if (mDialog == null) {
            mDialog = new ProgressDialogBuilder(this, "请稍候");
        }
        mDialog.show();
    }

    public void hideDialog() {
        // The null check is needed because hideBtn can run before any dialog has been created.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    protected void onAgreeBtnClick() {
        if (AotImCom.getInstance().isOnLine()) {
            showDialog();
            // The event code selects the request. The casts below are only valid because enterMsg
            // was parsed with this same code.
            if (type.equals("invite-enter")) {
                // Accepts an invitation. The enterId is narrowed from long to int, and the
                // invitation code comes from the parsed message.
                RxManager.getInstance().doSubscribe(new AcceptEnterInviteRequest().acceptEnterInvite((int) ((InviteEnter) enterMsg).getEnterId(), ((InviteEnter) enterMsg).getUserNumber(), ((InviteEnter) enterMsg).getInvitationCode()), new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is closed. The buttons stay visible so the
                        // user can try again, and no status is written.
                        hideDialog();
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // In this branch the buttons are hidden before the status switch, unlike
                        // the other three handlers, which hide them last.
                        hideBtn();
                        // A reply of 502 is treated like OK: status 1 is written and the local
                        // organization record is checked. 503 writes 2, 500 writes 3, and any
                        // other code writes 6.
                        switch (baseResult.getResultCode()) {
                            case Constant.OK: //加入成功
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 1);
                                checkHadDownLoadEnterInfo(((InviteEnter) enterMsg).getEnterId());
                                break;
                            case 502: //已处理过该邀请
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 1);
                                checkHadDownLoadEnterInfo(((InviteEnter) enterMsg).getEnterId());
                                break;
                            case 503: //已拒绝过该邀请
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 2);
                                break;
                            case 500: //服务器错误
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                            default:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 6);
                                break;
                        }

                        ToastUtils.display(JoinEnterActivity.this, baseResult.getResultMessage());
                        // The event is sticky, so a subscriber that registers after this post
                        // still receives the latest SysMsgEvent.
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                    }
                });
            } else if (type.equals("apply-enter")) {
                // Accepts an application. The argument order differs from the invite call (user
                // number, apply code, enter id), and both ids are narrowed to int.
                RxManager.getInstance().doSubscribe(new AcceptUserJoinRequest().acceptUserJoin((int) ((ApplyEnter) enterMsg).getUserNumber(), ((ApplyEnter) enterMsg).getApplyCode(), (int) ((ApplyEnter) enterMsg).getEnterId()), new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDialog();
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // 504 writes 4 and 505 writes 5. 503, 500 and any other unlisted code all
                        // write 3.
                        switch (baseResult.getResultCode()) {
                            case Constant.OK:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 1);
                                break;
                            case 504://被邀请人已拒绝
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 4);
                                break;
                            case 505://被邀请人已接受
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 5);
                                break;
                            case 503: //不存在该邀请的处理数据------申请加入者已取消申请
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                            case 500: //服务器错误
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                            default:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                        }

                        ToastUtils.display(JoinEnterActivity.this, baseResult.getResultMessage());
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        // Buttons are hidden, and the dialog closed, only after the toast and the
                        // event.
                        hideBtn();
                    }
                });
            }
        } else {
            // Offline: a toast is shown, no request is sent and the dialog is never shown.
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
        }
    }

    /**
     * 检测组织信息，如果没有，则立即下载
     *
     * @param enterId
     */
    private void checkHadDownLoadEnterInfo(long enterId) {
        // A null lookup means there is no local record for this organization. Only then is one
        // download started and event 19 posted, right after downLoadOneEnter returns.
        if (DaoFactory.getInstance().getEnterDao().searchByEnterid(enterId) == null) {
            DownloadOneEnterFile.getInstance().downLoadOneEnter((int) enterId);
            EventBus.getDefault().post(19);//19 组织项更新
        }
    }

    protected void onRejuctBtnClick() {
        if (AotImCom.getInstance().isOnLine()) {
            showDialog();
            if (type.equals("invite-enter")) {
                // Refuses an invitation. It uses the same id and code arguments as the accept
                // call, plus a false flag and an empty string.
                RxManager.getInstance().doSubscribe(new RefuseEnterInviteRequest().refuseEnterInvite((int) ((InviteEnter) enterMsg).getEnterId(), ((InviteEnter) enterMsg).getUserNumber(), ((InviteEnter) enterMsg).getInvitationCode(), false, ""), new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDialog();
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // OK and 503 both write 2, 502 writes 1, and 500 and any other code write
                        // 3.
                        switch (baseResult.getResultCode()) {
                            case Constant.OK://处理成功
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 2);
                                break;
                            case 502: //已经处理过
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 1);
                                break;
                            case 503://已拒绝过
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 2);
                                break;
                            case 500://处理服务器错误
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                            default:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                        }
                        ToastUtils.display(JoinEnterActivity.this, baseResult.getResultMessage());
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        hideBtn();
                    }
                });
            } else if (type.equals("apply-enter")) {
                // Refuses an application. It takes the argument order of the accept-application
                // call, plus a false flag and an empty string.
                RxManager.getInstance().doSubscribe(new RefuseUserJoinRequest().refuseUserJoin((int) ((ApplyEnter) enterMsg).getUserNumber(), ((ApplyEnter) enterMsg).getApplyCode(), (int) ((ApplyEnter) enterMsg).getEnterId(), false, ""), new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDialog();
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // Each case shows its own toast.
                        switch (baseResult.getResultCode()) {
                            // For OK and 500 the toast text is fixed here instead of the server
                            // message. 500 and unlisted codes both write 3.
                            case Constant.OK:
                                ToastUtils.display(JoinEnterActivity.this, "操作成功");
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 2);
                                break;
                            case 500: //消息过期
                                ToastUtils.display(JoinEnterActivity.this, "消息已过期");
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                            case 504://被邀请人已拒绝
                                ToastUtils.display(JoinEnterActivity.this, baseResult.getResultMessage());
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 4);
                                break;
                            case 505://被邀请人已接受
                                ToastUtils.display(JoinEnterActivity.this, baseResult.getResultMessage());
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 5);
                                break;
                            default:
                                ToastUtils.display(JoinEnterActivity.this, baseResult.getResultMessage());
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgID, 3);
                                break;
                        }
                        // As in the other handlers, the sticky event is posted after the DAO
                        // write, so receivers see the updated status.
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        hideBtn();
                    }
                });
            }
        } else {
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, asking the shared RxManager to unsubscribe so the pending
        // reply handlers, which touch views and the DAO, are cut off.
        RxManager.getInstance().onUnsubscribe();
        super.onDestroy();
    }
}
