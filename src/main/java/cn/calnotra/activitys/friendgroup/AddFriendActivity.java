/*
 * Screen for one friend-request system message. onCreate reads the intent extras and parses msg
 * with FriendMsgParser for the given type; without a type or a parsed message it finishes before
 * any view setup. Agree and reject both need an online IM connection and an ApplyFriend message.
 * Each one builds a progress dialog and sends its request through RxManager. On a reply, each
 * writes a status number for msgid into the verify-message table and posts a sticky SysMsgEvent.
 * Errors only close the dialog and show a toast, which leaves the buttons in place for another
 * try.
 */
package cn.calnotra.activitys.friendgroup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIHelper;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.friendgroup.remote.FriendGroupRemoteDataSource;
import pro.simba.domain.notify.parser.friend.FriendMsgParser;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriend;
import pro.simba.domain.notify.parser.friend.entity.FriendMsg;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;

import rx.Subscriber;

/**
 * 好友申请(系统消息)详情：显示申请人与验证信息，未处理的申请可同意或拒绝。
 * extras: id(消息id)、typeName、msg(消息内容)、type(apply-friend / apply-friend-refuse)、content、result
 */
public class AddFriendActivity extends SimbaHeaderActivity implements View.OnClickListener {

    /** 放入的好友分组：默认分组 */
    private static final int DEFAULT_FRIEND_GROUP = 0;

    private String msgid;
    private String typeName;
    private String type;
    private String content;
    /**
     * Processing state from the intent. 0 is also the default when the extra is absent, and it is
     * the only value that keeps the buttons visible.
     */
    private int result;
    /**
     * Parsed request; it is non-null once onCreate passes its check, so later handlers use it
     * without null checks.
     */
    private FriendMsg friendMsg;

    private ImageView mFaceImg;
    private TextView mNameText;
    private TextView mFunTitleText;
    private TextView mAuthContentText;
    private Button mAgreeBtn;
    private Button mRejuctBtn;
    /**
     * Progress dialog of the request in flight; dismissProgress closes it and clears it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        msgid = getIntent().getStringExtra("id");
        typeName = getIntent().getStringExtra("typeName");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        result = getIntent().getIntExtra("result", 0);
        String msg = getIntent().getStringExtra("msg");
        // Parsing is skipped when type is absent, which leads to the finish below.
        friendMsg = type == null ? null : FriendMsgParser.getFriendMsgDetail(msg, type);
        if (friendMsg == null) {
            finish();
            // Returns so that initComponent and the other setup steps never run with a null
            // friendMsg.
            return;
        }
        initComponent();
        initEvent();
        initComponentValue();
    }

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

    @Override
    protected void initEvent() {
        super.initEvent();
        mAgreeBtn.setOnClickListener(this);
        mRejuctBtn.setOnClickListener(this);
        mFaceImg.setOnClickListener(this);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        mTitleText.setText(typeName);
        SimbaImageLoader.displayUnGrayImage(mFaceImg, friendMsg.getUserNumber());
        mNameText.setText(friendMsg.getNickName());
        mAuthContentText.setText(content);
        // Any type other than apply-friend is shown as a refusal notice with no actions.
        if ("apply-friend".equals(type)) {
            mFunTitleText.setText("请求添加你为好友");
            mAgreeBtn.setText("同意");
            mRejuctBtn.setText("拒绝");
            // 只有未处理的申请才能操作
            if (result != 0) {
                hideButton();
            }
        } else {
            mFunTitleText.setText("拒绝了你的好友申请");
            hideButton();
        }
    }

    private void hideButton() {
        mAgreeBtn.setVisibility(View.GONE);
        mRejuctBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_btn_agree) {
            onAgreeBtnClick();
        } else if (id == R.id.add_btn_rejuct) {
            onRejuctBtnClick();
        } else if (id == R.id.add_img_face) {
            // Tapping the face opens a chat with the applicant.
            OpenChatActivityUtil.openChatActivityByUser(friendMsg.getUserNumber(), this);
        }
    }

    /** 同意：向服务器确认，再按结果记录处理状态 */
    private void onAgreeBtnClick() {
        // When offline, it reports this and starts an automatic login instead of sending the
        // request.
        if (!AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
            return;
        }
        // Only an ApplyFriend carries the apply code that the server call needs.
        if (!(friendMsg instanceof ApplyFriend)) {
            return;
        }
        mDialog = new ProgressDialogBuilder(this, getString(R.string.please_wait));
        RxManager.getInstance().doSubscribe(FriendGroupRemoteDataSource.getInstance().acceptUserApplyFriend(
                ((ApplyFriend) friendMsg).getApplyCode(), (int) friendMsg.getUserNumber(), DEFAULT_FRIEND_GROUP),
                new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        ToastUtils.display(AddFriendActivity.this, "操作失败");
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        dismissProgress();
                        // The buttons are hidden before the null check, so after any reply, even
                        // an empty one, the request cannot be sent again from this screen.
                        hideButton();
                        if (baseResult == null) {
                            ToastUtils.display(AddFriendActivity.this, "操作失败");
                            return;
                        }
                        // OK and 501 record status 1, 502 records status 2 (the value a successful
                        // refusal writes), and any other code records 3.
                        switch (baseResult.getResultCode()) {
                            case Constant.OK:
                            case 501:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgid, 1);
                                break;
                            case 502:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgid, 2);
                                break;
                            default:
                                DaoFactory.getInstance().getVerifyMsgDao().update(msgid, 3);
                                break;
                        }
                        // Posted as sticky, so a subscriber that registers later still receives
                        // the latest event.
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        ToastUtils.display(AddFriendActivity.this, baseResult.getResultMessage());
                        // Only OK opens the chat and closes this screen; other codes leave the
                        // screen open with the server message shown.
                        if (baseResult.getResultCode() == Constant.OK) {
                            OpenChatActivityUtil.openChatActivityByUser(friendMsg.getUserNumber(), AddFriendActivity.this);
                            finish();
                        }
                    }
                });
    }

    /** 拒绝：告诉服务器(申请人会收到拒绝通知)，再记为已拒绝 */
    private void onRejuctBtnClick() {
        if (!AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(this, getString(R.string.im_connection_has_been_disconnected));
            UIHelper.autoLogin();
            return;
        }
        if (!(friendMsg instanceof ApplyFriend)) {
            return;
        }
        mDialog = new ProgressDialogBuilder(this, getString(R.string.please_wait));
        RxManager.getInstance().doSubscribe(FriendGroupRemoteDataSource.getInstance().refuseUserApplyFriend(
                ((ApplyFriend) friendMsg).getApplyCode(), (int) friendMsg.getUserNumber()),
                new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        ToastUtils.display(AddFriendActivity.this, "操作失败");
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        dismissProgress();
                        // An empty reply leaves the stored status and the buttons unchanged.
                        if (baseResult == null) {
                            ToastUtils.display(AddFriendActivity.this, "操作失败");
                            return;
                        }
                        // OK records status 2 and every other code records 3; the screen closes
                        // whatever the code.
                        DaoFactory.getInstance().getVerifyMsgDao().update(msgid, baseResult.getResultCode() == Constant.OK ? 2 : 3);
                        EventBus.getDefault().postSticky(new SysMsgEvent());
                        hideButton();
                        finish();
                    }
                });
    }

    private void dismissProgress() {
        // Repeated calls do nothing after the first, because the field is cleared.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
